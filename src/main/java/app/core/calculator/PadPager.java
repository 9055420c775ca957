/*
 * The pager's adapter serves the pager's own inflated children instead of creating pages, so the
 * page count is simply the child count. Because setAdapter runs in the constructor, before XML
 * adds the children, onFinishInflate must notify the adapter or the pager would see zero pages.
 * Page widths 0.75 and 0.25 add up to one screen, so neither pad needs a swipe to be seen.
 */
package app.core.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose pages are its own children from XML (pad_numeric, then pad_operator). The first
 * page takes three quarters of the width and the second the rest, so both pads show side by side.
 */
public class PadPager extends ViewPager {
    public final PagerAdapter padAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Counts every child, so any extra view added to this pager becomes a page too.
            return getChildCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Returns the child already attached rather than adding it, since the inflater has put
            // it in the container.
            return getChildAt(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The pads are fixed children and stay attached.
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            // Any position past 0 gets a quarter width, so a third child would also need space
            // beyond the screen.
            return position == 0 ? 0.75f : 0.25f;
        }
    };

    public PadPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(padAdapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children were added after setAdapter, so the page count is refreshed.
        padAdapter.notifyDataSetChanged();
    }
}
