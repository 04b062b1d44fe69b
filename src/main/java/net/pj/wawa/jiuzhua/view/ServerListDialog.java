/*
 * The constructor inflates dialog_list, sets the title, wires the close button and starts load at
 * once, so the fetch begins before the dialog is shown. load posts the common device JSON to the
 * url through OkhttpUtil inside an Observable and delivers the body on the main thread. There it
 * parses the body and, when "error" is 0, sets the list's adapter from the subclass's adapter().
 */
package net.pj.wawa.jiuzhua.view;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.T;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * A popup that loads a list from the game's server and shows it with the adapter its subclass makes.
 */
abstract class ServerListDialog extends BasePopupDialog {

    protected final Context context;
    private ListView listView;

    ServerListDialog(Context context, String title, final String url) {
        super(context, R.layout.dialog_list);
        // Set before load so that both the request body and the subclass's adapter() can use it.
        this.context = context;
        ((TextView) findViewById(R.id.dialog_list_title)).setText(title);
        listView = findViewById(R.id.dialog_list_view);
        findViewById(R.id.dialog_list_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        load(url);
    }

    /**
     * Called on the main thread with the whole parsed body; each subclass picks its own data out
     * of it, such as the "ret" field.
     */
    abstract ListAdapter adapter(JSONObject result);

    private void load(final String url) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkhttpUtil.post(url, T.commonJson(context), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A failed call or an unsuccessful status only writes a log line; nothing
                        // is emitted, so the list gets no adapter and stays empty.
                        if (response.isSuccessful()) {
                            emitter.onNext(response.body().string());
                            emitter.onComplete();
                        } else {
                            LogUtil.e("okhttp", "请求失败");
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String value) {
                // Any exception from a malformed body or from the subclass's adapter() is printed,
                // and the list is left as it was.
                try {
                    JSONObject result = JSON.parseObject(value);
                    // getIntValue gives 0 for a missing key, so a body with no "error" field also
                    // counts as success.
                    if (result.getIntValue("error") == 0) {
                        listView.setAdapter(adapter(result));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
