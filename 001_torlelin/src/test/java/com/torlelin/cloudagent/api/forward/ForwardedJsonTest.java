/*
 * Checks that ForwardedRequest and ForwardedResponse survive a Jackson write-then-read round trip.
 * It also checks what their toString output looks like.
 */
package com.torlelin.cloudagent.api.forward;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

class ForwardedJsonTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void requestAndResponseRoundTrip() throws Exception {
        ForwardedRequest request = mapper.readValue(
                mapper.writeValueAsString(new ForwardedRequest(HttpMethod.POST, "/wd/hub/session", "{}")),
                ForwardedRequest.class);
        assertEquals(HttpMethod.POST, request.method);
        assertEquals("/wd/hub/session", request.path);
        // toString joins the method, path and body with single spaces.
        assertEquals("POST /wd/hub/session {}", request.toString());

        ForwardedResponse response = mapper.readValue(
                mapper.writeValueAsString(new ForwardedResponse(HttpStatus.CREATED, "done")), ForwardedResponse.class);
        assertEquals(HttpStatus.CREATED, response.status);
        assertEquals("done", response.body);
        // A successful response leaves error null.
        assertNull(response.error);
    }

    @Test
    void errorResponseHasOnlyTheError() throws Exception {
        ForwardedResponse response = mapper.readValue("{\"error\":\"refused\"}", ForwardedResponse.class);
        // When only error is set, toString shows just that field.
        assertEquals("ForwardedResponse{error='refused'}", response.toString());
        // A null body is left out of the request's toString instead of being printed as null.
        assertEquals("GET /x", new ForwardedRequest(HttpMethod.GET, "/x", null).toString());
    }
}
