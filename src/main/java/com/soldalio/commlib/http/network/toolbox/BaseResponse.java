/*
 * A generic bean for a server reply whose payload type T differs by endpoint; callers check
 * isStatusOk first and show getMessage when it is false, as LoginActivity does.
 */
package com.soldalio.commlib.http.network.toolbox;

/**
 * 服务器返回的统一格式: status, code, message, result
 */
public class BaseResponse<T> {

	private boolean status;
	private String code;
	private String message;
	private T result;

	public boolean isStatusOk() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
