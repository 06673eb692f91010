package com.torlelin.device.ios.connection;

import java.io.Serializable;

/**
 * A web inspector target, such as a page or frame.
 */
public interface WebInspectorTarget extends Serializable {

}
