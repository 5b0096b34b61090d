/*
 * Starts a short-link plugin download. When a bundle is given, the request carries its version and
 * its uppercased file MD5; the request is posted for plugId and the reply goes to
 * DownloadSLCallback. That callback uses the helpers here to record the planned download in
 * PlugDownloadStore and to turn exceptions into listener failures, and it parses replies into the
 * nested ResponseStructure.
 */
package com.zenlavia.trust.net;

import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.data.ShortLinksDownloadInfo;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;
import com.zenlavia.trust.net.requests.GetSLInfoRequest;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.NoSuchAlgorithmException;

import org.osgi.framework.Bundle;
import org.synebex.plugin.BaseResponse;
import org.synebex.plugin.FileMd5Utils;
import org.synebex.plugin.HttpPoster;
import org.synebex.plugin.PlugDownloadStore;

public class DownloadSLPlugCmd extends HttpPoster {

    public void downloadSLPlug(final String plugId, Bundle bundle, final OnDownloadPlugListener listener) {
        GetSLInfoRequest mParams = new GetSLInfoRequest();
        // With no bundle, the request has no version or identification, and the callback then
        // never takes the patch path.
        if (bundle != null) {
            mParams.setVersion(bundle.getVersion());
            try {
                mParams.setIdentification(FileMd5Utils.md5(new File(bundle.getPackageInfo().applicationInfo.sourceDir)).toUpperCase());
            } catch (IOException e) {
                // If hashing fails, the call stops before any request is sent, and the listener
                // gets the stack trace.
                exceptionCallback(e, listener);
                return;
            } catch (NoSuchAlgorithmException e) {
                exceptionCallback(e, listener);
                return;
            }
        }

        // plugId goes in the argument that SendDownloadInfoCmd fills with a full URL.
        firePostCommand(plugId, mParams, new DownloadSLCallback(this, bundle, listener));
    }

	/**
	 * Stores one state record per reply. When a diff MD5 exists, md5 and url describe the patch,
	 * otherwise the full file, while plug_name always holds the full file's uri.
	 */
	final void addDownloadState(ShortLinksDownloadInfo downloadInfo_) {
		PlugDownloadState data = new PlugDownloadState();
		data.setVersion(downloadInfo_.getVersion());
		data.setPulgId(downloadInfo_.getIdentification());
		data.setPlug_name(downloadInfo_.getUri());
		if (downloadInfo_.getDiff() != null && downloadInfo_.getDiff().getMd5() != null) {
			data.setMd5(downloadInfo_.getDiff().getMd5());
			data.setUrl(downloadInfo_.getDiff().getUri());
		} else {
			data.setMd5(downloadInfo_.getMd5());
			data.setUrl(downloadInfo_.getUri());
		}

		//将任务添加到数据库
		PlugDownloadStore.getInstance().add(data);
	}

	/**
	 * 出现异常
	 */
	final void exceptionCallback(Exception e, OnDownloadPlugListener listener) {
		// Prints the trace to standard error and sends the same text to the listener on the
		// caller's thread.
		e.printStackTrace();
		final StringWriter stringWriter = new StringWriter();
		e.printStackTrace(new PrintWriter(stringWriter));
		listener.onFailure(stringWriter.toString());
	}

    /**
     * Reply shape read by JsonParser in DownloadSLCallback; return_msg is read only when
     * return_code equals RETURN_CODE_SUCCESS.
     */
    static class ResponseStructure extends BaseResponse {
        static final String RETURN_CODE_SUCCESS = "SUCCESS";

        private String err_detail;
        private String return_code;
        private ShortLinksDownloadInfo return_msg;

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

        public ShortLinksDownloadInfo getReturn_msg() {
            return return_msg;
        }

        public void setReturn_msg(ShortLinksDownloadInfo return_msg) {
            this.return_msg = return_msg;
        }
    }
}
