package com.zenlavia.trust.net.requests;

import com.zenlavia.trust.net.PlugBaseRequest;

/**
 * Asks the plug-in server where to download a plug-in version; the identification names the
 * installed file a patch may apply to.
 */
public class DownloadPlugRequest extends PlugBaseRequest {
    private String plug_id;
    private String version;
    private String identification;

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

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }
}
