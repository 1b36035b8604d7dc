/*
 * Robolectric tests that tap SDKsActivity's demo buttons by resource name and check what comes
 * back through logs, toasts, listeners and the in-process MaiySdkServer. Each test gets a fresh,
 * fully started activity and destroys it afterwards.
 */
package com.raldeto.maiysdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.raldeto.maiysdk.interfaces.*;
import com.raldeto.maiysdk.server.MaiySdkServer;
import com.raldeto.maiysdk.util.MD5;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKsActivityTest {
    ActivityController<SDKsActivity> c;
    SDKsActivity a;

    @Before
    public void start() {
        c = Robolectric.buildActivity(SDKsActivity.class).setup();
        a = c.get();
    }

    @After
    public void end() {
        // Destroying the activity after each test keeps its views and state out of the next test.
        c.pause().stop().destroy();
    }

    void tap(String id) {
        a.findViewById(ResourceUtil.getId(a, id)).performClick();
        // Runs work the click posted to the main looper before the test checks results.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void loginSignatureMatchesServerSign() {
        tap("denglu");
        String sign = null, signature = null;
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("xxxxx")) {
            // The prefix "signature===" is 12 characters long; every other line under this tag is
            // read as carrying the server's sign after its last "sign".
            if (i.msg.startsWith("signature===")) signature = i.msg.substring(12);
            else sign = i.msg.substring(i.msg.lastIndexOf("sign") + 4);
        }
        // An MD5 digest is 16 bytes, which is 32 hex characters.
        assertEquals(32, signature.length());
        assertEquals(sign, signature);
        // The well-known MD5 of "abc", checking that the app's helper gives standard lowercase
        // hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
    }

    @Test
    public void payIsAnsweredUnpaid() {
        tap("zhifu");
        PaymentErrorMsg[] got = new PaymentErrorMsg[1];
        // The listener must run before showPay returns, or got[0] is still null at the check
        // below.
        a.miluSDKManager.showPay(a, "roleid", "1", "1", "魔神", "金币", "7", new OnPaymentListener() {
            public void paymentSuccess(PaymentCallbackInfo i) { fail(); }
            public void paymentError(PaymentErrorMsg e) { got[0] = e; }
        });
        assertEquals(0, got[0].code);
        tap("tv_payStstus");
        assertEquals("0: 未支付, 1: 支付成功 payStstus ：0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleReportsReachTheServer() {
        // reports() returns a copy, so this list holds only the reports from before the taps.
        List<String> reports = MaiySdkServer.getInstance().reports();
        tap("shangbao");
        assertEquals("角色 小书童(9527) 数据上报成功", ShadowToast.getTextOfLatestToast());
        tap("shangbaos");
        // Both buttons report the same role, so two equal entries are expected, in order.
        reports.add("9527/小书童/999/1区/华府");
        reports.add("9527/小书童/999/1区/华府");
        assertEquals(reports, MaiySdkServer.getInstance().reports());
    }

    @Test
    public void userInfoNeedsLoginThenToastsKnownKeys() {
        tap("tv_getuserInfo");
        assertEquals("错误码：1001     错误信息：用户未登录", ShadowToast.getTextOfLatestToast());
        tap("denglu");
        tap("tv_getuserInfo");
        // Counts every toast shown in this test, the not-logged-in one included.
        assertEquals(5, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("是否实名认证 isAuthenticated==1"));
        assertTrue(ShadowToast.showedToast("年龄 age==28"));
    }

    @Test
    public void backOnceHintsTwiceReleasesAndExits() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(a.dispatchKeyEvent(back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // This manager allows everything except exit, which it turns into a SecurityException
        // carrying the status, so System.exit(0) cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkPermission(Permission p, Object o) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            a.dispatchKeyEvent(back);
            // Reached only if the second press did not call System.exit.
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so later tests run with the JVM's own manager.
            System.setSecurityManager(old);
        }
        assertTrue(a.isFinishing());
        // The float ball is removed by the time the exit is reached.
        assertNull(a.findViewById(ResourceUtil.getId(a, "ml_float_ball")));
    }
}
