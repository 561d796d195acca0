/*
 * Plain stand-in for the GroMore mediation SDK's GMPrivacyConfig (com.bytedance.msdk): the app's
 * privacy answers, given by subclassing.
 */
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {

    public abstract String getMacAddress();

    public abstract boolean isCanUsePhoneState();

    public abstract GMAdConstant.ADULT_STATE getAgeGroup();
}
