// Stand-in for the MagicIndicator library, which no registry serves: a horizontally scrolling row of the adapter's
// titles with the adapter's indicator drawn behind them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private final HorizontalScrollView mScrollView;
    private final FrameLayout mContent;
    private final LinearLayout mTitleContainer;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private CommonNavigatorAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private int mCurrentIndex;
    private boolean mScrollPending;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContent = new FrameLayout(context);
        mScrollView.addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTitleContainer.setClipChildren(false);
        mContent.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Each call rebuilds every title and the indicator right away, even when given the adapter it
     * already holds; the library returns early for the same adapter and registers a data-set
     * observer instead.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    /** Asks the adapter again for every title and a new indicator, then re-applies the current index. */
    @Override
    public void notifyDataSetChanged() {
        if (mAdapter == null) {
            return;
        }
        mTitleContainer.removeAllViews();
        mTitles.clear();
        if (mIndicator != null) {
            mContent.removeView((View) mIndicator);
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            mTitles.add(title);
            mTitleContainer.addView((View) title,
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator != null) {
            mContent.addView((View) mIndicator, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (count > 0) {
            onPageSelected(Math.min(mCurrentIndex, count - 1));
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = mTitles.size();
        if (position < 0 || position >= count) {
            return;
        }
        mCurrentIndex = position;
        for (int i = 0; i < count; i++) {
            if (i == position) {
                mTitles.get(i).onSelected(i, count);
            } else {
                mTitles.get(i).onDeselected(i, count);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        // The row is centred on the chosen title only when a page is selected; the library's
        // navigator can also follow a pager swipe step by step.
        mScrollPending = true;
        if (isLaidOut() && !isLayoutRequested()) {
            scrollToCurrent();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        List<Rect> positions = new ArrayList<>();
        for (IPagerTitleView title : mTitles) {
            View view = (View) title;
            Rect bounds = new Rect();
            title.getContentBounds(bounds);
            bounds.offset(mTitleContainer.getLeft() + view.getLeft(), mTitleContainer.getTop() + view.getTop());
            positions.add(bounds);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(positions);
        }
        if (mScrollPending) {
            scrollToCurrent();
        }
    }

    /** Scrolls the row so that the current title sits in the middle where the row allows it. */
    private void scrollToCurrent() {
        mScrollPending = false;
        if (mCurrentIndex >= mTitles.size()) {
            return;
        }
        View view = (View) mTitles.get(mCurrentIndex);
        int center = mTitleContainer.getLeft() + view.getLeft() + view.getWidth() / 2;
        mScrollView.smoothScrollTo(Math.max(0, center - mScrollView.getWidth() / 2), 0);
    }
}
