/*
 * Connects an instant-messaging SDK to a Cocos2d-x JavaScript layer. Static methods called from
 * script log in, send messages, and fetch conversations, groups, members, profiles and join
 * requests. SDK listeners push new messages, group tips and conversation refreshes back to script.
 * JSON results go through javaStringToJs, which stores the string in a synchronized map under a
 * numeric key and asks the GL thread to notify the script, which then pulls the payload with
 * timStringToJs; short status codes go directly through javeCallJs or javeCall2Js. init must run
 * before every other call, because it creates the maps and registers the SDK configuration and
 * listeners. Caches of requested user ids, known groups and hidden groups, plus two refresh flags,
 * are reset on each login and suppress repeat profile requests and removed groups.
 */
package com.prilefen.wifis.tim;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMLogListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.imsdk.ext.group.TIMGroupPendencyMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class TimUtil {

    public static int   sdkAppId = 1;
    private static Context context;
    public static String tag = "TimLog";
    /**
     * Counter for payload keys. javaStringToJs increments it before use, so after init the first
     * key handed out is "2".
     */
    private static int toJsMapKeyIndex;
    /**
     * JSON payloads waiting for the script to fetch them, keyed by the counter above.
     * timStringToJs removes each entry as it reads it, so a payload can be taken only once.
     */
    private static Map allToJsMap;
    private static TIMManager timMana;
    /**
     * Ids whose profile has already been requested, each mapped to 1. getUsersProfile and
     * getMsgSenderProfile check it, so those two methods request an id only once per login.
     */
    private static Map allUserIds;
    /**
     * Filled by getGroupList with the first name seen per id. checkGroupTips uses the key set to
     * decide whether a Join tip concerns a group not yet recorded.
     */
    private static Map<String, String> allGroupsIds; // 记录群名
    /**
     * Groups hidden from conversation lists. The value records where the entry came from: "1" from
     * deleteGroup, "2" from quitGroup, "3" from a dissolution notice. Cleared at login;
     * applyJoinGroup removes an id again.
     */
    private static Map<String, String> allDeleteGroupsIds; // 删除过的群id
    /**
     * Set when getAllConversationList has pushed the full list, so that push happens once per
     * login.
     */
    private static boolean isInitAllConvers = false;
    /**
     * Becomes true on the first SDK refresh after login; getAllConversationList returns early
     * until then.
     */
    private static boolean isFirstRefresh = false;
    /**
     * The last page of join requests fetched by getGroupPendencys. acceptPendency and
     * refusePendency search only this list, so a request must be fetched before it can be handled.
     */
    private static List<TIMGroupPendencyItem> lastPendencyItems;

    public static void timInit(String timToken) {

    }

    /**
     * Must be called once before anything else. It stores the context, builds fresh maps, resets
     * the key counter and then configures the SDK through timInit2. Calling it again replaces the
     * maps, so any payload the script has not yet fetched is lost.
     */
    public static void init(Context arg) {

        context = arg;
        allToJsMap = Collections.synchronizedMap(new HashMap<String, String>());
        toJsMapKeyIndex = 1;
        allUserIds = new HashMap();
        allGroupsIds  = new HashMap<>();
        allDeleteGroupsIds  = new HashMap<>();
        timMana = TIMManager.getInstance();
        timInit2("");
    }

    /**
     * Initializes the SDK and attaches a user configuration holding status, connection, group
     * event and refresh listeners, then registers the message listener. The listeners are the
     * entry points for all pushed data; the public methods below cover requests started by script.
     */
    public static void timInit2(String timToken) {

        TIMSdkConfig config = new TIMSdkConfig(0) // SDKAppID placeholder
                .setLogLevel(3)
                .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/justfortest/");

        config.setLogListener(new TIMLogListener() {
            public void log(int level, String tag, String msg) {
            }
        });
        // The SDK is initialized with the context before the user configuration and message
        // listener are attached below.
        timMana.init(context, config);

        TIMUserConfig userConfig = new TIMUserConfig()
                //设置用户状态变更事件监听器
                .setUserStatusListener(new TIMUserStatusListener() {

                    public void onForceOffline() {
                        Log.i(TimUtil.tag, "onForceOffline");
                    }

                    public void onUserSigExpired() {
                        Log.i(TimUtil.tag, "onUserSigExpired");
                    }
                })
                //设置连接状态事件监听器
                .setConnectionListener(new TIMConnListener() {

                    public void onConnected() {
                        Log.i(TimUtil.tag, "onConnected");
                    }

                    public void onDisconnected(int code, String desc) {
                        Log.i(TimUtil.tag, "onDisconnected");
                    }

                    public void onWifiNeedAuth(String name) {
                        Log.i(TimUtil.tag, "onWifiNeedAuth");
                    }

                }).setGroupEventListener(new TIMGroupEventListener() {

                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        Log.i(TimUtil.tag, "onGroupTipsEvent, type: " + elem.getTipsType());
                        // Live tip events use isAdd true, so checkGroupTips also pushes a
                        // groupTipsNotice and may reload the group list.
                        checkGroupTips(elem,true);
                    }
                })
                .setRefreshListener(new TIMRefreshListener() {

                    @Override
                    public void onRefresh() {
                        Log.i(TimUtil.tag, "TIMRefreshListener onRefresh");
                        // Only the first refresh after each login loads the full conversation
                        // list; timUserLogin clears the flag again.
                        if(isFirstRefresh == false){
                            isFirstRefresh = true;
                            // getAllConversationList is also called when getGroupList succeeds.
                            // Whichever call arrives after this flag is set does the push, and
                            // isInitAllConvers stops the other, so the full list is sent once per
                            // login.
                            getAllConversationList();
                        }
                    }
                    //会话刷新
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        Log.i(TimUtil.tag, "onRefreshConversation, conversation size: " + conversations.size());
                        int size = conversations.size();
                        for(int i=0; i<size; ++i){
                            Log.e("convupdate: ",conversations.get(i).getPeer()+"   "+conversations.get(i).getGroupName());
                        }
                        // Later refreshes push only the changed conversations; getConversationList
                        // replaces an empty list with all conversations.
                        getConversationList(conversations);
                    }
                });
        userConfig.disableStorage();

        userConfig.enableReadReceipt(true);//开启消息的已读回执功能
        TIMManager.getInstance().setUserConfig(userConfig);
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {//消息监听器
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {//消息监听回调
                // Each batch is converted with isAdd true, so group system and tip elements inside
                // the messages also trigger their refreshes and notices. Sender profiles are
                // requested first, at most once per id, and the whole batch goes to script as one
                // addMessages array.
                if(list!=null) {
                    Log.e(TimUtil.tag, "收到新消息 " + list.size());
                    if(list!=null && list.size()>0) {
                        JSONArray jsA = new JSONArray();
                        int size = list.size();
                        for (int i = 0; i < size; ++i) {
                            TIMMessage msg = list.get(i);
                            Log.i(TimUtil.tag, " 新消息 " + i + " " + msg.toString());
                            getMsgSenderProfile(msg);
                            JSONObject mJ = getMessageJson(msg,true);
                            if(mJ!=null){
                                jsA.put(mJ);
                            }
                        }
                        javaStringToJs(jsA.toString(),"addMessages");
                    }
                }
                return true;
            }
        });
    }
    // 登陆
    public static void timUserLogin(String userId, String userSig){
        Log.e(tag, "timUserLogin： "+userId);
        allDeleteGroupsIds.clear();
        allUserIds.clear();
        allGroupsIds.clear();
        isInitAllConvers = false;
        isFirstRefresh = false;
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TimUtil.tag, "login failed. code: " + code + " errmsg: " + desc);
            }
            @Override
            public void onSuccess() {
                Log.d(TimUtil.tag, "login succ");
                // 1+"" yields the string "1". Script callbacks in this file take status strings
                // where "1" means success and other values are an SDK error code or a local code.
                javeCallJs("onTIMUserLoginCallback",1+"");
                // After login the join requests and group list are loaded. The group list success
                // path may also trigger the one-time full conversation list.
                getGroupPendencys();
                getGroupList();
            }
        });
    }

    /**
     * gender "1" and "2" map to the same ints and any other text maps to 0. A field is sent only
     * when supplied: an empty nickname or faceUrl, or gender "-1", leaves that field unchanged.
     * For example ("Ann", "", "-1") sends only the nickname. Arguments must be non-null because
     * length and equals are called on them. The result is only logged.
     */
    public static void modifySelfProfile(String nickname, String faceUrl, String gender) {
        int genderI = 0;
        if (gender.equals("2")) {
            genderI = 2;
        } else if (gender.equals("1")) {
            genderI = 1;
        } else {
            genderI = 0;
        }

        // The keys are the SDK's profile tag names; the map may end up empty if nothing was
        // supplied.
        HashMap<String, Object> profileMap = new HashMap<>();
        if (nickname.length() > 0)
            profileMap.put("Tag_Profile_IM_Nick", nickname);
        if (!gender.equals("-1"))
            profileMap.put("Tag_Profile_IM_Gender", genderI);
        if (faceUrl.length() > 0)
            profileMap.put("Tag_Profile_IM_Image", faceUrl);


        Log.i(TimUtil.tag, "profileMap: " + nickname);
        Log.i(TimUtil.tag, "profileMap: " + faceUrl);
        Log.i(TimUtil.tag, "profileMap: " + genderI);
        Log.i(TimUtil.tag, "profileMap: " + profileMap.toString());

        TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.i(TimUtil.tag, "modifySelfProfile failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess() {
                Log.i(TimUtil.tag, "modifySelfProfile success");

            }
        });
    }
    // 添加 群系统消息中群提示消息
    private static  JSONObject checkGroupTips(TIMGroupTipsElem elem,boolean isAdd){
        TIMGroupTipsType type = elem.getTipsType();
        // 更新消息中的用户信息
        JSONArray jsArr = updateGroupUsersProfile(elem);

        // 添加的群提示
        if(type == TIMGroupTipsType.Join){ // 人员变化
            // A Join tip for a group id not yet recorded reloads the group list, which records the
            // group and its name.
            if(isAdd && allGroupsIds.containsKey(elem.getGroupId())==false) {
                getGroupList();
            }
        }

        // Membership tips share one shape. userList is added only when updateGroupUsersProfile
        // returned an array.
        if(type == TIMGroupTipsType.Join ||type == TIMGroupTipsType.Quit||type == TIMGroupTipsType.Kick){
            String gid = elem.getGroupId();
            String groupName = elem.getGroupName();
            JSONObject jsObj = new JSONObject();
            try {
                jsObj.put("groupId", gid);
                jsObj.put("groupName",groupName);
                jsObj.put("opUserId",elem.getOpUser());
                jsObj.put("tipsType",type.name());
                jsObj.put("memberNum",elem.getMemberNum());
                if(jsArr!=null){
                    jsObj.put("userList",jsArr);
                }

            }catch (Exception e){

            }
            if(isAdd) {
                javaStringToJs(jsObj.toString(), "groupTipsNotice");
            }
            return  jsObj;

        }else if( type == TIMGroupTipsType.ModifyGroupInfo){
            String gid = elem.getGroupId();
            String groupName = elem.getGroupName();
            List<TIMGroupTipsElemGroupInfo> groupInfos = elem.getGroupInfoList();
            JSONObject jsObj = new JSONObject();
            try {
                jsObj.put("groupId", gid);
                jsObj.put("groupName",groupName);
                jsObj.put("opUserId",elem.getOpUser());
                jsObj.put("tipsType",type.name());
                if(jsArr!=null){
                    jsObj.put("userList",jsArr);
                }
                // Each non-null changed item becomes {tipsInfoType, infoCont}. The array is
                // attached before it is filled, and the JSON object keeps that same instance, so
                // later entries appear in the output.
                if(groupInfos!=null && groupInfos.size()>0){
                    JSONArray infoArr = new JSONArray();
                    jsObj.put("grouptipsinfos",infoArr);
                    for(int i=0;i<groupInfos.size();++i){
                        TIMGroupTipsElemGroupInfo groupInfo = groupInfos.get(i);
                        if(groupInfo==null){
                            continue;
                        }
                        JSONObject infoJson = new JSONObject();
                        infoArr.put(infoJson);
                        infoJson.put("tipsInfoType",groupInfo.getType().name());
                        infoJson.put("infoCont",groupInfo.getContent());
                    }
                }

            }catch (Exception e){

            }
            if(isAdd) {
                javaStringToJs(jsObj.toString(), "groupTipsNotice");
            }
            return  jsObj;
        }else {
            Log.i(TimUtil.tag, "unuse TIMGroupTipsType: " + type);
            return null;
        }
    }

    /**
     * Handles group system notices. Join request, accept, create and unknown subtypes return null
     * after an optional refresh, and refusal returns null after logging. Kick and dissolve build
     * {groupSystemType, groupId, opUser, groupName} and, when isAdd is true, push it as
     * groupSystemNotice.
     */
    private static  JSONObject checkGroupSystem(TIMGroupSystemElem elem,boolean isAdd) {

        JSONObject jsO = new JSONObject();
        TIMGroupSystemElemType type = elem.getSubtype();
        String gid = elem.getGroupId();

        // A synchronous group info query. When it returns null, groupName stays the empty string.
        TIMGroupDetailInfo groupInfo = TIMGroupManager.getInstance().queryGroupInfo(gid);
        String groupName = "";
        if(groupInfo!=null){groupName = groupInfo.getGroupName();}

        if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE) {

            Log.i(TimUtil.tag, "GroupSystem申请加群消息: " + gid + "  " + elem.getOpUser()+"  "+elem.getOpReason());
            if(isAdd) {
                // A new join request reloads the pending list, so lastPendencyItems contains it
                // before the user can accept or refuse.
                getGroupPendencys();
            }
            return null;
        } else if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE) {
            Log.i(TimUtil.tag, "GroupSystem申请加群同意: " + gid + "  " + elem.getOpUser()+"  "+elem.getOpReason());
            if(isAdd) {
                // An accepted application adds a group for this user, so the group list is
                // reloaded.
                getGroupList();
            }
            return null;
        } else if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REFUSE_TYPE) {
            Log.i(TimUtil.tag, "GroupSystem申请加群拒绝: " + gid + "  " + elem.getOpUser()+"  "+elem.getOpReason());
            return null;

        } else if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
            Log.i(TimUtil.tag, "GroupSystem被管理员踢出群组: " + gid + "  " + elem.getOpUser());
            try {
                jsO.put("groupSystemType", type.name());
                jsO.put("groupId", gid);
                jsO.put("opUser", elem.getOpUser());
                jsO.put("groupName", groupName);
            } catch (Exception e) {

            }
        } else if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
            Log.i(TimUtil.tag, "GroupSystem群被解散: " + gid + "  " + elem.getOpUser());
            try {
                jsO.put("groupSystemType", type.name());
                jsO.put("groupId", gid);
                jsO.put("opUser", elem.getOpUser());
                jsO.put("groupName", groupName);
            } catch (Exception e) {

            }
            // 组删除 不再刷新该组
            if(isAdd && allDeleteGroupsIds.containsKey(gid)==false) {
                allDeleteGroupsIds.put(gid, "3");
            }
        } else if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CREATE_GROUP_TYPE) {
            // 创建组 获取组列表
            Log.i(TimUtil.tag, "GroupSystem创建群消息: " + gid + "  " + elem.getOpUser());
            if(isAdd) {
                getGroupList();
            }
            return null;
        } else {
            Log.i(TimUtil.tag, "GroupSystem: " + type);
            return null;
        }
        // Only the kick and dissolve branches reach this point; every other branch has already
        // returned.
        if(isAdd) {
            javaStringToJs(jsO.toString(), "groupSystemNotice");
        }
        return jsO;
    }

    /**
     * Flattens one message into a single JSON object: conversation fields (converID, converType,
     * unread, plus groupName for groups), sender and metadata, and then a msg and msgType pair
     * from the elements. Each handled element writes the same two keys, so with several elements
     * the last one wins. Returns null only for a null message. isAdd is passed on to the group
     * system and tip handlers.
     */
    private static JSONObject getMessageJson(TIMMessage msg,Boolean isAdd) {
        if(msg==null){return null;}
        JSONObject jsBase = new JSONObject();
        TIMConversation conv = msg.getConversation();
        if(conv!=null){
            // The type is compared by enum name, so "Group" here and "C2C" elsewhere must match
            // the SDK constant names exactly.
            String converType = conv.getType().name();
            try{
                jsBase.put("converID",conv.getPeer());
                jsBase.put("converType",converType);
                jsBase.put("unread",conv.getUnreadMessageNum());
                if(converType.equals("Group")){
                    jsBase.put("groupName",conv.getGroupName());
                }
            }catch (Exception e){

            }

        }

        String sender = msg.getSender();
        String msgID = msg.getMsgId();
        long msgTime = msg.timestamp();
        long msgSeq = msg.getSeq();
        boolean isSelf = msg.isSelf();
        boolean isRead = msg.isRead();

        try{
            jsBase.put("senderUserID",sender);
            jsBase.put("msgID",msgID);
            jsBase.put("msgTime",msgTime);
            jsBase.put("msgSeq",msgSeq);
            jsBase.put("isSelf",isSelf);
            jsBase.put("isRead",isRead);
        }catch (Exception e){

        }
        int sum = msg.getElementCount();
        if(sum>0){
            for(int i=0; i<sum; ++i){
                TIMElem elem = msg.getElement(i);
                TIMElemType type = elem.getType();
                if(type==TIMElemType.Text){
                    TIMTextElem textElem = (TIMTextElem)elem;
                    String text = textElem.getText();
                    try{
                        jsBase.put("msg",text);
                        jsBase.put("msgType","TIMTextElem");
                    }catch (Exception e){

                    }
                }else if(type==TIMElemType.Custom) {
                    TIMCustomElem customElem = (TIMCustomElem)elem;
                    byte[] dataBytes = customElem.getData();
                    String desc = customElem.getDesc();
                    byte[] extBytes = customElem.getExt();

                    // Custom data is decoded with the platform default charset. creatTElem encodes
                    // with getBytes, also the default, so text sent and received on the same
                    // platform round-trips.
                    String data = dataBytes != null ? new String(dataBytes) : "";
                    // ext defaults to 1 when the bytes are missing or empty, and only the first
                    // byte is read; bytes {5, 9} give ext 5.
                    byte ext = 1;
                    if (extBytes != null && extBytes.length > 0) {
                        ext = extBytes[0];
                    }
                    JSONObject jsT = new JSONObject();
                    try{
                        jsBase.put("msg",jsT);
                        jsBase.put("msgType","TIMCustomElem");

                        jsT.put("data",data);
                        jsT.put("desc",desc);
                        jsT.put("ext",ext);
                    }catch (Exception e){

                    }
                }else if(type == TIMElemType.GroupSystem) {

                    TIMGroupSystemElem systemElem = (TIMGroupSystemElem) elem;
                    // For history and conversation entries isAdd is false, so rebuilding old
                    // notices does not reload lists or hide groups again.
                    JSONObject jstip = checkGroupSystem(systemElem,isAdd);
                    try{
                        if(jstip!=null){
                            // When the handler returns null, msgType is still set but msg is left
                            // absent, or holds the value from an earlier element.
                            jsBase.put("msg",jstip);
                        }
                        jsBase.put("msgType","TIMGroupSystemElem");
                    }catch (Exception e){

                    }
                }else if(type==TIMElemType.GroupTips) {
                    TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) elem;
                    JSONObject jstip = checkGroupTips(tipsElem,isAdd);
                    try{
                        if(jstip!=null){
                            jsBase.put("msg",jstip);
                        }
                        jsBase.put("msgType","TIMGroupTipsElem");
                    }catch (Exception e){

                    }
                }
                else {
                    Log.e(TimUtil.tag, "TIMElem UnUseType: " +type );
                }
            }
        }
        return jsBase;
    }
    /**
     * Builds the list entry for one conversation. A C2C peer's profile is requested, at most once
     * per id. Group conversations listed in allDeleteGroupsIds return null and are filtered out by
     * both list builders.
     */
    private  static  JSONObject getConversationJson(TIMConversation tmp){
        if(tmp==null){return null;}

        String converType = tmp.getType().name();
        // C2C 获取用户信息
        if(converType.equals("C2C")){
            getUsersProfile(tmp.getPeer(),false);
        }else if(converType.equals("Group")){
            // 已删除或已退出的群不再显示
            if(allDeleteGroupsIds.containsKey(tmp.getPeer())){
                return null;
            }
        }

        JSONObject conV ;


        // Without a last message, a minimal entry is built. Otherwise the entry is the last
        // message's JSON, which already holds converID, converType and unread, built with isAdd
        // false so no notices or refreshes fire.
        TIMMessage msg = tmp.getLastMsg();
        if(msg==null) {
            Log.i(TimUtil.tag, "会话列表更新 没有最新消息: " + tmp.getPeer() +"  "+tmp.getGroupName());
            conV = new JSONObject();

            try{
                conV.put("converID",tmp.getPeer());
                conV.put("converType",converType);
                conV.put("unread",tmp.getUnreadMessageNum());
                if(converType.equals("Group")){
                    conV.put("groupName",tmp.getGroupName());
                }
            }catch (Exception e){

            }
        }else {
            Log.i(TimUtil.tag, "会话列表更新 最新消息: " + tmp.getPeer() +"  "+tmp.getGroupName()+"  "+msg.toString());
            getMsgSenderProfile(msg);
            conV = getMessageJson(msg,false);
        }
        return conV;
    }
    // 刷新会话列表 只刷新一次
    private static void getAllConversationList() {

        if(isInitAllConvers){
            return;
        }
        if(isFirstRefresh==false){
            return;
        }
        isInitAllConvers = true;
        JSONArray jsA = new JSONArray();
        // 获取先前存在的所有会话列表
        List<TIMConversation> conList = TIMManager.getInstance().getConversationList();

        if(conList!=null && conList.size() > 0) {
            int convSum = conList.size();
            for (int i = 0; i < convSum; ++i) {
                TIMConversation conv = conList.get(i);
                JSONObject jsTmp = getConversationJson(conv);
                if(jsTmp!=null){
                    jsA.put(jsTmp);
                }
            }
        }
        Log.i(tag, "所有会话列表 ： " +jsA.length());
        // Sent even when empty, unlike getConversationList, so the script always gets an initial
        // list from this path.
        javaStringToJs(jsA.toString(),"updateConversationList");
    }

    /**
     * Converts the given conversations, or all conversations when the list is null or empty, into
     * entries for updateConversationList. If every entry is filtered out, or no conversations
     * exist, nothing is pushed and the case is only logged.
     */
    public static void getConversationList(List<TIMConversation> conversations) {

        List<TIMConversation> conList = conversations;
        if(conversations==null || conversations.size()<=0){
            conList = TIMManager.getInstance().getConversationList();
            Log.i(tag, "获取全部会话列表 ： " + conList.size());
        }
        if(conList!=null && conList.size()>0) {

            Log.i(tag, "会话列表更新 ： " + conList.size());
            JSONArray jsA = new JSONArray();
            int convSum = conList.size();
            for (int i = 0; i < convSum; ++i) {
                TIMConversation conver = conList.get(i);

                JSONObject jsConv = getConversationJson(conver);
                if(jsConv!=null){
                    jsA.put(jsConv);
                }
            }
            if(jsA.length()>0) {
                javaStringToJs(jsA.toString(), "updateConversationList");
            }else {
                Log.i(tag, "需要更新的 有效会话数为0");
            }
        }else {
            if(conList==null){
                Log.i(tag, "conlist size null ");
            }else {
                Log.i(tag, "conlist size 0 ");
            }
        }
    }

    // 获取指定会话
    public static void getConversation(final String converType, final String converID) {
        Log.i(tag, "获取指定会话:" + converType + " " + converID);
        TIMConversationType t_type = TIMConversationType.valueOf(converType);
        TIMConversation conversation = TIMManager.getInstance().getConversation(t_type,converID);//获取会话
        if(conversation!=null){
            //获取此会话最近50条消息
            conversation.getMessage(50, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {//获取消息失败
                    Log.e(TimUtil.tag, desc);
                    // 获取消息完成 加载立即停止
                    javeCallJs("onGetConverEndCb",code+"");
                }

                @Override
                public void onSuccess(List<TIMMessage> msgs) {//获取消息成功
                    if(msgs!=null && msgs.size()>0) {
                        Log.i(TimUtil.tag,"获取指定会话成功 "+msgs.toString());
                        JSONArray arr = new JSONArray();
                        int size = msgs.size();
                        for (int i = 0; i < size; ++i) {
                            TIMMessage msg = msgs.get(i);
                            Log.i(TimUtil.tag, "getConversation " + converID + "  " + i + "  " + msg.toString());
                            getMsgSenderProfile(msg);
                            // History is built with isAdd false, so old group notices do not
                            // repeat their side effects.
                            JSONObject jsB = getMessageJson(msg,false);
                            if (jsB != null) {
                                arr.put(jsB);
                            }
                        }
                        javaStringToJs(arr.toString(), "updateConversation");
                    }else {
                        // 获取消息完成 加载立即停止
                        Log.e(TimUtil.tag,"getConversation getMessage null");
                        javeCallJs("onGetConverEndCb",1+"");
                    }
                    // The conversation is marked read only after a successful load; on error the
                    // unread count is left as it was.
                    setReadMessage(converType,converID);
                }
            });
        }
    }
    //设置消息已读,以便未读计数正常
    public static void setReadMessage(String converType,String converID){
        // Uses the same enum-name rule as getConversation. The outcome is only logged and never
        // reported to script.
        TIMConversationType t_type = TIMConversationType.valueOf(converType);
        TIMConversation conv = TIMManager.getInstance().getConversation(t_type,converID);

        if (conv != null) {
            conv.setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(tag, "setReadMessage failed, code: " + code + "|desc: " + desc);
                }

                @Override
                public void onSuccess() {
                    Log.i(tag, "setReadMessage succ");
                }
            });
        }
    }
    /**
     * Builds a message element from JSON. {"isCustom":false,"msg":"hi"} gives a text element.
     * {"isCustom":true,"data":"..","desc":"..","ext":n} gives a custom element. isCustom is
     * required, and so is every key of the chosen form, ext included as a number. Any missing key
     * or malformed JSON throws inside the try and returns null.
     */
    private static TIMElem creatTElem(String mJsonStr){
        try {
            JSONObject jsB = new JSONObject(mJsonStr);
            boolean isCustom = jsB.getBoolean("isCustom");
            TIMElem elem = null;
            if (isCustom == false) {
                String msg = jsB.getString("msg");
                TIMTextElem elemT = new TIMTextElem();  //只要创建该对象，将其加入到Message，不在Messsage中调用函数即可。
                elemT.setText(msg);
                elem = elemT;
            }else {
                TIMCustomElem elemC = new TIMCustomElem();
                String data = jsB.getString("data");
                String desc = jsB.getString("desc");
                jsB.getInt("ext");
                if (data != null) {
                    elemC.setData(data.getBytes());
                }
                if (desc != null) {
                    elemC.setDesc(desc);
                }
                byte[] ext_byte = new byte[1];
                ext_byte[0] = (byte) 1;
                elemC.setExt(ext_byte);
                elem = elemC;
            }
            return  elem;
        }catch (Exception e){

        }
        return null;
    }
    /**
     * Returns the new message's id at once, before the send completes. The delivery result arrives
     * later as onTIMMsgSendCb with "1" or the SDK error code. Element build failures report "2"
     * and return "". Any null argument reports "2" and returns "?". A null conversation returns ""
     * with no callback.
     */
    public static String timSendMsg(final String converType,final String converID, final String msgStr) {
        Log.i(tag,"timSendMsg:"+converType+" "+converID+"  "+msgStr);
        if(converType!=null && converID!=null && msgStr!=null){
            String uniqueId = "";
            // Throws for a type string that is not an enum constant name, before any callback is
            // made.
            TIMConversationType t_type = TIMConversationType.valueOf(converType);
            Log.i(tag,""+t_type);
            TIMConversation conv = TIMManager.getInstance().getConversation(t_type,converID);//获取会话
            if(conv!=null){
                TIMMessage msg = new TIMMessage();

                TIMElem elem = creatTElem(msgStr);
                if(elem==null){
                    Log.e(tag,"addElement null");
                    javeCallJs("onTIMMsgSendCb",2+"");
                    return "";
                }
                // A non-zero result from addElement is treated as failure and reported with the
                // same local code 2 as a parse failure.
                if (msg.addElement(elem) != 0) {
                    Log.e(tag,"addElement failed");
                    javeCallJs("onTIMMsgSendCb",2+"");
                    return "";
                }
                Log.i(tag,"mag will send: "+msg.getMsgUniqueId());
                Log.i(tag,"mag will send: "+msg.toString());
                // The id is read before sendMessage, so the caller can match the later callback or
                // pushed message to this send.
                uniqueId = msg.getMsgId();
                //发送消息
                conv.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                    @Override
                    public void onError(int code, String desc){
                        Log.e(TimUtil.tag, "send message failed. code: " + code + " errmsg: " + desc);
                        javeCallJs("onTIMMsgSendCb",code+"");
                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {
                        Log.i(TimUtil.tag, "SendMsg ok: " +msg.getMsgUniqueId());
                        Log.i(TimUtil.tag, "SendMsg ok " +msg.toString());
                        javeCallJs("onTIMMsgSendCb",1+"");
                    }
                });
            }

            return  uniqueId;
        }else {

            javeCallJs("onTIMMsgSendCb",2+"");
            return  "?";
        }
    }

    /**
     * For Join tips that carry a user list and both change maps, builds full entries {userID,
     * userFaceUrl, userNick, groupUserInfo{role, groupid}}, pushes them as updateUserProfileList,
     * and returns a shorter {userID, userNick} array. Other tip types return {userID, userNick}
     * entries after a profile request. A Join tip missing either map returns null. Null values
     * passed to JSONObject.put leave that key out.
     */
    private static JSONArray updateGroupUsersProfile(final TIMGroupTipsElem elem){
        TIMGroupTipsType type = elem.getTipsType();

        List<String> userIds = elem.getUserList();
        if(type == TIMGroupTipsType.Join){
            int countU = 0;
            Map<String, TIMUserProfile> changUsers = elem.getChangedUserInfo();
            Map<String, TIMGroupMemberInfo> changInfo = elem.getChangedGroupMemberInfo();

            if(userIds!=null
                    && changUsers!=null
                    && changInfo!=null
            ){
                JSONArray arr = new JSONArray();
                JSONArray arr2 = new JSONArray();
                int sum = userIds.size();
                // countU starts at 0, so every listed user is processed.
                for(int i=countU;i<sum;++i){
                    String uid = userIds.get(i);
                    TIMUserProfile userPro = changUsers.get(uid);
                    TIMGroupMemberInfo info = changInfo.get(uid);
                    Log.i(TimUtil.tag, "checkGroupTipsUser: " + type.name()+"   "+uid+"  "+(userPro!=null?userPro.getNickName():null)+"  "+(info!=null?info.getRole():null));

                    if(userPro == null){
                        // Falls back to the local profile query when the tip carries no changed
                        // profile for this user.
                        userPro = TIMFriendshipManager.getInstance().queryUserProfile(uid);
                    }
                    String faceU = null;
                    String nick = null;
                    if(userPro!=null){
                        faceU = userPro.getFaceUrl();
                        nick = userPro.getNickName();
                    }

                    JSONObject jspro = new JSONObject();
                    arr.put(jspro);
                    try{
                        jspro.put("userID",uid);
                        jspro.put("userFaceUrl",faceU);
                        jspro.put("userNick",nick);

                        JSONObject groupUserInfo = new JSONObject();
                        jspro.put("groupUserInfo",groupUserInfo);
                        groupUserInfo.put("role",info!=null?info.getRole():null);
                        groupUserInfo.put("groupid",elem.getGroupId());
                    }catch (Exception e){

                    }

                    JSONObject jspro2 = new JSONObject();
                    arr2.put(jspro2);
                    try{
                        jspro2.put("userID",uid);
                        if(nick!=null){
                            jspro2.put("userNick",nick);
                        }
                    }catch (Exception e){

                    }
                }
                javaStringToJs(arr.toString(),"updateUserProfileList");
                return arr2;
            }
        }else {
            // 对于退群和修改群资料补上操作者
            if(type==TIMGroupTipsType.Quit
                    ||type==TIMGroupTipsType.ModifyGroupInfo
            ){
                // Quit and ModifyGroupInfo tips get the operator appended, so the notice can show
                // who acted.
                if(userIds==null){
                    userIds = new ArrayList<>();
                }
                userIds.add(elem.getOpUser());
            }
            // Calls getUserArrayProfile directly, bypassing the allUserIds check, so these ids are
            // requested again for each tip.
            getUserArrayProfile(userIds,false);
            if(userIds!=null){
                int countU = 0;
                Map<String, TIMUserProfile> changUsers = elem.getChangedUserInfo();
                JSONArray arr = new JSONArray();
                int sum = userIds.size();
                for(int i=countU;i<sum;++i){
                    String uid = userIds.get(i);
                    TIMUserProfile userPro = null;
                    if(changUsers!=null){
                        userPro = changUsers.get(uid);
                    }
                    if(userPro==null){
                        userPro = TIMFriendshipManager.getInstance().queryUserProfile(uid);
                    }
                    String nick = null;
                    if(userPro!=null){
                        nick = userPro.getNickName();
                    }
                    JSONObject jspro = new JSONObject();
                    arr.put(jspro);
                    try{
                        jspro.put("userID",uid);
                        if(nick!=null){
                            jspro.put("userNick",nick);
                        }
                    }catch (Exception e){

                    }

                }
                return arr;
            }
        }
        return null;
    }

    /**
     * Does nothing for a null or empty list. On success, every returned profile goes to script in
     * one updateUserProfileList array; an error is only logged.
     */
    private static  void getUserArrayProfile(List<String> userlist,boolean isForceUpData){
        if(userlist!=null && userlist.size()>0){
            TIMFriendshipManager.getInstance().getUsersProfile(userlist, isForceUpData, new TIMValueCallBack<List<TIMUserProfile>>() {//获取用户信息
                @Override
                public void onError(int code, String desc) {//获取用户信息失败
                    //错误码
                    Log.e(TimUtil.tag,"getUsersProfile failed: "+code+" desc"+desc);
                }

                @Override
                public void onSuccess(List<TIMUserProfile> result) {//获取用户信息成功
                    //LIST为用户信息（用户ID，昵称，头像url，加好友类型，角色类型...）   TIMUserProfile
                    Log.i(TimUtil.tag,"getUsersProfile succ"+result.toString());

                    JSONArray jsA = new JSONArray();
                    for(TIMUserProfile pro : result){
                        String userId = pro.getIdentifier();
                        String faceUrl = pro.getFaceUrl();
                        String nickName = pro.getNickName();

                        JSONObject pro2Js = new JSONObject();
                        jsA.put(pro2Js);
                        try {
                            pro2Js.put("userID",userId);
                            pro2Js.put("userFaceUrl",faceUrl);
                            pro2Js.put("userNick",nickName);
                        }catch (Exception e){

                        }

                    }
                    javaStringToJs(jsA.toString(),"updateUserProfileList");
                }
            });
        }
    }

    // 更新消息或列表中用户信息
    public static void getUsersProfile(final String userIdStr,final boolean isForceUpData ) {

        if(userIdStr==null || userIdStr.length()<=0){return;}
        String[] arr = userIdStr.split(",");
        if(arr==null || arr.length<=0){return;}
        List<String> userlist = new ArrayList<>();
        int sum = arr.length;
        for(int i=0;i<sum;++i){
            String uid = arr[i];
            if(allUserIds.containsKey(uid)==false){
                allUserIds.put(uid,1);
                userlist.add(uid);
            }
        }
        // 已获取过的用户不再重复获取
        getUserArrayProfile(userlist,isForceUpData);
    }
    /**
     * Requests a message sender's profile once per login; the sender is marked before the request
     * is made. The result goes to script as a single object to updateUser rather than a list.
     */
    private static  void getMsgSenderProfile(final TIMMessage msg){
        if(msg==null){return;}
        String sender = msg.getSender();
        if(allUserIds.containsKey(sender) == false){
            allUserIds.put(sender,1);
        }else {
            return;
        }
        msg.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {//获取用户信息
            @Override
            public void onError(int code, String desc) {//获取用户信息失败
                //错误码
                Log.e(TimUtil.tag,"getSenderProfile failed: "+code+" desc"+desc);
            }

            @Override
            public void onSuccess(TIMUserProfile pro) {//获取用户信息成功
                Log.i("TIMValueCallBack: ",pro.toString());

                String userId = pro.getIdentifier();
                String faceUrl = pro.getFaceUrl();
                String nickName = pro.getNickName();

                JSONObject pro2Js = new JSONObject();
                try {
                    pro2Js.put("userID",userId);
                    pro2Js.put("userFaceUrl",faceUrl);
                    pro2Js.put("userNick",nickName);
                }catch (Exception e){

                }
                javaStringToJs(pro2Js.toString(),"updateUser");
            }
        });

    }

    /**
     * On success, records a name for each new group id (an id already recorded keeps its first
     * name), pushes updateGroupList, and then tries the one-time full conversation list. An empty
     * result reports onTIMUpdateGroupListErrorCb "1"; an error reports its code.
     */
    public static void getGroupList() {
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int i, String s) {
                Log.e(TimUtil.tag,"getGroupList error "+i+" desc "+s);
                // 更新列表失败 回调
                javeCallJs("onTIMUpdateGroupListErrorCb",i+"");
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> result) {
                Log.i("getGroupListsucc: ",result.toString());
                if(result!=null && result.size()>0){
                    JSONArray jsGroupArr = new JSONArray();
                    int sum = result.size();
                    for(int i=0;i<sum;++i){
                        TIMGroupBaseInfo groups = result.get(i);
                        // 记录群名称
                        if(allGroupsIds.containsKey(groups.getGroupId())==false){
                            allGroupsIds.put(groups.getGroupId(),groups.getGroupName());
                        }
                        JSONObject jsG = new JSONObject();
                        jsGroupArr.put(jsG);
                        try{
                            jsG.put("groupId",groups.getGroupId());
                            jsG.put("groupName",groups.getGroupName());
                            jsG.put("groupType",groups.getGroupType());
                            jsG.put("isSilenceAll",groups.isSilenceAll());
                            jsG.put("selfRole",groups.getRole());
                            jsG.put("unRead",groups.getUnReadMessageNum());

                        }catch (Exception e){

                        }
                    }
                    javaStringToJs(jsGroupArr.toString(),"updateGroupList");
                    // 群列表获取完成后刷新会话列表
                    getAllConversationList();
                }else {
                    javeCallJs("onTIMUpdateGroupListErrorCb",1+"");
                }
            }
        });
    }
    // 创建群组
    public static void createGroup(String timTag,String content){
        Log.i(tag,"createGroup: "+timTag+"    "+content);
        TIMGroupManager.CreateGroupParam mParam = new TIMGroupManager.CreateGroupParam("Public", timTag);

        mParam.setIntroduction("hello world");
        mParam.setNotification("welcome to our group");
        if(content!=null && content.length()>0){
            String[] arr =  content.split(",");
            if(arr!=null && arr.length>0){
                List<TIMGroupMemberInfo> list = new ArrayList<>();
                mParam.setMembers(list);
                int size = arr.length;
                for (int i=0;i<size;++i){
                    String uid = arr[i];
                    TIMGroupMemberInfo user = new TIMGroupMemberInfo(uid);
                    list.add(user);
                }
            }
        }

        TIMGroupManager.getInstance().createGroup(mParam, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {//创建失败
                Log.d(TimUtil.tag, "create group failed. code: " + code + " errmsg: " + desc);
                javeCall2Js("onTIMCreateGroupCallback",code+"","");
            }

            @Override
            public void onSuccess(String groupId) {//创建成功，返回群id
                Log.d(TimUtil.tag, "create group succ, groupId:" + groupId);
                javeCall2Js("onTIMCreateGroupCallback",1+"",groupId);
            }
        });
    }

    /**
     * Pushes {groupId, members:[{userid, role}]} as updateGroupMembers and requests each member's
     * profile through the once-per-id check. An empty result reports "3" on
     * onGetGroupMembersErrorCb.
     */
    public static void getGroupMembers(final String groupId){
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                Log.i(TimUtil.tag,"getGroupMembers failed. code: " + i + " errmsg: " + s);
                javeCallJs("onGetGroupMembersErrorCb",i+"");

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                if(timGroupMemberInfos!=null && timGroupMemberInfos.size()>0){
                    Log.i("getGonSucpeers:",timGroupMemberInfos.toString());

                    JSONObject jsH = new JSONObject();
                    JSONArray jsA = new JSONArray();

                    try{
                        jsH.put("members",jsA);
                        jsH.put("groupId",groupId);
                        int sum = timGroupMemberInfos.size();
                        for(int i=0;i<sum;++i){
                            TIMGroupMemberInfo info = timGroupMemberInfos.get(i);
                            JSONObject mjs = new JSONObject();
                            jsA.put(mjs);
                            try{
                                mjs.put("userid",info.getUser());
                                mjs.put("role",info.getRole());
                                // Each member id is passed as a one-item comma list, so
                                // already-known members cost no request.
                                getUsersProfile(info.getUser(),false);
                            }catch (Exception e){

                            }

                        }
                    }catch (Exception e){

                    }
                    javaStringToJs(jsH.toString(),"updateGroupMembers");

                }else {
                    javeCallJs("onGetGroupMembersErrorCb",3+"");
                }
            }
        });
    }
    // 检测自己是否在群组
    public static void checkSelfBelongGroup(final String groupid){
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int i, String s) {
                Log.e(TimUtil.tag,s);
                javeCallJs("onCheckSelfBelongGroupCb",0+"");
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> result) {
                Log.i("getGroupListsucc: ",result.toString());
                Boolean isFind = false;
                if(result!=null && result.size()>0){
                    JSONArray jsGroupArr = new JSONArray();
                    int sum = result.size();
                    for(int i=0;i<sum;++i){
                        TIMGroupBaseInfo groups = result.get(i);
                        String gid = groups.getGroupId();
                        if(gid.equals(groupid)){
                            isFind = true;
                        }
                        JSONObject jsG = new JSONObject();
                        jsGroupArr.put(jsG);
                        try{
                            jsG.put("groupId",groups.getGroupId());
                            jsG.put("groupName",groups.getGroupName());
                            jsG.put("groupType",groups.getGroupType());
                            jsG.put("isSilenceAll",groups.isSilenceAll());
                            jsG.put("selfRole",groups.getRole());
                            jsG.put("unRead",groups.getUnReadMessageNum());

                        }catch (Exception e){

                        }
                    }
                    javaStringToJs(jsGroupArr.toString(),"updateGroupList");
                }
                javeCallJs("onCheckSelfBelongGroupCb",isFind==true?1+"":2+"");
            }
        });
    }
    // 主动加入申请
    public static void applyJoinGroup(final String groupId,String remark){

        // The group is shown again before the application is sent, so a later join brings its
        // conversation back; this happens even if the application fails.
        if(allDeleteGroupsIds.containsKey(groupId)){
            allDeleteGroupsIds.remove(groupId);
        }

        TIMGroupManager.getInstance().applyJoinGroup(groupId,remark,new TIMCallBack(){
            @Override
            public  void onError(int code, String desc){
                Log.e(TimUtil.tag,"applyJoinGroup error "+code+" "+desc);
                javeCallJs("onTIMApplyJoinGroupCb",code+"");
            }

            @Override
            public void onSuccess(){
                javeCallJs("onTIMApplyJoinGroupCb",1+"");
            }
        });
    }
    /**
     * Loads join requests and replaces lastPendencyItems with the result, even when it is empty.
     * Items are pushed as updateGroupPendencys, and each requester's profile is requested once. An
     * empty result sends onGetGroupPendencysCb "1", meaning the list was fetched and is empty; an
     * error sends its code.
     */
    public  static  void getGroupPendencys(){
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        // Start timestamp 0 and page size 100. Only this one page is requested, so at most 100
        // pending items are cached for accept and refuse.
        param.setTimestamp(0);
        param.setNumPerPage(100);
        Log.i(tag,"getGrougetGroupPendencyspPendencys");
        TIMGroupManager.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int i, String s) {
                Log.i(TimUtil.tag,"getGroupPendencys failed. code: " + i + " errmsg: " + s);
                javeCallJs("onGetGroupPendencysCb",i+"");
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc timGroupPendencyListGetSucc) {

                TIMGroupPendencyMeta meta = timGroupPendencyListGetSucc.getPendencyMeta();
                Log.i(TimUtil.tag,"getPendencyMeta: "+meta.getNextStartTimestamp()+"|"+meta.getReportedTimestamp()+"|"+meta.getUnReadCount());
                List<TIMGroupPendencyItem> items = timGroupPendencyListGetSucc.getPendencies();
                lastPendencyItems = items;
                if(items!=null&& items.size()>0){
                    JSONArray jsA = new JSONArray();
                    for(TIMGroupPendencyItem item : items){
                        Log.i(TimUtil.tag,"未决消息: "+item.toString());
                        JSONObject itemArr = new JSONObject();
                        jsA.put(itemArr);
                        try{
                            itemArr.put("getFromUser",item.getFromUser());
                            itemArr.put("getToUser",item.getToUser());
                            itemArr.put("getGroupId",item.getGroupId());
                            itemArr.put("getPendencyType",item.getPendencyType().name());
                            itemArr.put("getRequestMsg",item.getRequestMsg());
                            itemArr.put("handleStatus",item.getHandledStatus().name());
                        }catch (Exception e){

                        }
                        getUsersProfile(item.getFromUser(),false);

                    }
                    javaStringToJs(jsA.toString(),"updateGroupPendencys");
                }else {
                    // 获取列表成功 置空列表
                    javeCallJs("onGetGroupPendencysCb",1+"");
                }
            }
        });
    }

    public static void deleteGroup(final String groupId){
        TIMGroupManager.getInstance().deleteGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {//群删除失败
                Log.e(TimUtil.tag,"deleteGroup. code: " + code + " errmsg: " + desc);
                javeCallJs("onTIMDeleteGroupCb",code+"");
            }

            @Override
            public void onSuccess() {//群删除成功
                // A deleted group gets marker "1" so its conversation is dropped from later lists.
                if(allDeleteGroupsIds.containsKey(groupId)==false){
                    allDeleteGroupsIds.put(groupId,"1");
                }
                javeCallJs("onTIMDeleteGroupCb",1+"");
            }
        });
    }
    // 群删除人
    public  static void deleteGroupMember(final String groupId,String memberId){
        List<String> users = new ArrayList<>();
        users.add(memberId);
        TIMGroupManager.DeleteMemberParam param = new TIMGroupManager.DeleteMemberParam(groupId, users);
        param.setReason("no reason");//踢出某个群成员
        TIMGroupManager.getInstance().deleteGroupMember(param, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int code, String desc) {//删除失败
                Log.e(TimUtil.tag,"deleteGroupMember onErr. code: " + code + " errmsg: " + desc);
                javeCallJs("onTIMDeleteGroupMemberCb",code+"");
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> result) {
                if(result!=null && result.size()>0) {
                    TIMGroupMemberResult tmpRes = result.get(0);
                    if(tmpRes!=null){
                        long resCode = tmpRes.getResult();
                        if(resCode == 1){
                            javeCallJs("onTIMDeleteGroupMemberCb",1+"");
                        }else if(resCode ==2){
                            javeCallJs("onTIMDeleteGroupMemberCb",2+"");
                        }else {
                            javeCallJs("onTIMDeleteGroupMemberCb",0+"");
                        }
                    }
                }else {
                    javeCallJs("onTIMDeleteGroupMemberCb",0+"");
                }
            }
        });
    }
    /**
     * Renames the group on the server only. allGroupsIds keeps the name it first recorded, because
     * getGroupList does not overwrite existing entries.
     */
    public static void setGroupName(final String groupId,String groupName){
        TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(groupId);
        param.setGroupName(groupName);
        TIMGroupManager.getInstance().modifyGroupInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {//群修改失败
                Log.e(TimUtil.tag,"modify group info failed, code:"+code + "|desc:" + desc);
                javeCallJs("onTIMSetGroupNameCb",code+"");
            }

            @Override
            public void onSuccess() {//群信息修改成功
                Log.e(TimUtil.tag,"modify group info succ");
                javeCallJs("onTIMSetGroupNameCb",1+"");
            }
        });
    }

    public static void quitGroup(final String groupId){
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {//主动退群
            @Override
            public void onError(int code, String desc) {//退群失败
                Log.e(TimUtil.tag,"quitGroup onErr. code: " + code + " errmsg: " + desc);
                javeCallJs("onTIMQuitGroupCb",code+"");
            }

            @Override
            public void onSuccess() {//退群成功

                Log.e(TimUtil.tag,"quit group succ");
                // 不展示此群
                if(allDeleteGroupsIds.containsKey(groupId)==false){
                    allDeleteGroupsIds.put(groupId,"2");
                }

                javeCallJs("onTIMQuitGroupCb",1+"");
            }
        });
    }

    /**
     * Linear search of the cached page for the first item matching both the group and the
     * requester. It returns null when the request was not in the last fetched page.
     */
    private static TIMGroupPendencyItem getGroupPendencyItem(String groupId,String fromUserId){
        List<TIMGroupPendencyItem> items = lastPendencyItems;
        if(items!=null&& items.size()>0){
            for(TIMGroupPendencyItem item : items){
                if(item.getGroupId().equals(groupId) && item.getFromUser().equals(fromUserId)){
                    return item;
                }
            }
        }
        return null;
    }
    /**
     * Reports "2" when the requester id is empty or no cached item matches. Otherwise it accepts
     * with an empty message and reports "1" or the SDK code. The cache is not refreshed
     * afterwards, so the handled item stays there until the next getGroupPendencys.
     */
    public static void acceptPendency(String groupId,String fromUserId){
        if(fromUserId==null||fromUserId.length()<=0){
            javeCallJs("onTIMAcceptPendencyCb",2+""); // 找不到该申请
            return;
        }
        Log.i(tag,"同意申请： "+groupId+"  "+fromUserId);
        TIMGroupPendencyItem item = getGroupPendencyItem(groupId,fromUserId);
        if(item!=null) {

            item.accept(   "", new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {//同意申请失败，code和desc标识错误码和描述
                    Log.e(TimUtil.tag,"同意申请失败 code: " + code + " errmsg: " + desc);
                    javeCallJs("onTIMAcceptPendencyCb",code+"");
                }

                @Override
                public void onSuccess() {//同意申请成功
                    Log.i(TimUtil.tag,"同意申请成功" );
                    javeCallJs("onTIMAcceptPendencyCb",1+"");
                }
            });
        }else {
            javeCallJs("onTIMAcceptPendencyCb",2+""); // 找不到该申请
        }
    }
    /**
     * Mirrors acceptPendency with refuse: "2" for an empty id or an uncached request, otherwise
     * "1" or the SDK code.
     */
    public static void refusePendency(String groupId,String fromUserId){
        if(fromUserId==null||fromUserId.length()<=0){
            javeCallJs("onTIMRefusePendencyCb",2+""); // 找不到该申请
            return;
        }
        Log.i(tag,"拒绝申请： "+groupId+"  "+fromUserId);
        TIMGroupPendencyItem item = getGroupPendencyItem(groupId,fromUserId);
        if(item!=null){
            item.refuse(  "", new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {//拒绝申请失败，code和desc标识错误码和描述
                    Log.e(TimUtil.tag,"拒绝申请失败 code: " + code + " errmsg: " + desc);
                    javeCallJs("onTIMRefusePendencyCb",code+"");
                }

                @Override
                public void onSuccess() {//拒绝申请成功
                    Log.i(TimUtil.tag,"拒绝申请成功" );
                    javeCallJs("onTIMRefusePendencyCb",1+"");
                }
            });
        }else{
            javeCallJs("onTIMRefusePendencyCb",2+""); // 找不到该申请
        }

    }
