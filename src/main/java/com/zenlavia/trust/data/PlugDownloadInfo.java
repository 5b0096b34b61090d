package com.zenlavia.trust.data;

/**
 * Where to download a plug-in version: the full file, and a patch when the server offers one.
 */
public class PlugDownloadInfo {
    private String plug_id;
    private String version;
    private String uri;
    private String md5;
    private PlugDiffInfo diff;
    private String path;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
