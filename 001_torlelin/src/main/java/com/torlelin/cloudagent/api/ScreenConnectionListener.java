/*
 * Interface with no methods; its nested enum declares no constants.
 */
package com.torlelin.cloudagent.api;

public interface ScreenConnectionListener {

    enum ScreenProviderServiceType {
    }
}
