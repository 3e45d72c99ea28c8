// Stand-in for the IM SDK's profile manager: profiles live on the in-memory server, the client remembers those it got.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final String NICK = "Tag_Profile_IM_Nick";
    private static final String GENDER = "Tag_Profile_IM_Gender";
    private static final String IMAGE = "Tag_Profile_IM_Image";
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    final Map<String, TIMUserProfile> remembered = new HashMap<String, TIMUserProfile>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void modifySelfProfile(HashMap<String, Object> profileMap, TIMCallBack cb) {
        String current = TIMManager.getInstance().current;
        if (current == null) {
            cb.onError(IMServer.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // Only these three tags pass in this stub; the SDK also accepts other standard profile
        // tags, such as the self signature.
        for (String key : profileMap.keySet()) {
            if (!key.equals(NICK) && !key.equals(GENDER) && !key.equals(IMAGE)) {
                cb.onError(IMServer.ERR_PARAM, "unknown profile key " + key);
                return;
            }
        }
        TIMUserProfile profile = IMServer.user(current).profile;
        if (profileMap.containsKey(NICK)) {
            profile.nickName = String.valueOf(profileMap.get(NICK));
        }
        if (profileMap.containsKey(GENDER)) {
            profile.gender = ((Number) profileMap.get(GENDER)).intValue();
        }
        if (profileMap.containsKey(IMAGE)) {
            profile.faceUrl = String.valueOf(profileMap.get(IMAGE));
        }
        cb.onSuccess();
    }

    /**
     * forceUpdate is ignored in this stub, which always reads the in-memory server; the SDK may
     * answer from its local cache when it is false.
     */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> result = new ArrayList<TIMUserProfile>();
        for (String id : identifiers) {
            TIMUserProfile profile = IMServer.profile(id);
            remembered.put(id, profile);
            result.add(profile);
        }
        cb.onSuccess(result);
    }

    public TIMUserProfile queryUserProfile(String identifier) {
        return remembered.get(identifier);
    }
}
