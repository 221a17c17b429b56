// Stand-in for the MagicIndicator library, which no registry serves: the colour-switching title.
// With no pager swipe to follow there is no colour to interpolate, so selection switches the colour at once.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
