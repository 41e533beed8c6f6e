/*
 * Sends a third-party login, bind or register-and-bind request for a WX user and acts on the code
 * in the server's reply. weChatLogin encodes the password and builds a SubscriberListener, then
 * hands both to HttpMethods.ThirdLogin. The listener's onNext switches on the returned error code,
 * and only code "0" reaches doWXLogin. doWXLogin writes the account and the login record, sets
 * NpcCommon.mThreeNum, opens MainActivity and finishes the calling Activity. Both methods are
 * static and work only on the context, user info and strings passed to them.
 */
package com.landalia.cotpro.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.http.HttpMethods;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.security.SecurityUtils;
import com.p2p.core.utils.PasswordEncoder;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

@Deprecated
public class ThirdPartyLogin {

    public static String OPTION_THIRD_LOGIN = "1";//登录
    public static String OPTION_THIRD_BIND = "2";//绑定
    public static String OPTION_THIRD_REGIST = "3";//注册和绑定

    private Context mContext;//Activity的Context, 由调用者传入
    private String user;//手机号或邮箱等
    private String userPwd;//用户密码
    private String option;//操作码, 包括登录{OPTION_THIRD_LOGIN}, 绑定{OPTION_THIRD_BIND}, 注册并绑定{OPTION_THIRD_REGIST}

    /**
     * These codes are compared with the reply's error code by String equality in the switch, so
     * the reply must carry a non-null code: switching on a null String throws
     * NullPointerException.
     */
    public static final String LOGIN_SUCCESS = "0";// 登录成功
    public static final String CONNECT_CHANGE = "998";// 连接状态改变, 回调方法重新调用
    public static final String UNKNOWN_ERROR = "999";//未知的错误, 应用无法处理

    private WXUserInfo wxUserInfo;
    private NormalDialog dialog;

