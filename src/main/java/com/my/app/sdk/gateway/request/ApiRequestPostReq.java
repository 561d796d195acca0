/*
 * Serializable payload shared by every gateway call: a body string plus a timestamp.
 */
package com.my.app.sdk.gateway.request;

import java.io.Serializable;

public class ApiRequestPostReq implements Serializable{

	public String _requestBody;
	public Long ts=0L;
	
}
