/*
 * Shows a two-button screen for a failed Wi-Fi connection: one button closes the host activity and
 * the other broadcasts a request for manual connection.
 */
package com.landalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.landalia.cotpro.R;

public class UnableConnectWifiFrag extends BaseFragment implements View.OnClickListener {

	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_unable_connect_wifi, container,false);
		// Kept for onClick, which needs a Context to send the broadcast; it is set here, before
		// either button has a listener.
		context = getActivity();
		initUI(view);
		return view;
	}

	public void initUI(View view) {

		// The buttons are looked up in the freshly inflated view, so this must run after
		// inflation.
		bt_try_again = (Button) view.findViewById(R.id.bt_try_again);
		bt_try_manual_connect = (Button) view
				.findViewById(R.id.bt_try_manual_connect);
		bt_try_again.setOnClickListener(this);
		bt_try_manual_connect.setOnClickListener(this);
	}

	private Button bt_try_again;
	private Button bt_try_manual_connect;

	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.bt_try_again:

			// This finishes the whole host activity, not just this fragment.
			getActivity().finish();
			break;

		case R.id.bt_try_manual_connect:
			Intent intent = new Intent();
			// The intent carries only an action, so it reaches any receiver registered for this
			// action string.
			intent.setAction("com.landalia.cotpro.REPLACE_MANUAL_CONNECT_WIFI");
			context.sendBroadcast(intent);
			break;

		default:
			break;
		}

	}
}
