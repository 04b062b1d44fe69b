/*
 * Runs the recharge flow. startPay shows a progress dialog and posts taocanId and type through the
 * authorized OkhttpUtil client. When the reply's "error" field is zero, it turns the "ret" object
 * into a PayTypeInfo and opens PayActivity with its id and URL. Network failures, non-2xx statuses
 * and nonzero error codes close the dialog and reach the PayResultListener through onFail. The
 * request callback feeds an RxJava Observable observed on the main thread, so dialog dismissal and
 * listener calls happen there.
 */
package net.pj.wawa.jiuzhua.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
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

import net.pj.wawa.jiuzhua.activity.PayActivity;
import net.pj.wawa.jiuzhua.infos.PayTypeInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PayJob {

	private static String TAG = "PayJob";
	/**
	 * Reused while showing; dismissMyLoading nulls it, so the next showNewLoading builds a fresh
	 * dialog for the current context.
	 */
	private ProgressDialog loadingDialog = null;

	public PayJob() {
	}

	private void showNewLoading(String msg, Context context){
		try {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(context);
				// Cancelable, so the user can close it with back while the request runs; the
				// request itself continues.
				loadingDialog.setCancelable(true);
			}
			loadingDialog.setMessage(msg);
			loadingDialog.show();
		} catch (Exception e) {
			LogUtil.e("ProgressDialog", "showNewLoading "
					+ e);
		}
	}

	private void dismissMyLoading(){
		try {
			// Guarded by isShowing, so a dialog the user already cancelled is not cleared here and
			// is reused by the next show.
			if (null != loadingDialog && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog.cancel();
				loadingDialog = null;
			}
		} catch (Exception e) {
			LogUtil.e("ProgressDialog", "dismissMyLoading "
					+ e);
		}
	}
	/**
	 * 加载支付界面
	 */
	private void loadPay(PayTypeInfo payTypeInfo, Activity activity, PayResultListener payResultListener) {
		PayActivity.start(activity, payTypeInfo.getId(), payTypeInfo.getUrl(), payResultListener);
	}

	public void startPay(Activity activity, int taocanId, int type, PayResultListener payResultListener) {
		showNewLoading("正在获取支付请求.....", activity);
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> emitter) throws Exception {
					// The payload starts from the JSONObject returned by T.commonJson(activity),
					// then adds taocanId and type.
					JSONObject jsonObject = T.commonJson(activity);
					jsonObject.put("taocanId", taocanId);
					jsonObject.put("type", type);
					// post only enqueues, so subscribe returns at once on the io scheduler and the
					// emitter is driven later from OkHttp's callback thread.
					OkhttpUtil.post("https://pay.backend.example/api/game/doll/payment/recharge/app", jsonObject, new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							LogUtil.e("okhttp", "onfailure");
							emitter.onError(e);
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							if (response.isSuccessful()) {
								String value = response.body().string();
								// A successful response with an empty body emits nothing, so
								// neither onNext nor onError runs and the dialog stays open.
								if (StringUtils.isNotEmpty(value)) {
									emitter.onNext(value);
									emitter.onComplete();
								}
							} else {
								LogUtil.e("okhttp", "请求失败");
								response.close();
								emitter.onError(new IOException("Unexpected code " + response));
							}
						}
					});

			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread(), false, 100)
				.subscribe(new Observer<String>() {

			@Override
			public void onNext(String jsonValue) {
					if (StringUtils.isNotEmpty(jsonValue)) {
						LogUtil.d("payinfo", "value=" + jsonValue);
						try {
							JSONObject valObject = JSON.parseObject(jsonValue);
							int errorCode = valObject.getIntValue("error");
							// Example: {"error":0,"ret":{...}} opens PayActivity, while
							// {"error":3,"msg":"x"} toasts "x" and passes "x" to onFail. A missing
							// "error" field reads as 0.
							if (errorCode == 0) {
								JSON payType = valObject.getJSONObject("ret");
								// With error 0 but no "ret" object, the dialog still closes, but
								// the listener is never called.
								if (payType != null) {
									PayTypeInfo payTypeInfo = JSON.parseObject(payType.toJSONString(), PayTypeInfo.class);
									loadPay(payTypeInfo, activity, payResultListener);
								}
								dismissMyLoading();
							} else {
								dismissMyLoading();
								T.showShort(valObject.getString("msg"));
								payResultListener.onFail(valObject.getString("msg"));
							}
						} catch (Exception e) {
							// A parse failure is only printed; the dialog stays up and the
							// listener gets no result.
							e.printStackTrace();
						}
					}
			}

			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onError(Throwable e) {
				// Handles the emitter's errors, both OkHttp failures and non-2xx statuses; the
				// listener receives the exception's toString text.
				dismissMyLoading();
				payResultListener.onFail(e.toString());
			}

			@Override
			public void onComplete() {

			}
		});

	}

}
