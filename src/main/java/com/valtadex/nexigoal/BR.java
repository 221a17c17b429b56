package com.valtadex.nexigoal;

/**
 * The data binding id class: _all is the id that stands for every bindable property.
 */
public class BR {
    public static final int _all = 0;
}
