/*
 * Reply envelope of the version check: CheckVersionCmd compares return_code to
 * RETURN_CODE_SUCCESS, reads the record count and plugin list from return_msg, and uses err_detail
 * as the backend error text.
 */
package com.zenlavia.trust.net;

import org.synebex.plugin.BaseResponse;

	class ResponseStructure extends BaseResponse {

			/**
	 * 表示请求成功,<br>
	 * null或其他值表示请求失败
	 */
	final static String RETURN_CODE_SUCCESS = "SUCCESS";
	
	/**
	 * Compared with equals, so case matters and null counts as failure.
	 */
	private String return_code;
	
	private ReturnMsg return_msg;
	
	private String err_detail;
	
	public String getErr_detail() {
		return err_detail;
	}
	public void setErr_detail(String err_detail) {
		this.err_detail = err_detail;
	}
	public String getReturn_code() {
		return return_code;
	}
	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}
	public ReturnMsg getReturn_msg() {
		return return_msg;
	}
	public void setReturn_msg(ReturnMsg return_msg) {
		this.return_msg = return_msg;
	}


	}
