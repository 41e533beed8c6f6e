/*
 * Drives WeChat, Facebook and Line sign-in and binding through ThirdPartyLogin,
 * ThirdPartyLoginTask and WXBindActivity under Robolectric, then checks which screen is started,
 * whether the caller finishes, which account is saved and which toast or broadcast appears.
 * Results come back on the main looper, so every step that starts a sign-in drains the looper
 * before anything is asserted. Outcomes are read from shared state: AccountPersist's active
 * account, the global NpcCommon.mThreeNum, the wechat_login_rec table in cotpro.db, the
 * started-activity queue of the caller's shadow and the application's sent broadcasts. The
 * accounts and answer codes the tests expect come from the cloud account data named in the class
 * comment.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.cotpro.wxapi.ThirdPartyLogin;
import com.landalia.cotpro.wxapi.ThirdPartyLoginTask;
import com.landalia.entity.Account;
import com.landalia.entity.FBLoginResult;
import com.landalia.entity.WXUserInfo;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.libhttp.entity.WeChatInfo;
import com.linecorp.linesdk.LineProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Third-party sign-in and binding against the cloud stand-in's accounts (stubs/cloud.json). */
@RunWith(RobolectricTestRunner.class)
public class AccountBindingTest {
    /**
     * Action of the broadcast that closes the bind screen's network dialog; the answer-code test
     * requires it to be the last broadcast sent after each failed bind.
     */
    private static final String CLOSE = "com.landalia.cotpro.CLOSE_WXBIND_NETDIALOG";

    /**
     * Derives every field from the unionid, so wx("wx-anna") gives the nickname "Nick wx-anna".
     * Tests then look for that same derived text in the saved account and in the login record.
     */
    private static WXUserInfo wx(String unionid) {
        WXUserInfo info = new WXUserInfo();
        info.unionid = unionid;
        info.nickname = "Nick " + unionid;
        info.headimgurl = "http://127.0.0.1/" + unionid + ".png";
        return info;
    }

    /**
     * A bare Activity is enough as the caller, because the tests only read what it started and
     * whether it finished, both through its shadow.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * weChatLogin's outcome is posted to the main looper, so the looper is drained here; without
     * that, no activity, toast or account would be visible yet.
     */
    private static void signIn(Activity a, WXUserInfo info, String user, String pwd, String option) {
        ThirdPartyLogin.weChatLogin(a, info, user, pwd, option);
        idle();
    }

