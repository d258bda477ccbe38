/*
 * Behaves as a ProgressBar in its default style and adds nothing to it.
 */
package com.vallafen.speedtest.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LoadingView extends ProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
