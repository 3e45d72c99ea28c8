// Stand-in for the IM SDK's group list entry.
package com.tencent.imsdk.ext.group;

public class TIMGroupBaseInfo {
    private final String groupId;
    private final String groupName;
    private final String groupType;
    private final int role;
    private final long unread;

    public TIMGroupBaseInfo(String groupId, String groupName, String groupType, int role, long unread) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.role = role;
        this.unread = unread;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public boolean isSilenceAll() {
        // Always false in this stub, while the SDK reports whether the group mutes all its
        // members.
        return false;
    }

    public int getRole() {
        return role;
    }

    public long getUnReadMessageNum() {
        return unread;
    }

    @Override
    public String toString() {
        return groupId + ":" + groupName;
    }
}
