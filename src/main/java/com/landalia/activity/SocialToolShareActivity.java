/*
 * Shows an invite share link passed in by the launching intent and offers four actions on it:
 * going back, copying the link, sharing it through a locale-dependent app, or handing it to the
 * system share chooser. onCreate reads the serialized GetInviteCodeResult before initUI, which
 * writes its share link into tx_link. The copy and app-share paths read the link back from
 * tx_link, while the chooser path reads it from result directly. When Utils.isZh is true, the
 * share row is styled for WeChat and sends a webpage message through the IWXAPI that onCreate
 * creates; otherwise the row is styled for LINE and goes through a ShareClient.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hdl.log.LogUtil;
import com.landalia.cotpro.R;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.libhttp.entity.GetInviteCodeResult;
import com.p2p.core.utils.StatUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.thirdparty.ShareChannel;
import com.thirdparty.ShareListener;
import com.thirdparty.client.ShareClient;

public class SocialToolShareActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_share, rl_social_tools;
    private TextView tx_link, tx_share;
    private ImageView back_btn, iv_share;
    private Context context;
    /**
     * Filled from the intent extra "result" in onCreate and dereferenced at once by initUI, so the
     * activity must be started with that extra.
     */
    private GetInviteCodeResult result;
    private Button bt_copy_link;
    /**
     * Created in onCreate and used only by shareWechat.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_tool_share);
        context = this;
        // Must be read before initUI, which puts result.getShareLink() into tx_link.
        result = (GetInviteCodeResult) getIntent().getSerializableExtra("result");

        initUI();

        // Created after initUI, but it is only used from click handlers, and those cannot run
        // before onCreate returns.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

    }

    private void initUI() {
        tx_link = (TextView) findViewById(R.id.tx_link);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        bt_copy_link = (Button) findViewById(R.id.bt_copy_link);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_social_tools = (RelativeLayout) findViewById(R.id.rl_social_tools);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tx_share = (TextView) findViewById(R.id.tx_share);

        tx_link.setText(result.getShareLink());
        back_btn.setOnClickListener(this);
        bt_copy_link.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_social_tools.setOnClickListener(this);

        // The same isZh test that onClick uses for rl_share, so the row's icon and label match the
        // app the tap will actually use.
        if (Utils.isZh(context)) {
            iv_share.setBackground(getResources().getDrawable(R.drawable.selector_social_tools));
            tx_share.setText(R.string.wechat_share);
        } else {
            iv_share.setBackground(getResources().getDrawable(R.drawable.selector_line));
            tx_share.setText(R.string.line_share);
        }

    }

    @Override
    public int getActivityInfo_2() {
        return 138;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.bt_copy_link:
                // The statistic is reported before the copy, so it is counted even if the
                // clipboard step fails.
                StatUtil.report(context, "link_share", "Link Share");
                //点击复制
                Utils.setClipboard(tx_link.getText().toString().trim());
                // The success text, background and color are never reset here, so later taps keep
                // the success look and simply copy again.
                bt_copy_link.setText(getResources().getText(R.string.copy_success));
                T.showShort(context,R.string.copy_success);
                bt_copy_link.setBackgroundResource(R.drawable.bt_click_blue);
                bt_copy_link.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.rl_share:

                // Picks the channel the same way initUI picked the row's icon and label.
                if (Utils.isZh(context)) {
                    StatUtil.report(context, "wx_share", "WeChat Share");
                    //第一步，先判断wechat有没有安
                    if (!Utils.isWeixinAvilible(context)) {
                        T.showShort(context,R.string.wechat_not_install);
                        // Leaves onClick without sending anything when the WeChat check fails.
                        return;
                    }
                    //第二步 ，微信分享
                    shareWechat(tx_link.getText().toString().trim());
                } else {
                    //line 分享
                    if (Utils.isLineAvilible(MyApp.app)) {
                        // This is the trimmed share link that initUI placed in tx_link.
                        String lineContent = tx_link.getText().toString().trim();
                        // The client's shareHandler can be null, which is checked before sharing
                        // below.
                        ShareClient<String> client = new ShareClient<>(ShareChannel.LINE);

                        ShareListener shareListener = new ShareListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Object obj) {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError(Throwable error) {

                            }
                        };
                        LogUtil.print("分享文本了");
                        // When there is no handler, the tap only writes a log line and nothing is
                        // shared.
                        if (client.shareHandler != null) {
                            client.shareHandler.share(lineContent);
                        } else {
                            LogUtil.print("空，不能分享");
                        }
                    } else {
                        // The LINE label string is passed as both format arguments of
                        // app_dont_install.
                        T.showShort(this, String.format(getResources().getString(R.string.app_dont_install),
                                getResources().getString(R.string.share_to_line),
                                getResources().getString(R.string.share_to_line)));
                    }
                }
                break;
            case R.id.rl_social_tools:
                //其他途径分享，使用系统分享
                Intent textIntent = new Intent(Intent.ACTION_SEND);
                // Unlike the other paths, this reads the link from result, not from tx_link; with
                // type text/plain, any app that accepts ACTION_SEND text can appear.
                textIntent.putExtra(Intent.EXTRA_TEXT, result.getShareLink());
                textIntent.setType("text/plain");
                // The chooser title is the literal "share", not a string resource.
                startActivity(Intent.createChooser(textIntent, "share"));
                break;
        }
    }


    /**
     * 微信分享
     *
     * @param content 分享的链接
     */
    private void shareWechat(String content) {
        //初始化一个 WXWebpageObject 对象，填写分享的链接
        WXWebpageObject webpage = new WXWebpageObject();
        // The link becomes the URL of the webpage object, which is what WeChat opens from the
        // shared card.
        webpage.webpageUrl = content;
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The card title comes from a string resource, and the thumbnail is built from the app
        // launcher icon.
        msg.title = getString(R.string.share_title);
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // Utils.bmpToByteArray turns the decoded icon bitmap into the byte array the message
        // expects as thumbData.
        msg.thumbData = Utils.bmpToByteArray(thumb, true);// 设置缩略图
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The request only carries the message; the return value of sendReq is not checked, so a
        // failed hand-off gives no feedback here.
        req.message = msg;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }
}
