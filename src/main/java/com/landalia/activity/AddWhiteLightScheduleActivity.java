/*
 * Edits the white-light schedule list that the caller passes in, then hands the whole list back.
 * The time picker and the on/off radio group are filled from the edited entry. On save they are
 * written back into that entry, or into a new one appended to the list. The back button closes the
 * screen without setting a result.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.landalia.cotpro.R;
import com.landalia.entity.WhiteLightScheduleInfo;

import java.util.ArrayList;

/**
 * Adds a white-light schedule to "arrays", or edits the one at "flag", and returns the list as
 * "arrays" with WhiteLightActivity.RESULTCODE. A new schedule is enabled and takes the lowest
 * index no other schedule has.
 */
public class AddWhiteLightScheduleActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<WhiteLightScheduleInfo> arrays;
    private int editPosition;
    private TimePicker tp_time;
    private RadioGroup rg_action;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_white_light_schedule);
        // With no list passed in, it starts empty, so adding still works.
        arrays = (ArrayList<WhiteLightScheduleInfo>) getIntent().getSerializableExtra("arrays");
        if (arrays == null) {
            arrays = new ArrayList<WhiteLightScheduleInfo>();
        }
        // The default -1 means adding. Any other value must be a valid position in arrays.
        editPosition = getIntent().getIntExtra("flag", -1);
        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        tp_time = (TimePicker) findViewById(R.id.tp_whitelight_time);
        rg_action = (RadioGroup) findViewById(R.id.rg_whitelight_action);
        tp_time.setIs24HourView(true);
        if (editPosition >= 0) {
            WhiteLightScheduleInfo info = arrays.get(editPosition);
            tp_time.setHour(info.getHour());
            tp_time.setMinute(info.getMin());
            // A scheduleON of 1 checks "on"; any other value checks "off".
            rg_action.check(info.getScheduleON() == 1 ? R.id.rb_whitelight_on : R.id.rb_whitelight_off);
        }
        back_btn.setOnClickListener(this);
        findViewById(R.id.btn_whitelight_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_whitelight_save) {
            // When no button is checked, the id is -1, so the schedule is saved as off (0).
            int on = rg_action.getCheckedRadioButtonId() == R.id.rb_whitelight_on ? 1 : 0;
            if (editPosition >= 0) {
                WhiteLightScheduleInfo info = arrays.get(editPosition);
                info.setHour(tp_time.getHour());
                info.setMin(tp_time.getMinute());
                info.setScheduleON(on);
            } else {
                arrays.add(new WhiteLightScheduleInfo(tp_time.getHour(), tp_time.getMinute(), on, 1, freeIndex()));
            }
            Intent intent = new Intent();
            intent.putExtra("arrays", arrays);
            setResult(WhiteLightActivity.RESULTCODE, intent);
        }
        // Reached by both back and save; only save has set a result.
        finish();
    }

    /**
     * Each time the candidate is found, it is raised by one and the scan restarts from the start.
     * Example: indices {0, 2, 1} move the candidate 0 to 1, then 2, then 3, and a final pass finds
     * no 3, so 3 is returned.
     */
    private int freeIndex() {
        int index = 0;
        for (int i = 0; i < arrays.size(); i++) {
            if (arrays.get(i).getIndex() == index) {
                index++;
                i = -1;
            }
        }
        return index;
    }

    @Override
    public int getActivityInfo_2() {
        return 110;
    }
}
