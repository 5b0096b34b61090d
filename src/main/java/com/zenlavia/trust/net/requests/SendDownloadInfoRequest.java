package com.zenlavia.trust.net.requests;

import com.zenlavia.trust.data.PlugDownloadInfo;
import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.data.ShortLinksDownloadInfo;
import com.zenlavia.trust.net.PlugBaseRequest;

/**
 * Tells the plug-in server how a download went: which plug-in and version, the status, the URL,
 * and on failure the error.
 */
public class SendDownloadInfoRequest extends PlugBaseRequest {
    private String plug_id;
    private String version;
    private String md5;
    private String status;
    private String url;
    private String error_code;
    private String error_msg;
    private String prior_version;

    public SendDownloadInfoRequest(PlugDownloadInfo info, String status, String url) {
        this(info.getPlug_id(), info.getVersion(), info.getMd5(), status, url);
    }

    public SendDownloadInfoRequest(ShortLinksDownloadInfo info, String status, String url) {
        this(info.getIdentification(), info.getVersion(), info.getMd5(), status, url);
    }

    /** The state may be null when the download was not recorded. */
    public SendDownloadInfoRequest(PlugDownloadState state, String status, String url) {
        this(state == null ? null : state.getPulgId(), state == null ? null : state.getVersion(),
                state == null ? null : state.getMd5(), status, url);
    }

    private SendDownloadInfoRequest(String plug_id, String version, String md5, String status, String url) {
        super();
        this.plug_id = plug_id;
        this.version = version;
        this.md5 = md5;
        this.status = status;
        this.url = url;
    }

    public String getPlug_id() {
        return plug_id;
    }

    public void setPlug_id(String plug_id) {
        this.plug_id = plug_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getPrior_version() {
        return prior_version;
    }

    public void setPrior_version(String prior_version) {
        this.prior_version = prior_version;
    }
}
