package com.landalia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landalia.cotpro.R;

/** The step before binding: tells that the account is not linked yet and leads on to the bind form. */
public class WXBeforeBindFragment extends BaseFragment {
    private ClickBindCallback callback;

    /** The host that shows the bind form. */
    public interface ClickBindCallback {
        void towxbindfragment();
    }

    public void setCallback(ClickBindCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wx_before_bind, container, false);
        view.findViewById(R.id.btn_to_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.towxbindfragment();
                }
            }
        });
        return view;
    }
}
