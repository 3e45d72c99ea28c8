// Stand-in for the IM SDK's group details, as far as they are read.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    private final String groupName;

    public TIMGroupDetailInfo(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
