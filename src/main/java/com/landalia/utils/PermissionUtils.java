package com.landalia.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.landalia.cotpro.R;
import com.landalia.global.MyApp;
import com.landalia.widget.NormalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: whether the app holds them, asking for them with one combined result per
 * request code, and the hints shown when they are refused.
 */
public class PermissionUtils {
    private static final String TAG_PREFIX = "permission_request_";

    /** How a request ended: all granted, refused this time, or refused for good ("don't ask again"). */
    public enum PermissionResultType {
        ACCEPT, REFUSE_ONCE, REFUSE_FOREVER
    }

    public interface OnPermissionCombinedResult {
        void onResult(int requestCode, PermissionResultType resultType);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the microphone can really be recorded: the permission is held and a recording
     * starts (a phone may block the microphone although the permission was given).
     */
    public static boolean hasAudioPermission() {
        if (!hasPermissions(MyApp.app, Manifest.permission.RECORD_AUDIO)) {
            return false;
        }
        AudioRecord record = null;
        try {
            int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024));
            record.startRecording();
            boolean recording = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return recording;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }

    /**
     * Asks for the permissions the app lacks; the result reaches {@code result} with the request
     * code: at once (ACCEPT) when all are held, else after the user answered.
     */
    public static void getPermissionCombined(Activity activity, int requestCode, OnPermissionCombinedResult result,
                                             String... permissions) {
        if (hasPermissions(activity, permissions) || Build.VERSION.SDK_INT < 23) {
            result.onResult(requestCode, PermissionResultType.ACCEPT);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.result = result;
        fm.beginTransaction().add(fragment, TAG_PREFIX + requestCode).commitNow();
        fragment.requestPermissions(permissions, requestCode);
    }

    /** The result of a request: ACCEPT when all were granted, else whether the system may ask again. */
    static PermissionResultType resultOf(Activity activity, String[] permissions, int[] grantResults) {
        PermissionResultType type = PermissionResultType.ACCEPT;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    return PermissionResultType.REFUSE_ONCE;
                }
                type = PermissionResultType.REFUSE_FOREVER;
            }
        }
        return type;
    }

    /**
     * Asks for permissions on behalf of an activity and hands their result on; it leaves once the
     * answer is in.
     */
    public static class RequestFragment extends Fragment {
        OnPermissionCombinedResult result;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (result != null && activity != null) {
                result.onResult(requestCode, resultOf(activity, permissions, grantResults));
            }
        }
    }

    /**
     * The hint for refused permissions: {@code once} says what they are for, else how to turn them
     * on in the system settings. "" when none of them has a hint.
     */
    public static String getHintStr(Context context, boolean once, String... permissions) {
        List<String> names = new ArrayList<String>();
        for (String permission : permissions) {
            int name = 0;
            if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                name = R.string.permission_microphone;
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                name = R.string.permission_storage;
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                name = R.string.permission_camera;
            }
            if (name != 0 && !names.contains(context.getString(name))) {
                names.add(context.getString(name));
            }
        }
        if (names.isEmpty()) {
            return "";
        }
        String joined = android.text.TextUtils.join(", ", names);
        return context.getString(once ? R.string.permission_hint_once : R.string.permission_hint_forever, joined);
    }

    /** Shows the hint with a button that opens the app's page of the system settings. */
    public static void showHintDialog(final Context context, String hint) {
        NormalDialog dialog = new NormalDialog(context, context.getString(R.string.permission_title), hint,
                context.getString(R.string.permission_go_settings), context.getString(R.string.permission_not_now));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        dialog.showNormalDialog();
    }
}
