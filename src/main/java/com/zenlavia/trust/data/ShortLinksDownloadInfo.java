package com.zenlavia.trust.data;

/**
 * Where to download the plug-in behind a short link: the full file, and a patch when the server
 * offers one.
 */
public class ShortLinksDownloadInfo {
    private String version;
    private String identification;
    private String uri;
    private String md5;
    private PlugDiffInfo diff;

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

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public PlugDiffInfo getDiff() {
        return diff;
    }

    public void setDiff(PlugDiffInfo diff) {
        this.diff = diff;
    }
}
