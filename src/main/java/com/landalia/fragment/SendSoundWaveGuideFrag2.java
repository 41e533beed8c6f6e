/*
 * Sets up a second guide page with two labels and a GIF, holding the GIF still on its first frame
 * until startAnimation restarts it. setSendSoundWaveUI switches the page to a connecting-to-wifi
 * message.
 */
package com.landalia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.cotpro.R;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class SendSoundWaveGuideFrag2 extends BaseFragment {
	private TextView tx_send_sound_wave1, tx_send_sound_wave2;
	private GifImageView iv_send_sound_wave;
	GifDrawable gifDrawable;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_send_soundwave_guide2,
				container, false);
		context = getActivity();
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		tx_send_sound_wave1 = (TextView) view
				.findViewById(R.id.tx_send_sound_wave1);
		tx_send_sound_wave2 = (TextView) view
				.findViewById(R.id.tx_send_sound_wave2);
		iv_send_sound_wave = (GifImageView) view
				.findViewById(R.id.iv_send_sound_wave);
		// This cast fails unless the layout gives iv_send_sound_wave a GifDrawable.
		gifDrawable = (GifDrawable) iv_send_sound_wave.getDrawable();
		// Rewinding and then stopping leaves the first frame showing and paused, so the page opens
		// still.
		gifDrawable.seekTo(0);
		gifDrawable.stop();
	}

	
	//显示正在连接wifi界面
	public void setSendSoundWaveUI() {
		// getResources needs an attached fragment, so the text change is skipped while detached.
		if (isAdded()) {
			tx_send_sound_wave1.setText(getResources().getString(
					R.string.connectting_wifi));
			// INVISIBLE keeps the label's space in the layout, unlike GONE.
			tx_send_sound_wave2.setVisibility(View.INVISIBLE);
		}

	}
	
	//开启动画
	public void startAnimation(){
		// gifDrawable stays null until onCreateView runs, so an earlier call does nothing.
		if (gifDrawable != null) {
			gifDrawable.reset();
		}
		
	}

}
