/*
 * Serializable type that declares no fields; only its serialVersionUID is set.
 */
package com.torlelin.cloudagent.api;

import java.io.Serializable;

public class TestRunConfInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
