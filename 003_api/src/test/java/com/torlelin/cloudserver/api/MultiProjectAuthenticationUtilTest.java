/*
 * Tests the complex username, which joins a user name and a project id with "__PRJID__", and its
 * parsing back. A plain name parses to itself with a null project id. A non-numeric id fails with
 * NumberFormatException, and a null name fails with IllegalArgumentException.
 */
package com.torlelin.cloudserver.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MultiProjectAuthenticationUtilTest {

    @Test
    void complexUsernameRoundTrips() {
        String complex = MultiProjectAuthenticationUtil.buildComplexUsername("user1", "12345");
        assertEquals("user1__PRJID__12345", complex);
        assertEquals("user1", MultiProjectAuthenticationUtil.extractUsernameFromComplexUsername(complex));
        // The project id is parsed as a long: "12345" gives 12345L.
        assertEquals(12345L, MultiProjectAuthenticationUtil.extractProjectIdFromComplexUsername(complex));
    }

    @Test
    void plainUsernameHasNoProjectId() {
        assertEquals("user1", MultiProjectAuthenticationUtil.extractUsernameFromComplexUsername("user1"));
        // A name without the separator has no project id, so the result is null rather than an
        // exception.
        assertNull(MultiProjectAuthenticationUtil.extractProjectIdFromComplexUsername("user1"));
    }

    @Test
    void nonNumericProjectIdAndNullAreRejected() {
        assertThrows(NumberFormatException.class,
                () -> MultiProjectAuthenticationUtil.extractProjectIdFromComplexUsername("u__PRJID__abc"));
        assertThrows(IllegalArgumentException.class,
                () -> MultiProjectAuthenticationUtil.extractUsernameFromComplexUsername(null));
    }
}
