// Stand-in for the MagicIndicator library, which no registry serves: one title of the navigator row.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** Writes the bounds of the title's text, in the title view's own coordinates, into out. */
    void getContentBounds(Rect out);
}
