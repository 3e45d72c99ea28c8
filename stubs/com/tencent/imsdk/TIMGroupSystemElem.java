// Stand-in for the IM SDK's group system notice element.
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;
    private final String opUser;
    private final String opReason;

    TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId, String opUser, String opReason) {
        super(TIMElemType.GroupSystem);
        this.subtype = subtype;
        this.groupId = groupId;
        this.opUser = opUser;
        this.opReason = opReason;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public String getOpReason() {
        return opReason;
    }

    @Override
    public String toString() {
        return "GroupSystem:" + subtype + " " + groupId;
    }
}
