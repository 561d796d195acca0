/*
 * Plain stand-in for the Umeng remote-config status callback (analytics SDK).
 */
package com.umeng.cconfig.listener;

public interface OnConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}
