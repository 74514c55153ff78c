/*
 * Draws eight coloured dots on a ring whose radius follows a progress value from 0 to 1. An
 * animator drives the progress through the DOTS_PROGRESS property, and each setCurrentProgress
 * call schedules a redraw. onDraw reads only the view size and the current progress, so the same
 * progress always gives the same picture.
 */
package com.belritro.wordsearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * A ring of dots that spreads out from the centre as the progress goes from 0 to 1.
 */
public class DotsView extends View {
    private static final int DOTS_COUNT = 8;
    /**
     * Eight dots share four colours, so dot i and dot i + 4, which sit opposite each other, have
     * the same colour.
     */
    private static final int[] COLORS = {Color.rgb(255, 193, 7), Color.rgb(233, 30, 99),
            Color.rgb(33, 150, 243), Color.rgb(76, 175, 80)};

    /**
     * Lets an ObjectAnimator animate the progress by name without reflection, reading and writing
     * through the view's getter and setter.
     */
    public static final Property<DotsView, Float> DOTS_PROGRESS =
            new Property<DotsView, Float>(Float.class, "dotsProgress") {
                @Override
                public Float get(DotsView object) {
                    return object.getCurrentProgress();
                }

                @Override
                public void set(DotsView object, Float value) {
                    object.setCurrentProgress(value);
                }
            };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float currentProgress = 0;

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
        // postInvalidate rather than invalidate, so the progress may also be set from a thread
        // other than the UI thread.
        postInvalidate();
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At 0 or below nothing is drawn, so a reset view is blank.
        if (currentProgress <= 0) {
            return;
        }
        float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
        // The ring grows linearly from the centre to half the smaller side. For a 200 by 100 view
        // at progress 0.5, half the smaller side is 50 and the ring radius is 25.
        float ringRadius = currentProgress * Math.min(centerX, centerY);
        // Dots shrink from 1/12 of half the smaller side to half that at progress 1. In the same
        // 200 by 100 view at 0.5 this gives 50 / 12 * 0.75, about 3.1.
        float dotRadius = Math.min(centerX, centerY) / 12f * (1 - currentProgress / 2);
        for (int i = 0; i < DOTS_COUNT; i++) {
            // Steps of 2π/8, which puts a dot every 45 degrees, starting on the right and going
            // clockwise on screen because y grows downward.
            double angle = i * 2 * Math.PI / DOTS_COUNT;
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawCircle(centerX + (float) (ringRadius * Math.cos(angle)),
                    centerY + (float) (ringRadius * Math.sin(angle)), dotRadius, paint);
        }
    }
}
