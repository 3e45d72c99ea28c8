// Stand-in for the IM server: users, their conversations, groups and join requests, in memory.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All server state is static and in memory within the test's own process, and every call answers
 * synchronously.
 */
final class IMServer {
    static final int ERR_PARAM = 7001;
    static final int ERR_NOT_LOGGED_IN = 7002;
    static final int ERR_NO_GROUP = 7003;
    static final int ERR_DENIED = 7004;
    static final int ERR_MEMBER = 7005;
    static final int ROLE_OWNER = 400;
    static final int ROLE_MEMBER = 200;

    static final class User {
        final TIMUserProfile profile;
        final Map<String, TIMConversation> conversations = new LinkedHashMap<String, TIMConversation>();
        /** Messages that reached the user while logged out, handed over at the next login. */
        final List<TIMMessage> offline = new ArrayList<TIMMessage>();

        User(String id) {
            profile = new TIMUserProfile(id);
        }
    }

    static final class Group {
        final String id;
        final String type;
        final String owner;
        String name;
        final Map<String, Integer> members = new LinkedHashMap<String, Integer>();

        Group(String id, String type, String name, String owner) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.owner = owner;
        }
    }

    static final Map<String, User> users = new LinkedHashMap<String, User>();
    static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    static final List<TIMGroupPendencyItem> requests = new ArrayList<TIMGroupPendencyItem>();
    private static long seq;
    static int groupCount;

    static void reset() {
        users.clear();
        groups.clear();
        requests.clear();
    }

    /**
     * Any id becomes a user on its first lookup, with no account or sign-up check.
     */
    static User user(String id) {
        User user = users.get(id);
        if (user == null) {
            user = new User(id);
            users.put(id, user);
        }
        return user;
    }

    static TIMUserProfile profile(String id) {
        User user = users.get(id);
        return user == null ? new TIMUserProfile(id) : user.profile.copy();
    }

    static TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> conversations = user(owner).conversations;
        TIMConversation conversation = conversations.get(type + "/" + peer);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer, owner);
            conversations.put(type + "/" + peer, conversation);
        }
        return conversation;
    }

    static void stamp(TIMMessage msg, String sender) {
        msg.sender = sender;
        msg.time = System.currentTimeMillis() / 1000;
        msg.seq = ++seq;
    }

    /** Puts a copy of msg, unread, into the user's conversation: the current user gets it at once, others at next login. */
    static void deliver(String uid, TIMConversationType type, String peer, TIMMessage msg) {
        TIMConversation conversation = conversation(uid, type, peer);
        TIMMessage copy = msg.copyFor(conversation);
        conversation.messages.add(copy);
        // Delivery is a direct in-process call into the client, so the current user's listeners
        // run before the sender's call returns.
        if (uid.equals(TIMManager.getInstance().current)) {
            TIMManager.getInstance().receive(copy);
        } else {
            user(uid).offline.add(copy);
        }
    }

    static void notice(String uid, Group group, TIMGroupSystemElemType type, String opUser, String reason) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(type, group.id, opUser, reason));
        stamp(msg, opUser);
        deliver(uid, TIMConversationType.Group, group.id, msg);
    }

    static void tip(Group group, TIMGroupTipsType type, String opUser, List<String> concerned, Collection<String> to) {
        TIMGroupTipsElem tip = new TIMGroupTipsElem(type, group.id, group.name, opUser, group.members.size(), concerned);
        if (type == TIMGroupTipsType.Join) {
            for (String uid : concerned) {
                tip.changedUserInfo.put(uid, profile(uid));
                tip.changedGroupMemberInfo.put(uid, new TIMGroupMemberInfo(uid, group.members.get(uid)));
            }
        } else if (type == TIMGroupTipsType.ModifyGroupInfo) {
            tip.groupInfoList.add(new TIMGroupTipsElemGroupInfo(TIMGroupTipsElemGroupInfo.Type.ModifyName, group.name));
        }
        TIMMessage msg = new TIMMessage();
        msg.addElement(tip);
        stamp(msg, opUser);
        for (String uid : new ArrayList<String>(to)) {
            deliver(uid, TIMConversationType.Group, group.id, msg);
        }
    }
}
