// Stand-in for the Whispir SDK's API error (the SDK is not served).
package com.whispir.client;

public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;
	private final String responseBody;

	public ApiException(int code, String responseBody) {
		super(code + " " + responseBody);
		this.code = code;
		this.responseBody = responseBody;
	}

	public int getCode() {
		return code;
	}

	public String getResponseBody() {
		return responseBody;
	}
}
