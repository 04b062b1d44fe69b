package net.pj.wawa.jiuzhua.view;

import android.content.Context;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.pj.wawa.jiuzhua.adapter.DailyTaskAdapter;
import net.pj.wawa.jiuzhua.infos.DailyTaskInfo;

/**
 * The daily task dialog: loads the day's tasks and lists them with DailyTaskAdapter, which
 * claims the finished ones.
 */
public class DailyTaskDialog extends ServerListDialog {

    public DailyTaskDialog(Context context) {
        super(context, "每日任务", "https://api.example/api/game/doll/user/task/app/list");
    }

    @Override
    ListAdapter adapter(JSONObject result) {
        // The "ret" value is turned back into JSON text and parsed as a list of DailyTaskInfo.
        return new DailyTaskAdapter(context, JSON.parseArray(result.getString("ret"), DailyTaskInfo.class));
    }
}
