/*
 * Fetches a welfare code from the server on a timed, rate-limited trigger and records the outcome
 * in two local SQLite databases. showGet asks isoktoget, which reads the newest adwelcode_table
 * row, and if allowed schedules getAdWelcode twenty seconds later. getAdWelcode either stores a
 * "no code this time" news entry or posts to the server through RxJava and OkHttp. In the second
 * case it then, on the main thread, stores the new code with a per-day count and adds a news entry
 * carrying it. The query helpers each build their own database helper per call, so they can be
 * called in any order.
 */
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



    /**
     * Log tag shared by most LogUtil calls here.
     */
    String TAG = "CheckAndGet";

    public CheckAndGet() {

    }


    /**
     * Runs one draw. The current millis modulo 3 gives 0, 1 or 2, and only 0 contacts the server;
     * 1 and 2 go to the else branch, which stores a news entry without a code. context feeds the
     * database helpers and WebInterface, while the request JSON is built from
     * MyApp.applicationContext.
     */
    public void getAdWelcode(final Context context) {
        LogUtil.e(TAG,"getAdWelcode2");
        long draw=System.currentTimeMillis()%3;
        if(draw==0){
            // The subscribe body runs on an io thread. The HTTP result arrives through the OkHttp
            // callback, which pushes it into the emitter.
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
                                    // Only a successful, non-empty body is emitted. On onFailure,
                                    // an error status or an empty body, the emitter gets neither a
                                    // value nor an error, so onNext never runs and no rows are
                                    // written for that draw.
                                    if (response.isSuccessful()) {
                                        // string() reads the whole body in one go, and an OkHttp
                                        // body can be consumed only once.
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

                        // Runs on the main thread because of observeOn, so the parsing and every
                        // SQLite write below happen there. The expected shape is
                        // {"error":0,"ret":[...]}, and only the first element of ret becomes an
                        // AdinInfo. Exceptions from parsing or the database are caught below and
                        // never reach onError.
                        @Override
                        public void onNext(String value) {
                            LogUtil.e(TAG, "value=" + value);
                            if (StringUtils.isNotEmpty(value)) {
                                LogUtil.d(TAG, "value=" + value);
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    int error = jsonObject.getIntValue("error");
                                    if (error == 0) {
                                        JSONArray array = jsonObject.getJSONArray("ret");
                                        if (array != null && array.size() > 0) {
                                            AdinInfo adinInfo = JSON.parseArray(array.toJSONString(), AdinInfo.class).get(0);
                                            String code = adinInfo.getCode();
                                            // A code equal to the newest stored one is skipped, so
                                            // the same code is not stored or announced twice in a
                                            // row.
                                            if (!code.equals(getLastCode(context))) {
                                                AdWelcodeDbHelper dbHelper = new AdWelcodeDbHelper(context, "adwelcode_db", null, 1);
                                                SQLiteDatabase db = dbHelper.getWritableDatabase();
                                                ContentValues values = new ContentValues();
                                                // times continues today's count. If the newest row
                                                // is dated today with times 2, getTodayTimes returns
                                                // 2 and the new row gets 3. If the newest row is
                                                // from an earlier day, it returns 0 and the new row
                                                // gets 1. A count already at 3 or more leaves times
                                                // at 1.
                                                int times = 1;
                                                if (getTodayTimes(context) < 3) {
                                                    times = getTodayTimes(context) + 1;
                                                }
                                                values.put("code", code);
                                                values.put("time", getToday());
                                                values.put("times", times);
                                                db.insert("adwelcode_table", null, values);
                                                db.close();
                                                NewsDbHelper newsDbHelper = new NewsDbHelper(context, "news_db", null, 1);
                                                SQLiteDatabase newsDb = newsDbHelper.getWritableDatabase();
                                                ContentValues newsValues = new ContentValues();
                                                newsValues.put("title", "新的福利码到啦~");
                                                newsValues.put("content", "点广告送福利！娃娃君赠送福利码一枚。福利码："
                                                        + code
                                                        + ",直接点击跳转后粘贴领取（部分机型如无法直接粘贴请先复制福利码）," +
                                                        "福利码为单人单次有效，48小时后失效，请及时领取(如发现福利码有误，请联系客服QQ:123456789)");
                                                newsValues.put("type", 5);
                                                newsValues.put("data", code);
                                                newsValues.put("desc", "广告福利");
                                                newsValues.put("keys", "");
                                                newsValues.put("value", "");
                                                newsValues.put("ctime", System.currentTimeMillis());
                                                // newsid is the id of the adwelcode row inserted
                                                // just above plus 50000; for example, row id 7 gives
                                                // 50007. This relies on that insert having happened
                                                // first.
                                                newsValues.put("newsid", getLastId(context) + 50000);
                                                newsValues.put("status", 0);
                                                newsDb.insert("news_table", null, newsValues);
                                                newsDb.close();
                                            }
                                        } else if (array != null && array.size() == 0) {
                                            // An empty ret array means the server had no code to
                                            // hand out. showapply is then called with a message
                                            // saying the codes have run out and need restocking. A
                                            // null ret does nothing.
                                            new WebInterface(context).showapply("ad邀请码发完了，请记得补充", "support@mail.example", "ad邀请码发完了，请记得补充");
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
            // Losing draws (1 or 2) skip the network. This branch runs synchronously on whichever
            // thread called getAdWelcode.
            NewsDbHelper newsDbHelper = new NewsDbHelper(context, "news_db", null, 1);
            SQLiteDatabase newsDb = newsDbHelper.getWritableDatabase();
            ContentValues newsValues = new ContentValues();
            newsValues.put("title", "本次点击没挖到福利码……");
            newsValues.put("content","可以通过点击广告获取福利码哟~\n" +
                    "通过点击广告(首页广告/下方广告等不定期展现)，\n" +
                    "浏览或下载安装软件等形式\n" +
                    "每次均有50%的机会获得福利奖励\n" +
                    "（每日最多可领取3次）\n" +
                    "再接再厉哟~");
            newsValues.put("type", 5);
            newsValues.put("data", "");
            newsValues.put("desc", "");
            newsValues.put("keys", "");
            newsValues.put("value", "");
            newsValues.put("ctime", System.currentTimeMillis());
            // Here newsid comes from the current time, not from adwelcode_table.
            newsValues.put("newsid", System.currentTimeMillis()-1000000000);
            newsValues.put("status", 0);
            newsDb.insert("news_table", null, newsValues);
            newsDb.close();
        }



    }


    /**
     * Formats the current local date as yyyy-MM-dd. This string is written to the time column and
     * compared against it, so changing the format breaks the per-day checks in getTodayTimes and
     * isoktoget.
     */
    public String getToday() {

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }


    /**
     * Returns the code of the highest-id row, or an empty string for an empty table. allRows
     * serves only as a row count; the newest row is read by the second query, where LIMIT 0,1
     * means offset 0, one row.
     */
    public String getLastCode(Context context) {

        AdWelcodeDbHelper dbHelper = new AdWelcodeDbHelper(context, "adwelcode_db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor allRows = db.query("adwelcode_table", new String[]{"id", "code", "time", "times"}, null, null, null, null, " id DESC");
        if (allRows != null && allRows.getCount() >= 1) {
            Cursor cursor = db.rawQuery("SELECT * FROM adwelcode_table ORDER BY id desc LIMIT 0,1", null);
            if (cursor.moveToNext()) {
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                int times = cursor.getInt(cursor.getColumnIndex("times"));
                LogUtil.d(TAG, "-----code=" + code + ",time=" + time + ",times=" + times + ",getData=" + getToday());
                cursor.close();
                allRows.close();
                db.close();
                return code;
            }
        }
        allRows.close();
        db.close();

        return "";
    }

    /**
     * Returns the id of the highest-id row in adwelcode_table, or 0 when the table is empty.
     */
    public int getLastId(Context context) {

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

    /**
     * Returns the times value of the newest row when its time equals getToday(). It returns 0 when
     * that row is from another day or the table is empty.
     */
    public int getTodayTimes(Context context) {

        AdWelcodeDbHelper dbHelper = new AdWelcodeDbHelper(context, "adwelcode_db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor allRows = db.query("adwelcode_table", new String[]{"id", "code", "time", "times"}, null, null, null, null, " id DESC");
        if (allRows != null && allRows.getCount() >= 1) {
            Cursor cursor = db.rawQuery("SELECT * FROM adwelcode_table ORDER BY id desc LIMIT 0,1", null);
            if (cursor.moveToNext()) {
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                int times = cursor.getInt(cursor.getColumnIndex("times"));
                LogUtil.d(TAG, "-----code=" + code + ",time=" + time + ",times=" + times + ",getData=" + getToday());
                cursor.close();
                allRows.close();
                db.close();
                // 只计当天的领取次数，隔天重新计数
                return time.equals(getToday()) ? times : 0;
            }
        }
        allRows.close();
        db.close();

        return 0;
    }

    /**
     * Gate used by showGet. An empty table allows a fetch. Otherwise only the newest row counts:
     * times 3 dated today blocks, while times 3 dated an earlier day allows.
     */
    public boolean isoktoget(Context context) {

        AdWelcodeDbHelper dbHelper = new AdWelcodeDbHelper(context, "adwelcode_db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor allRows = db.query("adwelcode_table", new String[]{"id", "code", "time", "times"}, null, null, null, null, " id DESC");
        if (allRows != null && allRows.getCount() >= 1) {
            Cursor cursor = db.rawQuery("SELECT * FROM adwelcode_table ORDER BY id desc LIMIT 0,1", null);
            if (cursor.moveToNext()) {
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                int times = cursor.getInt(cursor.getColumnIndex("times"));
                LogUtil.d(TAG, "-----code=" + code + ",time=" + time + ",times=" + times + ",getData=" + getToday());
                cursor.close();
                allRows.close();
                db.close();
                // 当天领取未满3次，或最近一次不是今天领取，则可以领取
                if (times < 3 || !time.equals(getToday())) {
                    return true;
                }
                if (times == 3 && time.equals(getToday())) {
                    return false;
                }
            }
            // Reached when the newest row is dated today with times above 3, or when the second
            // query returns no row.
            return false;
        } else {
            allRows.close();
            db.close();
            return true;
        }
    }


    /**
     * When isoktoget allows it, schedules getAdWelcode 20000 ms (20 seconds) later with
     * MyApp.applicationContext; the passed context is used only for the check. new Handler() binds
     * to the calling thread's Looper, so the caller needs one, such as the main thread, and the
     * delayed run happens on that thread.
     */
    public void showGet(final Context context) {
        LogUtil.d(TAG, "------showGet");
        if (isoktoget(context)) {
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
