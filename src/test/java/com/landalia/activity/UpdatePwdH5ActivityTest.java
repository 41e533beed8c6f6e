/*
 * Checks the three guide pages of the password-update screen in one loop. Page type 1 to 3 chooses
 * the title and a URL under the help site. The action button stays hidden until a page whose URL
 * ends in #last has finished loading. Clicking the button finishes the screen with the page type
 * as its result code.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.landalia.CommWebView;
import com.landalia.cotpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdH5ActivityTest {

    @Test
    public void eachPageLoadsItsGuideAndItsLastStepReturnsThePageType() {
        // The expected title for a page is at index type - 1 here: type 1 is the go-to page, 2 the
        // failure page and 3 the success page.
        int[] titles = {R.string.go_to_update_pwd_web_title, R.string.update_pwd_failure_web_title,
                R.string.update_pwd_success_web_title};
        for (int type = 1; type <= 3; type++) {
            Intent intent = new Intent().putExtra(UpdatePwdH5Activity.PAGE_TYPE, type);
            UpdatePwdH5Activity a = Robolectric.buildActivity(UpdatePwdH5Activity.class, intent).setup().get();
            assertEquals(a.getString(titles[type - 1]), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
            WebView web = ((CommWebView) a.findViewById(R.id.cwv_webview)).getWebview();
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://faq.vendor.example/upgrade/"));

            View next = a.findViewById(R.id.bt_do_it);
            // The WebViewClient callback is called by hand because Robolectric's WebView loads
            // nothing. A URL without #last keeps the button hidden.
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            assertEquals(View.GONE, next.getVisibility());
            shadowOf(web).getWebViewClient().onPageFinished(web, url + "#last");
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
            assertTrue(a.isFinishing());
            // The result code equals the page type; for example, the success page finishes with 3.
            assertEquals(type, shadowOf(a).getResultCode());
        }
    }
}
