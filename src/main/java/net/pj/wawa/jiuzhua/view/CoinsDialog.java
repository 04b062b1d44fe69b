package net.pj.wawa.jiuzhua.view;

import android.content.Context;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;

import net.pj.wawa.jiuzhua.adapter.SignAdapter;
import net.pj.wawa.jiuzhua.infos.Sign2Info;

/**
 * The sign-in dialog: loads the user's sign-in state and lists its awards with SignAdapter,
 * which does the claiming.
 */
public class CoinsDialog extends ServerListDialog {

    public CoinsDialog(Context context) {
        super(context, "每日签到", "https://api.example/api/game/doll/user/checkin/info");
    }

    @Override
    ListAdapter adapter(JSONObject result) {
        // The answer's "ret" object is bound as one Sign2Info. The base class calls this only when
        // "error" is 0.
        return new SignAdapter(context, result.getObject("ret", Sign2Info.class));
    }
}
