/*
 * Callbacks of one native (feed) ad: load result, show, click and close.
 */
package com.my.sdk.ad.listener;

public interface NativeAdListener {

    void onLoadSucc();

    void onLoadFail();

    void onShow();

    void onClick();

    void onClose();
}
