package com.zenlavia.trust.net.requests;

import com.zenlavia.trust.net.PlugBaseRequest;

import java.util.Map;

/**
 * Asks the plug-in server for the newest versions of the given plug-ins (plug id to installed
 * version), with what else to send back.
 */
public class CheckVersionRequest extends PlugBaseRequest {
    private Map<String, String> plugs;
    private boolean need_diff = false;
    private boolean need_info = false;
    private boolean need_para = false;
    private boolean need_icon = false;

    public CheckVersionRequest(Map<String, String> plugs) {
        super();
        this.plugs = plugs;
    }

    public Map<String, String> getPlugs() {
        return plugs;
    }

    public boolean isNeed_diff() {
        return need_diff;
    }

    public void setNeed_diff(boolean need_diff) {
        this.need_diff = need_diff;
    }

    public boolean isNeed_info() {
        return need_info;
    }

    public void setNeed_info(boolean need_info) {
        this.need_info = need_info;
    }

    public boolean isNeed_para() {
        return need_para;
    }

    public void setNeed_para(boolean need_para) {
        this.need_para = need_para;
    }

    public boolean isNeed_icon() {
        return need_icon;
    }

    public void setNeed_icon(boolean need_icon) {
        this.need_icon = need_icon;
    }
}
