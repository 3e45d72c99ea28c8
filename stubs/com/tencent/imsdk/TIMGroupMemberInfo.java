// Stand-in for the IM SDK's group member: a user and a role.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;
    private final int role;

    public TIMGroupMemberInfo(String user) {
        this(user, IMServer.ROLE_MEMBER);
    }

    TIMGroupMemberInfo(String user, int role) {
        this.user = user;
        this.role = role;
    }

    public String getUser() {
        return user;
    }

    public int getRole() {
        return role;
    }

    @Override
    public String toString() {
        return user + ":" + role;
    }
}
