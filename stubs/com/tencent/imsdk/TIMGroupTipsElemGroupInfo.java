// Stand-in for the IM SDK's changed group info inside a group tip.
package com.tencent.imsdk;

public class TIMGroupTipsElemGroupInfo {
    public enum Type {
        ModifyName
    }

    private final Type type;
    private final String content;

    TIMGroupTipsElemGroupInfo(Type type, String content) {
        this.type = type;
        this.content = content;
    }

    public Type getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
