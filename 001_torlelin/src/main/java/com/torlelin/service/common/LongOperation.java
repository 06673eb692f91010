/*
 * Member-less operation category that a remote method's @Category annotation can name.
 */
package com.torlelin.service.common;

public interface LongOperation extends OperationCategory {
}
