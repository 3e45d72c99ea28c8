// Stand-in for the IM SDK's conversation types.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group
}
