package net.pj.wawa.jiuzhua.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.pj.wawa.jiuzhua.base.MyApp;
import net.pj.wawa.jiuzhua.base.WebInterface;
import net.pj.wawa.jiuzhua.db.AdWelcodeDbHelper;
import net.pj.wawa.jiuzhua.db.NewsDbHelper;
import net.pj.wawa.jiuzhua.infos.AdinInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CheckAndGet {



    String TAG = "CheckAndGet";

    public CheckAndGet() {

    }


    public void getAdWelcode(final Context mActivity) {
        LogUtil.e(TAG,"getAdWelcode2");
        long m=System.currentTimeMillis()%3;
        if(m==0){
            Observable.create(
                    new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                            LogUtil.e(TAG, "getAdWelcode----m");
                            String url = "https://server.example/api/game/doll/user/welfare/adcode";
                            JSONObject json = T.commonJson(MyApp.applicationContext);
                            OkhttpUtil.post(url, json, new Callback() {

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtil.e(TAG, "onFailure");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    LogUtil.e(TAG, "onResponse=--" + response.toString());
                                    if (response.isSuccessful()) {
                                        String value = response.body().string();
                                        if (StringUtils.isNotEmpty(value)) {
                                            emitter.onNext(value);
                                            emitter.onComplete();
                                        }
                                    } else {
                                        LogUtil.e("okhttp", "请求失败");
                                        response.close();
                                    }
                                }
                            });

                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            LogUtil.e(TAG, "value=" + s);
                            if (StringUtils.isNotEmpty(s)) {
                                LogUtil.d(TAG, "value=" + s);
                                try {
                                    JSONObject jsonObject = JSON.parseObject(s);
                                    int error = jsonObject.getIntValue("error");
                                    if (error == 0) {
                                        JSONArray array = jsonObject.getJSONArray("ret");
                                        if (array != null && array.size() > 0) {
                                            AdinInfo adinInfo = JSON.parseArray(array.toJSONString(), AdinInfo.class).get(0);
                                            String code = adinInfo.getCode();
                                            if (!code.equals(getLastCode(mActivity))) {
                                                AdWelcodeDbHelper dbHelper = new AdWelcodeDbHelper(mActivity, "adwelcode_db", null, 1);
                                                SQLiteDatabase db = dbHelper.getWritableDatabase();
                                                ContentValues values = new ContentValues();
                                                int times = 1;
                                                if (gettimes(mActivity) < 3) {
                                                    times = gettimes(mActivity) + 1;
                                                }
                                                values.put("code", code);
                                                values.put("time", getData());
                                                values.put("times", times);
                                                db.insert("adwelcode_table", null, values);
                                                db.close();
                                                NewsDbHelper dbHelper2 = new NewsDbHelper(mActivity, "news_db", null, 1);
                                                SQLiteDatabase db2 = dbHelper2.getWritableDatabase();
                                                ContentValues values2 = new ContentValues();
                                                values2.put("title", "新的福利码到啦~");
                                                values2.put("content", "点广告送福利！娃娃君赠送福利码一枚。福利码："
                                                        + code
                                                        + ",直接点击跳转后粘贴领取（部分机型如无法直接粘贴请先复制福利码）," +
                                                        "福利码为单人单次有效，48小时后失效，请及时领取(如发现福利码有误，请联系客服QQ:123456789)");
                                                values2.put("type", 5);
                                                values2.put("data", code);
                                                values2.put("desc", "广告福利");
                                                values2.put("keys", "");
                                                values2.put("value", "");
                                                values2.put("ctime", System.currentTimeMillis());
                                                values2.put("newsid", getid(mActivity) + 50000);
                                                values2.put("status", 0);
                                                db2.insert("news_table", null, values2);
                                                db2.close();
                                            }
                                        } else if (array != null && array.size() == 0) {
                                            new WebInterface(mActivity).showapply("ad邀请码发完了，请记得补充", "support@mail.example", "ad邀请码发完了，请记得补充");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else {
            NewsDbHelper dbHelper2 = new NewsDbHelper(mActivity, "news_db", null, 1);
            SQLiteDatabase db2 = dbHelper2.getWritableDatabase();
            ContentValues values=new  ContentValues();
            ContentValues values2 = new ContentValues();
            values2.put("title", "本次点击没挖到福利码……");
            values2.put("content","可以通过点击广告获取福利码哟~\n" +
                    "通过点击广告(首页广告/下方广告等不定期展现)，\n" +
                    "浏览或下载安装软件等形式\n" +
                    "每次均有50%的机会获得福利奖励\n" +
                    "（每日最多可领取3次）\n" +
                    "再接再厉哟~");
            values2.put("type", 5);
            values2.put("data", "");
            values2.put("desc", "");
            values2.put("keys", "");
            values2.put("value", "");
            values2.put("ctime", System.currentTimeMillis());
            values2.put("newsid", System.currentTimeMillis()-1000000000);
            values2.put("status", 0);
            db2.insert("news_table", null, values2);
            db2.close();
        }



    }


    public String getData() {

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String d = sdf.format(date);
        return d;
    }


    public String getLastCode(Context context) {

        AdWelcodeDbHelper dbHelper = new AdWelcodeDbHelper(context, "adwelcode_db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor1 = db.query("adwelcode_table", new String[]{"id", "code", "time", "times"}, null, null, null, null, " id DESC");
        if (cursor1 != null && cursor1.getCount() >= 1) {
            Cursor cursor = db.rawQuery("SELECT * FROM adwelcode_table ORDER BY id desc LIMIT 0,1", null);
            if (cursor.moveToNext()) {
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                int times = cursor.getInt(cursor.getColumnIndex("times"));
                LogUtil.d(TAG, "-----code=" + code + ",time=" + time + ",times=" + times + ",getData=" + getData());
                cursor.close();
                cursor1.close();
                db.close();
                return code;
            }
        }
        cursor1.close();
        db.close();

        return "";
    }

    public int getid(Context context) {

        AdWelcodeDbHelper dbHelper = new AdWelcodeDbHelper(context, "adwelcode_db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM adwelcode_table ORDER BY id desc LIMIT 0,1", null);
        if (cursor!=null&&cursor.getCount() >= 1) {
            if (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                cursor.close();
                db.close();
                return id;
            }
        }
        cursor.close();
        db.close();

        return 0;
    }

    public int gettimes(Context context) {

        AdWelcodeDbHelper dbHelper = new AdWelcodeDbHelper(context, "adwelcode_db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor1 = db.query("adwelcode_table", new String[]{"id", "code", "time", "times"}, null, null, null, null, " id DESC");
        if (cursor1 != null && cursor1.getCount() >= 1) {
            Cursor cursor = db.rawQuery("SELECT * FROM adwelcode_table ORDER BY id desc LIMIT 0,1", null);
            if (cursor.moveToNext()) {
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                int times = cursor.getInt(cursor.getColumnIndex("times"));
                LogUtil.d(TAG, "-----code=" + code + ",time=" + time + ",times=" + times + ",getData=" + getData());
                cursor.close();
                cursor1.close();
                db.close();
                // 只计当天的领取次数，隔天重新计数
                return time.equals(getData()) ? times : 0;
            }
        }
        cursor1.close();
        db.close();

        return 0;
    }

    public boolean isoktoget(Context context) {

        AdWelcodeDbHelper dbHelper = new AdWelcodeDbHelper(context, "adwelcode_db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor1 = db.query("adwelcode_table", new String[]{"id", "code", "time", "times"}, null, null, null, null, " id DESC");
        if (cursor1 != null && cursor1.getCount() >= 1) {
            Cursor cursor = db.rawQuery("SELECT * FROM adwelcode_table ORDER BY id desc LIMIT 0,1", null);
            if (cursor.moveToNext()) {
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                int times = cursor.getInt(cursor.getColumnIndex("times"));
                LogUtil.d(TAG, "-----code=" + code + ",time=" + time + ",times=" + times + ",getData=" + getData());
                cursor.close();
                cursor1.close();
                db.close();
                // 当天领取未满3次，或最近一次不是今天领取，则可以领取
                if (times < 3 || !time.equals(getData())) {
                    return true;
                }
                if (times == 3 && time.equals(getData())) {
                    return false;
                }
            }
            return false;
        } else {
            cursor1.close();
            db.close();
            return true;
        }
    }


    public void showGet(final Context mActivity) {
        LogUtil.d(TAG, "------showGet");
        if (isoktoget(mActivity)) {
            LogUtil.d(TAG, "------isoktoget  true  了");
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getAdWelcode(MyApp.applicationContext);
                }
            };
            handler.postDelayed(runnable, 20000);
        }
    }


}
