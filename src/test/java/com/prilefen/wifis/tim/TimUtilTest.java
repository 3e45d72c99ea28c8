/*
 * Runs TimUtil's instant-messaging bridge as several users taking turns on one launched app,
 * switching user by logging in again, and checks what each call sends to NativeTimAndroidToJs.
 * Plain answers are scripts with string arguments. Larger payloads arrive as an onTimStringToJCb
 * script that carries a numeric key and a data name; the payload itself is then read once through
 * timStringToJs. pump turns each new script into an event, reading payloads as it goes, and the
 * search helpers look through those events. login clears them, so each check sees only what came
 * after.
 */
package com.prilefen.wifis.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.prilefen.wifis.LaunchedApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimUtilTest extends LaunchedApp {
    /**
     * Group 1 is the numeric key to pass to timStringToJs; group 2 is the data name, a word such
     * as updateGroupList.
     */
    private static final Pattern DATA = Pattern.compile("NativeTimAndroidToJs\\.onTimStringToJCb\\(\"(\\d+)\",\"(\\w+)\"\\);");
    /**
     * A created group answers with status 1 and the new group id, which is captured as group 1.
     */
    private static final Pattern CREATED = Pattern.compile("NativeTimAndroidToJs\\.onTIMCreateGroupCallback\\(\"1\",\"(.+)\"\\);");
    private static final String TEXT = "{\"isCustom\":false,\"msg\":\"hi\"}";
    private static final String CUSTOM = "{\"isCustom\":true,\"data\":\"d1\",\"desc\":\"ds\",\"ext\":1}";
    /** What reached the JS since the last clear: {script, null}, or {data name, payload read through timStringToJs}. */
    private final List<String[]> events = new ArrayList<>();
    /**
     * Index of the first script in js() not yet turned into an event. Clearing events does not
     * reset it, so scripts that were cleared are never added or read again.
     */
    private int seen;

    private void pump() {
        List<String> all = js();
        for (; seen < all.size(); seen++) {
            Matcher m = DATA.matcher(all.get(seen));
            // Reading the payload here consumes it, because timStringToJs answers only once per
            // key. Tests therefore take payloads from events and never call timStringToJs again.
            events.add(m.matches() ? new String[] {m.group(2), TimUtil.timStringToJs(m.group(1))} : new String[] {all.get(seen), null});
        }
    }

    private boolean sent(String callback, String... args) {
        pump();
        // Rebuilds the exact script: sent("onTIMUserLoginCallback", "1") looks for
        // NativeTimAndroidToJs.onTIMUserLoginCallback("1"); and several arguments are joined as
        // "," inside the quotes. Data events never match, because their first slot holds a name.
        String script = "NativeTimAndroidToJs." + callback + "(\"" + String.join("\",\"", args) + "\");";
        return events.stream().anyMatch(e -> e[0].equals(script));
    }

    /** An IM error code: four digits or more. */
    private boolean sentErrorCode(String callback) {
        pump();
        return events.stream().anyMatch(e -> e[0].matches("NativeTimAndroidToJs\\." + callback + "\\(\"\\d{4,}\"\\);"));
    }

    private List<String> data(String name) {
        pump();
        List<String> found = new ArrayList<>();
        events.stream().filter(e -> e[0].equals(name)).forEach(e -> found.add(e[1]));
        return found;
    }

    /** The only payload of that name since the last clear. */
    private String only(String name) {
        List<String> found = data(name);
        assertEquals(name + " " + found, 1, found.size());
        return found.get(0);
    }

    private void login(String user) {
        pump();
        // Older scripts are drained before the clear, so afterwards events holds only what this
        // login sends.
        events.clear();
        TimUtil.timUserLogin(user, "sig");
        pump();
    }

    private String createGroup(String owner, String members) {
        login(owner);
        TimUtil.createGroup("team", members);
        pump();
        // Searches every event since the owner's login for the create answer. Any other status, or
        // no answer at all, ends in the AssertionError below.
        for (String[] e : events) {
            Matcher m = CREATED.matcher(e[0]);
            if (m.matches()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no group created: " + events);
    }

    @Test
    public void loginReportsEmptyGroupsAndRequests() {
        // An empty signature must produce no login answer at all, whatever its status.
        TimUtil.timUserLogin("alice", "");
        assertFalse(js().stream().anyMatch(s -> s.contains("onTIMUserLoginCallback")));
        login("alice");
        assertTrue(sent("onTIMUserLoginCallback", "1"));
        assertTrue(sent("onTIMUpdateGroupListErrorCb", "1"));
        assertTrue(sent("onGetGroupPendencysCb", "1"));
    }

    @Test
    public void stringToJsIsReadOnce() {
        TimUtil.timUserLogin("alice", "sig");
        // Uses raw js() rather than pump, so the payload of the last login script has not been
        // read yet.
        Matcher m = DATA.matcher(js().get(js().size() - 1));
        assertTrue(m.matches());
        assertEquals("[]", TimUtil.timStringToJs(m.group(1)));
        assertEquals("", TimUtil.timStringToJs(m.group(1)));
    }

    @Test
    public void ownProfileReachesOtherUsers() throws Exception {
        login("alice");
        // The profile is saved as alice and read back after logging in as bob, so it must outlive
        // alice's session.
        TimUtil.modifySelfProfile("Alice", "http://x/a.png", "2");
        login("bob");
        TimUtil.getUsersProfile("alice", true);
        JSONObject alice = new JSONArray(only("updateUserProfileList")).getJSONObject(0);
        assertEquals("Alice", alice.getString("userNick"));
        assertEquals("http://x/a.png", alice.getString("userFaceUrl"));
    }

    private void aliceSendsBobTwoMessages() {
        login("alice");
        assertFalse(TimUtil.timSendMsg("C2C", "bob", TEXT).isEmpty());
        assertFalse(TimUtil.timSendMsg("C2C", "bob", CUSTOM).isEmpty());
        pump();
        assertEquals(2, events.stream().filter(e -> e[0].equals("NativeTimAndroidToJs.onTIMMsgSendCb(\"1\");")).count());
    }

    @Test
    public void sentMessagesArriveAtTheNextLogin() throws Exception {
        aliceSendsBobTwoMessages();
        // A text message without a msg field returns the empty string and answers with status 2.
        assertEquals("", TimUtil.timSendMsg("C2C", "bob", "{\"isCustom\":false}"));
        assertTrue(sent("onTIMMsgSendCb", "2"));

        login("bob");
        // Bob's login delivers both pending messages in one addMessages payload, in the order
        // alice sent them.
        JSONArray messages = new JSONArray(only("addMessages"));
        assertEquals(2, messages.length());
        JSONObject text = messages.getJSONObject(0);
        assertEquals("alice", text.getString("senderUserID"));
        assertEquals("hi", text.getString("msg"));
        assertEquals("TIMTextElem", text.getString("msgType"));
        JSONObject custom = messages.getJSONObject(1);
        assertEquals("TIMCustomElem", custom.getString("msgType"));
        assertEquals("d1", custom.getJSONObject("msg").getString("data"));
        assertEquals("ds", custom.getJSONObject("msg").getString("desc"));
        assertEquals("alice", new JSONObject(only("updateUser")).getString("userID"));
    }

    @Test
    public void firstRefreshListsTheConversations() throws Exception {
        aliceSendsBobTwoMessages();
        login("bob");
        JSONArray list = new JSONArray(only("updateConversationList"));
        assertEquals(1, list.length());
        JSONObject conversation = list.getJSONObject(0);
        assertEquals("alice", conversation.getString("converID"));
        assertEquals("C2C", conversation.getString("converType"));
        assertEquals(2, conversation.getInt("unread"));
        // The conversation shows the type of its latest message, which is the custom one.
        assertEquals("TIMCustomElem", conversation.getString("msgType"));
    }

    @Test
    public void conversationIsReadWhenOpened() throws Exception {
        aliceSendsBobTwoMessages();
        login("bob");
        TimUtil.getConversation("C2C", "alice");
        // Opening the conversation lists its messages newest first, the reverse of the addMessages
        // order.
        JSONArray messages = new JSONArray(only("updateConversation"));
        assertEquals("TIMCustomElem", messages.getJSONObject(0).getString("msgType"));
        assertEquals("hi", messages.getJSONObject(1).getString("msg"));
        // Cleared so that only() sees the refreshed list and not the one sent at bob's login.
        events.clear();
        TimUtil.getConversationList(null);
        assertEquals(0, new JSONArray(only("updateConversationList")).getJSONObject(0).getInt("unread"));

        TimUtil.getConversation("C2C", "nobody");
        assertTrue(sent("onGetConverEndCb", "1"));
    }

    @Test
    public void profilesAreAskedOncePerLogin() throws Exception {
        login("erin");
        TimUtil.getUsersProfile("alice,carol", false);
        JSONArray both = new JSONArray(only("updateUserProfileList"));
        assertEquals("alice", both.getJSONObject(0).getString("userID"));
        assertEquals("carol", both.getJSONObject(1).getString("userID"));
        TimUtil.getUsersProfile("carol,alice", false);
        // The same two ids in another order send no second updateUserProfileList, because data
        // counts everything since erin's login.
        assertEquals(1, data("updateUserProfileList").size());
    }

    @Test
    public void createdGroupIsListedWithItsMembers() throws Exception {
        String id = createGroup("alice", "bob,carol");
        events.clear();
        TimUtil.getGroupList();
        assertEquals("team", new JSONArray(only("updateGroupList")).getJSONObject(0).getString("groupName"));
        TimUtil.getGroupMembers(id);
        JSONArray members = new JSONObject(only("updateGroupMembers")).getJSONArray("members");
        // The owner comes first, with a role unlike bob's, followed by the members in the order
        // they were given.
        assertEquals(3, members.length());
        assertEquals("alice", members.getJSONObject(0).getString("userid"));
        assertNotEquals(members.getJSONObject(0).getInt("role"), members.getJSONObject(1).getInt("role"));
        assertEquals("carol", members.getJSONObject(2).getString("userid"));
        TimUtil.getGroupMembers("unknown");
        // An unknown group id answers with an error code of four or more digits instead of a
        // member list.
        assertTrue(sentErrorCode("onGetGroupMembersErrorCb"));
        TimUtil.checkSelfBelongGroup(id);
        assertTrue(sent("onCheckSelfBelongGroupCb", "1"));
        TimUtil.checkSelfBelongGroup("unknown");
        assertTrue(sent("onCheckSelfBelongGroupCb", "2"));
    }

    @Test
    public void ownerAnswersJoinRequests() throws Exception {
        String id = createGroup("alice", "bob");
        login("dave");
        TimUtil.applyJoinGroup(id, "let me in");
        assertTrue(sent("onTIMApplyJoinGroupCb", "1"));
        login("erin");
        TimUtil.applyJoinGroup(id, "me too");
        login("alice");
        events.clear();
        TimUtil.getGroupPendencys();
        // Two requests are pending, and dave, who asked before erin, is at index 1, so the later
        // request is listed first.
        JSONObject dave = new JSONArray(only("updateGroupPendencys")).getJSONObject(1);
        assertEquals("dave", dave.getString("getFromUser"));
        assertEquals("let me in", dave.getString("getRequestMsg"));

        // Accepting sends both the status answer and a Join tip that names the new member.
        TimUtil.acceptPendency(id, "dave");
        assertTrue(sent("onTIMAcceptPendencyCb", "1"));
        JSONObject tip = new JSONObject(data("groupTipsNotice").get(0));
        assertEquals("Join", tip.getString("tipsType"));
        assertEquals("dave", tip.getJSONArray("userList").getJSONObject(0).getString("userID"));
        TimUtil.refusePendency(id, "erin");
        assertTrue(sent("onTIMRefusePendencyCb", "1"));
        TimUtil.getGroupMembers(id);
        String members = only("updateGroupMembers");
        assertTrue(members.contains("\"dave\"") && !members.contains("\"erin\""));
        // zed never asked to join, so accepting him answers 2; refusing an empty user id answers 2
        // as well.
        TimUtil.acceptPendency(id, "zed");
        assertTrue(sent("onTIMAcceptPendencyCb", "2"));
        TimUtil.refusePendency(id, "");
        assertTrue(sent("onTIMRefusePendencyCb", "2"));
    }

    @Test
    public void groupChangesReachTheMembers() throws Exception {
        String id = createGroup("alice", "bob,carol,dave");
        events.clear();
        // This text gives bob a conversation with alice, which is what remains in his list after
        // he quits the group.
        TimUtil.timSendMsg("C2C", "bob", TEXT);
        TimUtil.setGroupName(id, "crew");
        assertTrue(sent("onTIMSetGroupNameCb", "1"));
        JSONObject tip = new JSONObject(data("groupTipsNotice").get(0));
        assertEquals("ModifyGroupInfo", tip.getString("tipsType"));
        assertEquals("crew", tip.getJSONArray("grouptipsinfos").getJSONObject(0).getString("infoCont"));
        TimUtil.deleteGroupMember(id, "carol");
        assertTrue(sent("onTIMDeleteGroupMemberCb", "1"));
        TimUtil.deleteGroupMember(id, "erin");
        assertTrue(sent("onTIMDeleteGroupMemberCb", "2"));

        login("carol");
        // carol learns of her removal at her next login, through a system notice that names the
        // kick-off type.
        assertTrue(data("groupSystemNotice").get(0).contains("TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE"));
        login("bob");
        TimUtil.quitGroup(id);
        assertTrue(sent("onTIMQuitGroupCb", "1"));
        events.clear();
        TimUtil.getConversationList(null);
        JSONArray list = new JSONArray(only("updateConversationList"));
        // After quitting, bob's list holds only the conversation with alice.
        assertEquals(1, list.length());
        assertEquals("alice", list.getJSONObject(0).getString("converID"));
        TimUtil.deleteGroup(id);
        // A member who has quit, and who is not the owner, cannot delete the group: there is no
        // status 1, only an error code.
        assertFalse(sent("onTIMDeleteGroupCb", "1"));
        assertTrue(sentErrorCode("onTIMDeleteGroupCb"));

        login("alice");
        JSONObject quit = new JSONObject(only("groupTipsNotice"));
        assertEquals("Quit", quit.getString("tipsType"));
        // The Quit tip waits for alice's next login and names bob with an empty nick.
        assertEquals("[{\"userID\":\"bob\",\"userNick\":\"\"}]", quit.getJSONArray("userList").toString());
        TimUtil.deleteGroup(id);
        assertTrue(sent("onTIMDeleteGroupCb", "1"));
        login("dave");
        // Deleting the group reaches the remaining members as a system notice at their next login.
        assertTrue(data("groupSystemNotice").get(0).contains("TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE"));
    }
}
