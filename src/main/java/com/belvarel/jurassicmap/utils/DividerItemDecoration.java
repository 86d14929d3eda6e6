package com.belvarel.jurassicmap.utils;

import android.content.Context;

/**
 * The support library's divider: orientation 0 is horizontal, 1 vertical.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
