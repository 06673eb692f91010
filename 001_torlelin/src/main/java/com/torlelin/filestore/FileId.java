/*
 * Serializable type that declares no fields; only its serialVersionUID is set.
 */
package com.torlelin.filestore;

import java.io.Serializable;

public class FileId implements Serializable {

    private static final long serialVersionUID = 1L;
}
