/*
 * Callbacks of one native (feed) ad: load result and show.
 */
package com.my.sdk.ad.listener;

public interface NativeAdListener {

    void onLoadSucc();

    void onLoadFail();

    void onShow();
}
