package com.zenlavia.libuuid.net;

import org.synebex.plugin.BaseResponse;

/**
 * Parsed from the response JSON; fields are public and named after the JSON keys.
 */
class GetUUIDCmd$ResponseStructure extends BaseResponse  {

	/**
	 * Compared with equals, so the match is case-sensitive.
	 */
	static final String RETURN_CODE_SUCCESS="SUCCESS";

	public String getErr_detail() {
		return err_detail;
	}
	public void setErr_detail(String err_detail) {
		this.err_detail = err_detail;
	}
	public String err_detail;
	public String getReturn_code() {
		return return_code;
	}
	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}
	public String return_code;
	public GetUUIDCmd$ResponseStructure$ReturnMsg getReturn_msg() {
		return return_msg;
	}
	public void setReturn_msg(GetUUIDCmd$ResponseStructure$ReturnMsg return_msg) {
		this.return_msg = return_msg;
	}
	/**
	 * Holds the payload, including the apuuid; null when the server sent no return_msg.
	 */
	public GetUUIDCmd$ResponseStructure$ReturnMsg return_msg;
	
}
