// Stand-in for the IM SDK's client: the client of whoever logged in last, over the in-memory server.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    String current;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private final List<TIMMessageListener> messageListeners = new ArrayList<TIMMessageListener>();

    public static TIMManager getInstance() {
        return instance;
    }

    /** Starts the SDK afresh: nobody logged in, no listeners, an empty server. */
    public void init(Context context, TIMSdkConfig config) {
        current = null;
        userConfig = new TIMUserConfig();
        messageListeners.clear();
        TIMFriendshipManager.getInstance().remembered.clear();
        IMServer.reset();
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        // This stub accepts any non-empty sig, while the SDK has the server verify the UserSig and
        // fails the login when it is invalid or expired.
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            cb.onError(IMServer.ERR_PARAM, "empty user id or sig");
            return;
        }
        current = identifier;
        IMServer.User user = IMServer.user(identifier);
        cb.onSuccess();
        if (!user.offline.isEmpty()) {
            List<TIMMessage> batch = new ArrayList<TIMMessage>(user.offline);
            user.offline.clear();
            newMessages(batch);
        }
        if (userConfig.refreshListener != null) {
            userConfig.refreshListener.onRefresh();
        }
    }

    public List<TIMConversation> getConversationList() {
        if (current == null) {
            return new ArrayList<TIMConversation>();
        }
        return new ArrayList<TIMConversation>(IMServer.user(current).conversations.values());
    }

    /** Made empty if new; with nobody logged in, a conversation that can send nothing. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        if (current == null) {
            return new TIMConversation(type, peer, null);
        }
        return IMServer.conversation(current, type, peer);
    }

    void receive(TIMMessage msg) {
        List<TIMMessage> one = new ArrayList<TIMMessage>();
        one.add(msg);
        newMessages(one);
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) instanceof TIMGroupTipsElem && userConfig.groupEventListener != null) {
                userConfig.groupEventListener.onGroupTipsEvent((TIMGroupTipsElem) msg.getElement(i));
            }
        }
    }

    void refreshed(TIMConversation conversation) {
        if (userConfig.refreshListener != null) {
            List<TIMConversation> changed = new ArrayList<TIMConversation>();
            changed.add(conversation);
            userConfig.refreshListener.onRefreshConversation(changed);
        }
    }

    private void newMessages(List<TIMMessage> msgs) {
        for (TIMMessageListener listener : new ArrayList<TIMMessageListener>(messageListeners)) {
            listener.onNewMessages(msgs);
        }
    }
}
