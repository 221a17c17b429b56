/*
 * A RecyclerView that can cap its own height from an XML attribute, growing with its content up to
 * that limit.
 */
package com.valtadex.nexigoal.ui.recyclers;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.valtadex.nexigoal.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Height cap in pixels; it stays 0, meaning no cap, when the view is built from code without
     * attributes.
     */
    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // Reads the styleable's first attribute as a layout dimension; match_parent and
        // wrap_content come back negative and, like 0, leave the height uncapped.
        mMaxHeight = typedArray.getLayoutDimension(0, mMaxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cap the height at mMaxHeight when one is set
        int desiredHeightSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
        // With mMaxHeight 300, the parent's height spec is replaced by AT_MOST 300, so the list
        // measures no taller than 300 pixels even if the parent offers more.
        super.onMeasure(widthMeasureSpec, desiredHeightSpec);
    }
}
