package com.zenlavia.trust.net;

import com.zenlavia.trust.data.PlugInfo;
import java.util.List;

/**
 * The records of a plug-in server reply.
 */
class ReturnMsg {
    int records_number;
    private List<PlugInfo> list;

    public int getRecords_number() {
        return records_number;
    }

    public void setRecords_number(int records_number) {
        this.records_number = records_number;
    }

    public List<PlugInfo> getList() {
        return list;
    }

    public void setList(List<PlugInfo> list) {
        this.list = list;
    }
}
