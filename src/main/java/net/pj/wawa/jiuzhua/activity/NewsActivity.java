/*
 * Lists the messages stored in the local SQLite table news_table, highest id first, in a
 * one-column GridView. loadNews runs once, from onCreate, and copies each row into a NewsInfo. It
 * then either shows the grid with a NewsAdapter or, when the table has no rows, hides the grid and
 * shows the empty-state text. The cursor and the database are closed on both paths. onResume and
 * onPause report page views to Umeng.
 */
package net.pj.wawa.jiuzhua.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.adapter.NewsAdapter;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.db.NewsDbHelper;
import net.pj.wawa.jiuzhua.infos.NewsInfo;

public class NewsActivity extends BaseTopActivity {

    GridView newsGridView;
    TextView emptyText;
    List<NewsInfo> newsList = null;
    String tag = "NewsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);

        initTopBar("我的消息");

        newsGridView = findViewById(R.id.newsView);
        emptyText = findViewById(R.id.nomsg);

        loadNews();
    }

    private void loadNews(){
        //查询数据库
        NewsDbHelper helper = new NewsDbHelper(this, "news_db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        //从消息数据库中获取数据
        Cursor cursor = db.query("news_table",
                new String[]{"status","id","title","content","type","data","desc","keys","value","ctime","newsid"}, null, null, null, null,
                " id DESC");
        newsList = null;
        newsList = new ArrayList<>();
        // An empty table skips the loop and falls through to the empty-state path below.
        if (cursor.getCount() > 0){
            while (cursor.moveToNext()){
                NewsInfo newsInfo = new NewsInfo();
                // getColumnIndex finds each name because every column read here is in the query's
                // projection; a name missing from it would give -1.
                newsInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                newsInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                newsInfo.setData(cursor.getString(cursor.getColumnIndex("data")));
                newsInfo.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                newsInfo.setKeys(cursor.getString(cursor.getColumnIndex("keys")));
                newsInfo.setValue(cursor.getString(cursor.getColumnIndex("value")));
                newsInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                newsInfo.setCtime(cursor.getLong(cursor.getColumnIndex("ctime")));

                newsList.add(newsInfo);
            }

            // Once a single row has been read the list is non-empty, so this branch handles any
            // row count above zero.
            if (newsList != null && newsList.size() > 0) {
                newsGridView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);

                NewsAdapter adapter = new NewsAdapter(NewsActivity.this, newsList);
                // A single column makes the grid act as a vertical list with 15-pixel gaps between
                // items.
                newsGridView.setNumColumns(1);
                newsGridView.setHorizontalSpacing(1);
                newsGridView.setVerticalSpacing(15);
                newsGridView.setAdapter(adapter);
                // Both are closed before the early return, because the closing calls below are
                // skipped on this path.
                cursor.close();
                db.close();
                return;
            }
        }
        cursor.close();
        db.close();

        // Reached only when the cursor had no rows; the empty text replaces the grid.
        emptyText.setVisibility(View.VISIBLE);
        newsGridView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

}
