/*
 * Checks how PermissionUtils reports a request (accepted, refused once, refused for good) and that
 * an app update check answers once the main looper runs. It also checks small helpers for preset
 * slots, garage light messages and password limits. Callbacks append to got, so the order of
 * appends is part of what is compared.
 */
package com.landalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.landalia.data.GarageLightState;
import com.libhttp.entity.AppUpdateResult;
import com.libhttp.http.HttpMethods;
import com.libhttp.subscribers.SubscriberListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiveViewRulesTest {
    /**
     * JUnit makes a new instance for each test method, so this starts empty in every test.
     */
    private final StringBuilder got = new StringBuilder();

    @Test
    public void permissionRequestsEndAcceptedRefusedOnceOrForever() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.OnPermissionCombinedResult r = new PermissionUtils.OnPermissionCombinedResult() {
            @Override
            public void onResult(int requestCode, PermissionUtils.PermissionResultType type) {
                got.append(requestCode).append(type).append(' ');
            }
        };
        String audio = Manifest.permission.RECORD_AUDIO;
        // The rationale flag is set after the request and before the result arrives: true for code
        // 1 is expected to give REFUSE_ONCE, false for code 2 REFUSE_FOREVER.
        for (int code = 1; code <= 2; code++) {
            PermissionUtils.getPermissionCombined(a, code, r, audio);
            shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(audio, code == 1);
            // -1 is PackageManager.PERMISSION_DENIED; the result goes straight to the fragment
            // found under this tag.
            a.getFragmentManager().findFragmentByTag("permission_request_" + code)
                    .onRequestPermissionsResult(code, new String[]{audio}, new int[]{-1});
        }
        shadowOf(a.getApplication()).grantPermissions(audio);
        // The permission is already granted, so ACCEPT is expected at once, with no fragment
        // result delivered.
        PermissionUtils.getPermissionCombined(a, 3, r, audio);
        assertEquals("1REFUSE_ONCE 2REFUSE_FOREVER 3ACCEPT ", got.toString());
        assertEquals("", PermissionUtils.getHintStr(a, true, Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void updateCheckOffersTheNewerAppOfTheCloudsData() {
        HttpMethods.getInstance().appUpdate(new SubscriberListener<AppUpdateResult>() {
            public void onStart() {
            }

            public void onNext(AppUpdateResult r) {
                got.append(r.getError_code()).append(r.getUpdateFlag()).append(r.getVersion());
            }

            public void onError(String code, Throwable e) {
            }
        });
        // Runs the main-thread tasks still queued, so onNext has appended before the assertion.
        ShadowLooper.idleMainLooper();
        assertEquals("011.1.0", got.toString());
    }

    @Test
    public void presetSlotsGarageMessagesAndPasswordLimits() {
        // Expected: 1, the gap in {0, 2, 5}; 0 when no slot is taken; and 5, not 6, when slots 0
        // to 5 are all taken.
        assertEquals(1, Utils.getNextItem(new int[]{0, 2, 5}));
        assertEquals(0, Utils.getNextItem(new int[0]));
        assertEquals(5, Utils.getNextItem(new int[]{0, 1, 2, 3, 4, 5}));

        byte[] on = GarageLightState.getSetExpulsionStateData(1);
        GarageLightState s = new GarageLightState(new byte[]{0x5A, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0});
        s.retSetResult(on);
        assertEquals(2, Utils.bytesToInt(on, 4));
        // Packs both states into one number: light 1 and expulsion 1 give 1 × 10 + 1 = 11.
        assertEquals(11, s.getLightState() * 10 + s.getExpulsionState());

        // Blank input and a 31-character string are both expected to fail.
        assertFalse(UpdatePwdManger.isStrongPassword("   "));
        assertFalse(UpdatePwdManger.isStrongPassword("a234567890123456789012345678901"));
    }
}
