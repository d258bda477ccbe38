/*
 * Draws the progress bar as a thick teal arc instead of the standard bar. onDraw sweeps clockwise
 * from 135 degrees by 270 times progress/100. setProgressWidthAnimation animates the progress
 * property to its new value over 500 ms, and each step of the animation redraws the arc.
 */
package com.vallafen.speedtest.helper;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

// The gauge: an arc of 270 degrees, filled to its progress out of 100.
public class GradeProgressView extends ProgressBar {

    private final Paint paint = new Paint();

    public GradeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(24);
        paint.setColor(Color.rgb(0, 137, 123));
    }

    public void setProgressWidthAnimation(int progress) {
        ObjectAnimator.ofInt(this, "progress", progress).setDuration(500).start();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The oval is inset by 24, the stroke width, so the thick line stays inside the view's
        // bounds.
        RectF oval = new RectF(24, 24, getWidth() - 24, getHeight() - 24);
        canvas.drawArc(oval, 135, 270 * getProgress() / 100f, false, paint);
    }
}
