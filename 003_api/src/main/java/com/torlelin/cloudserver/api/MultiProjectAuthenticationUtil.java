package com.torlelin.cloudserver.api;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.springframework.util.Assert;

/**
 * Holds some constants used in multi-project authentication logic and
 * utility methods to create and process complex usernames containing
 * login project context.
 *
 * A complex username is concatenation of a regular username and a login
 * project id. It consists of
 * <p><ul>
 *     <li>
 *            regular username part - any characters recognized as valid by
 *            application users endpoints
 *     </li>
 *     <li>
 *            {@link #PROJECT_SEPARATOR} itself
 *     </li>
 *     <li>
 *            login project id part - string representation of project
 *            database identifier value, parsable to {@code long} type
 *     </li>
 * </ul></p>
 *
 * Please note that the order of complex username parts used in generation
 * (first, username part, then project id part) IS IMPORTANT.
 *
 * Complex usernames are used internally in multi-project authentication logic
 * only.
 *
 * An example of valid complex username:
 * <p><pre>{@code
 * user1__PRJID__12345
 * }</pre></p>
 */
@ParametersAreNonnullByDefault
public class MultiProjectAuthenticationUtil {
    public static final String PROJECT_SEPARATOR = "__PRJID__";
    public static final long AUTH_DETAILS_MISSING_PROJECT_ID = 0;


    /**
     * Creates a complex username by concatenation of regular username and
     * a login project id.
     *
     * @param username regular username, won't processed or validated in any
     *                 way, just used as-is
     * @param loginProjectId login project id, won't processed or validated in
     *                       any way, just used as-is
     * @return complex username as described in javadoc of this class
     */
    public static String buildComplexUsername(String username, String loginProjectId) {
        return username + PROJECT_SEPARATOR + loginProjectId;
    }

    /**
     * Extracts regular username part from complex username.
     *
     * @param complexUsername the complex username like in example in class javadoc
     * @return regular username.
     * @see #buildComplexUsername(String, String)
     */
    @Nonnull
    public static String extractUsernameFromComplexUsername(String complexUsername) {
        Assert.notNull(complexUsername, "complexUsername is null");
        int index = complexUsername.indexOf(PROJECT_SEPARATOR);
        if (index >= 0) {
            return complexUsername.substring(0, index);
        }
        return complexUsername;
    }

    /**
     * Extracts login project id part of a complex username and returns its
     * database identifier value.
     *
     * @param complexUsername the complex username like in example in class javadoc
     * @return login project id parsed from complexUsername parameter value
     * @see #buildComplexUsername(String, String)
     *
     * @throws NumberFormatException if login project id part of the complex username
     *         can't be parsed as long value
     */
    @Nullable
    public static Long extractProjectIdFromComplexUsername(String complexUsername) {
        Assert.notNull(complexUsername, "complexUsername is null");
        int index = complexUsername.indexOf(PROJECT_SEPARATOR);
        if (index >= 0) {
            return Long.parseLong(complexUsername.substring(index + PROJECT_SEPARATOR.length()));
        }
        return null;
    }
}
