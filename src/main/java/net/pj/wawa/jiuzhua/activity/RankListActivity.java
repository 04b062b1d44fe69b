/*
 * Empty fragment-hosting activity adding nothing to FragmentActivity.
 */
package net.pj.wawa.jiuzhua.activity;

import androidx.fragment.app.FragmentActivity;

public class RankListActivity extends FragmentActivity {
}
