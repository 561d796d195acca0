/*
 * Ad callbacks to the Unity side (implemented there as a proxy). Every argument is JSON text.
 */
package com.my.sdk.adapter.unity.inter;

public interface IAdListener {

    void OnLoadSuccess(String json);

    void OnLoadFailure(String json);

    void OnShow(String json);

    void OnClose(String json);
}
