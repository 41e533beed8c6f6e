/*
 * Shows a guide page whose image view plays an animated GIF, and keeps that GIF's drawable so a
 * caller can restart it. onCreateView inflates the layout and calls initUI, which captures the
 * drawable; startAnimation depends on that having run first.
 */
package com.landalia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landalia.cotpro.R;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class SendSoundWaveGuideFrag1 extends BaseFragment {
	private GifImageView iv_sound;
	GifDrawable gifDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_send_soundwave_guide1,
				container,false);
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		iv_sound = (GifImageView)view.findViewById(R.id.iv_sound);
		// The cast requires the layout's iv_sound drawable to be a GifDrawable. Any other drawable throws
		// ClassCastException here.
		gifDrawable = (GifDrawable) iv_sound.getDrawable();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 开启动画
	public void startAnimation() {
		// reset restarts the GIF from its first frame. gifDrawable is set only in initUI, so this
		// must run after onCreateView.
		gifDrawable.reset();
	}
}
