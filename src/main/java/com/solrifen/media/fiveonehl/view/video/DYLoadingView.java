package com.solrifen.media.fiveonehl.view.video;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * A loading animation of two balls, one red and one cyan, that keep swapping places; the front
 * ball grows and the back one shrinks as they pass.
 */
public class DYLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final AccelerateDecelerateInterpolator easing = new AccelerateDecelerateInterpolator();
    private float fraction;
    private int swap = 350;
    private int pause = 0;

    public DYLoadingView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        radius = 6 * density;
        gap = 4 * density;
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(swap + pause);
        animator.addUpdateListener(a -> {
            // Each cycle is one swap then a pause in which the balls rest.
            float t = Math.min(1f, a.getAnimatedFraction() * (swap + pause) / swap);
            fraction = easing.getInterpolation(t);
            invalidate();
        });
    }

    /** duration: one swap in ms; pause: the wait in ms before the next swap. */
    public void setDuration(int duration, int pause) {
        swap = duration;
        this.pause = pause;
        animator.setDuration(swap + pause);
    }

    public void start() {
        if (!animator.isStarted()) animator.start();
    }

    public void stop() {
        animator.cancel();
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (4 * radius * 1.25f + gap);
        int height = (int) (2 * radius * 1.25f);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float distance = 2 * radius + gap;
        float left = getWidth() / 2f - distance / 2f;
        float scale = (float) Math.sin(Math.PI * fraction) * 0.25f;
        // The cyan ball moves left to right behind, the red one right to left in front.
        paint.setColor(Color.rgb(0x2A, 0xD4, 0xE4));
        canvas.drawCircle(left + distance * fraction, cy, radius * (1f - scale), paint);
        paint.setColor(Color.rgb(0xFE, 0x2C, 0x55));
        canvas.drawCircle(left + distance * (1f - fraction), cy, radius * (1f + scale), paint);
    }
}
