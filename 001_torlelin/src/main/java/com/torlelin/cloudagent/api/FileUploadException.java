package com.torlelin.cloudagent.api;

import java.io.IOException;

/**
 * The agent did not accept an uploaded file.
 */
public class FileUploadException extends IOException {

    private static final long serialVersionUID = 1L;

    public FileUploadException(String message) {
        super(message);
    }
}
