/*
 * Declares the gateway operations the app can call. Each method carries one operation type string
 * and a signature-check marker, takes the same ApiRequestPostReq, and returns the raw response as
 * a String.
 */
package com.my.app.sdk.gateway;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.my.app.sdk.gateway.request.ApiRequestPostReq;

public interface ApiClient{
	
	/**
	 * Every operation has the same signature, so the request body's shape is set by the caller
	 * filling ApiRequestPostReq, not by the method.
	 */
	@OperationType("com.yuchi.adevent")
	@SignCheck 
	public String apiAdeventPost(ApiRequestPostReq request);
	
	@OperationType("com.yuchi.register")
	@SignCheck 
	public String apiRegisterPost(ApiRequestPostReq request);
	
	@OperationType("com.yuchi.taskevent")
	@SignCheck 
	public String apiTaskeventPost(ApiRequestPostReq request);
	
	@OperationType("com.yuchi.upgrade")
	@SignCheck 
	public String apiUpgradePost(ApiRequestPostReq request);
	
	@OperationType("com.yuchi.withdraw")
	@SignCheck 
	public String apiWithdrawPost(ApiRequestPostReq request);
	
	@OperationType("com.yuchi.wxlogin")
	@SignCheck 
	public String apiWxloginPost(ApiRequestPostReq request);
}
