/*
 * Checked exception that carries only a message; no cause-taking constructor is declared.
 */
package com.torlelin.ehm.api;

public class EhmException extends Exception {

    private static final long serialVersionUID = 1L;

    public EhmException(String message) {
        super(message);
    }
}
