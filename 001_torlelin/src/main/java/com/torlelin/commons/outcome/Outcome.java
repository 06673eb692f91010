/*
 * Serializable type that declares no fields; only its serialVersionUID is set.
 */
package com.torlelin.commons.outcome;

import java.io.Serializable;

public class Outcome implements Serializable {

    private static final long serialVersionUID = 1L;
}
