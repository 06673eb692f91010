/*
 * Adds no members to OperationCategory; the type itself is the marker.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.service.common.OperationCategory;

public interface FastOperation extends OperationCategory {
}
