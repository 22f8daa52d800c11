/*
 * Implemented by each device callback; Receive calls OnConnectLose when the link ends.
 */
package com.fennolor.base;

/**
 * Events every device callback receives.
 */
public interface IBaseCallBack {
    void OnConnectLose();

    void onException(String message);
}
