/*
 * Shows the account-binding screen for a user who signed in through WeChat, Facebook or LINE.
 * onCreate reads whichever profile the launching intent carried, shows its avatar and greeting,
 * and puts the pre-bind fragment into the frag_wxbind container. When that fragment calls back
 * through towxbindfragment, the binding fragment replaces it and receives the same profile. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy lets other code show or
 * close a loading dialog by sending one of two actions. Only one profile is used, chosen in the
 * order WeChat, Facebook, LINE.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hdl.log.Logger;
import com.landalia.cotpro.R;
import com.landalia.entity.FBLoginResult;
import com.landalia.fragment.WXBeforeBindFragment;
import com.landalia.fragment.WXBindFragment;
import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.T;
import com.landalia.widget.CircleImageView;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.WeChatInfo;
import com.linecorp.linesdk.LineProfile;

/**
 * 绑定微信用户的界面
 */

public class WXBindActivity extends BaseActivity implements View.OnClickListener,
		WXBeforeBindFragment.ClickBindCallback {
	private Context mContext;
	private ImageView iv_back;
	private TextView tv_title;
	private WeChatInfo wxUserInfo;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private CircleImageView iv_headimg;
	private TextView tx_name;
	private FBLoginResult fbLoginResult;
	private LineProfile lineProfile;

	private NormalDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = WXBindActivity.this;
		setContentView(R.layout.activity_wxbind);
		manager = getSupportFragmentManager();
		// Any of these three extras may be absent and then stays null; the null checks in
		// initComponent and towxbindfragment pick the first one present.
		wxUserInfo = (WeChatInfo) getIntent().getSerializableExtra("wxUserInfo");
		fbLoginResult = (FBLoginResult) getIntent().getSerializableExtra("fbUserInfo");
		lineProfile = getIntent().getParcelableExtra("lineUserInfo");
		initComponent();

		// Paired with unregisterReceiver in onDestroy; removing the registration makes that
		// unregister call throw, and removing the unregister leaves the receiver registered after
		// the activity is gone.
		regFilter();
	}

	private void showDialog() {
		// The dialog is built lazily, so repeated SHOW broadcasts reuse one instance and only call
		// showLoadingDialog again.
		if (dialog == null) {
			dialog = new NormalDialog(WXBindActivity.this);
			// 30 * 1000 = 30000 ms; if the dialog is still showing after that, the listener shows
			// a short toast.
			dialog.setTimeOut(30 * 1000);
			dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
				@Override
				public void onTimeOut() {
					T.showShort(mContext, R.string.other_was_checking);
				}
			});
			dialog.setTitle(mContext.getResources().getString(R.string.login_ing));
		}
		dialog.showLoadingDialog();
	}

	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Nulling the field makes the next showDialog build a fresh dialog and set its timeout
			// and title again.
			dialog = null;
		}
	}

	private void initComponent() {
		iv_headimg = (CircleImageView) findViewById(R.id.iv_headimg);

		tx_name = (TextView) findViewById(R.id.tx_name);
		// If none of the three profiles is present, the avatar and name views keep what the layout
		// gives them.
		if (wxUserInfo != null) {
			if (!TextUtils.isEmpty(wxUserInfo.getHeadimgurl())) {
				ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(wxUserInfo.getHeadimgurl(), iv_headimg, R.drawable.wx_user_default_img);
			}
			if (!TextUtils.isEmpty(wxUserInfo.getNickname())) {
				// The hello string is a format with one argument, filled with the user's display
				// name, as in the other two branches.
				tx_name.setText(String.format(getResources().getString(R.string.hello), wxUserInfo.getNickname()));
			}
		} else if (fbLoginResult != null) {
			if (fbLoginResult.getPicture() != null && !TextUtils.isEmpty(fbLoginResult.getPicture().getData().getUrl())) {
				ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(fbLoginResult.getPicture().getData().getUrl(), iv_headimg, R.drawable.wx_user_default_img);
			}
			if (!TextUtils.isEmpty(fbLoginResult.getName())) {
				tx_name.setText(String.format(getResources().getString(R.string.hello), fbLoginResult.getName()));
			}
		} else if (lineProfile != null) {
			if (lineProfile.pictureUrl != null && !TextUtils.isEmpty(lineProfile.pictureUrl.toString())) {
				Logger.log("用户头像" + lineProfile.pictureUrl.toString());
				ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(lineProfile.pictureUrl.toString(), iv_headimg, R.drawable.wx_user_default_img);
			}
			if (!TextUtils.isEmpty(lineProfile.displayName)) {
				tx_name.setText(String.format(getResources().getString(R.string.hello), lineProfile.displayName));
			}
		}
		transaction = manager.beginTransaction();
//		启动Activity是显示哪个Fragment
		Bundle bundle = new Bundle();
		if (wxUserInfo != null) {
			bundle.putSerializable("wxUserInfo", wxUserInfo);
		} else if (fbLoginResult != null) {
			bundle.putSerializable("fbUserInfo", fbLoginResult);
		} else if (lineProfile != null) {
			bundle.putParcelable("lineProfile", lineProfile);
		}
		WXBeforeBindFragment beforeBindFragment = new WXBeforeBindFragment();
		// The callback is set before commit so that the fragment can call towxbindfragment on this
		// activity.
		beforeBindFragment.setCallback(this);
		beforeBindFragment.setArguments(bundle);
		transaction.replace(R.id.frag_wxbind, beforeBindFragment);
		transaction.commit();

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The title format takes one argument, the app name read from another module's resources.
		tv_title.setText(String.format(getResources().getString(R.string.ralate_account), getResources().getString(com.hdl.vol.R.string.app_name)));
	}

	private void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.landalia.cotpro.SHOW_WXBIND_NETDIALOG");
		filter.addAction("com.landalia.cotpro.CLOSE_WXBIND_NETDIALOG");
		registerReceiver(dialogReceiver, filter);
	}

	/**
	 * 网络dialog广播
	 */
	BroadcastReceiver dialogReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			// Actions other than the two registered ones fall through the switch and are ignored.
			switch (intent.getAction()) {
				case "com.landalia.cotpro.SHOW_WXBIND_NETDIALOG":
					showDialog();
					break;
				case "com.landalia.cotpro.CLOSE_WXBIND_NETDIALOG":
					closeDialog();
					break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dialogReceiver);
	}

	@Override
	public int getActivityInfo_2() {
		return 95;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// No transaction here is added to the back stack, so back closes the whole screen
				// rather than returning to the previous fragment.
				finish();
				break;
		}
	}

	@Override
	public void towxbindfragment() {
		tv_title.setText(R.string.ver_wx_account);

		transaction = manager.beginTransaction();
//		启动Activity是显示哪个Fragment
		final Bundle bundle = new Bundle();
		if (wxUserInfo != null) {
			bundle.putSerializable("wxUserInfo", wxUserInfo);
		} else if (fbLoginResult != null) {
			bundle.putSerializable("fbUserInfo", fbLoginResult);
		} else if (lineProfile != null) {
			bundle.putParcelable("lineProfile", lineProfile);
		}
		// Unlike the pre-bind fragment, this one gets no callback to the activity.
		WXBindFragment wxBindFragment = new WXBindFragment();
		wxBindFragment.setArguments(bundle);
		transaction.replace(R.id.frag_wxbind, wxBindFragment);
		transaction.commit();
	}
}
