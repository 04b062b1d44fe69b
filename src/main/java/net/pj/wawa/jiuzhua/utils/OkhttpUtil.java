/*
 * Holds one shared OkHttpClient whose interceptor stamps every request with an Authorization
 * header from the saved user token. It offers asynchronous GET and JSON POST calls plus blocking
 * form and multipart POSTs that return the body text. The token is read inside the interceptor, so
 * each call carries the value saved when it is sent. A newly stored token therefore takes effect
 * without rebuilding the client. Unlike Okhttp2Util, the client keeps OkHttp's default TLS setup.
 */
package net.pj.wawa.jiuzhua.utils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.pj.wawa.jiuzhua.base.MyApp;

import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkhttpUtil {

	private static final OkHttpClient mOkHttpClient;

	public static final MediaType FORM_URLENCODED = MediaType
			.parse("application/x-www-form-urlencoded; charset=utf-8");

	public static final MediaType JSON = MediaType
			.parse("application/json; charset=utf-8");

	static {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.addInterceptor(new Interceptor() {

			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				Request original = chain.request();
				Request.Builder requestBuilder = original.newBuilder();
				// header() replaces any Authorization value the caller set; with no saved token
				// the header is sent with an empty value.
				requestBuilder.header("Authorization", PreferenceUtils.getPrefString(MyApp.applicationContext, "userToken", ""));
				return chain.proceed(requestBuilder.build());
			}
		});

		// Only the connect timeout changes; read and write timeouts stay at OkHttp's defaults.
		builder.connectTimeout(30L, TimeUnit.SECONDS);
		mOkHttpClient = builder.build();
	}

	public static String getUserToken() {
		return PreferenceUtils.getPrefString(MyApp.applicationContext, "userToken", "");
	}

	public static void get(String url, Callback responseCallback) {
		Request.Builder requestBuilder = new Request.Builder()
				.url(url);
		Request request = requestBuilder.build();
		// Returns immediately; the callback fires on an OkHttp worker thread, so UI updates must
		// be posted back to the main thread.
		mOkHttpClient.newCall(request).enqueue(responseCallback);
	}

	public static void post(String url, JSONObject jsonParam, Callback responseCallback) {
		Request.Builder requestBuilder = new Request.Builder()
				.url(url);
		// toString gives the JSON text; a null jsonParam throws before the call is queued.
		RequestBody requestBody = RequestBody.create(JSON, jsonParam.toString());
		requestBuilder.post(requestBody);
		Request request = requestBuilder.build();
		mOkHttpClient.newCall(request).enqueue(responseCallback);
	}

	public static void post(String url, RequestBody body, Callback responseCallback) {
		Request.Builder requestBuilder = new Request.Builder()
				.url(url);
		requestBuilder.post(body);
		Request request = requestBuilder.build();
		mOkHttpClient.newCall(request).enqueue(responseCallback);
	}

	public static String postForm(String url, JSONObject paramMap) throws IOException {
		Request.Builder requestBuilder = new Request.Builder()
				.url(url);
		// Sends the JSON text under the form-urlencoded type instead of encoding key=value pairs.
		RequestBody requestBody = RequestBody.create(FORM_URLENCODED, paramMap.toString());
		requestBuilder.post(requestBody);
		Request request = requestBuilder.build();
		// Blocking call; on Android it has to run off the main thread.
		Response response = mOkHttpClient.newCall(request).execute();
		// Closing before throwing releases the connection; on success string() consumes and closes
		// the body.
		if(!response.isSuccessful()){
			response.close();
			throw new IOException("Unexpected code " + response);
		}
		return response.body().string();
	}

	/**
	 * @param imagePath 图片本地路径
	 */
	public static String upLoadFormDataPart(String url, String nickName, String headFile, String body, File imagePath) throws IOException{

		MultipartBody.Builder builder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM);

		// 传参
		builder.addFormDataPart("nickName", nickName).addFormDataPart("headFile", headFile).addFormDataPart("body", body);
		// 上传图片
		builder.addFormDataPart("pic", imagePath.getName(), RequestBody.create(MediaType.parse("image/png"), imagePath));

		// Three text parts plus a "pic" file part typed image/png regardless of the file's real
		// format, named after the file.
		RequestBody requestBody = builder.build();
		Request.Builder requestBuilder = new Request.Builder()
				.url(url)
				.post(requestBody);

		Request request = requestBuilder.build();
		Response response = mOkHttpClient.newCall(request).execute();
		if(!response.isSuccessful()){
			response.close();
			throw new IOException("Unexpected code " + response);
		}
		return response.body().string();
	}
}
