// Stand-in for the IM SDK's group manager: groups, members and join requests on the in-memory server.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.imsdk.ext.group.TIMGroupPendencyMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public static class CreateGroupParam {
        final String type;
        final String name;
        List<TIMGroupMemberInfo> members = new ArrayList<TIMGroupMemberInfo>();

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        /**
         * The introduction is dropped in this stub, while the SDK stores it with the new group.
         */
        public void setIntroduction(String introduction) {
        }

        /**
         * The notification is dropped in this stub, while the SDK stores it with the new group.
         */
        public void setNotification(String notification) {
        }

        public void setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members;
        }
    }

    public static class DeleteMemberParam {
        final String groupId;
        final List<String> members;
        String reason = "";

        public DeleteMemberParam(String groupId, List<String> members) {
            this.groupId = groupId;
            this.members = members;
        }

        public DeleteMemberParam setReason(String reason) {
            this.reason = reason;
            return this;
        }
    }

    public static class ModifyGroupInfoParam {
        final String groupId;
        String groupName;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }

    private static String me() {
        return TIMManager.getInstance().current;
    }

    /** 0 when the current user may act on the group: as a member, or as its owner when ownerOnly. */
    private static int check(IMServer.Group group, boolean ownerOnly) {
        String me = me();
        if (me == null) {
            return IMServer.ERR_NOT_LOGGED_IN;
        }
        if (group == null) {
            return IMServer.ERR_NO_GROUP;
        }
        if (ownerOnly ? !me.equals(group.owner) : !group.members.containsKey(me)) {
            return IMServer.ERR_DENIED;
        }
        return 0;
    }

    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        String me = me();
        if (me == null) {
            cb.onError(IMServer.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        IMServer.Group group = new IMServer.Group("group" + ++IMServer.groupCount, param.type, param.name, me);
        group.members.put(me, IMServer.ROLE_OWNER);
        for (TIMGroupMemberInfo member : param.members) {
            if (!group.members.containsKey(member.getUser())) {
                group.members.put(member.getUser(), IMServer.ROLE_MEMBER);
            }
        }
        IMServer.groups.put(group.id, group);
        cb.onSuccess(group.id);
        List<String> all = new ArrayList<String>(group.members.keySet());
        for (String uid : all) {
            IMServer.notice(uid, group, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CREATE_GROUP_TYPE, me, "");
        }
        IMServer.tip(group, TIMGroupTipsType.Join, me, all, all);
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        String me = me();
        if (me == null) {
            cb.onError(IMServer.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupBaseInfo> list = new ArrayList<TIMGroupBaseInfo>();
        for (IMServer.Group group : IMServer.groups.values()) {
            if (group.members.containsKey(me)) {
                long unread = IMServer.conversation(me, TIMConversationType.Group, group.id).getUnreadMessageNum();
                list.add(new TIMGroupBaseInfo(group.id, group.name, group.type, group.members.get(me), unread));
            }
        }
        cb.onSuccess(list);
    }

    public TIMGroupDetailInfo queryGroupInfo(String groupId) {
        IMServer.Group group = IMServer.groups.get(groupId);
        return check(group, false) == 0 ? new TIMGroupDetailInfo(group.name) : null;
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        IMServer.Group group = IMServer.groups.get(groupId);
        if (group == null) {
            cb.onError(IMServer.ERR_NO_GROUP, "no such group");
            return;
        }
        List<TIMGroupMemberInfo> list = new ArrayList<TIMGroupMemberInfo>();
        for (String uid : group.members.keySet()) {
            list.add(new TIMGroupMemberInfo(uid, group.members.get(uid)));
        }
        cb.onSuccess(list);
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        IMServer.Group group = IMServer.groups.get(groupId);
        // Only a logged-in user outside an existing group may apply: check gives ERR_DENIED for exactly that one.
        int code = check(group, false);
        if (code != IMServer.ERR_DENIED) {
            cb.onError(code == 0 ? IMServer.ERR_MEMBER : code, "cannot apply to this group");
            return;
        }
        String me = me();
        IMServer.requests.add(new TIMGroupPendencyItem(groupId, me, group.owner, reason,
                System.currentTimeMillis() / 1000, TIMGroupManager::decide));
        IMServer.notice(group.owner, group, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE, me, reason);
        cb.onSuccess();
    }

    /** Carries out the owner's answer to a join request; gives 0, or the error code. */
    private static int decide(TIMGroupPendencyItem item, boolean accept) {
        IMServer.Group group = IMServer.groups.get(item.getGroupId());
        int code = check(group, true);
        if (code != 0) {
            return code;
        }
        if (item.getHandledStatus() != TIMGroupPendencyItem.Status.NOT_HANDLED) {
            return IMServer.ERR_PARAM;
        }
        String from = item.getFromUser();
        if (accept) {
            group.members.put(from, IMServer.ROLE_MEMBER);
            IMServer.notice(from, group, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE, me(), "");
            IMServer.tip(group, TIMGroupTipsType.Join, me(), Collections.singletonList(from), group.members.keySet());
        } else {
            IMServer.notice(from, group, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REFUSE_TYPE, me(), "");
        }
        return 0;
    }

    /** Requests to the user's groups and those the user sent, newest first, one page. */
    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> cb) {
        String me = me();
        if (me == null) {
            cb.onError(IMServer.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupPendencyItem> page = new ArrayList<TIMGroupPendencyItem>();
        long next = 0;
        long unread = 0;
        for (int i = IMServer.requests.size() - 1; i >= 0; i--) {
            TIMGroupPendencyItem item = IMServer.requests.get(i);
            boolean mine = me.equals(item.getToUser()) || me.equals(item.getFromUser());
            if (!mine || (param.getTimestamp() > 0 && item.getAddTime() > param.getTimestamp())) {
                continue;
            }
            if (me.equals(item.getToUser()) && item.getHandledStatus() == TIMGroupPendencyItem.Status.NOT_HANDLED) {
                unread++;
            }
            if (page.size() < param.getNumPerPage()) {
                page.add(item);
            } else if (next == 0) {
                next = item.getAddTime();
            }
        }
        cb.onSuccess(new TIMGroupPendencyListGetSucc(new TIMGroupPendencyMeta(next, 0, unread), page));
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        IMServer.Group group = IMServer.groups.get(groupId);
        int code = check(group, true);
        if (code != 0) {
            cb.onError(code, "cannot delete this group");
            return;
        }
        IMServer.groups.remove(groupId);
        for (String uid : group.members.keySet()) {
            if (!uid.equals(group.owner)) {
                IMServer.notice(uid, group, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, me(), "");
            }
        }
        cb.onSuccess();
    }

    public void deleteGroupMember(DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        IMServer.Group group = IMServer.groups.get(param.groupId);
        int code = check(group, true);
        if (code != 0) {
            cb.onError(code, "cannot remove members of this group");
            return;
        }
        List<TIMGroupMemberResult> results = new ArrayList<TIMGroupMemberResult>();
        for (String uid : param.members) {
            boolean removed = !uid.equals(group.owner) && group.members.remove(uid) != null;
            results.add(new TIMGroupMemberResult(uid, removed ? 1 : 2));
            if (removed) {
                IMServer.notice(uid, group, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE, me(), param.reason);
                IMServer.tip(group, TIMGroupTipsType.Kick, me(), Collections.singletonList(uid), group.members.keySet());
            }
        }
        cb.onSuccess(results);
    }

    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack cb) {
        IMServer.Group group = IMServer.groups.get(param.groupId);
        int code = check(group, true);
        if (code != 0) {
            cb.onError(code, "cannot modify this group");
            return;
        }
        group.name = param.groupName;
        IMServer.tip(group, TIMGroupTipsType.ModifyGroupInfo, me(), new ArrayList<String>(), group.members.keySet());
        cb.onSuccess();
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        IMServer.Group group = IMServer.groups.get(groupId);
        int code = check(group, false);
        if (code == 0 && me().equals(group.owner)) {
            code = IMServer.ERR_DENIED;
        }
        if (code != 0) {
            cb.onError(code, "cannot quit this group");
            return;
        }
        group.members.remove(me());
        IMServer.tip(group, TIMGroupTipsType.Quit, me(), new ArrayList<String>(), group.members.keySet());
        cb.onSuccess();
    }
}
