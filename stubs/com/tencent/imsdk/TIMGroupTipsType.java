// Stand-in for the IM SDK's group tip types.
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join, Quit, Kick, ModifyGroupInfo
}
