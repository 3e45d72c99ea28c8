// Stand-in for the IM SDK's conversation: one user's messages with a peer or a group, kept by the in-memory server.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final String owner;
    final List<TIMMessage> messages = new ArrayList<TIMMessage>();

    TIMConversation(TIMConversationType type, String peer, String owner) {
        this.type = type;
        this.peer = peer;
        this.owner = owner;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getGroupName() {
        IMServer.Group group = type == TIMConversationType.Group ? IMServer.groups.get(peer) : null;
        return group == null ? "" : group.name;
    }

    public long getUnreadMessageNum() {
        long unread = 0;
        for (TIMMessage msg : messages) {
            if (!msg.isRead() && !msg.isSelf()) {
                unread++;
            }
        }
        return unread;
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The newest count messages before last (or of all, for null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        int end = last == null ? messages.size() : Math.max(0, messages.indexOf(last));
        List<TIMMessage> page = new ArrayList<TIMMessage>(messages.subList(Math.max(0, end - count), end));
        Collections.reverse(page);
        cb.onSuccess(page);
    }

    /**
     * Ignores msg and marks every message read, whereas the IM SDK marks messages up to msg, or
     * all of them when msg is null.
     */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        for (TIMMessage each : messages) {
            each.read = true;
        }
        cb.onSuccess();
    }

    /**
     * Delivery to the peer or to the group members happens in-process, before onSuccess fires and
     * with no network.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager client = TIMManager.getInstance();
        if (owner == null || !owner.equals(client.current)) {
            cb.onError(IMServer.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (msg.getElementCount() == 0) {
            cb.onError(IMServer.ERR_PARAM, "the message has no element");
            return;
        }
        IMServer.Group group = null;
        if (type == TIMConversationType.Group) {
            group = IMServer.groups.get(peer);
            if (group == null || !group.members.containsKey(owner)) {
                cb.onError(IMServer.ERR_NO_GROUP, "no such group, or not a member");
                return;
            }
        }
        IMServer.stamp(msg, owner);
        msg.conversation = this;
        msg.read = true;
        messages.add(msg);
        if (group == null) {
            if (!peer.equals(owner)) {
                IMServer.deliver(peer, type, owner, msg);
            }
        } else {
            for (String uid : new ArrayList<String>(group.members.keySet())) {
                if (!uid.equals(owner)) {
                    IMServer.deliver(uid, type, peer, msg);
                }
            }
        }
        cb.onSuccess(msg);
        client.refreshed(this);
    }
}
