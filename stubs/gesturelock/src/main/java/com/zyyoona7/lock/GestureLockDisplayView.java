// Stand-in for GestureLock's GestureLockDisplayView (com.zyyoona7.lock, which no registry serves): a small
// dotCount x dotCount grid that shows a pattern's dots in the selected colour.
package com.zyyoona7.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GestureLockDisplayView extends View {
    private int mDotCount = 3;
    private int mSelectedColor = Color.DKGRAY;
    private int mUnSelectedColor = Color.LTGRAY;
    private final List<Integer> mAnswer = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureLockDisplayView(Context context) {
        this(context, null);
    }

    public GestureLockDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotCount(int dotCount) {
        mDotCount = dotCount;
        invalidate();
    }

    public void setDotSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    public void setDotUnSelectedColor(int color) {
        mUnSelectedColor = color;
        invalidate();
    }

    /** The dots to show selected; null shows none. */
    public void setAnswer(List<Integer> answer) {
        mAnswer.clear();
        if (answer != null) {
            mAnswer.addAll(answer);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / mDotCount;
        float cellHeight = (float) getHeight() / mDotCount;
        float radius = Math.min(cellWidth, cellHeight) * 0.3f;
        for (int dot = 0; dot < mDotCount * mDotCount; dot++) {
            mPaint.setColor(mAnswer.contains(dot) ? mSelectedColor : mUnSelectedColor);
            canvas.drawCircle((dot % mDotCount + 0.5f) * cellWidth, (dot / mDotCount + 0.5f) * cellHeight, radius, mPaint);
        }
    }
}
