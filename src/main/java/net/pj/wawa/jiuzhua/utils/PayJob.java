package net.pj.wawa.jiuzhua.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import d.a.b_2;
import d.a.c_2;
import d.a.d_2;
import d.a.f;

import e.a.a.a.a_2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import net.pj.wawa.jiuzhua.activity.PayActivity;
import net.pj.wawa.jiuzhua.infos.PayTypeInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PayJob {

	private static String TAG = "PayJob";
	private ProgressDialog loadingDialog = null;

	public PayJob() {
	}

	private void showNewLoading(String msg, Context mActivity){
		try {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(mActivity);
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
	private void loadPay(PayTypeInfo payTypeInfo, Activity mActivity, PayResultListener payResultListener) {
		PayActivity.start(mActivity, payTypeInfo.getId(), payTypeInfo.getUrl(), payResultListener);
	}

	public void startPay(Activity mActivity, int taocanId, int type, PayResultListener payResultListener) {
		showNewLoading("正在获取支付请求.....", mActivity);
		b_2.a(new d_2<String>() {
			@Override
			public void subscribe(c_2<String> emitter) throws Exception {
					JSONObject jsonObject = T.commonJson(mActivity);
					jsonObject.put("taocanId", taocanId);
					jsonObject.put("type", type);
					OkhttpUtil.post("http://pay.backend.example/api/game/doll/payment/recharge/app", jsonObject, new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							LogUtil.e("okhttp", "onfailure");
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							if (response.n()) {
								String value = response.g().k();
								if (a_2.b(value)) {
									emitter.onNext(value);
									emitter.onComplete();
								}
							} else {
								LogUtil.e("okhttp", "请求失败");
							}
						}
					});

			}
		}).a(d.a.k.a_2.a())
				.a(AndroidSchedulers.mainThread(), false, 100)
				.a(new f<String>() {

			@Override
			public void onNext(String jsonValue) {
					if (a_2.b(jsonValue)) {
						LogUtil.d("payinfo", "value=" + jsonValue);
						try {
							JSONObject valObject = JSON.b(jsonValue);
							int errorCode = valObject.c("error");
							if (errorCode == 0) {
								JSON payType = valObject.e("ret");
								if (payType != null) {
									PayTypeInfo payTypeInfo = JSON.b(payType.a(), PayTypeInfo.class);
									loadPay(payTypeInfo, mActivity, payResultListener);
								}
								dismissMyLoading();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}

			@Override
			public void onSubscribe(Disposable d) {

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
