package com.zenlavia.trust.data;

import java.util.List;

/**
 * A plug-in as the plug-in server describes it.
 */
public class PlugInfo {
    private String plug_id;
    private String version;
    private String plug_name;
    private List<String> identification;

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

    public String getPlug_name() {
        return plug_name;
    }

    public void setPlug_name(String plug_name) {
        this.plug_name = plug_name;
    }

    public List<String> getIdentification() {
        return identification;
    }

    public void setIdentification(List<String> identification) {
        this.identification = identification;
    }
}
