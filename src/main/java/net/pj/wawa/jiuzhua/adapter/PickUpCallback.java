/*
 * Receives the single JSON string produced by PickUpListAdapter.queryExpress on the main thread
 * and turns it into either a KuaiDiActivity launch or a dialog. It keeps the adapter, carrier name
 * and tracking number it was built with. The adapter supplies the context for intents and dialogs.
 * Both copy-number listeners read expressNo and the adapter's context back from this object when
 * their button is tapped.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.app.AlertDialog;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.StringUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import net.pj.wawa.jiuzhua.activity.KuaiDiActivity;
import net.pj.wawa.jiuzhua.utils.LogUtil;

/**
 * Handles the tracking query result: status 200 with data opens KuaiDiActivity with the raw JSON,
 * 201 opens it with a fixed sample JSON, and anything else, a parse error or a failed lookup shows
 * the carrier and number with a copy button.
 */
class PickUpCallback implements Observer<String> {
    /**
     * Left package-private; CopyNumberListener and CopyNumberFallbackListener read this field and
     * expressNo directly.
     */
    final PickUpListAdapter adapter;

    /**
     * Holds the carrier name passed from queryExpress, as the dialog shows it.
     */
    final String expressName;
    final String expressNo;

    PickUpCallback(PickUpListAdapter adapter, String expressName, String expressNo){
        this.adapter = adapter;
        this.expressName = expressName;
        this.expressNo = expressNo;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(String value) {
        // A null or empty value shows nothing at all.
        if (StringUtils.isNotEmpty(value)) { //解析json数据并弹出对应窗口
            LogUtil.d("PickUpListAdapter", "value=" + value);
            try {
                JSONObject json = JSON.parseObject(value);
                // fastjson's getIntValue yields 0 when status is missing, so such a reply falls to
                // the final else branch and shows the number dialog.
                if (json.getIntValue("status") == 201) {
                    Intent intent = new Intent(adapter.context, KuaiDiActivity.class);
                    intent.putExtra("type", "adapter");
                    intent.putExtra("json", "{\"com\": \"shentong\",\"condition\": \"F00\",\"data\": [{\"context\": \"深圳市 广东宝安银田营业厅-王小明-已收件\",\"ftime\": \"\",\"location\": \"\",\"time\": \"\"}],\"ischeck\": \"1\",\"message\": \"ok\",\"nu\": \"402914880674\",\"state\": \"0\",\"status\": \"200\"}");
                    intent.putExtra("kuaidi", expressName);
                    intent.putExtra("kuaidinum", expressNo);
                    adapter.context.startActivity(intent);
                } else if (json.getIntValue("status") == 200) {
                    int state = json.getIntValue("state");
                    // With status 200 but no data array, neither a screen nor a dialog appears.
                    if (json.getJSONArray("data") != null) {
                        Intent intent = new Intent(adapter.context, KuaiDiActivity.class);
                        intent.putExtra("type", "adapter");
                        intent.putExtra("json", json.toJSONString());
                        intent.putExtra("kuaidi", expressName);
                        intent.putExtra("kuaidinum", expressNo);
                        adapter.context.startActivity(intent);
                    }
                } else {
                    new AlertDialog.Builder(adapter.context)
                            .setMessage("由" + expressName + "快递呈送，单号：" + expressNo)
                            .setPositiveButton("明白了", new CopyNumberListener(this))
                            .show();
                }
            } catch (Exception e) {
                // Parse failures and exceptions thrown in the branches above go through onError,
                // so the user still sees the carrier and number.
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        new AlertDialog.Builder(adapter.context)
                .setMessage("由" + expressName + "快递呈送，单号：" + expressNo)
                .setPositiveButton("明白了", new CopyNumberFallbackListener(this))
                .show();
    }

    @Override
    public void onComplete() {

    }
}
