/*
 * Holds one ViewPager child. setImagesUrl gives it an adapter over a copy of the url list that
 * builds an ImageView per page, loads it with Glide and reports taps by position to the listener.
 * The runnable next advances one page and posts itself again every 3000 ms. It is cancelled when
 * new images are set and when the view leaves the window.
 */
package net.pj.wawa.jiuzhua.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: pages through pictures loaded from their urls, moves on by itself every few
 * seconds and reports a tap by the picture's position.
 */
public class FlyBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private ViewPager pager;
    private OnItemClickListener listener;

    private Runnable next = new Runnable() {
        @Override
        public void run() {
            // Modulo wraps the last page back to the first: with 3 images, page 2 moves to (2 + 1)
            // % 3 = 0.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
            postDelayed(this, 3000);
        }
    };

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager);
    }

    public void setImagesUrl(List<String> imageUrls) {
        // The copy keeps the adapter's count fixed even if the caller later changes its own list.
        final List<String> urls = new ArrayList<>(imageUrls);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by the ImageView that instantiateItem returns, so the view
                // and the key are the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(urls.get(position)).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Removing first stops any loop from an earlier call, so at most one is ever pending; a
        // list of zero or one image starts none.
        removeCallbacks(next);
        if (urls.size() > 1) {
            postDelayed(next, 3000);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(next);
    }
}
