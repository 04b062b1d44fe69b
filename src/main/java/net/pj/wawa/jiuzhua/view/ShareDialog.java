/*
 * Clicking either share button dismisses the dialog and hands the public fields to ShareSDK as a
 * webpage share on the chosen WeChat platform, with this dialog as the result listener; cancel
 * only dismisses. The three ShareSDK callbacks report success, failure or cancel as a toast
 * through T.showShort.
 */
package net.pj.wawa.jiuzhua.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.utils.T;

/**
 * Bottom share dialog offering WeChat friends and moments. Callers fill in the fields they use:
 * title, text, the link's url and the picture's imageUrl.
 */
public class ShareDialog extends BasePopupDialog implements View.OnClickListener, PlatformActionListener {

    /**
     * Read only when a share button is clicked, so they may be set at any time before that; a
     * field left unset is passed to ShareParams as null.
     */
    public String title;
    public String text;
    public String url;
    public String imageUrl;

    private Activity activity;

    public ShareDialog(Activity activity) {
        super(activity, R.layout.dialog_share);
        this.activity = activity;
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_moments).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    /**
     * May be called from the web page's bridge thread, so it shows the dialog on the UI thread.
     */
    public void showBottom() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Gravity and size are set on the window just before show, which pins the sheet to
                // the bottom and stretches it across the screen width.
                getWindow().setGravity(Gravity.BOTTOM);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the sheet for every button, including cancel, which matches
        // neither branch below.
        dismiss();
        if (v.getId() == R.id.share_wechat) {
            share(Wechat.NAME);
        } else if (v.getId() == R.id.share_moments) {
            share(WechatMoments.NAME);
        }
    }

    private void share(String name) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        params.setShareType(Platform.SHARE_WEBPAGE);
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // T.showShort posts to the main looper, so these toasts work whichever thread ShareSDK
        // calls back on.
        T.showShort("分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        T.showShort("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        T.showShort("取消分享");
    }
}
