// Stand-in for the MagicIndicator library, which no registry serves: a centred text title with a normal and a selected colour.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int mNormalColor;
    protected int mSelectedColor;
    private boolean mSelected;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        mNormalColor = getCurrentTextColor();
        mSelectedColor = mNormalColor;
    }

    /**
     * Unlike the library, whose colour setters only store the value, this one repaints the text at
     * once.
     */
    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        applyColor();
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        applyColor();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        mSelected = true;
        applyColor();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        mSelected = false;
        applyColor();
    }

    private void applyColor() {
        setTextColor(mSelected ? mSelectedColor : mNormalColor);
    }

    @Override
    public void getContentBounds(Rect out) {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        int textWidth = (int) getPaint().measureText(getText().toString());
        int textHeight = (int) (metrics.descent - metrics.ascent);
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        out.left = getPaddingLeft() + (innerWidth - textWidth) / 2;
        out.top = getPaddingTop() + (innerHeight - textHeight) / 2;
        out.right = out.left + textWidth;
        out.bottom = out.top + textHeight;
    }
}
