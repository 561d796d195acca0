/*
 * Plain stand-in for the GroMore mediation SDK's GMAdConstant (com.bytedance.msdk): the age group
 * a privacy config answers with.
 */
package com.bytedance.msdk.api.v2;

public class GMAdConstant {

    public enum ADULT_STATE {
        AGE_ADULT
    }
}
