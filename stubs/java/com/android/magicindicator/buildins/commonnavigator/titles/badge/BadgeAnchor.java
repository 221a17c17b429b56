// Stand-in for the MagicIndicator library, which no registry serves: what a badge offset is measured from.
package com.android.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    CONTENT_RIGHT,
    CONTENT_TOP
}
