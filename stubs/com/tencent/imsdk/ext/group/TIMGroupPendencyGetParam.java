// Stand-in for the IM SDK's join request query: start time (0 for the newest) and page size.
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyGetParam {
    private long timestamp;
    private long numPerPage;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setNumPerPage(long numPerPage) {
        this.numPerPage = numPerPage;
    }

    public long getNumPerPage() {
        return numPerPage;
    }
}
