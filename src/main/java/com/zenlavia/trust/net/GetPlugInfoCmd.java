/*
 * Reads the service base from the system property zenlavia.trust and appends the search path.
 * ResponseStructure is the shape the JSON reply is parsed into before the callback compares its
 * return_code.
 */
package com.zenlavia.trust.net;

import com.zenlavia.trust.net.listeners.OnGetPlugInfoListener;
import com.zenlavia.trust.net.requests.GetPlugInfoRequest;

import org.synebex.plugin.BaseResponse;
import org.synebex.plugin.HttpPoster;

/**
 * Posts a plugin search request. GetPlugInfoCallback turns the reply into listener calls.
 */
public class GetPlugInfoCmd extends HttpPoster {
	//请求运营数据
    public void getPlugInfoList(GetPlugInfoRequest params, OnGetPlugInfoListener listener) {
        try{
        	String url = System.getProperty("zenlavia.trust", "https://api.service.example/") + "trust/v1/plugin/search.json";
            
        	firePostCommand(url, params, new GetPlugInfoCallback(this, listener));
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * return_code "SUCCESS" marks success. return_msg carries records_number and the record list.
     */
    static class ResponseStructure extends BaseResponse {
        /**
         * The callback tests RETURN_CODE_SUCCESS.equals(code), so a null or differently cased
         * return_code counts as failure.
         */
        static final String RETURN_CODE_SUCCESS = "SUCCESS";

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

        public ReturnMsg getReturn_msg() {
            return return_msg;
        }

        public void setReturn_msg(ReturnMsg return_msg) {
			this.return_msg = return_msg;
		}

		public ReturnMsg return_msg;

    }
}
