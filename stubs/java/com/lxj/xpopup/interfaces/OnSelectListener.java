// Stand-in for the XPopup library, which no registry serves: told which list row was tapped.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
