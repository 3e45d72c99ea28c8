// Stand-in for the IM SDK's join request page summary.
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyMeta {
    private final long nextStartTimestamp;
    private final long reportedTimestamp;
    private final long unReadCount;

    public TIMGroupPendencyMeta(long nextStartTimestamp, long reportedTimestamp, long unReadCount) {
        this.nextStartTimestamp = nextStartTimestamp;
        this.reportedTimestamp = reportedTimestamp;
        this.unReadCount = unReadCount;
    }

    public long getNextStartTimestamp() {
        return nextStartTimestamp;
    }

    public long getReportedTimestamp() {
        return reportedTimestamp;
    }

    public long getUnReadCount() {
        return unReadCount;
    }
}
