// Stand-in for the IM SDK's message element types.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Custom, GroupTips, GroupSystem
}
