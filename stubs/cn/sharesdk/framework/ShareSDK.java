// Stand-in for ShareSDK's platform registry: a small table of its own, one Platform instance a name.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    /**
     * Only these three platforms exist here, and their ids are this table's positions, 1 to 3.
     */
    private static final String[] NAMES = {"Wechat", "WechatMoments", "QQ"};
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static String platformIdToName(int id) {
        return id >= 1 && id <= NAMES.length ? NAMES[id - 1] : null;
    }

    public static int platformNameToId(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        return -1;
    }

    public static synchronized Platform getPlatform(String name) {
        if (platformNameToId(name) < 0) {
            return null;
        }
        if (!platforms.containsKey(name)) {
            platforms.put(name, new Platform(name));
        }
        return platforms.get(name);
    }
}
