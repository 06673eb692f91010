/*
 * Empty serializable type that holds only a serial version id.
 */
package com.torlelin.cloudserver.api;

import java.io.Serializable;

public class CloudServerNVProfile implements Serializable {

    private static final long serialVersionUID = 1L;
}
