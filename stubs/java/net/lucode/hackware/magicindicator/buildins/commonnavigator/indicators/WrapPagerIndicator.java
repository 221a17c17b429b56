// Stand-in for the MagicIndicator library, which no registry serves: draws a rounded pill behind the selected title's text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class WrapPagerIndicator extends View implements IPagerIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mPill = new RectF();
    private final List<Rect> mPositions = new ArrayList<>();
    private final int mHorizontalPadding;
    private final int mVerticalPadding;
    private int mSelectedIndex;

    public WrapPagerIndicator(Context context) {
        super(context);
        mHorizontalPadding = UIUtil.dip2px(context, 10);
        mVerticalPadding = UIUtil.dip2px(context, 4);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setFillColor(int fillColor) {
        mPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * The pill jumps straight to the new title on the next redraw; the library's indicator instead
     * slides it between titles while the pager scrolls.
     */
    @Override
    public void onPageSelected(int position) {
        mSelectedIndex = position;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleContentBounds) {
        mPositions.clear();
        mPositions.addAll(titleContentBounds);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSelectedIndex < 0 || mSelectedIndex >= mPositions.size()) {
            return;
        }
        Rect content = mPositions.get(mSelectedIndex);
        if (content.width() <= 0) {
            return;
        }
        mPill.set(content.left - mHorizontalPadding, Math.max(0, content.top - mVerticalPadding),
                content.right + mHorizontalPadding, Math.min(getHeight(), content.bottom + mVerticalPadding));
        float radius = mPill.height() / 2;
        canvas.drawRoundRect(mPill, radius, radius, mPaint);
    }
}
