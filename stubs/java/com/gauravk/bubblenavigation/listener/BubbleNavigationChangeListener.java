// Stand-in for the BubbleNavigation library, which no registry serves: told when the user picks another item.
package com.gauravk.bubblenavigation.listener;

import android.view.View;

public interface BubbleNavigationChangeListener {
    void onNavigationChanged(View view, int position);
}
