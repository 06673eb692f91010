/*
 * Serializable type that declares no fields; only its serialVersionUID is set.
 */
package com.torlelin.cloudagent.api.execution.plan;

import java.io.Serializable;

public class TestId implements Serializable {

    private static final long serialVersionUID = 1L;
}
