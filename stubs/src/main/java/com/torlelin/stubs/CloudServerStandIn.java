/*
 * Stand-in for the cloud server, which this machine lacks. It exports CloudServerFacade over Spring
 * HTTP invoker at /remoting/CloudServerFacade, checks the Authorization header against a few users and
 * an access key, and serves only getVersion and isClientVersionSupported. As a licence server's
 * stand-in it refuses every licence check.
 */
package com.torlelin.stubs;

import com.torlelin.cloudserver.api.CloudServerFacade;
import com.torlelin.cloudserver.api.CloudServerLicenseInfo;
import com.torlelin.cloudserver.api.MultiProjectAuthenticationUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloudServerStandIn implements InvocationHandler {

    public static final String VERSION = "1.0.0";
    public static final String MIN_CLIENT_VERSION = "1.0";

    private static class User {
        final String password;
        final List<Long> projectIds;
        final boolean locked;

        User(String password, boolean locked, Long... projectIds) {
            this.password = password;
            this.locked = locked;
            this.projectIds = Arrays.asList(projectIds);
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> accessKeys = new HashMap<>();

    public CloudServerStandIn() {
        users.put("admin", new User("admin-pass", false, 1L, 2L));
        users.put("tester", new User("tester-pass", false, 2L));
        users.put("locked", new User("locked-pass", true, 1L));
        accessKeys.put("admin-access-key", "admin");
    }

    /**
     * Serves the facade on the given server.
     */
    public void export(HttpServer server) {
        CloudServerFacade facade = (CloudServerFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CloudServerFacade.class}, this);
        HttpHandler exporter = StandIns.exporter(CloudServerFacade.class, facade);
        server.createContext("/remoting/CloudServerFacade", exchange -> {
            String refusal = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
            if (refusal == null) {
                exporter.handle(exchange);
            } else {
                unauthorized(exchange, refusal);
            }
        });
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        switch (method.getName()) {
            case "getVersion":
                return VERSION;
            case "isClientVersionSupported":
                return compareVersions((String) args[0], MIN_CLIENT_VERSION) >= 0;
            case "checkLicense":
            case "checkLicenseExpiration":
                return CloudServerLicenseInfo.LICENSE_ACCESS_DENIED_LICENSE_INVALID;
            default:
                throw new UnsupportedOperationException(method.getName() + " is not served by the cloud server stand-in");
        }
    }

    /**
     * Compares dotted version numbers part by part; a missing part counts as 0.
     */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    /**
     * Returns null for a known, unlocked user, else the reason: BAD_CREDENTIALS or ACCOUNT_LOCKED.
     */
    private String authenticate(String authorization) {
        String username;
        if (authorization != null && authorization.startsWith("Bearer ")) {
            username = accessKeys.get(authorization.substring("Bearer ".length()));
            if (username == null) {
                return "BAD_CREDENTIALS";
            }
        } else if (authorization != null && authorization.startsWith("Basic ")) {
            String decoded = new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())),
                    StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            if (colon < 0) {
                return "BAD_CREDENTIALS";
            }
            String login = decoded.substring(0, colon);
            username = MultiProjectAuthenticationUtil.extractUsernameFromComplexUsername(login);
            User user = users.get(username);
            if (user == null || !user.password.equals(decoded.substring(colon + 1))) {
                return "BAD_CREDENTIALS";
            }
            Long projectId;
            try {
                projectId = MultiProjectAuthenticationUtil.extractProjectIdFromComplexUsername(login);
            } catch (NumberFormatException e) {
                return "BAD_CREDENTIALS";
            }
            if (projectId != null && projectId != MultiProjectAuthenticationUtil.AUTH_DETAILS_MISSING_PROJECT_ID
                    && !user.projectIds.contains(projectId)) {
                return "BAD_CREDENTIALS";
            }
        } else {
            return "BAD_CREDENTIALS";
        }
        return users.get(username).locked ? "ACCOUNT_LOCKED" : null;
    }

    private static void unauthorized(HttpExchange exchange, String reason) throws IOException {
        exchange.getRequestBody().readAllBytes();
        Map<String, String> body = new LinkedHashMap<>();
        body.put("reason", reason);
        body.put("message", "ACCOUNT_LOCKED".equals(reason) ? "User account is locked" : "Bad credentials");
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(401, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
