// Stand-in for the IM SDK's join request: the group's owner accepts or refuses it once.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMCallBack;

import java.util.function.BiFunction;

public class TIMGroupPendencyItem {
    public enum Type {
        APPLY
    }

    public enum Status {
        NOT_HANDLED, ACCEPTED, REFUSED
    }

    private final String groupId;
    private final String fromUser;
    private final String toUser;
    private final String requestMsg;
    private final long addTime;
    private final BiFunction<TIMGroupPendencyItem, Boolean, Integer> decide;
    private Status status = Status.NOT_HANDLED;

    /** decide carries out an answer on the server and gives 0, or the error code. */
    public TIMGroupPendencyItem(String groupId, String fromUser, String toUser, String requestMsg, long addTime,
            BiFunction<TIMGroupPendencyItem, Boolean, Integer> decide) {
        this.groupId = groupId;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.requestMsg = requestMsg;
        this.addTime = addTime;
        this.decide = decide;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public long getAddTime() {
        return addTime;
    }

    public Type getPendencyType() {
        return Type.APPLY;
    }

    public Status getHandledStatus() {
        return status;
    }

    public void accept(String msg, TIMCallBack cb) {
        answer(true, cb);
    }

    public void refuse(String msg, TIMCallBack cb) {
        answer(false, cb);
    }

    /**
     * In this stub the msg given to accept or refuse is ignored, and the answer is settled by the
     * decide function passed to the constructor, whereas the IM SDK sends the answer and its reply
     * text to its server.
     */
    private void answer(boolean accept, TIMCallBack cb) {
        int code = decide.apply(this, accept);
        if (code != 0) {
            cb.onError(code, "this request cannot be answered");
            return;
        }
        status = accept ? Status.ACCEPTED : Status.REFUSED;
        cb.onSuccess();
    }

    @Override
    public String toString() {
        return "TIMGroupPendencyItem{" + groupId + ", " + fromUser + " -> " + toUser + ", " + status + "}";
    }
}
