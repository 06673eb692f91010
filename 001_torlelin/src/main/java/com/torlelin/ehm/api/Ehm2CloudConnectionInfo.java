/*
 * Serializable type that declares no fields; only its serialVersionUID is set.
 */
package com.torlelin.ehm.api;

import java.io.Serializable;

public class Ehm2CloudConnectionInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
