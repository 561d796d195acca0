/*
 * Result callback to the Unity side (implemented there as a proxy) for one bridge call.
 */
package com.my.sdk.adapter.unity.inter;

public interface INativeBridgeListener {

    void OnSuccess(String result);

    void OnFailure(String error);
}
