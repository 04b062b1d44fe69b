/*
 * Connects JavaScript running in a WebView to native Android features: the clipboard and chat
 * intents, preference reads and writes, payment, a share dialog, sound playback from assets,
 * app-review prompts, and reward applications sent over HTTP. Page scripts call the methods marked
 * @JavascriptInterface, and these use the Activity to show dialogs, toasts and new screens. Some
 * state is shared across calls. The two MediaPlayer fields are replaced on every play call and
 * released by the stop methods. The share methods write public fields on shareWindow and then call
 * showBottom. The screenshot preference keys written through setString are checked and cleared by
 * the showapply methods.
 */
package net.pj.wawa.jiuzhua.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import org.apache.commons.lang3.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pj.wawa.jiuzhua.activity.HaoPingBuLingActivity;
import net.pj.wawa.jiuzhua.activity.KuaiDiActivity;
import net.pj.wawa.jiuzhua.utils.DeviceUtil;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.PayJob;
import net.pj.wawa.jiuzhua.utils.PayResultListener;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.UIUtils;
import net.pj.wawa.jiuzhua.view.ShareDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WebInterface {
    public static final String TAG="WebInterface";
    /**
     * Looping background-music player. It is null when nothing is playing, and playBackground
     * releases and replaces it on every call.
     */
    MediaPlayer player;
    /**
     * One-shot sound-effect player, with the same replace-and-release lifecycle as player, driven
     * by playEffect.
     */
    MediaPlayer effectplayer;
    Map extraHeaders=new HashMap();
    /**
     * Set by every constructor that takes an Activity. The Context-only constructor fills mcontext
     * instead and leaves this field null.
     */
    private Activity context;
    private Context mcontext;
    /**
     * Target for the javascript: URL loaded in showTishiDialog. Only the two constructors that
     * take a WebView set it.
     */
    private WebView webView;
    /**
     * Reassigned from context.getAssets() on each play call, just before the asset is opened.
     */
    private AssetManager assetManager;
    /**
     * 分享类
     */
    private ShareDialog shareWindow;

    /**
     * Builds a bridge with no WebView and no share dialog, so only the methods that need neither
     * of these have anything to act on.
     */
    public WebInterface(Activity context){
        this.context=context;
    }

    /**
     * Adds the WebView that showTishiDialog needs to call back into page script.
     */
    public WebInterface(Activity context,WebView webView){
        this.context=context;
        this.webView=webView;
    }
    /**
     * Stores a plain Context in mcontext. The Activity-based methods read context, which this
     * constructor leaves unset.
     */
    public WebInterface(Context context){
        this.mcontext=context;
    }

    /**
     * Supplies the ShareDialog whose fields the share and pickedshare methods fill in before
     * calling showBottom.
     */
    public WebInterface(Activity context, ShareDialog shareWindow){
        this.context=context;
        this.shareWindow=shareWindow;
    }

    public WebInterface(Activity context, WebView webView, ShareDialog shareWindow){
        // Delegates to the share constructor first and then adds the WebView, so both dependencies
        // are present.
        this(context, shareWindow);
        this.webView=webView;
    }


    /**
     * Asks whether to replace an uploaded picture. Confirming clears original_pic01 (index 0) or
     * original_pic02 (index 1), and any other index does nothing. After a key is cleared,
     * showapply() sees an empty value and shows its "upload first" toast instead of sending.
     */
    @JavascriptInterface
    public void showAgainDialog(final int picIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("图片已上传,是否重新上传？~")
                .setNegativeButton("不重传", null)
                .setPositiveButton("重传",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (picIndex == 0) {
                                        PreferenceUtils.setPrefString(context,
                                                "original_pic01", "");
                                    } else if (picIndex==1){
                                        PreferenceUtils.setPrefString(context, "original_pic02",
                                                "");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
    }

    /**
     * Always copies haoma to the clipboard first, so every branch, including an unrecognised
     * fangshi, leaves the text copied. The branches only change the toast, and "qq" also opens a
     * chat. A null fangshi throws NullPointerException at the first equals, after the copy.
     */
    @JavascriptInterface
    public void addCustomerService(String fangshi,String haoma){
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, haoma);
        clipboard.setPrimaryClip(clip);
        if(fangshi.equals("qq")){
            Toast.makeText(context, "号码已复制到剪切板,正在为您打开qq", Toast.LENGTH_SHORT).show();
            // The number is appended to the mqqwpa chat URI as it is, with no encoding, so it
            // should contain only digits.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + haoma;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            // If no installed app handles the mqqwpa scheme, the exception is only logged; the
            // toast has already appeared and the text is still copied.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }else if(fangshi.equals("wx")){
            Toast.makeText(context, "微信号码已复制", Toast.LENGTH_SHORT).show();
        }else if(fangshi.equals("wxgzh")){
            Toast.makeText(context, "微信公众号已复制,您可前往微信关注", Toast.LENGTH_SHORT).show();
        }else if(fangshi.equals("hp")){
            Toast.makeText(context, "评论已复制，您可直接去粘贴", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, "号码已复制到剪切板", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the same mqqwpa chat URI as addCustomerService, without touching the clipboard.
     * TishiQQDialog also calls it. A missing handler is only logged.
     */
    @JavascriptInterface
    public void joinQQ(String qq) {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes any key the page names, with no key list. Reads go through getStringByKey, which is
     * limited to PAGE_KEYS, so a key written here may not be readable back.
     */
    @JavascriptInterface
    public void setString(String key, String value) {
        PreferenceUtils.setPrefString(context, key, value);

    }

    /**
     * Hands the product id and payment type to PayJob. The listener only logs success or failure,
     * so the page gets no result back through this call.
     */
    @JavascriptInterface
    public void startToPay(int id, int paytype) {
        LogUtil.d("WebInterface", "id=" + id + ",type=" + paytype);
        PayJob pay = new PayJob();
        pay.startPay(context, id, paytype,new PayResultListener() {
            @Override
            public void onSuccess(String msg) {
                LogUtil.d("PAY","--onSuccess--"+msg);
            }

            @Override
            public void onFail(String msg) {
                LogUtil.d("PAY","--onFail--"+msg);
            }
        });
    }

    /**
     * Shows the page-supplied text as a short toast through T.
     */
    @JavascriptInterface
    public void testToShow(String msg) {
        T.showShort(msg);
    }

    /**
     * Returns the stored invite code, or "" when none is saved. The share texts read the same
     * preference.
     */
    @JavascriptInterface
    public String getInviteCode() {
        LogUtil.d("WebInterface", "-----getInviteCode-----");
        return PreferenceUtils.getPrefString(context, "inviteCode", "");
    }


    /**
     * 页面只能读取它自己的设置（音乐开关、好评截图与资料、好评平台信息），读不到账户数据
     */
    private static final List<String> PAGE_KEYS = Arrays.asList("playBackground", "playEffect", "original_pic01",
            "original_pic02", "vivo_wangze_pic01", "vivo_wangze_pic02", "vivo_wangze_pic03", "pingtai", "qqid",
            "hp_icon", "hp_pgname", "hp_pgpl");

    /**
     * Reads a preference only when the key appears in PAGE_KEYS; any other key returns "" without
     * touching preferences. For example, getStringByKey("inviteCode") gives "" even though
     * getInviteCode returns the stored code. A null key also fails contains and gives "".
     */
    @JavascriptInterface
    public String getStringByKey(String key) {
        String value = PAGE_KEYS.contains(key) ? PreferenceUtils.getPrefString(context, key, "") : "";
        // Turns a null stored value into "", so the page always receives a string.
        if (value != null) {
            return value;
        } else
            return "";
    }

    @JavascriptInterface
    public void reload(String url) {
    }

    /**
     * Starts an activity whose class name the page supplies. It is resolved inside the app's own
     * package through getApplicationContext, so the name must be fully qualified, such as
     * net.pj.wawa.jiuzhua.activity.KuaiDiActivity. An unknown class throws
     * ActivityNotFoundException, which is caught and logged.
     */
    @JavascriptInterface
    public void goActivity(String activity) {
        LogUtil.d("WebInterface", "goActivity=" + activity);
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getApplicationContext(), activity));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the share dialog for a caught prize. The title goes into a fixed sentence, the text
     * carries the invite code, and the link is the fixed app-store page.
     */
    @JavascriptInterface
    public void pickedshare(String title, String tupian) {
        LogUtil.d("WebInterface", "-----share-----title=" + title + ",tupian=" + tupian);
        // Only paths that do not start with "http" (which also covers "https") are prefixed. The
        // stored homecdndomain value is prepended with no separator added, so domain D and
        // "img/a.png" become D + "img/a.png". A null tupian throws here, outside the try.
        if(!tupian.startsWith("http")){
            tupian= PreferenceUtils.getPrefString(context, "homecdndomain", "")+tupian;
        }
        // If shareWindow is null, the exception from the first field write is caught and logged,
        // and no dialog appears.
        try {
            shareWindow.title="哈哈，我分分钟抓到了一个"+title+"跟我一块在线抓娃娃,抓住包邮到家";
            shareWindow.text="手机在线抓娃娃,随时随地更好抓，我的邀请码"+PreferenceUtils.getPrefString(context, "inviteCode", "")
                    +",下载后输入我的邀请码我们一起免费玩...";
            shareWindow.url="http://a.app.qq.com/o/simple.jsp?pkgname=net.pj.wawa.jiuzhua";
            shareWindow.imageUrl=tupian;
            shareWindow.showBottom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page calls with three arguments land here. A null or empty link falls back to the
     * two-argument version, which uses the fixed store link. Otherwise the page's link replaces
     * it, and the title, text and image are built the same way.
     */
    @JavascriptInterface
    public void pickedshare(String title, String imageUrl,String link) {
        if(link==null||link.equals("")){
            pickedshare(title, imageUrl);
            return;
        }
        LogUtil.d("WebInterface", "-----share-----title=" + title + ",tupian=" + imageUrl);
        if(!imageUrl.startsWith("http")){
            imageUrl= PreferenceUtils.getPrefString(context, "homecdndomain", "")+imageUrl;
        }
        try {
            shareWindow.title="哈哈，我分分钟抓到了一个"+title+"跟我一块在线抓娃娃,抓住包邮到家";
            shareWindow.text="手机在线抓娃娃,随时随地更好抓，我的邀请码"+PreferenceUtils.getPrefString(context, "inviteCode", "")
                    +",下载后输入我的邀请码我们一起免费玩...";
            if(link != null){
                shareWindow.url=link;
            }
            shareWindow.imageUrl=imageUrl;
            shareWindow.showBottom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    /**
     * Generic invite share with no image argument. shareWindow fields are not reset between calls,
     * so imageUrl keeps whatever value an earlier share call set.
     */
    @JavascriptInterface
    public void share() {
        LogUtil.d("WebInterface", "-----share-----");
        try {
            shareWindow.title="跟我一块在线抓娃娃,抓住包邮到家";
            shareWindow.text="手机在线抓娃娃,随时随地更好抓，我的邀请码"+PreferenceUtils.getPrefString(context, "inviteCode", "")
                    +",下载后输入我的邀请码我们一起免费玩...";
            shareWindow.url="http://a.app.qq.com/o/simple.jsp?pkgname=net.pj.wawa.jiuzhua";
            shareWindow.showBottom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the same generic title, invite text and store link as share().
     */
    @JavascriptInterface
    public void share(String type) {
        LogUtil.d("WebInterface", "-----share-----");
        try {
            shareWindow.title="跟我一块在线抓娃娃,抓住包邮到家";
            shareWindow.text="手机在线抓娃娃,随时随地更好抓，我的邀请码"+PreferenceUtils.getPrefString(context, "inviteCode", "")
                    +"，下载后输入我的邀请码我们一起免费玩...";
            shareWindow.url="http://a.app.qq.com/o/simple.jsp?pkgname=net.pj.wawa.jiuzhua";
            shareWindow.showBottom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same content as the two-argument pickedshare: a relative image path gets the
     * homecdndomain prefix, the title is embedded in the caught-prize sentence, and the link is
     * the fixed store page.
     */
    @JavascriptInterface
    public void share(String title, String tupian) {
        LogUtil.d("WebInterface", "-----share-----title=" + title + ",tupian=" + tupian);
        if(!tupian.startsWith("http")){
            tupian= PreferenceUtils.getPrefString(context, "homecdndomain", "")+tupian;
        }
        try {
            shareWindow.title="哈哈，我分分钟抓到了一个"+title+"跟我一块在线抓娃娃,抓住包邮到家";
            shareWindow.text="手机在线抓娃娃,随时随地更好抓，我的邀请码"+PreferenceUtils.getPrefString(context, "inviteCode", "")
                    +",下载后输入我的邀请码我们一起免费玩...";
            shareWindow.url="http://a.app.qq.com/o/simple.jsp?pkgname=net.pj.wawa.jiuzhua";
            shareWindow.imageUrl=tupian;
            shareWindow.showBottom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other overloads, this one uses the title as given and sets the link directly,
     * even when it is null. Only the text keeps the fixed invite-code wording.
     */
    @JavascriptInterface
    public void share(String title, String tupian,String link) {
        LogUtil.d("WebInterface", "-----share-----title=" + title + ",tupian=" + tupian);
        if(!tupian.startsWith("http")){
            tupian= PreferenceUtils.getPrefString(context, "homecdndomain", "")+tupian;
        }
        try {
            shareWindow.title=title;
            shareWindow.text="手机在线抓娃娃,随时随地更好抓，我的邀请码"+PreferenceUtils.getPrefString(context, "inviteCode", "")
                    +",下载后输入我的邀请码我们一起免费玩...";
            shareWindow.url=link;
            shareWindow.imageUrl=tupian;
            shareWindow.showBottom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 播放音乐，背景音乐循环播放
     * @param path
     */
    @JavascriptInterface
    public void playBackground(String path){
        // The path is an asset path relative to the APK's assets folder, not a URL.
        LogUtil.d("WebInterface","----playmusic---"+path);
        try {
            // The page's "playBackground" preference acts as a switch. Only the exact value
            // "close" stops any current track and returns; any other value, including "", plays.
            if(PreferenceUtils.getPrefString(context, "playBackground","").equals("close")){
                if(null!=player){
                    player.stop();
                    player.release();
                    player=null;
                }
                return;
            }
            // Releases the previous player before creating a new one, so two looping tracks never
            // overlap and the old native player is freed.
            if(null!=player){
                player.stop();
                player.release();
                player=null;
            }
            player=new MediaPlayer();
            assetManager = context.getAssets();
            // openFd only works for assets stored uncompressed in the APK; otherwise it throws
            // IOException, which the catch below logs.
            AssetFileDescriptor afd=assetManager.openFd(path);
            // The descriptor points into the whole APK, so the offset and length are needed to
            // read just this asset.
            player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            // A synchronous prepare is enough for a local asset, so start can follow immediately.
            player.prepare();
            player.setLooping(true);
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Native-only stop for the background track, not callable from the page. It does nothing when
     * no track is playing. An IllegalStateException from stop is caught and logged.
     */
    public void stopBackground(){
        try {
            if(null!=player){
                player.stop();
                player.release();
                player=null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放音效，只播放一次（只需要采取加载播放暂停，无需循环）
     * @param path
     */
    @JavascriptInterface
    public void playEffect(String path){
        LogUtil.d("WebInterface","--playmusic--playEffect---"+path);
        try {
            // Gated by the "playEffect" preference, following the same "close" rule as
            // playBackground.
            if(PreferenceUtils.getPrefString(context, "playEffect","").equals("close")){
                if(null!=effectplayer){
                    effectplayer.stop();
                    effectplayer.release();
                    effectplayer=null;
                }
                return;
            }
            if(null!=effectplayer){
                effectplayer.stop();
                effectplayer.release();
                effectplayer=null;
            }
            effectplayer=new MediaPlayer();
            assetManager = context.getAssets();
            AssetFileDescriptor afd=assetManager.openFd(path);
            effectplayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            effectplayer.prepare();
            // No setLooping call is made, so the effect plays once and the player stays allocated
            // until the next play or stop call.
            effectplayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Native-side counterpart of stopBackground for the effect player.
     */
    public void stopEffect(){
        LogUtil.d("WebInterface","--playmusic--stopEffect---");
        try {
            if(null!=effectplayer){
                effectplayer.stop();
                effectplayer.release();
                effectplayer=null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases both players in one call. If the background player's stop throws, the
     * catch is reached before the effect player is handled.
     */
    public void stopmusic(){
        LogUtil.d("WebInterface","--playmusic--stopmusic---");
        try {
            if(null!=player){
                player.stop();
                player.release();
                player=null;
            }
            if(null!=effectplayer){
                effectplayer.stop();
                effectplayer.release();
                effectplayer=null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Offers a chat when an upload cannot be completed. Confirming calls joinQQ with the given
     * number, and cancelling just closes the dialog.
     */
    @JavascriptInterface
    public void TishiQQDialog(final String qq) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("由于网络问题或其他问题，暂时无法上传图片，请你直接联系客服QQ")
                .setNegativeButton("算了", null)
                .setPositiveButton("GO,联系客服",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    joinQQ(qq);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
    }


    /**
     * Submits a review-reward application only when both original_pic01 and original_pic02 hold
     * values; otherwise it shows a toast asking for screenshots first.
     */
    @JavascriptInterface
    public void showapply() {

        if (!PreferenceUtils.getPrefString(context, "original_pic01", "").equals("")
                && !PreferenceUtils.getPrefString(context, "original_pic02", "").equals(""))
        {
        // The title and label pieces are already percent-encoded. The username, picture values,
        // pingtai, qqid, channel and device strings are appended unencoded, so characters such as
        // & or spaces in them go into the query as they are.
        String url="https://mailer.example/sendmail/send?account=reward1@mail.example,reward2@mail.example,reward3@mail.example"
        +"&title="+"%E5%A5%BD%E8%AF%84%E5%A5%96%E5%8A%B1%E7%94%B3%E8%AF%B7"
        +"&content="
        +"id:"+PreferenceUtils.getPrefString(context, "username", "")
        +"%E7%AC%AC%E4%B8%80%E5%BC%A0%E5%9B%BE%EF%BC%9A"
        +PreferenceUtils.getPrefString(context, "original_pic01", "")
        +"%EF%BC%8C%E7%AC%AC%E4%BA%8C%E5%BC%A0%E5%9B%BE%EF%BC%9A"
        +PreferenceUtils.getPrefString(context, "original_pic02", "")
        +"%ef%bc%8c%e5%a5%bd%e8%af%84%e5%b9%b3%e5%8f%b0%ef%bc%9a"
        +PreferenceUtils.getPrefString(context, "pingtai", "")
        +"%ef%bc%8c%e7%94%a8%e6%88%b7QQ%e6%88%96%e9%82%ae%e7%ae%b1%ef%bc%9a"
        +PreferenceUtils.getPrefString(context, "qqid", "")
        +"%ef%bc%8c%e7%94%a8%e6%88%b7%e6%b8%a0%e9%81%93%ef%bc%9a"
        +DeviceUtil.getchannel("UMENG_CHANNEL", context)
        +"%ef%bc%8c%e7%94%a8%e6%88%b7%e6%89%8b%e6%9c%ba%e5%9e%8b%e5%8f%b7%ef%bc%9a"
        +DeviceUtil.getPhonestyle()
        +DeviceUtil.getPhoneModel();

            LogUtil.d("WebInterface","URL="+url);
            // When the device is offline, nothing is sent, no message is shown, and the stored
            // pictures are kept.
            if (UIUtils.isNetworkAvailable(context)) {
                // The request is started on an io thread. Any body it emits is delivered on the
                // main thread with a buffer of 100 and errors not delayed.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                        JSONObject dataJSON = T.commonJson(context);
                        // The body is the JSON from T.commonJson. The recipients, title and
                        // content travel in the URL query instead.
                        OkhttpUtil.post(url, dataJSON, new Callback() {

                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.e("okhttp","onfailure---"+e);
                                try {
                                    PreferenceUtils.setPrefString(context, "original_pic01",
                                            "");
                                    PreferenceUtils.setPrefString(context, "original_pic02",
                                            "");

                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A non-2xx response is only logged and closed, and the pictures
                                // stay stored. A successful but empty body emits nothing, so the
                                // pictures also stay stored.
                                if (response.isSuccessful()) {
                                    // 成功
                                    String value = response.body().string();
                                    if (StringUtils.isNotEmpty(value)) {
                                        emitter.onNext(value);
                                        emitter.onComplete();
                                    }
                                } else { LogUtil.e("okhttp","请求失败"); response.close(); }
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread(),false,100)
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(String t) {
                                // A non-empty reply counts as accepted. Both pictures are cleared
                                // so the same screenshots are not submitted twice.
                                if(StringUtils.isNotEmpty(t)) {
                                    LogUtil.d("BaseUserInfoData", "value=" + t);
                                    try {
                                        PreferenceUtils.setPrefString(context, "original_pic01",
                                                "");
                                        PreferenceUtils.setPrefString(context, "original_pic02",
                                                "");

                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                LogUtil.d("BaseUserInfoData", "Throwable=" + t);
                            }

                            @Override
                            public void onComplete() {
                                LogUtil.d("BaseUserInfoData","onComplete");
                            }
                        });
            }
        } else {
            T.showShort("请先上传截图");
        }
    }

    @JavascriptInterface
    public void showapply(String title, final String emails, final String imgs) {

        if (!PreferenceUtils.getPrefString(context, "vivo_wangze_pic01", "").equals("")
                && !PreferenceUtils.getPrefString(context, "vivo_wangze_pic02", "").equals("")){

            // emails and title are inserted into the query unencoded, and title gets a fixed
            // suffix. Content starts empty here and is appended below.
            String mailUrl = "https://mailer.example/sendmail/send?account=" +
                    emails + "&title=" + title + "--就抓娃娃&content=";

            // imgs is placed after the first-picture label instead of the stored vivo_wangze
            // values. Channel and device strings follow, as in showapply().
            String content = "id:" + PreferenceUtils.getPrefString(context, "username", "") +
                    "%E7%AC%AC%E4%B8%80%E5%BC%A0%E5%9B%BE%EF%BC%9A" + imgs +
                    "%ef%bc%8c%e7%94%a8%e6%88%b7%e6%b8%a0%e9%81%93%ef%bc%9a" + DeviceUtil.getchannel("UMENG_CHANNEL", context) +
                    "%ef%bc%8c%e7%94%a8%e6%88%b7%e6%89%8b%e6%9c%ba%e5%9e%8b%e5%8f%b7%ef%bc%9a" + DeviceUtil.getPhonestyle() +
                    DeviceUtil.getPhoneModel();

            LogUtil.d("WebInterface","URL="+mailUrl+content);
            if (UIUtils.isNetworkAvailable(context)) {
                // Declared final so the anonymous subscriber below can capture it.
                final String requestUrl = mailUrl + content;
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                        JSONObject dataJSON = T.commonJson(context);
                        OkhttpUtil.post(requestUrl, dataJSON, new Callback() {

                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.e("okhttp","onfailure---"+e);
                                try {
                                    PreferenceUtils.setPrefString(context, "original_pic01",
                                            "");
                                    PreferenceUtils.setPrefString(context, "original_pic02",
                                            "");
                                    PreferenceUtils.setPrefString(context, "vivo_wangze_pic01",
                                            "");
                                    PreferenceUtils.setPrefString(context, "vivo_wangze_pic02",
                                            "");
                                    PreferenceUtils.setPrefString(context, "vivo_wangze_pic03",
                                            "");


                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // As in showapply(), a non-2xx response or an empty body leaves
                                // every key stored and emits nothing.
                                if (response.isSuccessful()) {
                                    // 成功
                                    String value = response.body().string();
                                    if (StringUtils.isNotEmpty(value)) {
                                        emitter.onNext(value);
                                        emitter.onComplete();
                                    }
                                } else { LogUtil.e("okhttp","请求失败"); response.close(); }
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread(),false,100)
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(String t) {
                                if(StringUtils.isNotEmpty(t)) {
                                    LogUtil.d("BaseUserInfoData", "value=" + t);

                                    // If one of the five writes throws, the catch block runs the
                                    // same five writes again from the start.
                                    try
                                    {
                                        PreferenceUtils.setPrefString(context, "original_pic01", "");
                                        PreferenceUtils.setPrefString(context, "original_pic02", "");
                                        PreferenceUtils.setPrefString(context, "vivo_wangze_pic01", "");
                                        PreferenceUtils.setPrefString(context, "vivo_wangze_pic02", "");
                                        PreferenceUtils.setPrefString(context, "vivo_wangze_pic03", "");
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        PreferenceUtils.setPrefString(context, "original_pic01", "");
                                        PreferenceUtils.setPrefString(context, "original_pic02", "");
                                        PreferenceUtils.setPrefString(context, "vivo_wangze_pic01", "");
                                        PreferenceUtils.setPrefString(context, "vivo_wangze_pic02", "");
                                        PreferenceUtils.setPrefString(context, "vivo_wangze_pic03", "");
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                LogUtil.d("BaseUserInfoData", "Throwable=" + t);
                            }

                            @Override
                            public void onComplete() {
                                LogUtil.d("BaseUserInfoData","onComplete");
                            }
                        });
            }
        } else {
            T.showShort("请先上传截图");
        }
    }

    /**
     * Review prompt. "去好评" opens the store rating screen through KuaiDiActivity.rateApp, with
     * exceptions caught. The other button opens HaoPingBuLingActivity and is not wrapped in a try.
     */
    @JavascriptInterface
    public void showHaoPingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("去给”就抓娃娃“来个好评呗，好评成功后会随机赠送5-80娃娃币奖励~")
                .setNegativeButton("补领奖励", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context,
                                        HaoPingBuLingActivity.class);
                                context.startActivity(intent);
                            }
                        })
                .setPositiveButton("去好评", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            KuaiDiActivity.rateApp(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * Opens the rating screen with no exception handling, unlike the dialog's positive button.
     */
    @JavascriptInterface
    public void showMarket() {
        KuaiDiActivity.rateApp(this.context);
    }

    /**
     * Passes the page's id to KuaiDiActivity.rateAppById, so the page chooses which listing is
     * rated.
     */
    @JavascriptInterface
    public void showMarket(String id) {
        KuaiDiActivity.rateAppById(id, this.context);
    }


    /**
     * Warns that no payment details were entered. "不放弃,去填写" just closes the dialog. The other
     * button tells the page to continue by calling its showapply2 function, which the page must
     * define.
     */
    @JavascriptInterface
    public void showTishiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您未填写收款信息，默认您放弃现金奖励").setNegativeButton(
                "不放弃,去填写", null).setPositiveButton("放弃，继续提交",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Posting to the WebView runs loadUrl on the thread the WebView
                            // requires. A null webView, when the instance was built without one,
                            // throws here and is caught.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:showapply2()");

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * Native-side close for the share dialog. A null shareWindow throws inside the try and is only
     * logged.
     */
    public void dismissShareWindow(){
        try {
            shareWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
