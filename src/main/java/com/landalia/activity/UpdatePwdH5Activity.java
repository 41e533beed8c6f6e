/*
 * Shows one of three web pages about updating a device password (the prompt, the failure page or
 * the success page), picked by the PAGE_TYPE intent extra, and reports that page type back to the
 * caller when its bottom button is pressed. onCreate runs initView to bind views and clicks, then
 * initData to pick the title, button text and URL and start loading them in the CommWebView. The
 * bottom button is shown only once a finished page's URL ends with "#last". It is hidden while the
 * refresh button reloads and after a load error. The back key first walks the web history, handing
 * over to optionBack when backOptioner holds a back way.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hdl.logging.LogUtils;
import com.landalia.CommWebView;
import com.landalia.WebPageListener;
import com.landalia.WebViewCallback;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.entity.BackOptioner;
import com.landalia.utils.T;
import com.landalia.widget.NormalDialog;
import com.p2p.core.utils.UrlUtils;
import com.thirdparty.share.ShareWindow;

public class UpdatePwdH5Activity extends BaseActivity {
    private CommWebView webView;

    /**
     * 目标网址
     */
    private String targetUrl = "";
    private String titleText = "";


    private Context mContext;
    private ProgressBar progressBar;
    /**
     * Holds the back way, page name and alert text that onKeyDown and optionBack read; a fresh
     * empty instance is made in each onCreate.
     */
    private BackOptioner backOptioner;
    private TextView tvTitle;
    private TextView tvRight;
    private Button btGoToNext;
    private Contact contact;
    /**
     * These values serve both as PAGE_TYPE extras and as result codes in goToNext; 1 to 3 do not
     * clash with RESULT_OK (-1) or RESULT_CANCELED (0), and the latter is what the caller gets
     * when the activity closes any other way.
     */
    public static final int GO_TO_UPDATE = 1;
    public static final int UPDATE_FAILURE = 2;
    public static final int UPDATE_SUCCESS = 3;
    /**
     * Default only; initData overwrites it from the intent before any click can reach goToNext.
     */
    int webPageType = GO_TO_UPDATE;

    /**
     * Each base URL is passed through UrlUtils.getUrlWithParams before it is loaded, so these
     * strings are never loaded as they stand here.
     */
    private static final String UPDATE_DEVICE_PWD_UPDATE_URL = "http://faq.vendor.example/upgrade/upgrade.html";
    private static final String UPDATE_DEVICE_PWD_FAIL_URL = "http://faq.vendor.example/upgrade/upgradeFail.html";
    private static final String UPDATE_DEVICE_PWD_SUCCESS_URL = "http://faq.vendor.example/upgrade/upgradeSuccess.html";

    public static final String PAGE_TYPE = "page_type";
    public static final String CONTACT_FLAG = "contact";


    /**
     * Progress value at which the load bar is hidden again.
     */
    private static final int TOTAL_PROGRESS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_device_pwd_web_layout);
        mContext = UpdatePwdH5Activity.this;
        backOptioner = new BackOptioner();
        // initView must run first, because initData writes into tvTitle, btGoToNext, tvRight and
        // webView.
        initView();
        initData();
    }



    private void initView() {
        webView = (CommWebView) findViewById(R.id.cwv_webview);
        webView.setNetErrorConfig(CommWebView.NetErrorConfig.DEFAULT_BUTTON);
        progressBar = ((ProgressBar) findViewById(R.id.pb_load_progress));
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        btGoToNext = ((Button) findViewById(R.id.bt_do_it));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btGoToNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNext();
            }
        });
    }

    private void initData() {
        targetUrl="";
        // Any other value matches no case below, so the layout's title and button text stay and
        // targetUrl stays "", which is what the web view is then given.
        webPageType= getIntent().getIntExtra(PAGE_TYPE, GO_TO_UPDATE);
        switch (webPageType) {
            case GO_TO_UPDATE:
                tvTitle.setText(R.string.go_to_update_pwd_web_title);
                btGoToNext.setText(R.string.update_device_pwd_nowly);
                targetUrl = UrlUtils.getUrlWithParams(this, UPDATE_DEVICE_PWD_UPDATE_URL);
                break;

            case UPDATE_FAILURE:
                tvTitle.setText(R.string.update_pwd_failure_web_title);
                btGoToNext.setText(R.string.now_go_to_add_again);
                targetUrl = UrlUtils.getUrlWithParams(this, UPDATE_DEVICE_PWD_FAIL_URL);
                break;

            case UPDATE_SUCCESS:
                tvTitle.setText(R.string.update_pwd_success_web_title);
                btGoToNext.setText(R.string.share_device_nowly);
                targetUrl = UrlUtils.getUrlWithParams(this, UPDATE_DEVICE_PWD_SUCCESS_URL);
                break;
        }
        tvRight.setVisibility(View.VISIBLE);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.selector_update_device_web_refresh_page);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size here.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tvRight.setCompoundDrawables(rightDrawable, null, null, null);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadWebUrl();
            }
        });
        // targetUrl is set before the callbacks are attached, so onStart logs the URL being
        // loaded.
        webView.setCurWebUrl(targetUrl).startCallback(new WebViewCallback() {
            @Override
            public void onStart() {
                Log.d("get_url_log", "current_url"+webView.getCurWebUrl());


            }

            @Override
            public void onProgress(int process) {
                LogUtils.debug("curProgress=" + process);
                // The bar is made visible on every update and hidden only at exactly 100, e.g. 40
                // shows a 40% bar and 100 removes it.
                if (webView != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(process);
                    if (process == TOTAL_PROGRESS) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String description, String failingUrl) {
                super.onError(errorCode, description, failingUrl);
                // A failed load hides the button so the user cannot move on from an error page.
                btGoToNext.setVisibility(View.GONE);
                LogUtils.error(errorCode + "" + description + "" + failingUrl);
            }

            @Override
            public void onPageFinished() {
                super.onPageFinished();
            }
        }).setPageListener(new WebPageListener() {
            @Override
            public void onPageFinished(String url) {
                // "#last" marks the final page of the sequence, e.g. "...upgrade.html#last" shows
                // the button and "...upgrade.html" hides it; a null or empty URL also hides it.
                if (!TextUtils.isEmpty(url) && url.endsWith("#last")) {
                    btGoToNext.setVisibility(View.VISIBLE);
                } else {
                    btGoToNext.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Lets optionBack pass its confirm and cancel actions to showTipDialog.
     */
    interface OnClickOkOrCancelBtnListener {
        public void onOk();
        public void onCancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the inner WebView with the activity; onResume resumes it to match.
        if (webView != null)
            webView.getWebview().onPause();
    }

    @Override
    public int getActivityInfo_2() {
        return 142;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True only when the back key was handled inside the web view; when there is no history
        // the activity finishes and false is returned, and other keys are not passed to the
        // superclass.
        boolean isBackWay = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                // A non-empty back way also keeps optionBack's string switch from ever receiving
                // null, which would throw.
                if (!TextUtils.isEmpty(backOptioner.getBackWay())) {
                    optionBack();
                } else {
                    webView.goBack();
                }
                isBackWay = true;
            } else {
                finish();
            }
        }
        return isBackWay;
    }

    /**
     * 针对后退原有状态做不同处理
     */
    private void optionBack() {
        // An unknown back way does nothing, yet onKeyDown still reports the key as consumed.
        switch (backOptioner.getBackWay()) {
            case "exitWebView":
                //先给出提示信息，然后退出webview
                String targetName = backOptioner.getPageName();
                if(!TextUtils.isEmpty(targetName)) {

                }
                String msg = backOptioner.getAlertMsg();
                // With alert text the user must confirm before finishing; cancelling the dialog
                // leaves the page open. Without text the activity closes at once.
                if (!TextUtils.isEmpty(msg)) {
                    showTipDialog(msg, new OnClickOkOrCancelBtnListener() {
                        @Override
                        public void onOk() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    finish();
                }
                break;

            case "redirect":
                // Drops back to the page first loaded for this page type instead of stepping
                // through history.
                webView.setCurWebUrl(targetUrl);
                webView.refresh();
                break;
            case "back":
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
        }
    }

    private void showTipDialog(String msg, final OnClickOkOrCancelBtnListener onClickOkOrCancelBtnListener) {
        NormalDialog dialog = new NormalDialog(mContext);
        // Being cancelable lets the back key dismiss the dialog, which fires the OnCancelListener
        // and so the listener's onCancel.
        dialog.setCancelable(true);
        dialog.setContentStr(msg);
        dialog.setTitle(getString(R.string.prompt));
        dialog.setbtnStr1(getString(R.string.confirm));
        dialog.setbtnStr2(getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                onClickOkOrCancelBtnListener.onOk();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onClickOkOrCancelBtnListener.onCancel();
            }
        });
        dialog.showNetTipDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            webView.getWebview().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Lets CommWebView release its web view when the activity is destroyed.
            webView.onDestroy();
        }
    }

    public void showMsg(final String msg) {
        T.showShort(this, msg);
    }

    /**
     * 分享到
     *
     * @param msg   分享内容
     * @param title 分享标题
     * @param url   分享连接地址
     */
    private void shareLink(final String msg, final String title, final String url) {
        // Posted to the UI thread because the popup must be created and shown there;
        // String.valueOf turns a null title or msg into the text "null".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ShareWindow(mContext).init().setShareInfo(url, String.valueOf(title), String.valueOf(msg))
                        .showAtLocation(webView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    private void openView(String linkUrl) {
        Intent intent = new Intent();
        // The system picks the app that handles the link; startActivity throws
        // ActivityNotFoundException when none can.
        intent.setAction("android.intent.action.VIEW");//只作为一个Action来启动意图
        intent.setData(Uri.parse(linkUrl));
        startActivity(intent);
    }

    private void reloadWebUrl(){
        // The button stays hidden until the reloaded page finishes and onPageFinished checks its
        // URL again.
        btGoToNext.setVisibility(View.GONE);
        webView.refresh();
    }

    private void goToNext(){
        // Each case returns its own page type as the result code and closes; an unmatched type
        // leaves the activity open with no result set.
        switch (webPageType){
            case GO_TO_UPDATE:
                setResult(GO_TO_UPDATE);
                finish();
                break;
            case UPDATE_FAILURE:
                setResult(UPDATE_FAILURE);
                finish();
                break;
            case UPDATE_SUCCESS:
                setResult(UPDATE_SUCCESS);
                finish();
                break;
        }
    }
}
