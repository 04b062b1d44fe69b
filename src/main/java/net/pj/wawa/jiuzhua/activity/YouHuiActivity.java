/*
 * Opens the 热门活动 web page; its url is ConstantValues.VIRTUAL_ACTIVEH5 followed by the stored
 * userToken.
 */
package net.pj.wawa.jiuzhua.activity;

import net.pj.wawa.jiuzhua.base.MyApp;
import net.pj.wawa.jiuzhua.infos.ConstantValues;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;

/** 热门活动 page. */
public class YouHuiActivity extends InfoWebActivity {

    /**
     * The token is read once, when the activity is constructed, and is empty when none is stored;
     * MyApp.applicationContext must already be set.
     */
    public YouHuiActivity() {
        super("热门活动", ConstantValues.VIRTUAL_ACTIVEH5 + PreferenceUtils.getPrefString(MyApp.applicationContext, "userToken", ""));
    }
}
