package com.zenlavia.trust.data;

/**
 * A download that has been started, kept for the report to the server.
 */
public class PlugDownloadState {
    private String version;
    private String pulgId;
    private String plug_name;
    private String md5;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPulgId() {
        return pulgId;
    }

    public void setPulgId(String pulgId) {
        this.pulgId = pulgId;
    }

    public String getPlug_name() {
        return plug_name;
    }

    public void setPlug_name(String plug_name) {
        this.plug_name = plug_name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
