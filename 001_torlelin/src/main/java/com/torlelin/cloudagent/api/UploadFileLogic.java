package com.torlelin.cloudagent.api;

import com.torlelin.service.common.ServiceUri;
import com.torlelin.service.common.client.ServiceUriUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.SocketConfig;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility logic to easily upload files to a remote host.
 */
public class UploadFileLogic {

   private static final Logger log = LoggerFactory.getLogger(UploadFileLogic.class);

   /**
    * 1000 * 60 * 10 = 600,000 ms. The L suffix keeps the arithmetic in long.
    */
   public static final long DEFAULT_FILE_TTL = 1000L * 60 * 10; // 10 minutes

   private final HttpHost target;
   private final String agentPath;

   /**
    * Ctor.
    *
    * @param target The upload file target.
    */
   public UploadFileLogic(final ServiceUri target) {
      // The host comes from the service URI, and its prefix becomes the path prefix for uploads.
      this(ServiceUriUtils.getHttpHost(target), target.getPrefix());
   }

   /**
    * Ctor.
    *
    * @param target The upload file target.
    */
   public UploadFileLogic(final HttpHost target) {
      // An empty prefix posts to /remoting/fileUpload at the host root.
      this(target, "");
   }

   /**
    * Ctor.
    *
    * @param target The upload file target.
    * @param agentPath prefix for path
    */
   public UploadFileLogic(final HttpHost target, final String agentPath){
      this.target = target;
      this.agentPath = agentPath;
   }

   public UploadFileLogic(String hostname, int port, boolean useSsl) {
      this(hostname, port, "", useSsl);
   }
   public UploadFileLogic(String hostname, int port, String agentPath, boolean useSsl) {
      // The scheme chosen here later decides whether the global SSL context is applied.
      this(new HttpHost(hostname, port, useSsl ? "https":"http"), agentPath);
   }


   /**
    * Upload a file to the remote host.
    *
    * @param fileToUpload The file to upload.
    * @return The path to access the uploaded file. This is relative to the file service, so depending on the type of target, one needs to prefix this URI appropriately to
    * access it: as an http or web-socket service.
    * @throws IOException if some communication error has occurred.
    */
   public String upload(final File fileToUpload) throws IOException {
      // Uses the default TTL, keeps the source file name and sends an empty MD5.
      return upload(fileToUpload, DEFAULT_FILE_TTL, null, null);
   }

   /**
    * Upload a file to the remote host, and set a maximum lifespan for it. It will be destroyed automatically afterwards.
    *
    * @param fileToUpload The file to upload.
    * @param fileTtlMillis The max lifespan of the file, in milliseconds.
    * @return The path to access the uploaded file. This is relative to the file service, so depending on the type of target, one needs to prefix this URI appropriately to
    * access it: as an http or web-socket service.
    * @throws IOException if some communication error has occurred.
    */
   public String upload(final File fileToUpload, final long fileTtlMillis) throws IOException {
      return upload(fileToUpload, fileTtlMillis, null, null);
   }

   /**
    * Upload a file to the remote host, and set a maximum lifespan for it. It will be destroyed automatically afterwards.
    *
    * @param fileToUpload The file to upload.
    * @param fileTtlMillis The max lifespan of the file, in milliseconds.
    * @param alternativeName The name as it will be seen on the remote file system. If <code>null</code>, then the same name as the src file will be used.
    * @return The path to access the uploaded file. This is relative to the file service, so depending on the type of target, one needs to prefix this URI appropriately to
    * access it: as an http or web-socket service.
    * @throws IOException if some communication error has occurred.
    */
   public String upload(final File fileToUpload, final long fileTtlMillis, final String alternativeName) throws IOException {
      return upload(fileToUpload, fileTtlMillis, alternativeName, null);
   }

