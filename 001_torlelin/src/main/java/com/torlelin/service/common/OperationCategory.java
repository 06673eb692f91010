package com.torlelin.service.common;

/**
 * Marker for the categories named by {@link Category}.
 */
public interface OperationCategory {
}
