/*
 * Plain stand-in for the Umeng OAID callback interface (analytics SDK).
 */
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
