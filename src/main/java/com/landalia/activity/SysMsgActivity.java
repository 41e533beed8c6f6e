/*
 * Lists the system messages held by the SysMsgManager singleton in a RecyclerView and reacts to
 * taps, long presses and refresh broadcasts. onCreate builds the views, registers the refresh
 * receiver and then calls receive(). Each refresh broadcast and each deletion checks the manager's
 * message count again to switch between the list and the empty-state layout, then calls
 * notifyDataSetChanged. A tap marks the message with status 1, saves it and routes it by type:
 * notifications open a coupon page, a web page or the notification center, and share messages
 * younger than a day open an accept-or-ignore dialog that leads to the device-binding screen.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.message.NotificationMessage;
import com.message.ShareMessage;
import com.message.SysMsgItem;
import com.message.SysMsgManager;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.adapter.SysMsgAdapter;
import com.landalia.cotpro.R;
import com.landalia.global.AppConfig;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.widget.ConfirmOrCancelDialog;

/**
 * 系统消息界面
 */
public class SysMsgActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;

    ImageView back;
    /**
     * Set only by regFilter; onDestroy unregisters the receiver only when this is true.
     */
    boolean isRegReceiver = false;
    SysMsgAdapter adapter;

    public static final String REFRESH = "com.landalia.REFRESH";
    private LinearLayout llNoMsg;
    /**
     * Kept as a field so showShareDialog can tell whether a share dialog is already on screen.
     */
    ConfirmOrCancelDialog shareDialog;

    @Override
    public int getActivityInfo_2() {
        return 27;
    }

    Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysmsg);
        mContext = this;
        initComponent();
        // Registering before receive() means the refresh broadcast sent for the first fetch is not
        // missed.
        regFilter();
        // New messages from the cloud are stored, now and every minute, and announced by that broadcast.
        SysMsgManager.getInstance().receive();
    }

    public void initComponent() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        llNoMsg = (LinearLayout) findViewById(R.id.ll_no_msg);
        back = (ImageView) findViewById(R.id.back_btn);
        back.setOnClickListener(this);
        // The empty check runs before the adapter exists; it only decides which of the two layouts
        // is visible.
        if (SysMsgManager.getInstance().getMessages().size() <= 0) {
            showNoMsg();
        } else {
            hideNoMsg();
        }
        adapter = new SysMsgAdapter(mContext);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SysMsgAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, final SysMsgItem msg) {
                // The message is marked status 1 and saved before any routing, so it counts as
                // read even when the tap opens another screen or nothing at all.
                msg.status = 1;
                SysMsgManager.getInstance().updateMessage(msg);
                adapter.notifyDataSetChanged();
                // Type 1 is cast to NotificationMessage and type 2 to ShareMessage; messages of
                // any other type are only marked and saved.
                if (msg.type == 1) {
                    NotificationMessage notification = (NotificationMessage) msg;
                    // Only category "2" uses the message url; every other category opens
                    // NotificationCenterActivity with the whole notification as an extra.
                    if (notification.getCategory().equals("2")) {
                        if (Utils.isCoupon(notification.url)) {
                            // For coupon links, the page opened is the fixed coupon URL from
                            // AppConfig, not the message's own url, together with the device list
                            // and current phone number.
                            String deviceList = VasGetInfoUtils.getVasDeviceList(mContext);
                            String currentTel = VasGetInfoUtils.getCurUserPhone(mContext);
                            startActivity(new Intent(mContext, ValueAddedWebActivity.class)
                                    .putExtra("url", AppConfig.Relese.KEY_VALUEADDED_MY_COUPON)
                                    .putExtra("deviceList", deviceList)
                                    .putExtra("currentTel", currentTel));
                        } else {
                            Intent skip = new Intent(mContext, PublicWebViewActivity.class);
                            skip.putExtra("url", notification.url);
                            skip.putExtra("title", getResources().getString(R.string.message_center));
                            startActivity(skip);
                        }
                    } else {
                        Intent it = new Intent(mContext, NotificationCenterActivity.class);
                        it.putExtra("systemMesgCenter", notification);
                        startActivity(it);
                    }
                } else if (msg.type == 2) {
                    ShareMessage share = (ShareMessage) msg;
                    // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, so a share whose time is 25
                    // hours old is ignored on tap while one that is 23 hours old can still show
                    // the dialog.
                    if (System.currentTimeMillis() - share.time < 24 * 60 * 60 * 1000) {
                        // The dialog opens for DEFAULT_CODE regardless of the list, and for any
                        // code other than "0", "10905008" and "10905009".
                        if (share.code.equals(ShareMessage.DEFAULT_CODE) || !(share.code.equals("0") || share.code.equals("10905008") || share.code.equals("10905009"))) {
                            showShareDialog(share);
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, final SysMsgItem msg) {
                // Each long press builds a new dialog; msg is final so both button listeners can
                // use it.
                final ConfirmOrCancelDialog deleteDialog = new ConfirmOrCancelDialog(mContext);
                deleteDialog.setTitle(mContext.getResources().getString(R.string.sure_to_delete));
                deleteDialog.setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissing only while showing keeps a second tap from dismissing a
                        // dialog that is already gone.
                        if (deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                        // After the delete, the empty state is checked again, so removing the last
                        // message shows the empty layout.
                        SysMsgManager.getInstance().deleteMessage(msg);
                        adapter.notifyDataSetChanged();
                        if (SysMsgManager.getInstance().getMessages().size() <= 0) {
                            showNoMsg();
                        } else {
                            hideNoMsg();
                        }
                    }
                });
                deleteDialog.setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                    }
                });
                deleteDialog.show();
            }
        });
    }

    private void showNoMsg() {
        llNoMsg.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void hideNoMsg() {
        llNoMsg.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.landalia.cotpro.RET_REFRESH_SYSTEM_MESSAGE");
        registerReceiver(receiver, filter);
        isRegReceiver = true;
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only carries this action, but the receiver checks it anyway before
            // refreshing.
            if (intent.getAction().equals("com.landalia.cotpro.RET_REFRESH_SYSTEM_MESSAGE")) {
                if (SysMsgManager.getInstance().getMessages().size() <= 0) {
                    showNoMsg();
                } else {
                    hideNoMsg();
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    public void showShareDialog(final ShareMessage message) {
        // A new dialog is built only when none is showing, so a second tap during an open dialog
        // does nothing.
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareDialog = new ConfirmOrCancelDialog(
                    mContext, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
            // The sharer line ends with two newlines, so the device name appears as a separate
            // block below it, styled with the second color and size.
            String sharerLine = String.format(getResources().getString(R.string.share_a_camera_to_you), message.userName) + "\n\n";
            SpannableStringBuilder stringBuilder = Utils.getTwoColorSizeStyleString(sharerLine,
                    message.deviceName, getResources().getColor(R.color.text_color_black),
                    getResources().getColor(R.color.light_gray), (int) getResources().getDimension(R.dimen.text_size_15), (int) getResources().getDimension(R.dimen.text_size_14));
            shareDialog.setTitle(stringBuilder);
            shareDialog.setTextYes(getResources().getString(R.string.recieve));
            shareDialog.setTextNo(getResources().getString(R.string.ignore));
            shareDialog.setOnYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareDialog.dismiss();
                    // Accepting closes the dialog and passes the share message itself to the
                    // binding screen, with fixed flags for this entry path.
                    Intent it = new Intent(mContext, DeviceBindMasterAndAddVisitorActivity.class);
                    it.putExtra("isMaster", false);
                    it.putExtra("shareMessage", message);
                    it.putExtra("ShareAddType", 2);
                    it.putExtra("isMsgCenter", true);
                    startActivity(it);
                }
            });
            shareDialog.setOnNoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignoring only closes the dialog; the message keeps the status it has been
                    // given.
                    shareDialog.dismiss();
                }
            });

            // When isHandled is false, the message gets status 1 and is saved, and the list is
            // redrawn before the dialog appears.
            if (!message.isHandled()) {
                message.status = 1;
                SysMsgManager.getInstance().updateMessage(message);
                adapter.notifyDataSetChanged();
            }
            shareDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering an unregistered receiver would throw, so the flag set in regFilter is
        // checked first.
        if (isRegReceiver)
            unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
