/*
 * Runs a third-party login request for a WX user on an AsyncTask and handles the reply on the UI
 * thread. doInBackground calls LoginClient.thirdLogin with the stored option, unionid, user and
 * password and returns the raw JSON, or null. onPostExecute parses that JSON into a LoginResult
 * and shows a toast command when Utils.isTostCmd says so; otherwise it switches on the error code.
 * On success it does not save the account itself but starts a second login through
 * ThirdPartyLogin.weChatLogin.
 */
package com.landalia.cotpro.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.landalia.activity.MainActivity;
import com.landalia.activity.WXBindActivity;
import com.landalia.cotpro.R;
import com.landalia.data.DataManager;
import com.landalia.data.WeChatLoginRec;
import com.landalia.entity.Account;
import com.landalia.entity.WXUserInfo;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.p2p.core.network.LoginClient;
import com.p2p.core.network.LoginResult;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

@Deprecated
public class ThirdPartyLoginTask extends AsyncTask<Void, Void, JSONObject> {

    public static String OPTION_THIRD_LOGIN = "1";//登录
    public static String OPTION_THIRD_BIND = "2";//绑定
    public static String OPTION_THIRD_REGIST = "3";//注册和绑定

    private Context mContext;//Activity的Context, 由调用者传入
    private String user;//手机号或邮箱等
    private String userPwd;//用户密码
    private String option;//操作码, 包括登录{OPTION_THIRD_LOGIN}, 绑定{OPTION_THIRD_BIND}, 注册并绑定{OPTION_THIRD_REGIST}

    public static final String LOGIN_SUCCESS = "0";// 登录成功
    public static final String CONNECT_CHANGE = "998";// 连接状态改变, 回调方法重新调用
    public static final String UNKNOWN_ERROR = "999";//未知的错误, 应用无法处理

    private WXUserInfo wxUserInfo;

    private NormalDialog dialog;

    /**
     * All arguments are kept for doInBackground and for the retry. userPwd goes to LoginClient as
     * given, because this class does no encoding.
     */
    public ThirdPartyLoginTask(Context mContext, WXUserInfo wxUserInfo, String user, String userPwd, String option) {
        this.mContext = mContext;
        this.wxUserInfo = wxUserInfo;
        this.user = user;
        this.userPwd = userPwd;
        this.option = option;

    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        JSONObject jsonObject = null;
        try {
            // TextUtils.isEmpty treats both null and "" as empty, so a missing unionid skips the
            // network call. onPostExecute then shows the same "30401001" toast as a failed
            // request.
            if (wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.unionid)) {
                return null;
            }
            // If either checked exception is thrown, jsonObject stays null and takes the same null
            // path in onPostExecute.
            jsonObject = LoginClient.getInstance(mContext).thirdLogin(option, wxUserInfo.unionid, user, userPwd, "", "1", wxUserInfo.nickname);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        if (jsonObject == null) {
            T.showShort(mContext, "30401001");
        } else {
            LoginResult model = LoginClient.parseResult(jsonObject);
            String error_code = model.getError_code();
            Intent intent = new Intent("com.landalia.cotpro.CLOSE_WXBIND_NETDIALOG");
            // The toast-command check runs before the switch, and when it matches, no close
            // broadcast is sent for this reply.
            if(Utils.isTostCmd(model)){
                T.showLong(mContext,
                        Utils.GetToastCMDString(model));
            } else {

                switch (error_code) {
                    case UNKNOWN_ERROR:
                        mContext.sendBroadcast(intent);
                        // 未知错误
                        T.showShort(mContext, R.string.other_was_checking);
                        break;
                    case LOGIN_SUCCESS:
                        mContext.sendBroadcast(intent);
                        // 登录成功, 再走微信登录流程
                        ThirdPartyLogin.weChatLogin(mContext, wxUserInfo, "", "", ThirdPartyLogin.OPTION_THIRD_LOGIN);
                        break;
                    case CONNECT_CHANGE:
                        // 连接状态改变, 回调方法重新调用
                        new ThirdPartyLoginTask(mContext, wxUserInfo, user, userPwd, option).execute();
                        break;


                    case "10902002":
                        mContext.sendBroadcast(intent);
                        //跳转绑定页面
                        Intent bindIntent = new Intent(mContext, WXBindActivity.class);
                        // WXUserInfo must be Serializable or Parcelable for this putExtra
                        // overload, and the bind screen reads it under the key "wxUserInfo".
                        bindIntent.putExtra("wxUserInfo",wxUserInfo);
                        mContext.startActivity(bindIntent);
                        break;

                    case "10902004":
                        // 账号不存在
                        mContext.sendBroadcast(intent);
                        T.showShort(mContext, R.string.account_no_exist);
                        break;
                    case "10902005":
                        // 账号存在但用户名或者密码错
                        mContext.sendBroadcast(intent);
                        T.showShort(mContext, R.string.password_error);
                        break;
                    case "10902007"://国家代码错误
                        mContext.sendBroadcast(intent);
                        T.showLong(mContext,
                                R.string.input_countrycode);

                        break;

                    default:
                        mContext.sendBroadcast(intent);
                        // Unmatched codes go through Utils.getErrorWithCode with the
                        // operator_error text, as in ThirdPartyLogin.
                        T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, error_code));
                        break;
                }
            }
        }
    }

    /**
     * 微信登陆成功后保存并转跳主页逻辑
     */
    public void doWXLogin(Context mContext, LoginResult model, WXUserInfo wxUserInfo){

        WeChatLoginRec loginRec = new WeChatLoginRec();
        // Each verify code is normalised through a long, so "0042" becomes "42". A null or
        // non-numeric value throws NumberFormatException before any write.
        String rcode1 = String.valueOf(Long.parseLong(model.p2pVerifyCode1));
        String rcode2 = String.valueOf(Long.parseLong(model.p2pVerifyCode2));
        Account account = AccountPersist.getInstance().getActiveAccountInfo(mContext);
        if (account == null) {
            account = new Account();
        }
        // Unlike ThirdPartyLogin.doWXLogin, this copy does not set reserve or nickName, so a
        // reused account keeps its earlier values for those fields.
        account.three_number = model.userID;
        account.phone = model.phoneNo;
        account.email = model.email;
        account.sessionId = model.sessionID;
        account.rCode1 = rcode1;
        account.rCode2 = rcode2;
        account.countryCode = model.countryCode;
        account.logintype = "1";
        account.wxheadimgurl = wxUserInfo.headimgurl;
        account.wxnickname = wxUserInfo.nickname;
        account.autoid = model.autoAllotId;
        account.SessionId2 = model.sessionID2;

        loginRec.jwlogintype = "1";
        loginRec.jwcontactid = model.userID;
        loginRec.jwemail = model.email;
        loginRec.jwcountrycode = model.countryCode;
        loginRec.jwphoneno = model.phoneNo;
        loginRec.jwautoid = model.autoAllotId;
        //微信加的字段unionId,nickname,headimageurl
        loginRec.unionId = wxUserInfo.unionid;
        loginRec.nickname = wxUserInfo.nickname;
        loginRec.headimageurl = wxUserInfo.headimgurl;
        DataManager.updateOrInsertWechatLoginRec(mContext, loginRec);

        // The account must be saved before the next line reads three_number back into
        // NpcCommon.mThreeNum.
        AccountPersist.getInstance().setActiveAccount(mContext, account);
        NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(mContext).three_number;
        //登录成功跳转
        Intent intent = new Intent(mContext,
                MainActivity.class);

        // mContext must be an Activity for the cast to finish() to succeed.
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }

}
