package com.zenlavia.trust.data;

/**
 * A patch from an installed version of a plug-in to a newer one: where to fetch it, its md5, and
 * the identification of the file it applies to.
 */
public class PlugDiffInfo {
    private String uri;
    private String md5;
    private String base_identification;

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

    public String getBase_identification() {
        return base_identification;
    }

    public void setBase_identification(String base_identification) {
        this.base_identification = base_identification;
    }
}
