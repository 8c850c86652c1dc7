/*
 * Stand-in for the vivo device push service's listener (the service can't be had here).
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