   /**
    * Upload a file to the remote host, and set a maximum lifespan for it. It will be destroyed automatically afterwards.
    *
    * @param fileToUpload The file to upload.
    * @param fileTtlMillis The max lifespan of the file, in milliseconds.
    * @param alternativeName The name as it will be seen on the remote file system. If <code>null</code>, then the same name as the src file will be used.
    * @param fileMd5 The Md5 hash of the file.
    * @return The path to access the uploaded file. This is relative to the file service, so depending on the type of target, one needs to prefix this URI appropriately to
    * access it: as an http or web-socket service.
    * @throws IOException if some communication error has occurred.
    */
   public String upload(final File fileToUpload, final long fileTtlMillis, final String alternativeName, final String fileMd5) throws IOException {
      // A new client is built per call with no connection reuse and a 10 s socket read timeout.
      // The try-with-resources below closes it.
      final HttpClientBuilder httpClientBuilder = HttpClientBuilder.create()
                                                                   .setConnectionReuseStrategy(new NoConnectionReuseStrategy())
                                                                   .setDefaultSocketConfig(SocketConfig.custom().setSoTimeout(10000).build())
                                                                   .setConnectionManagerShared(false)
                                                                   .evictExpiredConnections()
                                                                   .setRetryHandler(new DefaultHttpRequestRetryHandler() {
                                                                      // The retry decision stays with the default handler;
                                                                      // this only logs each attempt and its outcome.
                                                                      @Override
                                                                      public boolean retryRequest(final IOException exception,
                                                                                                  final int executionCount,
                                                                                                  final HttpContext context) {
                                                                         final boolean doRetry = super.retryRequest(exception, executionCount, context);
                                                                         log.warn(String.format("Attempting retry of HTTP upload (%s)", doRetry));
                                                                         return doRetry;
                                                                      }
                                                                   });

      // Only https targets get the shared SSL context; http targets get none.
      if ("https".equals(target.getSchemeName())) { // set the SSL context of this client
         httpClientBuilder.setSSLContext(GlobalTrustConf.instance().getSslContext());
      }
      httpClientBuilder.useSystemProperties(); // support system proxy conf
      // The prefix is concatenated as is, so "/agent" gives "/agent/remoting/fileUpload". A
      // trailing slash on the prefix would double it.
      final HttpPost request = new HttpPost(agentPath + "/remoting/fileUpload");
      // The part names must match what the receiving side reads. A null name falls back to the
      // file's own name, and a null MD5 is sent as an empty string.
      HttpEntity entity = MultipartEntityBuilder.create() //
                                                .setMode(HttpMultipartMode.STRICT) //
                                                .addTextBody("name", (alternativeName != null) ? alternativeName : fileToUpload.getName()) //
                                                .addTextBody("timeout", String.valueOf(fileTtlMillis))
                                                .addTextBody("fileMd5", (fileMd5 == null) ? "" : fileMd5) //
                                                .addBinaryBody("fileData", fileToUpload) //
                                                .build();
      request.setEntity(entity);
      try (CloseableHttpClient httpClient = httpClientBuilder.build()) {
         return httpClient.execute(target, request, new BasicResponseHandler() {
            @Override
            public String handleResponse(final HttpResponse response) throws IOException {

               final StatusLine statusLine = response.getStatusLine();
               final HttpEntity entity = response.getEntity();
               // Anything other than exactly 200 fails, including other 2xx codes.
               if (statusLine.getStatusCode() != 200) {
                  final StringBuilder error = new StringBuilder().append("Status ").append(statusLine.getStatusCode()).append(" ").append(statusLine.getReasonPhrase());
                  if (entity != null) {
                     // only short response bodies are added to the message
                     final String responseContent = EntityUtils.toString(entity);
                     // The body is read either way. It is appended only when it has 1 to 1023
                     // characters.
                     if (responseContent != null && !responseContent.isEmpty() && responseContent.length() < 1024) {
                        error.append(": ").append(responseContent);
                     }
                  }
                  throw new FileUploadException(error.toString());
               }

               if (entity != null) {
                  // The response body is read as a string.
                  final String path = handleEntity(entity);
                  // The greedy pattern strips through the last colon, so "a:b:/x/y" becomes
                  // "/x/y". A path without a colon is returned unchanged.
                  if (path != null && !path.isEmpty()) {
                     // drop everything up to the last colon
                     return path.replaceFirst(".*:", "");
                  }
               }
               // A 200 with a missing or empty body is still treated as a failed upload.
               throw new FileUploadException("No path returned for the uploaded file");
            }
         });
      }
   }
}
