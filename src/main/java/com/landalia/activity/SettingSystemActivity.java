/*
 * Binds each of two switches to one boolean in SharedPreferencesManager. The switch starts from
 * the stored value and writes each toggle back at once, with no save button.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.landalia.cotpro.R;
import com.landalia.data.SharedPreferencesManager;

/**
 * The live view's gesture settings: whether a horizontal or vertical swipe flips the picture
 * ("gesture_horizontal_flip", "gesture_vertical_flip"), read by the live view when video starts.
 */
public class SettingSystemActivity extends BaseActivity {
    /**
     * Public so that code reading these settings uses the same keys as this screen.
     */
    public static final String KEY_HORIZONTAL_FLIP = "gesture_horizontal_flip";
    public static final String KEY_VERTICAL_FLIP = "gesture_vertical_flip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bind(R.id.sw_gesture_horizontal_flip, KEY_HORIZONTAL_FLIP);
        bind(R.id.sw_gesture_vertical_flip, KEY_VERTICAL_FLIP);
    }

    private void bind(int id, final String key) {
        CompoundButton button = (CompoundButton) findViewById(id);
        // The switch starts from the stored value; what an unset key returns is up to
        // SharedPreferencesManager.
        button.setChecked(SharedPreferencesManager.getInstance().getBooleanData(this, key));
        // The listener is attached after setChecked, so loading the initial state does not write
        // it back.
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored right away, and it lasts even if the screen is left
                // without any other step.
                SharedPreferencesManager.getInstance().putBooleanData(SettingSystemActivity.this, key, isChecked);
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 150;
    }
}
