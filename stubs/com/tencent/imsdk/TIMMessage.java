// Stand-in for the IM SDK's message: each user's conversation holds its own copy.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private static long created;
    private final long uniqueId;
    private final List<TIMElem> elements;
    String sender = "";
    long time;
    long seq;
    boolean read;
    TIMConversation conversation;

    public TIMMessage() {
        synchronized (TIMMessage.class) {
            uniqueId = ++created;
        }
        elements = new ArrayList<TIMElem>();
    }

    private TIMMessage(TIMMessage from, TIMConversation conversation) {
        uniqueId = from.uniqueId;
        elements = from.elements;
        sender = from.sender;
        time = from.time;
        seq = from.seq;
        this.conversation = conversation;
    }

    TIMMessage copyFor(TIMConversation conversation) {
        return new TIMMessage(this, conversation);
    }

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return IMServer.ERR_PARAM;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public String getSender() {
        return sender;
    }

    public String getMsgId() {
        return "msg" + uniqueId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public long timestamp() {
        return time;
    }

    public long getSeq() {
        return seq;
    }

    public boolean isSelf() {
        return conversation != null && sender.equals(conversation.owner);
    }

    public boolean isRead() {
        return read;
    }

    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> cb) {
        cb.onSuccess(IMServer.profile(sender));
    }

    @Override
    public String toString() {
        return "TIMMessage{id=" + getMsgId() + ", sender=" + sender + ", elements=" + elements + "}";
    }
}
