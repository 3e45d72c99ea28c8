// Stand-in for the IM SDK's group tip element: who joined, left or was kicked, or what changed.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String groupId;
    private final String groupName;
    private final String opUser;
    private final long memberNum;
    private final List<String> userList;
    final Map<String, TIMUserProfile> changedUserInfo = new HashMap<String, TIMUserProfile>();
    final Map<String, TIMGroupMemberInfo> changedGroupMemberInfo = new HashMap<String, TIMGroupMemberInfo>();
    final List<TIMGroupTipsElemGroupInfo> groupInfoList = new ArrayList<TIMGroupTipsElemGroupInfo>();

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String groupName, String opUser, long memberNum,
            List<String> userList) {
        super(TIMElemType.GroupTips);
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.groupName = groupName;
        this.opUser = opUser;
        this.memberNum = memberNum;
        this.userList = userList;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOpUser() {
        return opUser;
    }

    public long getMemberNum() {
        return memberNum;
    }

    /** A copy each time: the receiver may add to it. */
    public List<String> getUserList() {
        return new ArrayList<String>(userList);
    }

    public Map<String, TIMUserProfile> getChangedUserInfo() {
        return changedUserInfo;
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return changedGroupMemberInfo;
    }

    public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
        return groupInfoList;
    }

    @Override
    public String toString() {
        return "GroupTips:" + tipsType + " " + groupId + " " + userList;
    }
}