    private static WXBindActivity bindScreen(Intent intent) {
        return Robolectric.buildActivity(WXBindActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void knownWeChatUserSignsInAndLandsOnMain() {
        // A known unionid leads to MainActivity and finishes the caller. It also sets the
        // persisted account and NpcCommon.mThreeNum to the same three_number.
        Activity a = host();
        signIn(a, wx("wx-anna"), "", "", ThirdPartyLogin.OPTION_THIRD_LOGIN);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        Account account = AccountPersist.getInstance().getActiveAccountInfo(a);
        assertEquals("0810001", account.three_number);
        assertEquals("0810001", NpcCommon.mThreeNum);
        assertEquals("anna@example.com", account.email);
        assertEquals("Nick wx-anna", account.wxnickname);
        // Reads the login record straight from the app's SQLite file by unionId.
        // Try-with-resources closes the cursor even when an assertion fails.
        try (Cursor c = a.openOrCreateDatabase("cotpro.db", 0, null).rawQuery(
                "SELECT jwcontactid, nickname FROM wechat_login_rec WHERE unionId=?", new String[]{"wx-anna"})) {
            assertTrue(c.moveToFirst());
            assertEquals("0810001", c.getString(0));
            assertEquals("Nick wx-anna", c.getString(1));
        }
    }

    @Test
    public void unknownWeChatUserIsSentToBind() {
        // An unknown unionid leaves the caller open and saves no account. Its user data goes to
        // WXBindActivity as "wxUserInfo" and is read back there as a WeChatInfo.
        Activity a = host();
        signIn(a, wx("wx-new"), "", "", ThirdPartyLogin.OPTION_THIRD_LOGIN);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WXBindActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wx-new", ((WeChatInfo) next.getSerializableExtra("wxUserInfo")).unionid);
        assertFalse(a.isFinishing());
        assertNull(AccountPersist.getInstance().getActiveAccountInfo(a));
    }

    @Test
    public void bindWithWrongThenRightPassword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXBindActivity.class)
                .putExtra("wxUserInfo", wx("wx-ben"));
        WXBindActivity a = bindScreen(intent);
        // btn_to_bind switches the screen to the verify-account form, which the title check
        // confirms.
        a.findViewById(R.id.btn_to_bind).performClick();
        idle();
        assertEquals(a.getString(R.string.ver_wx_account), text(a, R.id.tv_title));
        ((EditText) a.findViewById(R.id.et_account)).setText("ben@example.com");
        ((EditText) a.findViewById(R.id.et_pwd)).setText("anna123");
        a.findViewById(R.id.btn_bind).performClick();
        // runOneTask runs only the first queued task, so the progress dialog is caught while it is
        // still showing. The full idle after it delivers the password error and dismisses the
        // dialog.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertEquals(a.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_pwd)).setText("ben456");
        // The right password binds wx-ben to account 0810002. Signing in again from a fresh host
        // then proves the bind was kept.
        a.findViewById(R.id.btn_bind).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("0810002", AccountPersist.getInstance().getActiveAccountInfo(a).three_number);
        // The bind holds: the WeChat user now signs in by itself.
        Activity b = host();
        signIn(b, wx("wx-ben"), "", "", ThirdPartyLogin.OPTION_THIRD_LOGIN);
        assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerAndNameShownForWeChatFacebookAndLine() throws InterruptedException {
        WXUserInfo info = wx("wx-head");
        // A file: URI pointing at a drawable in the source tree lets the picture load without any
        // network access.
        info.headimgurl = new File("src/main/res/drawable/wxbind_back.png").toURI().toString();
        Application app = RuntimeEnvironment.getApplication();
        WXBindActivity a = bindScreen(new Intent(app, WXBindActivity.class).putExtra("wxUserInfo", info));
        assertEquals("Hello, Nick wx-head", text(a, R.id.tx_name));
        ImageView head = (ImageView) a.findViewById(R.id.iv_headimg);
        // The default image first, then the picture loaded from the address.
        for (long end = System.currentTimeMillis() + 30000; shadowOf(head.getDrawable()).getCreatedFromResId()
                == R.drawable.wx_user_default_img && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        // -1 means the drawable was not created from a resource, so the loaded picture has
        // replaced the default image.
        assertEquals(-1, shadowOf(head.getDrawable()).getCreatedFromResId());

        // The same screen also accepts "fbUserInfo" and "lineUserInfo" and greets the user by the
        // name given there. The Facebook case passes no picture.
        a = bindScreen(new Intent(app, WXBindActivity.class).putExtra("fbUserInfo", new FBLoginResult("Fay", null)));
        assertEquals("Hello, Fay", text(a, R.id.tx_name));
        a = bindScreen(new Intent(app, WXBindActivity.class)
                .putExtra("lineUserInfo", new LineProfile("Lin", Uri.parse("http://127.0.0.1/lin.png"))));
        assertEquals("Hello, Lin", text(a, R.id.tx_name));
    }

    @Test
    public void answerCodesShowTheirMessagesAndCloseTheDialog() throws Exception {
        // Each case binds with an address the cloud answers with an error code. The test expects
        // that code's message as a toast, the CLOSE broadcast last, and the host still open.
        Object[][] cases = {
                {"nobody@example.com", R.string.account_no_exist},   // 10902004
                {"13800000001", R.string.input_countrycode},         // 10902007: phone without country code
        };
        for (Object[] c : cases) {
            Activity a = host();
            signIn(a, wx("wx-codes"), (String) c[0], "x", ThirdPartyLogin.OPTION_THIRD_BIND);
            assertEquals(a.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertEquals(CLOSE, sent.get(sent.size() - 1).getAction());
            assertFalse(a.isFinishing());
        }
        // 999, an answer the app cannot handle: register-and-bind is not offered by the cloud.
        signIn(host(), wx("wx-codes"), "x@example.com", "x", ThirdPartyLogin.OPTION_THIRD_REGIST);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.other_was_checking),
                ShadowToast.getTextOfLatestToast());

        // The task binds with the plain password, then signs in through ThirdPartyLogin.
        Activity t = host();
        // execute().get() blocks the test thread until the background work is done. The navigation
        // it posts only appears after the idle that follows.
        new ThirdPartyLoginTask(t, wx("wx-task"), "+86-13800000001", "anna123", ThirdPartyLoginTask.OPTION_THIRD_BIND)
                .execute().get();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        // Without a WeChat user it sends nothing and shows the fixed code.
        new ThirdPartyLoginTask(host(), null, "", "", ThirdPartyLoginTask.OPTION_THIRD_LOGIN).execute().get();
        idle();
        // Without a user, the toast shows the code text itself rather than a string resource.
        assertEquals("30401001", ShadowToast.getTextOfLatestToast());
    }
}
