/*
 * Handles the bag-list reply for BackageDollsActivity on the main thread. A non-empty list shows
 * the grid and both buttons, and binds them to the post-all and exchange-all listeners with this
 * load's data. An empty list shows the empty-bag text and binds that text and both hidden buttons
 * to listeners leading to the main tab screen. Each listener keeps this observer and reaches the
 * screen through it.
 */
package net.pj.wawa.jiuzhua.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

import net.pj.wawa.jiuzhua.adapter.BackageDollsAdapter;
import net.pj.wawa.jiuzhua.infos.BackageDollsInfo;
import net.pj.wawa.jiuzhua.utils.LogUtil;

class DollListObserver implements Observer<String> {
    /**
     * The screen whose package-visible views this observer updates; the exchange path calls its
     * exchangeDolls.
     */
    final BackageDollsActivity activity;

    DollListObserver(BackageDollsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(String value) {
        if (StringUtils.isNotEmpty(value)) {
            LogUtil.d("GameRecord", "value=" + value);
            try {
                JSONObject object = JSON.parseObject(value);
                if (object.getIntValue("error") == 0) {
                    // Here ret is the doll array itself; when it is missing, the screen is left as
                    // it was.
                    JSONArray array = object.getJSONArray("ret");

                    if (array != null) {
                        final List<BackageDollsInfo> dolls = JSON.parseArray(array.toJSONString(), BackageDollsInfo.class);
                        if (dolls != null && dolls.size() > 0) {
                            activity.exchangeAllButton.setVisibility(View.VISIBLE);
                            activity.postAllButton.setVisibility(View.VISIBLE);
                            activity.dollGrid.setVisibility(View.VISIBLE);
                            activity.noPickupText.setVisibility(View.GONE);

                            BackageDollsAdapter adapter = new BackageDollsAdapter(activity.activity, dolls);
                            // Two columns, with 5 pixels of spacing in each direction.
                            activity.dollGrid.setNumColumns(2);
                            activity.dollGrid.setHorizontalSpacing(5);
                            activity.dollGrid.setVerticalSpacing(5);
                            activity.dollGrid.setAdapter(adapter);
                            // The address screen receives the raw JSON array text, not the parsed
                            // list.
                            final String dollsString = array.toJSONString();
                            activity.postAllButton.setOnClickListener(new SuppleAddressClickListener(this, dollsString));
                            // The listener captures this load's list; the next reload replaces it
                            // with a listener holding the new list.
                            activity.exchangeAllButton.setOnClickListener(new ExchangeAllClickListener(this, dolls));
                            dolls.size();

                        } else {
                            // The buttons are hidden, yet their listeners are still replaced with
                            // empty-bag prompts.
                            activity.noPickupText.setVisibility(View.VISIBLE);
                            activity.exchangeAllButton.setVisibility(View.GONE);
                            activity.postAllButton.setVisibility(View.GONE);
                            activity.dollGrid.setVisibility(View.GONE);
                            activity.noPickupText.setOnClickListener(new NoPickupClickListener(this));

                            activity.exchangeAllButton.setOnClickListener(new EmptyBagExchangeClickListener(this));

                            activity.postAllButton.setOnClickListener(new EmptyBagPostClickListener(this));

                        }
                    }
                } else if (object.getIntValue("error") == -1) {
                    // Same not-logged-in redirect as the other screens; other -1 messages are
                    // dropped.
                    String msg = object.getString("msg");
                    if (msg != null) {
                        if (msg.equals("未登陆") || msg.equals("未登录")) {
                            LogUtil.d("GameRecord", "未登录");
                            activity.finish();
                            activity.startActivity(new Intent(activity.activity, LoginActivity.class));
                        }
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
}
