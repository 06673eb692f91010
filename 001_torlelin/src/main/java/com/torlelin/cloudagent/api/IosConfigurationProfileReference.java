/*
 * Serializable reference to a configuration profile that holds a name, an identifier and a file
 * store id in public final fields; toString shows only the name.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.filestore.FileId;

import java.io.Serializable;

public class IosConfigurationProfileReference implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String name;
    public final String identifier;
    public final FileId fileId;

    public IosConfigurationProfileReference(String name, String identifier, FileId fileId) {
        this.name = name;
        this.identifier = identifier;
        this.fileId = fileId;
    }

    @Override
    public String toString() {
        return name;
    }
}
