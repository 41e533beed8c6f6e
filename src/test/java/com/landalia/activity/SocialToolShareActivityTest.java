/*
 * Drives the invite-sharing screen under Robolectric. Each test starts the screen with an invite
 * result carrying one link, clicks one of its controls and checks where the link went: the
 * clipboard, an app package, or the system chooser. Packages are registered in the shadow package
 * manager by install. Two tests therefore click once with the target package absent, then install
 * it and click again, to see both outcomes. The share button's label and target follow the
 * configured locale, which one test switches to Chinese through its qualifiers.
 */
package com.landalia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.libhttp.entity.GetInviteCodeResult;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialToolShareActivityTest {

    private static final String LINK = "http://127.0.0.1/invite/42";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the screen through create, start and resume with the invite result under the "result"
     * extra; every click test depends on that extra holding LINK.
     */
    private SocialToolShareActivity start() {
        Intent it = new Intent(app, SocialToolShareActivity.class).putExtra("result", new GetInviteCodeResult(LINK));
        return Robolectric.buildActivity(SocialToolShareActivity.class, it).setup().get();
    }

    /**
     * Registers a package in Robolectric's package manager so that later lookups find it. Called
     * with no signatures, it installs the package with an empty signature array.
     */
    private void install(String pkg, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = signatures;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String text(SocialToolShareActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void copyLinkPutsItOnTheClipboard() {
        SocialToolShareActivity a = start();
        a.findViewById(R.id.bt_copy_link).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // After copying, the test expects the button's own label, as well as the toast, to show
        // the success text.
        assertEquals(a.getString(R.string.copy_success), text(a, R.id.bt_copy_link));
        assertEquals(a.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "zh")
    public void wechatShareInChineseNeedsWechat() throws Exception {
        SocialToolShareActivity a = start();
        assertEquals(a.getString(R.string.wechat_share), text(a, R.id.tx_share));
        a.findViewById(R.id.rl_share).performClick();
        // With the package absent, the click only toasts and starts no activity.
        assertEquals(a.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // WeChat as the SDK checks it: signed with its certificate
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        install("com.tencent.mm", new Signature((String) cert.get(null)));
        a.findViewById(R.id.rl_share).performClick();
        // The second click, now with the matching package installed, is expected to launch an
        // activity inside that package.
        assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void lineShareInOtherLocalesSendsTheLinkToLine() {
        SocialToolShareActivity a = start();
        assertEquals(a.getString(R.string.line_share), text(a, R.id.tx_share));
        a.findViewById(R.id.rl_share).performClick();
        // Only the prefix is compared, so the toast may carry further text after the share
        // message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.share_to_line)));
        install("jp.naver.line.android");
        a.findViewById(R.id.rl_share).performClick();
        // The started intent is read from the application's shadow rather than the activity's, so
        // this expects the launch to go through the application context.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("jp.naver.line.android", sent.getPackage());
        assertEquals(LINK, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void otherToolsOpenTheSystemChooser() {
        SocialToolShareActivity a = start();
        a.findViewById(R.id.rl_social_tools).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, so the link is checked on that
        // inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