// //-------- 公用
    private static  String concatStr(List<String> arr) {
        if (arr == null || arr.size() == 0) {
            return "";
        }
        String out = "";
        int sum = arr.size();

        for (int i = 0; i < sum; i++) {
            String tmp = arr.get(i);
            if (i < sum - 1) {
                out = out.concat(tmp).concat(",");
            } else {
                out = out.concat(tmp);
            }
        }
        return out;
    }

    /**
     * Stores the payload under a new key and sends the script only that key and funName_ through
     * onTimStringToJCb. The script then calls timStringToJs with the key to get the JSON, so the
     * JSON never appears inside the evaluated script text.
     */
    private static void javaStringToJs(final String contentStr, final String funName_) {
        Log.i("javaStringToJs",funName_+contentStr);
        toJsMapKeyIndex += 1;
        final String key_t = toJsMapKeyIndex+"";
        allToJsMap.put(key_t,contentStr);
        try {
            // The map entry is written before the bridge call is queued on the Cocos2d-x GL
            // thread, so it exists when the script asks for it.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString( "NativeTimAndroidToJs.onTimStringToJCb(\""+key_t+"\",\""+funName_+"\");" );
                }
            });
        } catch (Exception exception) {

        }
    }
    /**
     * Returns and removes the payload for keyT. An unknown or already fetched key gives "", so
     * reading key "2" twice returns the JSON and then "".
     */
    public static String timStringToJs(String keyT) {

        if(allToJsMap.containsKey(keyT)){
            String retStr = (String)allToJsMap.get(keyT);
            allToJsMap.remove(keyT);
            return retStr;
        }
        return  "";
    }

    /**
     * Runs NativeTimAndroidToJs.<funName>("<content>") on the GL thread; for example
     * ("onTIMQuitGroupCb", "1") runs NativeTimAndroidToJs.onTIMQuitGroupCb("1"). content goes
     * between double quotes as it is, and callers in this file pass status codes.
     */
    public static void javeCallJs(final String funName, final String content) { // 提供的 js 回调前缀
        try {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString( "NativeTimAndroidToJs."+funName+"(\""+content+"\");" );
                }
            });
        } catch (Exception exception) {

        }

    }

    /**
     * Two-argument form of javeCallJs, used by createGroup to send the status code and the new
     * group id together.
     */
    public static void javeCall2Js(final String funName, final String content1,final String content2) { // 提供的 js 回调前缀
        try {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString( "NativeTimAndroidToJs."+funName+"(\""+content1+"\",\""+content2+"\");" );
                }
            });
        } catch (Exception exception) {

        }
    }


}
