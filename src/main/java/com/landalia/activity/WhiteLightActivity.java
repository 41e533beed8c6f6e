/*
 * Edits up to six timed white-light schedules for one device. It receives the device contact and
 * its schedule bytes, which are laid out as six 8-byte records, and shows either an "add new"
 * panel or a sorted list of the records that are in use. Toggling, deleting or editing an entry
 * rebuilds a 48-byte buffer from the list and sends it to the device through P2PClient. newData
 * holds the latest bytes and is returned as the "updateData" result when the screen closes.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hdl.util.LogUtil;
import com.landalia.adapter.WhiteLightAdapter;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.entity.WhiteLightScheduleInfo;
import com.landalia.utils.T;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.SwitchView;
import com.p2p.core.P2PClient;

import java.util.ArrayList;
import java.util.Collections;

public class WhiteLightActivity extends BaseActivity implements View.OnClickListener {

	public static final int REQUESTCODE = 0x01;
	public static final int RESULTCODE = 0x02;

	private static final int INIT = 0x00;
	private static final int RESET = 0x01;

	private ImageView back_btn, button_add;
	/**
	 * Static, so it is shared by every instance. It is set in onCreate and read by
	 * notifyDeviceChange.
	 */
	private static Contact contact;
	private byte[] data;
	private byte[] newData;

	private Context mContext;
	private ArrayList<WhiteLightScheduleInfo> arrays;
	private LinearLayout ll_add_new_whitelight, ll_show_white_light;
	private RecyclerView rl_whitelight;
	private ImageView img_add_whitelight_setting;
	public WhiteLightAdapter adapter;
	private int flag = 0x00;

	/**
	 * Six records of 8 bytes each make up the 48-byte schedule buffer.
	 */
	private static final int WHITELIGHTINFOMAXNUM = 0x06;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_white_light);
		mContext = WhiteLightActivity.this;
		contact = (Contact) getIntent().getSerializableExtra("mContact");
		data = getIntent().getByteArrayExtra("data");
		newData = data;
		initView();
	}

	private void initView() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		button_add = (ImageView) findViewById(R.id.button_add);
		img_add_whitelight_setting = (ImageView) findViewById(R.id.img_add_whitelight_setting);

		ll_add_new_whitelight = (LinearLayout) findViewById(R.id.ll_add_new_whitelight);
		ll_show_white_light = (LinearLayout) findViewById(R.id.ll_show_white_light);
		rl_whitelight = (RecyclerView) findViewById(R.id.rl_whitelight);
		rl_whitelight.setLayoutManager(new LinearLayoutManager(this));// 这里用线性显示，类似于listview
		rl_whitelight.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能

		showView();
		back_btn.setOnClickListener(this);
		button_add.setOnClickListener(this);
		img_add_whitelight_setting.setOnClickListener(this);
	}

	/**
	 * 根据设备定时信息的状态字节，决定是显示编辑定时信息界面还是添加定时信息界面
	 */
	private void showView() {
		LogUtil.e("showView");
		// Byte 2 is the status byte of the first record. Only 0x01 counts as having schedules;
		// notifyDeviceChange writes 0x02 there when the list is empty.
		if (data[2] != 0x01) {
			ll_add_new_whitelight.setVisibility(View.VISIBLE);
			ll_show_white_light.setVisibility(View.GONE);
		} else {
			showWhiteLightSetting(INIT);
		}
	}

	public ArrayList<WhiteLightScheduleInfo> getArrays() {
		return arrays;
	}

	/**
	 * 显示定时列表
	 * 
	 * @param type
	 *            0表示从设备数据初始化列表，其他值表示使用已有的列表
	 */
	private void showWhiteLightSetting(int type) {
		ll_show_white_light.setVisibility(View.VISIBLE);
		ll_add_new_whitelight.setVisibility(View.GONE);

		if (type == INIT) {
			arrays = new ArrayList<WhiteLightScheduleInfo>() {
			};

			// Record i occupies bytes i*8 to i*8+7. For example, i=2 uses bytes 16–23, with the
			// status at 18. Any non-zero status makes the record count as in use, so data must
			// hold at least 48 bytes.
			for (int i = 0; i < WHITELIGHTINFOMAXNUM; i++) {
				if (data[i * 8 + 2] != 0x00) {
					arrays.add(new WhiteLightScheduleInfo(data[i * 8 + 3],
							data[i * 8 + 4], data[i * 8 + 5],
							data[i * 8 + 6], // enable
							data[i * 8 + 7]));// index
				}
			}
		}

		// The adapter is rebuilt on every call. RESET reuses arrays as it was delivered by
		// onActivityResult.
		adapter = new WhiteLightAdapter(mContext, arrays);
		adapter.setOnItemClickLinstener(new WhiteLightAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				LogUtil.e("onItemClick");
				updateWhiteLightInfo(position);
			}

			@Override
			public void onClick(WhiteLightAdapter.ViewHolder holder, View view, int position) {

				SwitchView switchView = (SwitchView) view;
				// Flips the enable byte: a switch in state 1 writes 0, and any other state writes
				// 1. The row is then redrawn and the whole schedule is sent to the device.
				if (switchView.getModeStatde() == 0x01) {
					arrays.get(position).setScheduleON_EN((byte) 0x00);
				} else {
					arrays.get(position).setScheduleON_EN((byte) 0x01);
				}
				adapter.showView(holder, arrays.get(position));
				notifyDeviceChange();
			}

			@Override
			public void onLongClick(View view, final int position) {

				final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(
						mContext, R.color.text_color_blue, R.color.radar_blue);
				dialog.setTextNo(getString(R.string.cancel));
				dialog.setTextYes(getString(R.string.confirm));
				dialog.setTitle(getString(R.string.is_del_whitelight_timesetting));
				dialog.setOnNoClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setOnYesClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// position is the one captured at long-press time. When the last entry is
						// removed, the add panel comes back and the device receives the empty-list
						// record.
						arrays.remove(position);
						adapter.notifyDataSetChanged();
						if (arrays.size() == 0x00) {
							ll_add_new_whitelight.setVisibility(View.VISIBLE);
							ll_show_white_light.setVisibility(View.GONE);
						}
						notifyDeviceChange();
						flag = RESET;
					}
				});
				dialog.show();
			}

		});
		// Sorts in place by WhiteLightScheduleInfo's natural order before the list is attached to
		// the RecyclerView.
		Collections.sort(arrays);
		rl_whitelight.setAdapter(adapter);

	}

	private void updateWhiteLightInfo(int position) {
		LogUtil.e("arrays==null" + (arrays == null));
		Intent intent = new Intent(mContext, AddWhiteLightScheduleActivity.class);
		// Passing the position as "flag" marks this as an edit; addNewSetting leaves the extra
		// out.
		intent.putExtra("flag", position);
		intent.putExtra("arrays", arrays);
		startActivityForResult(intent, REQUESTCODE);
	}

	public void notifyDeviceChange() {
		// Starts from a zeroed buffer, so unused slots keep a zero status byte and the parser
		// skips them. For example, two entries fill bytes 0–15 and bytes 16–47 stay zero. More
		// than six entries would index past the buffer, and the cap checked in onClick keeps the
		// list at six.
		data = new byte[48];
		if (arrays != null) {
			if (arrays.size() == 0x00) {
				data[0] = (byte) 0xf9;
				data[1] = (byte) 0x00;
				data[2] = (byte) 0x02;
			} else {
				for (int i = 0; i < arrays.size(); i++) {
					data[i * 8] = (byte) 0xf9;
					data[i * 8 + 1] = (byte) 0x00;
					data[i * 8 + 2] = (byte) 0x01;
					data[i * 8 + 3] = (byte) arrays.get(i).getHour();
					data[i * 8 + 4] = (byte) arrays.get(i).getMin();
					data[i * 8 + 5] = (byte) arrays.get(i).getScheduleON();
					data[i * 8 + 6] = (byte) arrays.get(i).getScheduleON_EN();
					data[i * 8 + 7] = (byte) arrays.get(i).getIndex();
				}
			}
		}
		// Keeps the just-sent bytes so onBack returns them to the caller.
		newData = data;
		P2PClient.getInstance().setWhiteLightSchedule(contact.getRealContactID(), contact.contactPassword,data, contact.getDeviceIp());
	}

	@Override
	public int getActivityInfo_2() {

		return 109;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			// The result is set before finish so the caller receives the latest bytes.
			onBack();
			finish();
			break;

		case R.id.button_add:
			// Below the cap this case has no break and falls through into addNewSetting; at the
			// cap it shows a toast and returns.
			if (arrays != null && arrays.size() >= WHITELIGHTINFOMAXNUM) {
				T.showShort(mContext,getString(R.string.white_settings_capped));
				return;
			}
		case R.id.img_add_whitelight_setting:
			addNewSetting();
		default:
			break;
		}
	}

	/**
	 * 跳转页面去添加一条新的定时信息
	 * 
	 */
	private void addNewSetting() {
		Intent intent = new Intent(mContext, AddWhiteLightScheduleActivity.class);
		intent.putExtra("arrays", arrays);
		startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Here data is the result intent, not the byte field. Only results that carry RESULTCODE
		// from the schedule editor are applied; any other result is ignored.
		if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
			arrays = (ArrayList<WhiteLightScheduleInfo>) data.getSerializableExtra("arrays");
			showWhiteLightSetting(RESET);
			adapter.notifyDataSetChanged();
			notifyDeviceChange();
			flag = RESET;
		}
	}

	@Override
	public void onBackPressed() {
		// Sets the result before super closes the activity, so the hardware back key also returns
		// newData.
		onBack();
		super.onBackPressed();
	}

	/**
	 * 设置返回结果，携带最新的定时数据
	 */
	private void onBack() {
		Intent intent = new Intent();
		intent.putExtra("updateData", newData);
		setResult(RESULT_OK, intent);
	}
}
