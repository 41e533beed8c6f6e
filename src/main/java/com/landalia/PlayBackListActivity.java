/*
 * Lists a device's recorded video files, fetched over the P2P layer, and starts remote playback of
 * the one the user taps. Requests go out through P2PHandler, and every answer comes back as a
 * broadcast to one receiver. That receiver is registered in onStart or onResume and dropped in
 * onPause. Fetched files accumulate, without duplicates and sorted, in allList. The adapter shows
 * list, which holds either all of allList or the part inside a chosen time window. Tapping a row
 * opens a playback connection, and the P2P_ACCEPT and P2P_READY broadcasts then lead to
 * PlayBackActivity; the same receiver also handles an optional SD card format prompt and its
 * result.
 */
package com.landalia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.activity.BaseActivity;
import com.landalia.adapter.RecordAdapter;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.RecordFileName;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.wheel.widget.PlayBackDialog;
import com.landalia.widget.ChooseTimePeriodDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PasswordErrorDialog;
import com.p2p.core.P2PView;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.DeviceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class PlayBackListActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, AbsListView.OnScrollListener {
    /**
     * Set in onCreate and cleared in onDestroy only if it still refers to this instance, so a
     * newer instance keeps its value when an older one is torn down.
     */
    public static Context mContext = null;
    Contact contact;
    ImageView back, iv_filter;
    PasswordErrorDialog passwordErrorDialog;
    PlayBackDialog playBackDialog;
    RelativeLayout layout_loading;
    RecordAdapter adapter;
    ListView list_record;
    /**
     * Rows the adapter shows; refilled from allList either whole or through getListByTime, and
     * handed to PlayBackActivity as the playlist.
     */
    ArrayList<RecordFileName> list = new ArrayList<RecordFileName>();
    boolean receiverIsReg;
    public String currentFileName;
    /**
     * Index of the tapped row within list, passed to PlayBackActivity together with
     * currentFileName.
     */
    public static int currentFile = 0;
    private int visibleLastIndex = 0; // 最后的可视项索引
    private int visibleItemCount; // 当前窗口可见项总数
    InputPasswordDialog inputPwdDialog;
    private ImageView iv_close_filter;
    private TextView tx_start_time, tx_end_time;
    private RelativeLayout r_filter;
    ChooseTimePeriodDialog timeDialog;
    AlertDialog load_record;
    /**
     * Option byte from the last file-list reply; its lowest bit is one of the conditions in
     * toShowTFFormat for offering to format the card.
     */
    private byte option0;
    /**
     * Set when the user confirms formatting and cleared by the format result broadcast; while it
     * is set, row taps are ignored.
     */
    boolean isFormatTF = false;// 是否正在格式化sd卡
    /**
     * Every file received so far for this device, kept unique and sorted; list is derived from it.
     */
    ArrayList<RecordFileName> allList = new ArrayList<RecordFileName>();// 所有录像文件
    /**
     * True while no time filter is applied; it decides whether replies fill list with every cached
     * file or only the filtered range.
     */
    boolean isLoadAll=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback_list);
        mContext = this;
        // The contact must be in the intent, because searchAllRecord and the handlers below
        // dereference it without a null check.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        initComponent();
        // The loading empty view stays until the first reply replaces it.
        setViewByReason(LOAD_VIEW_LOADING);
        searchAllRecord();
    }

    /**
     * Binds views and listeners; it must run before setViewByReason or searchAllRecord, which use
     * list_record and r_filter.
     */
    public void initComponent() {
        back = (ImageView) findViewById(R.id.back_btn);
        list_record = (ListView) findViewById(R.id.list_view);
        layout_loading = (RelativeLayout) findViewById(R.id.layout_loading);
        iv_filter = (ImageView) findViewById(R.id.iv_filter);
        tx_start_time = (TextView) findViewById(R.id.tx_start_time);
        tx_end_time = (TextView) findViewById(R.id.tx_end_time);
        r_filter = (RelativeLayout) findViewById(R.id.r_filter);
        iv_close_filter = (ImageView) findViewById(R.id.iv_close_filter);
        back.setOnClickListener(this);
        iv_filter.setOnClickListener(this);
        iv_close_filter.setOnClickListener(this);
        // The adapter wraps list itself, so changing list and then calling notifyDataSetChanged
        // refreshes the rows.
        adapter = new RecordAdapter(mContext, list);
        list_record.setAdapter(adapter);
        list_record.setOnScrollListener(this);
        list_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isFormatTF) {// 不是格式化状态才可以进入播放
                    String fileName = adapter.getList().get(position).getFileName();
                    // A new progress dialog is made per tap, with a 60000 ms timeout; cancelling
                    // it rejects the pending P2P call.
                    playBackDialog = new PlayBackDialog(mContext);
                    playBackDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            P2PHandler.getInstance().reject();
                        }
                    });
                    playBackDialog.setTimeOut(60000L);
                    playBackDialog.show();
                    // Saved for the P2P_READY handler, which passes both values to
                    // PlayBackActivity.
                    currentFile = position;
                    currentFileName = fileName;
                    P2PConnect.setCurrent_state(1);
                    P2PConnect.setCurrent_call_id(contact.contactId);
                    // Requests a playback session for the file name and its row index; the outcome
                    // arrives as a P2P_ACCEPT, P2P_READY or P2P_REJECT broadcast.
                    P2PHandler.getInstance().playbackConnect(contact.getIpContactId(), contact.contactId, contact.contactPassword, fileName, position, AppConfig.VideoMode, contact.subType,
                            contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
                }
            }
        });
    }

    /**
     * One dispatcher for all replies, keyed by action string; it only runs while registered,
     * between onStart or onResume and onPause.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.landalia.cotpro.RET_GET_PLAYBACK_FILES")) {
                String file_list[] = (String[]) intent.getCharSequenceArrayExtra("recordList");
                // Stored in the field for toShowTFFormat; it is -1 when the extra is absent.
                option0 = intent.getByteExtra("option0", (byte) -1);
                byte option1 = intent.getByteExtra("option1", (byte) -1);
                // An option1 of 82 is handled as a missing card: the filter button is hidden, the
                // no-SD-card empty view is set and the file array is not read.
                if (option1 != -1 && option1 == 82) {
                    iv_filter.setVisibility(View.GONE);
                    setViewByReason(LOAD_VIEW_NOSDCARD);
                } else {
                    // Each name is wrapped and skipped if allList already holds an equal entry,
                    // and the list is re-sorted after every name, so paged replies merge into one
                    // ordered set. timeIsZeroCount stops growing at 2, which is all toShowTFFormat
                    // needs.
                    for (String filename : file_list) {
                        RecordFileName recordFileName = new RecordFileName(filename);
                        if (!allList.contains(recordFileName)) {
                            if (timeIsZeroCount < 2 && timeIsZero(filename)) {
                                timeIsZeroCount++;
                            }
                            allList.add(recordFileName);
                        }
                        Collections.sort(allList);
                    }
                    if (allList.size() > 0) {
                        iv_filter.setVisibility(View.VISIBLE);
                    } else {
                        iv_filter.setVisibility(View.GONE);
                    }
                    // Visitors are never offered the format prompt.
                    if (contact.getAddType() != Contact.ADD_TYPE_VISITOR) {
                        toShowTFFormat();
                    }
                    // Set even when files exist: ListView shows the empty view only while the
                    // adapter is empty, so it appears only if this reply left nothing to show.
                    setViewByReason(LOAD_VIEW_NOVIDEO);
                    if(isLoadAll){
                        list.clear();
                        list.addAll(allList);
                        adapter.notifyDataSetChanged();
                    }else{
                        list.clear();
                        // With a filter active, only entries between startTime and endTime are
                        // shown.
                        list.addAll(getListByTime());
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                    layout_loading.setVisibility(View.GONE);
                }

            } else if (intent.getAction().equals("com.landalia.cotpro.ACK_RET_GET_PLAYBACK_FILES")) {
                int result = intent.getIntExtra("result", -1);
                // 9999 asks for the device password; a new dialog opens only if none is already
                // showing, and its OK handler restarts the search.
                if (result == 9999) {
                    if (inputPwdDialog == null || !inputPwdDialog.isShowing()) {
                        inputPwdDialog = new InputPasswordDialog(mContext);
                        inputPwdDialog.setInputPasswordClickListener(inputPwdClickListener);
                        inputPwdDialog.setContactId(contact.contactId);
                        inputPwdDialog.show();
                    }
                } else if (result == 9998) {
                    // 9998 shows the fault view, whose click retries, and 9996 shows the
                    // permission message.
                    setViewByReason(LOAD_VIEW_FOULT);
                } else if (result == 9996) {
                    setViewByReason(NO_PERMISSION);
                }
            } else if (intent.getAction().equals("com.landalia.cotpro.P2P_ACCEPT")) {
                // The first two ints of the type array are copied into P2PView before the call is
                // accepted.
                int ciphertype[] = intent.getIntArrayExtra("type");
                P2PView.type = ciphertype[0];
                P2PView.subType = ciphertype[1];
                // Panorama devices are accepted with second argument 1 only when DeviceUtils
                // reports panorama support; all others get 0.
                if (contact != null && contact.isPanorama() && DeviceUtils.isPanoramaSupported()) {
                    P2PHandler.getInstance().accept(2, 1);
                } else {
                    P2PHandler.getInstance().accept(2, 0);
                }
            } else if (intent.getAction().equals("com.landalia.cotpro.P2P_READY")) {
                // The connect dialog is closed first. PlayBackActivity starts 100 ms later with
                // the whole current list, the tapped index, the file name and the contact, and
                // changePlaybackIntent receives the intent before these extras are added.
                closeDialog();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(PlayBackListActivity.this, PlayBackActivity.class);
                        IntentUtils.getInstance().changePlaybackIntent(PlayBackListActivity.this, contact, intent);
                        intent.putExtra("type", 2);
                        intent.putExtra("playbacklist", list);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("currentFile", currentFile);
                        intent.putExtra("currentFileName", currentFileName);
                        intent.putExtra("contact", contact);
                        startActivity(intent);
                    }
                }, 100);

            } else if (intent.getAction().equals("com.landalia.cotpro.P2P_REJECT")) {
                String error = intent.getStringExtra("error");
                int errCode = intent.getIntExtra("code", 9);
                // Code 16 ends this screen with a permission message, and other non-zero codes
                // show the supplied error text when there is one; code 9 is used when the extra is
                // missing. Every reject path closes the dialog and rejects the call.
                if (errCode == 16) {
                    T.showShort(mContext, R.string.insufficient_permissions);
                    finish();
                } else if (!TextUtils.isEmpty(error) && errCode != 0) {
                    T.showShort(mContext, error);
                }
                closeDialog();
                P2PHandler.getInstance().reject();
            } else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_SD_CARD_FORMAT")) {
                int result = intent.getIntExtra("result", -1);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Any format result ends the formatting state, so row taps work again; 80 finishes
                // the activity with a success message, 81 reports failure, 82 reports no card and
                // 103 shows being_video.
                isFormatTF = false;
                if (result == 80) {
                    finish();
                    T.showShort(mContext, R.string.sd_format_success);
                } else if (result == 81) {
                    T.showShort(mContext, R.string.sd_format_fail);
                } else if (result == 82) {
                    setViewByReason(LOAD_VIEW_NOSDCARD);
                    T.showShort(mContext, R.string.sd_no_exist);
                } else if (result == 103) {
                    T.showShort(mContext, R.string.being_video);
                }
            } else if (intent.getAction().equals("com.landalia.cotpro.ACK_GET_SD_CARD_FORMAT")) {
                int result = intent.getIntExtra("result", -1);
                // 9999 closes the loading dialog and shows one reused password error dialog, 9998
                // sends the same format request again, and 9996 closes the loading dialog with a
                // permission message.
                if (result == 9999) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (passwordErrorDialog == null) {
                        passwordErrorDialog = new PasswordErrorDialog(mContext);
                    }
                    if (!passwordErrorDialog.isShowing()) {
                        passwordErrorDialog.show();
                    }
                } else if (result == 9998) {
                    P2PHandler.getInstance().formatSdCard(contact.getRealContactID(), contact.getPassword(), 0x10, contact.getDeviceIp());
                } else if (result == 9996) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    T.showShort(mContext, R.string.insufficient_permissions);
                }
            }
        }
    };
    /**
     * Checks the typed password (non-empty, at most 30 characters), stores it with its encrypted
     * form on the matching FList contact, pushes the change through NetDeviceOptioner and restarts
     * the file search with it.
     */
    InputPasswordDialog.InputPasswordClickListener inputPwdClickListener = new InputPasswordDialog.InputPasswordClickListener() {

        @Override
        public void onOkClick(String contactId, String userPassword) {
            if (TextUtils.isEmpty(userPassword)) {
                T.showShort(mContext, R.string.not_empty);
            } else {
                if (userPassword.length() > 30) {
                    T.showShort(mContext, R.string.device_password_invalid);
                } else {
                    String contactPassword = P2PHandler.getInstance().encryptPassword(userPassword);
                    // If no contact matches the id, nothing is saved or reloaded, but the dialog
                    // still closes below.
                    Contact contact = FList.getInstance().isContact(contactId);
                    if (contact != null) {
                        contact.userPassword = userPassword;
                        contact.contactPassword = contactPassword;
                        contact.defenceState = 2;
                        // Modify time is stored in whole seconds, e.g. 1700000000123 ms becomes
                        // "1700000000".
                        contact.setModifyTime(String.valueOf((System.currentTimeMillis() / 1000)));
                        FList.getInstance().update(contact);
                        NetDeviceOptioner.getInstance().modifyDevice(contact);
                        // The activity switches to the updated contact so later requests carry the
                        // new password.
                        PlayBackListActivity.this.contact = contact;
                        list.clear();
                        adapter.notifyDataSetChanged();
                        setViewByReason(LOAD_VIEW_LOADING);
                        searchAllRecord();
                    }
                    if (inputPwdDialog != null) {
                        inputPwdDialog.dismiss();
                        inputPwdDialog = null;
                    }
                }
            }
        }

        @Override
        public void onCancelClick() {
            if (inputPwdDialog != null) {
                inputPwdDialog.dismiss();
                inputPwdDialog = null;
            }
        }
    };

    /**
     * Both callers check receiverIsReg first, so the receiver is registered at most once at a
     * time; onPause unregisters it.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.landalia.cotpro.ACK_RET_GET_PLAYBACK_FILES");
        filter.addAction("com.landalia.cotpro.RET_GET_PLAYBACK_FILES");
        filter.addAction("com.landalia.cotpro.P2P_ACCEPT");
        filter.addAction("com.landalia.cotpro.P2P_READY");
        filter.addAction("com.landalia.cotpro.P2P_REJECT");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("com.landalia.cotpro.RET_GET_SD_CARD_FORMAT");
        filter.addAction("com.landalia.cotpro.ACK_GET_SD_CARD_FORMAT");
        registerReceiver(receiver, filter);
        receiverIsReg = true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Replies that arrive while paused are not received; onResume or onStart registers the
        // receiver again.
        if (receiverIsReg) {
            receiverIsReg = false;
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!receiverIsReg) {
            regFilter();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.iv_filter:
                showChooseTimeDialog();
                break;
            case R.id.iv_close_filter:
                // Clearing the filter shows all cached files at once, resets the adapter's start
                // time to 1970-01-01 00:00 and then requests the full range again.
                isLoadAll=true;
                r_filter.setVisibility(View.GONE);
                list.clear();
                list.addAll(allList);
                adapter.notifyDataSetChanged();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date startTime = formatter.parse("1970-01-01 00:00");
                    RecordAdapter.setStartTime(startTime);
                    searchAllRecord();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 弹出时间选择框
     */
    private void showChooseTimeDialog() {
        // A new dialog is built only when none is showing, so a tap while one is open does
        // nothing.
        if (timeDialog == null || !timeDialog.isShowing()) {
            timeDialog = new ChooseTimePeriodDialog(mContext);
            timeDialog.setItemOnClickListener(new ChooseTimePeriodDialog.ItemOnClickListener() {

                @SuppressLint("SimpleDateFormat")
                @Override
                public void onSearchClick(String start_time, String end_time) {
                    if (TextUtils.isEmpty(start_time)) {
                        T.showShort(mContext, R.string.search_error1);
                    } else if (TextUtils.isEmpty(end_time)) {
                        T.showShort(mContext, R.string.search_error2);
                    } else {
                        // Both times must match yyyy-MM-dd HH:mm, and a parse failure is only
                        // logged. Equal times pass, since only a start after the end is rejected.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            start = formatter.parse(start_time);
                            end = formatter.parse(end_time);
                            if (start.after(end)) {
                                T.showShort(mContext, R.string.search_error3);
                            } else {
                                // showFilter runs before seachRecordByTime because it sets
                                // startTime and endTime, which the search and getListByTime read.
                                RecordAdapter.setStartTime(start);
                                if (timeDialog != null && timeDialog.isShowing()) {
                                    timeDialog.dismiss();
                                }
                                showFilter(start_time, end_time);
                                seachRecordByTime(start, end);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Reopening fills the dialog with the filter bar's last range.
            String start_time = tx_start_time.getText().toString();
            String end_time = tx_end_time.getText().toString();
            if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
                timeDialog.startEndTime(start_time, end_time);
            }
            timeDialog.showDialog();
        }
    }

    /**
     * Last range picked in the dialog; the fault view's retry reuses it when a filter is active.
     */
    Date start, end;

    /**
     * Empties the view, shows the loading state and asks the device for files in the range; the
     * receiver merges the results into allList.
     */
    private void search(Date start, Date end) {
        list.clear();
        adapter.notifyDataSetChanged();
        setViewByReason(LOAD_VIEW_LOADING);
        P2PHandler.getInstance().getRecordFiles(contact.getRealContactID(), contact.contactPassword, start, end, contact.getDeviceIp());
    }

    /**
     * Without a stored password the activity finishes and shows the password error dialog instead
     * of querying. Otherwise it asks for every file from 1970-01-01 00:00 to 2035-12-30 23:59
     * local time and clears the filter state.
     */
    public void searchAllRecord() {
        if (TextUtils.isEmpty(contact.contactPassword)) {
            finish();
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(mContext);
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date start = formatter.parse("1970-01-01 00:00");
                Date end = formatter.parse("2035-12-30 23:59");
                RecordAdapter.setStartTime(start);
                isLoadAll=true;
                r_filter.setVisibility(View.GONE);
                P2PHandler.getInstance().getRecordFiles(contact.getRealContactID(), contact.contactPassword, start, end, contact.getDeviceIp());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With nothing cached it queries the device. Otherwise it queries again when the first cached
     * start time is below endTime or the last is above startTime, and only when neither holds does
     * it filter allList locally.
     */
    public void seachRecordByTime(Date start, Date end) {
        if (allList.size() > 0) {
            if (allList.get(0).getStartTime() < endTime || allList.get(allList.size() - 1).getStartTime() > startTime) {
                list.clear();
                adapter.notifyDataSetChanged();
                search(start, end);
            } else {
                list.clear();
                list.addAll(getListByTime());
                adapter.notifyDataSetChanged();
            }
        } else {
            list.clear();
            adapter.notifyDataSetChanged();
            search(start, end);
        }
    }
/**
 * Keeps allList order and includes both bounds: with startTime 100 and endTime 200, entries
 * starting at 100, 150 and 200 are kept, while 99 and 201 are dropped.
 */
private ArrayList<RecordFileName> getListByTime(){
    ArrayList<RecordFileName> tempList = new ArrayList<RecordFileName>();
    for (int i = 0; i < allList.size(); i++) {
        long time = allList.get(i).getStartTime();
        if (time >= startTime && time <= endTime) {
            tempList.add(allList.get(i));
        }
    }
    return tempList;
}
/**
 * Filter bounds in the units Utils.ConvertLongbyTime2 returns, compared with
 * RecordFileName.getStartTime; only showFilter sets them.
 */
long startTime,endTime;
    /**
     * Marks the filter active, turns the two strings into bounds and shows them in the filter bar.
     */
    private void showFilter(String start, String end) {
        isLoadAll=false;
        startTime = Utils.ConvertLongbyTime2(start);
        endTime = Utils.ConvertLongbyTime2(end);
        tx_start_time.setText(start);
        tx_end_time.setText(end);
        r_filter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the playback flag on P2PConnect while this screen exists; onDestroy clears it.
        P2PConnect.setPlayBack(true);
        if (!receiverIsReg) {
            regFilter();
        }
    }

    @Override
    public void onDestroy() {
        closeDialog();
        // Clears the static context only if it still refers to this instance.
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
        P2PConnect.setPlayBack(false);
    }

    @Override
    public int getActivityInfo_2() {
        return 32;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 是否显示提示格式化TF卡
     */
    public void toShowTFFormat() {

        // Offers formatting only when Utils.comparedDateIsMore accepts this device's stored cancel
        // time with argument 1, at least two zero-length files were counted, and the lowest bit of
        // option0 is set. The count is reset after the prompt is shown.
        if (Utils.comparedDateIsMore(SharedPreferencesManager.getInstance().getCancleFormatTFTime(mContext, contact.getRealContactID()), 1)) {
            if (timeIsZeroCount > 1 && (option0 & 1) == 1) {
                showTFFormat();
                timeIsZeroCount = 0;
            }
        }
    }

    /**
     * Counts files that timeIsZero reports as zero-length; the receiver stops incrementing it at
     * 2.
     */
    private int timeIsZeroCount;

    /**
     * 判断文件的录制时间是不是零分零秒
     */
    private boolean timeIsZero(String time) {
        // Null or empty names count as zero. Otherwise the text after "(" up to the character
        // before ")" is parsed, e.g. "a(05m)" yields "05", that is 5, so the result is false.
        // Names without both brackets, or whose text fails to parse, also count as zero.
        if (time != null && !time.equals("")) {
            int start = time.indexOf("(");
            int end = time.indexOf(")");

            if (start != -1 && end != -1) {
                String timeStr = time.substring(start + 1, end - 1);
                int mint = 0;
                try {
                    mint = Integer.parseInt(timeStr);
                } catch (NumberFormatException e) {
                }
                if (mint != 0) {// 不为零，有录制时间
                    return false;
                }
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * Every outcome (confirm, no or cancel) stores the current time as this device's cancel time,
     * which toShowTFFormat checks before offering again.
     */
    private void showTFFormat() {
        final ConfirmOrCancelDialog tfFormatDialog = new ConfirmOrCancelDialog(mContext, R.color.selector_gray_text_button,
                R.color.selector_blue_text_button);
        tfFormatDialog.setTitle(R.string.tf_damage_to_format);
        tfFormatDialog.setTextNo(mContext.getResources().getString(R.string.cancel));
        tfFormatDialog.setTextYes(mContext.getResources().getString(R.string.format));
        tfFormatDialog.setOnYesClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tfFormatDialog.dismiss();
                // Confirm sends a format request with option 0x10 and shows a loading dialog that
                // reports net_error after 15 s. It also sets isFormatTF, so row taps are blocked
                // until the result broadcast arrives.
                P2PHandler.getInstance().formatSdCard(contact.getRealContactID(), contact.getPassword(), 0x10, contact.getDeviceIp());
                showLoadingDialog(null, 0);
                dialog.setTimeOut(15000L);
                dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {

                    @Override
                    public void onTimeOut() {
                        T.showShort(mContext, R.string.net_error);
                    }
                });
                isFormatTF = true;
                SharedPreferencesManager.getInstance().putCancleFormatTFTime(mContext, contact.getRealContactID(), System.currentTimeMillis());
            }
        });
        tfFormatDialog.setOnNoClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tfFormatDialog.dismiss();
                SharedPreferencesManager.getInstance().putCancleFormatTFTime(mContext, contact.getRealContactID(), System.currentTimeMillis());
            }
        });
        tfFormatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                SharedPreferencesManager.getInstance().putCancleFormatTFTime(mContext, contact.getRealContactID(), System.currentTimeMillis());
            }
        });
        tfFormatDialog.show();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging: when scrolling stops with the last row visible, it shows the loading layout and
        // requests files from RecordAdapter.startTime up to the last item's date and end time; the
        // receiver merges the new files into allList.
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && itemsLastIndex == visibleLastIndex) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date start = RecordAdapter.startTime;
            RecordFileName recordFileName = adapter.getLastItem();
            if (recordFileName != null) {
                String time = recordFileName.getDate() + " " + recordFileName.geteTime();
                Date end = null;
                // The request is skipped when the adapter has no start time or the end time fails
                // to parse.
                if (!TextUtils.isEmpty(time) && start != null) {
                    try {
                        end = formatter.parse(time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (end != null && !end.equals("") && !start.equals("")) {
                        layout_loading.setVisibility(View.VISIBLE);
                        P2PHandler.getInstance().getRecordFiles(contact.getRealContactID(), contact.contactPassword, start, end, contact.getDeviceIp());
                    }
                }

            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // Index of the last row on screen, e.g. a first visible row of 10 with 8 rows visible
        // gives 17.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

    }

    /**
     * Dismisses the playback connect dialog and the password error dialog if either is showing; it
     * runs on P2P_READY, on P2P_REJECT and in onDestroy.
     */
    public void closeDialog() {
        if (playBackDialog != null && playBackDialog.isShowing()) {
            playBackDialog.dismiss();
        }
        if (passwordErrorDialog != null && passwordErrorDialog.isShowing()) {
            passwordErrorDialog.dismiss();
        }
    }

    /**
     * Reasons for setViewByReason, each choosing which empty view the list shows.
     */
    private final int LOAD_VIEW_LOADING = 0x0;
    private final int LOAD_VIEW_FOULT = 0x01;
    private final int LOAD_VIEW_NOSDCARD = 0x2;
    private final int LOAD_VIEW_NOVIDEO = 0x3;
    private final int NO_PERMISSION = 0x4;

    /**
     * Each case inflates a fresh view. NOVIDEO and NO_PERMISSION reuse the fault layout with
     * different text, and only the fault case reacts to clicks.
     */
    private void setViewByReason(int reason) {
        switch (reason) {
            case LOAD_VIEW_LOADING:
                setListEmptyView(LayoutInflater.from(mContext).inflate(R.layout.fragment_loading, null));
                break;
            case LOAD_VIEW_FOULT:
                View fault = LayoutInflater.from(mContext).inflate(R.layout.fragment_fault, null);
                setListEmptyView(fault);
                fault.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry repeats whichever search was last active: the full range, or the
                        // chosen range held in start and end.
                        if (isLoadAll) {
                            setViewByReason(LOAD_VIEW_LOADING);
                            searchAllRecord();
                        } else {
                            seachRecordByTime(start, end);
                        }
                    }
                });

                break;
            case LOAD_VIEW_NOSDCARD:
                setListEmptyView(LayoutInflater.from(mContext).inflate(R.layout.fragment_nosdcard, null));
                break;
            case LOAD_VIEW_NOVIDEO:
                View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_fault, null);
                TextView tx = (TextView) view.findViewById(R.id.default_text);
                tx.setText(getResources().getString(R.string.no_video_file));
                setListEmptyView(view);
                break;
            case NO_PERMISSION:
                View p_view = LayoutInflater.from(mContext).inflate(R.layout.fragment_fault, null);
                TextView p_tx = (TextView) p_view.findViewById(R.id.default_text);
                p_tx.setText(getResources().getString(R.string.insufficient_permissions));
                setListEmptyView(p_view);
                break;
        }
    }

    /**
     * Current empty view, kept so the next one can replace it in the list's parent.
     */
    View ev;

    /**
     * The view starts hidden, and ListView.setEmptyView then shows or hides it depending on
     * whether the adapter is empty. The list's parent must be a ViewGroup that accepts added
     * children.
     */
    private void setListEmptyView(View v) {
        v.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        v.setLayoutParams(layoutParams);
        if (ev != null) {
            ((ViewGroup) list_record.getParent()).removeView(ev);
        }
        ((ViewGroup) list_record.getParent()).addView(v);
        ev = v;
        list_record.setEmptyView(ev);
    }
}
