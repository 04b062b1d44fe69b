/*
 * Collects a delivery address for a set of dolls passed in as JSON and submits a pick-up order.
 * onCreate parses the dolls and lists them, and initViews prefills the form from the address saved
 * after the last successful order. The region is chosen in a three-wheel picker dialog. The order
 * button validates the fields, then posts the dolls map, the address and the common fields from an
 * I/O thread, and handles the reply on the main thread. Success saves the address and moves to the
 * pick-up list. A shortage of funds for postage offers recharging or returning to play, and a lost
 * session opens login.
 */
package net.pj.wawa.jiuzhua.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.city.ScrollerNumberPicker;
import net.pj.wawa.jiuzhua.infos.AddressInfo;
import net.pj.wawa.jiuzhua.infos.BackageDollsInfo;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;
import net.pj.wawa.jiuzhua.utils.T;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SuppleAddressActivity extends BaseTopActivity implements View.OnClickListener{
    TextView areaText;
    TextView detailText;
    EditText nameEdit;
    EditText phoneEdit;
    EditText addressEdit;
    Button orderButton;
    /**
     * Set in onCreate before initViews, because restoreAddress reads preferences through it.
     */
    Activity activity;

    /**
     * These three hold the picker's selected text, not a numeric id, and are sent as the address's
     * province, city and area. They stay empty until a region is picked or restored.
     */
    String provinceId="";
    String cityId="";
    String areaId="";
    /**
     * Parsed from the dolls intent extra in onCreate and read when the order is built.
     */
    List<BackageDollsInfo> dolls;

    /**
     * One line per doll, its content then its count, shown in the detail view.
     */
    String dollsSummary;

    private void initViews() {
        areaText = findViewById(R.id.citypickerd);
        detailText=findViewById(R.id.detail);
        nameEdit=findViewById(R.id.et_name_setSite);
        phoneEdit=findViewById(R.id.et_phone);
        addressEdit=findViewById(R.id.et_dt_addr);
        orderButton=findViewById(R.id.order);

        // All six views route to onClick, which acts only on the area label and the order button;
        // the others fall to the default branch.
        areaText.setOnClickListener(this);
        detailText.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        addressEdit.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        restoreAddress();

    }
    /**
     * Called only after the server accepts an order, so the next visit prefills the address that
     * last succeeded. The area label and its three parts are stored under separate keys.
     */
    private void saveAddress(){
        PreferenceUtils.setPrefString(activity,"pick_name",nameEdit.getText().toString());
        PreferenceUtils.setPrefString(activity,"pick_phonenum",phoneEdit.getText().toString());
        PreferenceUtils.setPrefString(activity,"pick_proviceId",provinceId);
        PreferenceUtils.setPrefString(activity,"pick_cityId",cityId);
        PreferenceUtils.setPrefString(activity,"pick_areaId",areaId);
        PreferenceUtils.setPrefString(activity,"pick_quyu",areaText.getText().toString());
        PreferenceUtils.setPrefString(activity,"pick_address",addressEdit.getText().toString());
    }
    /**
     * Each field is filled only when its stored value passes the non-null and non-empty check. The
     * three region parts are restored under the area label's check, so the label and the values
     * sent stay together.
     */
    private void restoreAddress(){
        if(PreferenceUtils.getPrefString(activity,"pick_name","")!=null && PreferenceUtils.getPrefString(activity,"pick_name","")!="")nameEdit.setText(PreferenceUtils.getPrefString(activity,"pick_name",""));
        if(PreferenceUtils.getPrefString(activity,"pick_phonenum","")!=null && PreferenceUtils.getPrefString(activity,"pick_phonenum","")!="")phoneEdit.setText(PreferenceUtils.getPrefString(activity,"pick_phonenum",""));
        if(PreferenceUtils.getPrefString(activity,"pick_quyu","")!=null && PreferenceUtils.getPrefString(activity,"pick_quyu","")!=""){
            areaText.setText(PreferenceUtils.getPrefString(activity,"pick_quyu",""));
            provinceId=PreferenceUtils.getPrefString(activity,"pick_proviceId","");
            cityId=PreferenceUtils.getPrefString(activity,"pick_cityId","");
            areaId=PreferenceUtils.getPrefString(activity,"pick_areaId","");
        }
        if(PreferenceUtils.getPrefString(activity,"pick_address","")!=null && PreferenceUtils.getPrefString(activity,"pick_address","")!="")addressEdit.setText(PreferenceUtils.getPrefString(activity,"pick_address",""));

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.citypickerd:
                // A new dialog with fresh wheels is built on each tap of the area label.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SuppleAddressActivity.this);
                View dialogView = LayoutInflater.from(SuppleAddressActivity.this).inflate(R.layout.addressdialog, null);
                builder.setView(dialogView);
                LinearLayout layout = dialogView.findViewById(R.id.addressdialog_linearlayout);
                ScrollerNumberPicker provincePicker = dialogView
                        .findViewById(R.id.province);
                ScrollerNumberPicker cityPicker = dialogView
                        .findViewById(R.id.city);
                ScrollerNumberPicker countyPicker = dialogView
                        .findViewById(R.id.couny);
                final androidx.appcompat.app.AlertDialog dialog = builder.show();
                // Tapping the dialog's container commits the choice. The label joins the three
                // selections (A, B and C give ABC), and each selection is kept for the order.
                // Closing the dialog any other way keeps the previous choice.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        areaText.setText(
                                provincePicker.getSelectedText()
                                        + cityPicker.getSelectedText()
                                        + countyPicker.getSelectedText());
                        provinceId=provincePicker.getSelectedText();
                        cityId=cityPicker.getSelectedText();
                        areaId=countyPicker.getSelectedText();
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.order:

                // Checks run in order and stop at the first failure with its own toast: the name
                // needs at least 2 characters, the phone at least 6, a region must be chosen, and
                // the address needs at least 3.
                if(nameEdit.getText()==null||nameEdit.getText().toString()==""||nameEdit.getText().length()<2){
                    Toast.makeText(activity,"请准确填写收件人信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(phoneEdit.getText()==null||phoneEdit.getText().toString()==""||phoneEdit.getText().length()<6){
                    Toast.makeText(activity,"请准确填写联系号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(areaText.getText()==null||areaText.getText().toString().isEmpty()){
                    Toast.makeText(activity,"请准确选择城市信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(addressEdit.getText()==null||addressEdit.getText().toString()==""||addressEdit.getText().toString().length()<3){
                    Toast.makeText(activity,"请填写详细地址",Toast.LENGTH_SHORT).show();
                    return;
                }

                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe( final ObservableEmitter<String> emitter) throws Exception {
                        // Maps each doll id, as a string key, to its count; ids 12 and 7 with
                        // counts 2 and 1 give {"12":2,"7":1}. A repeated id keeps the later count.
                        JSONObject dollJson=new JSONObject();
                        for(int i=0;i<dolls.size();i++)
                        {
                            dollJson.put(dolls.get(i).getWawa_id()+"",dolls.get(i).getNum());
                        }

                        AddressInfo addressInfo=new AddressInfo();
                        addressInfo.setName(nameEdit.getText().toString());
                        addressInfo.setMobile(phoneEdit.getText().toString());
                        addressInfo.setProvince(provinceId);
                        addressInfo.setCity(cityId);
                        addressInfo.setArea(areaId);
                        addressInfo.setAddress(addressEdit.getText().toString());

                        // The order body is the common request fields plus the dolls map and the
                        // address object.
                        JSONObject json= T.commonJson(activity);
                        json.put("dolls",dollJson);
                        json.put("address",addressInfo);
                        OkhttpUtil.post("https://api.server.example/api/game/doll/wawa/post/app", json, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.e("okhttp", "onfailure");
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // As in the other requests, a successful non-empty body is emitted
                                // once and then completed, while transport failures and non-2xx
                                // statuses become errors.
                                if (response.isSuccessful()) {
                                    String value = response.body().string();
                                    if (StringUtils.isNotEmpty(value)) {
                                        emitter.onNext(value);
                                        emitter.onComplete();
                                    }
                                } else {
                                    LogUtil.e("okhttp", "请求失败");
                                    response.close();
                                    emitter.onError(new IOException("请求失败"));
                                }
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe( Disposable d) {

                    }

                    @Override
                    public void onNext( String value) {
                        // Runs on the main thread because of observeOn, so it can show toasts and
                        // dialogs and start activities.
                        if (StringUtils.isNotEmpty(value)) {
                            //处理数据加载
                            LogUtil.d("GameRecord", "value=" + value);
                            try {
                                JSONObject result = JSON.parseObject(value);
                                // On success the address is saved before finishing, and the
                                // pick-up list opens in place of this screen.
                                if (result.getIntValue("error") == 0) {
                                    //成功
                                    Toast.makeText(activity,"提取成功",Toast.LENGTH_SHORT).show();
                                    saveAddress();
                                    finish();
                                    startActivity(new Intent(activity, PickUpActivity.class));
                                } else  if(result.getIntValue("error")==-1){
                                    String msg=result.getString("msg");
                                    if(msg!=null&&(msg.equals("未登陆")||msg.equals("未登录")))
                                    {
                                        LogUtil.d("GameRecord", "未登录");
                                        finish();
                                        startActivity(new Intent(activity, LoginActivity.class));
                                    }else if(msg!=null&&msg.equals("现金不足扣除邮费，请先充值")){
                                        // The negative button opens recharging. The positive one
                                        // opens the main tabs with FLAG_ACTIVITY_CLEAR_TOP, which
                                        // closes the screens stacked above an existing main-tab
                                        // instance in the task.
                                        AlertDialog.Builder builder=new AlertDialog.Builder(activity).setMessage("充值币不足抵扣邮费,提取两个及以上包邮,您可选择直接充值邮费或继续抓取娃娃");
                                        builder.setNegativeButton("直接充值", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(activity, PayInfoActivity.class));
                                            }
                                        }).setPositiveButton("继续去抓", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent=new Intent();
                                                intent.setClass(activity, MainTabActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                activity.startActivity(intent);
                                            }
                                        }).show();
                                    }
                                }

                            } catch (Exception e) {
                                // Parse errors are only printed; the form stays filled so the user
                                // can try again.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError( Throwable e) {
                        // Every failure, including a server status error, shows the not-connected
                        // text.
                        Toast.makeText(activity,ConstantIUtil.NET_NOT_CONNECTED,Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initTopBar("补充地址");
        activity=this;
        initViews();

        // The dolls extra is parsed as a JSON array of BackageDollsInfo. Each entry adds a summary
        // line; content Bear with num 2 adds "Bear     X2".
        String dollsValue=getIntent().getStringExtra("dolls");
        dollsSummary="";
        dolls=JSON.parseArray(dollsValue,BackageDollsInfo.class);
        for(int i=0;i<dolls.size();i++)
        {
            dollsSummary+=dolls.get(i).getContent()+"     X"+dolls.get(i).getNum()+"\n";
        }
        detailText.setText(dollsSummary);
    }

    /**
     * Page name reported to MobclickAgent for page timing.
     */
    String pageName="SuppleAddressActivity";
    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onPageStart began in onResume, so each visit to this screen is
        // recorded as one span.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); // 记录页面启动
        MobclickAgent.onResume(this);

    }
}
