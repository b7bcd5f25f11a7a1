/*
 * Stand-in for the Egret runtime's INativePlayer: only the nested callback interface that the
 * app registers with the runtime.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
