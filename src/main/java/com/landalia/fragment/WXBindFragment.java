package com.landalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.landalia.cotpro.R;
import com.landalia.cotpro.wxapi.ThirdPartyLogin;
import com.landalia.entity.WXUserInfo;

/**
 * The bind form: an existing account (e-mail, or phone as +country-number) and its password. Bind
 * shows the screen's network dialog and binds the WeChat user to that account; with Facebook or
 * LINE data only, there is nothing to bind and the button stays off.
 */
public class WXBindFragment extends BaseFragment {
    private EditText et_account;
    private EditText et_pwd;
    private WXUserInfo wxUserInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wx_bind, container, false);
        et_account = (EditText) view.findViewById(R.id.et_account);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        wxUserInfo = getArguments() == null ? null : (WXUserInfo) getArguments().getSerializable("wxUserInfo");
        View bind = view.findViewById(R.id.btn_bind);
        bind.setEnabled(wxUserInfo != null);
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().sendBroadcast(new Intent("com.landalia.cotpro.SHOW_WXBIND_NETDIALOG"));
                ThirdPartyLogin.weChatLogin(getActivity(), wxUserInfo, et_account.getText().toString().trim(),
                        et_pwd.getText().toString(), ThirdPartyLogin.OPTION_THIRD_BIND);
            }
        });
        return view;
    }
}