    /**
     * 微信登陆入口，登陆和绑定都走这个接口
     * @param mContext
     * @param wxUserInfo 微信用户信息
     * @param user 手机号或邮箱等
     * @param password 用户密码
     * @param option 操作码, 包括登录{OPTION_THIRD_LOGIN}, 绑定{OPTION_THIRD_BIND}, 注册并绑定{OPTION_THIRD_REGIST}
     */
    public static void weChatLogin(final Context mContext,final WXUserInfo wxUserInfo, final String user, final String password, final String option) {
        //编码密码
        final String encodePwd = new PasswordEncoder().encode(password);

        // The listener holds the final parameters, which lets the CONNECT_CHANGE branch send the
        // same request again with the original arguments.
        SubscriberListener subscriberListener = new SubscriberListener<ThirdPartyLoginResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(ThirdPartyLoginResult model) {
                // A null reply shows the literal code string as a toast and sends no close
                // broadcast, so any dialog that waits for that broadcast stays open.
                if (model == null) {
                    T.showShort(mContext, "30401001");
                } else {
                    String error_code = model.getError_code();
                    // One close intent is built per reply and broadcast in every branch except
                    // CONNECT_CHANGE, which keeps the waiting dialog up while the request is
                    // retried.
                    Intent intent = new Intent("com.landalia.cotpro.CLOSE_WXBIND_NETDIALOG");
                    switch (error_code) {
                        case UNKNOWN_ERROR:
                            mContext.sendBroadcast(intent);
                            // 未知错误
                            T.showShort(mContext, R.string.other_was_checking);
                            break;
                        case LOGIN_SUCCESS:
                            mContext.sendBroadcast(intent);
                            // 登录成功, 保存账号信息
                            doWXLogin(mContext,model,wxUserInfo);
                            break;
                        case CONNECT_CHANGE:
                            // 连接状态改变, 回调方法重新调用
                            weChatLogin(mContext,wxUserInfo,user,password, option);
                            break;


                        case "10902002":
                            mContext.sendBroadcast(intent);
                            //跳转绑定页面
                            Intent bindIntent = new Intent(mContext, WXBindActivity.class);
                            // putExtra accepts wxUserInfo only because WXUserInfo is Serializable
                            // or Parcelable, and WXBindActivity reads it under the key
                            // "wxUserInfo".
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

                        // Any code not matched above, for example "10902099", is shown through
                        // Utils.getErrorWithCode with the operator_error text.
                        default:
                            mContext.sendBroadcast(intent);
                            T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error,error_code));
                            break;
                    }
                }
            }

            @Override
            public void onError(String e,Throwable throwable) {
                // Transport errors show a toast but send no close broadcast.
                T.showShort(mContext,Utils.getErrorWithCode(R.string.operator_error,e));

            }
        };

        // Both checked exceptions are only printed, so a failure inside this block shows nothing
        // to the user from here.
        try {
            SecurityUtils.Setup.run();
            // wxUserInfo must be non-null here: no null or empty-unionid check is made before the
            // request, which ThirdPartyLoginTask does make.
            String wxUnionId = wxUserInfo.unionid;
            String nickname = wxUserInfo.nickname;
            HttpMethods.getInstance().ThirdLogin(option,wxUnionId,user,encodePwd,"","1",nickname,subscriberListener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }



    }

    /**
     * 微信登陆成功后保存并转跳主页逻辑
     */
    private static void doWXLogin(Context mContext, ThirdPartyLoginResult loginResult,  WXUserInfo wxUserInfo){

        // Long.parseLong followed by String.valueOf normalises each verify code, so "0042" is
        // stored as "42". A null or non-numeric code throws NumberFormatException before anything
        // is saved.
        WeChatLoginRec loginRec = new WeChatLoginRec();
        String rcode1 = String.valueOf(Long.parseLong(loginResult.getP2PVerifyCode1()));
        String rcode2 = String.valueOf(Long.parseLong(loginResult.getP2PVerifyCode2()));
        // The stored active account is reused when present, so any field not set below keeps its
        // earlier value.
        Account account = AccountPersist.getInstance().getActiveAccountInfo(mContext);
        if (account == null) {
            account = new Account();
        }
        account.three_number = loginResult.getUserID();
        account.phone = loginResult.getPhoneNO();
        account.email = loginResult.getEmail();
        account.sessionId = loginResult.getSessionID();
        account.rCode1 = rcode1;
        account.rCode2 = rcode2;
        account.countryCode = loginResult.getCountryCode();
        account.logintype = "1";
        account.wxheadimgurl = wxUserInfo.headimgurl;
        account.wxnickname = wxUserInfo.nickname;
        account.autoid = loginResult.getAutoAllotID();
        account.SessionId2 = loginResult.getSessionID2();
        account.reserve = loginResult.getReserve();
        account.nickName = loginResult.getNickName();

        loginRec.jwlogintype = "1";
        loginRec.jwcontactid = loginResult.getUserID();
        loginRec.jwemail = loginResult.getEmail();
        loginRec.jwcountrycode = loginResult.getCountryCode();
        loginRec.jwphoneno = loginResult.getPhoneNO();
        loginRec.jwautoid = loginResult.getAutoAllotID();
        //微信加的字段unionId,nickname,headimageurl
        loginRec.unionId = wxUserInfo.unionid;
        loginRec.nickname = wxUserInfo.nickname;
        loginRec.headimageurl = wxUserInfo.headimgurl;
        DataManager.updateOrInsertWechatLoginRec(mContext, loginRec);

        AccountPersist.getInstance().setActiveAccount(mContext, account);
        // This runs after setActiveAccount, so it reads back the three_number just saved. Placed
        // before that call, it would pick up the previous account's value.
        NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(mContext).three_number;
        //登录成功跳转
        Intent intent = new Intent(mContext,
                MainActivity.class);
        // mContext must be an Activity, because finish() is reached through a cast that throws
        // ClassCastException for any other Context.
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }

}
