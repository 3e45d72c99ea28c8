/*
 * Checks JPushDataUtil after launch. The registration id is non-empty and stays the same. A stored
 * push payload reaches onJPushDataCallback only when it is JSON with a data field, and that field
 * is escaped for a JS string.
 */
package com.prilefen.wifis.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilefen.wifis.LaunchedApp;

import org.junit.Test;

import java.util.Collections;

public class JPushDataUtilTest extends LaunchedApp {
    @Test
    public void registrationIdIsMadeAtStartAndKept() {
        String id = JPushDataUtil.getRegiID();
        assertFalse(id.isEmpty());
        assertEquals(id, JPushDataUtil.getRegiID());
    }

    @Test
    public void pushDataIsEscapedForJs() {
        JPushDataUtil.setPushData("{\"data\":\"x\\\"<y\"}");
        JPushDataUtil.checkJPushData(activity);
        assertEquals(Collections.singletonList("onJPushDataCallback(\"x&&\\u003cy\");"), js());
    }

    @Test
    public void payloadThatIsNotJsonOrHasNoDataSendsNothing() {
        JPushDataUtil.setPushData("not json");
        JPushDataUtil.checkJPushData(activity);
        JPushDataUtil.setPushData("{\"other\":\"x\"}");
        JPushDataUtil.checkJPushData(activity);
        assertTrue(js().isEmpty());
    }
}
