package com.zenlavia.trust.net.requests;

import com.zenlavia.trust.net.PlugBaseRequest;

/**
 * Asks the plug-in server where to download the plug-in behind a short link; with an installed
 * version, its version and identification.
 */
public class GetSLInfoRequest extends PlugBaseRequest {
    private String version;
    private String identification;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }
}
