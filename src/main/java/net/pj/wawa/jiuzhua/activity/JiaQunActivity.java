/*
 * Opens the 在线客服 web page at ConstantValues.LINESERVICE with a fixed title.
 */
package net.pj.wawa.jiuzhua.activity;

import net.pj.wawa.jiuzhua.infos.ConstantValues;

/** 在线客服 page. */
public class JiaQunActivity extends InfoWebActivity {

    public JiaQunActivity() {
        super("在线客服", ConstantValues.LINESERVICE);
    }
}
