/*
 * Tests the general web page screen, started with url, title and WebPageType extras. The URL is
 * loaded into its WebView and a progress bar follows the chrome client's progress. The back button
 * steps through page history before finishing the screen. Only type 1 shows an icon that opens
 * feedback. Callbacks and history are driven through Robolectric's ShadowWebView, since no real
 * page loads.
 */
package com.landalia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.landalia.cotpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

    /**
     * type goes into the WebPageType extra; the tests use -1 for an ordinary page and 1 for a
     * feedback page.
     */
    private WebPageActivity start(int type) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
                .putExtra("url", "http://127.0.0.1/help").putExtra("title", "Help").putExtra("WebPageType", type);
        return Robolectric.buildActivity(WebPageActivity.class, it).setup().get();
    }

    @Test
    public void loadsUrlWithProgress() {
        WebPageActivity a = start(-1);
        WebView web = (WebView) a.findViewById(R.id.webview);
        ShadowWebView sw = shadowOf(web);
        assertEquals("http://127.0.0.1/help", sw.getLastLoadedUrl());
        assertEquals("Help", ((TextView) a.findViewById(R.id.tx_title)).getText().toString());
        View bar = a.findViewById(R.id.progressBar);
        // Progress of 40 shows the bar; at 100 the bar is set to GONE.
        sw.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        sw.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void backWalksThePageHistoryThenCloses() {
        WebPageActivity a = start(-1);
        ShadowWebView sw = shadowOf((WebView) a.findViewById(R.id.webview));
        // While canGoBack is true, back calls goBack once and keeps the screen open. Once it is
        // false, the same button finishes the screen.
        sw.setCanGoBack(true);
        a.findViewById(R.id.img_back).performClick();
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(a.isFinishing());
        sw.setCanGoBack(false);
        a.findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackIconOpensFeedbackOnlyOnFeedbackPages() {
        // On an ordinary page the icon is INVISIBLE rather than GONE, so it still takes up its
        // space.
        assertEquals(View.INVISIBLE, start(-1).findViewById(R.id.iv).getVisibility());
        WebPageActivity a = start(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv).getVisibility());
        a.findViewById(R.id.iv).performClick();
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
