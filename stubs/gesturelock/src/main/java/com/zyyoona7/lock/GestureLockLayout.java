// Stand-in for GestureLock's GestureLockLayout (com.zyyoona7.lock, which no registry serves): a square
// grid of dotCount x dotCount dots, numbered row by row from 0. A finger that passes over dots joins them
// into a pattern. Mode 0 (MODE_RESET) sets a pattern: it must join at least minCount dots and be drawn
// twice alike. Mode 1 (MODE_VERIFY) checks a pattern against the answer, such as "[0, 1, 2]", with a
// number of tries; with no answer every pattern fails.
package com.zyyoona7.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GestureLockLayout extends View {
    public static final int MODE_RESET = 0;
    public static final int MODE_VERIFY = 1;
    private static final int UNMATCHED_PATH_COLOR = Color.RED;

    public interface OnLockResetListener {
        void onConnectCountUnmatched(int connectCount, int minCount);

        void onFirstPasswordFinished(List<Integer> answerList);

        void onSetPasswordFinished(boolean isMatched, List<Integer> answerList);
    }

    public interface OnLockVerifyListener {
        void onGestureSelected(int id);

        void onGestureFinished(boolean isMatched);

        void onGestureTryTimesBoundary();
    }

    private int mMode = MODE_RESET;
    private int mDotCount = 3;
    private int mMinCount = 3;
    private int mTryTimes = 5;
    private boolean mTouchable = true;
    private List<Integer> mAnswer;
    private List<Integer> mFirstAnswer;
    private final List<Integer> mSelected = new ArrayList<>();
    /** null while drawing; then whether the finished pattern matched. */
    private Boolean mMatched;
    private int mTouchedPathColor = Color.GRAY;
    private int mMatchedPathColor = Color.GREEN;
    private OnLockResetListener mOnLockResetListener;
    private OnLockVerifyListener mOnLockVerifyListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureLockLayout(Context context) {
        this(context, null);
    }

    public GestureLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** MODE_RESET to set a pattern, MODE_VERIFY to check one. */
    public void setMode(int mode) {
        mMode = mode;
        mFirstAnswer = null;
        resetGesture();
    }

    public void setDotCount(int dotCount) {
        mDotCount = dotCount;
        resetGesture();
    }

    public void setMinCount(int minCount) {
        mMinCount = minCount;
    }

    /** The pattern to verify against, as List.toString() writes it: "[0, 1, 2]". */
    public void setAnswer(String answer) {
        mAnswer = parse(answer);
    }

    public int getTryTimes() {
        return mTryTimes;
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    public void setTouchedPathColor(int color) {
        mTouchedPathColor = color;
    }

    public void setMatchedPathColor(int color) {
        mMatchedPathColor = color;
    }

    public void setOnLockResetListener(OnLockResetListener listener) {
        mOnLockResetListener = listener;
    }

    public void setOnLockVerifyListener(OnLockVerifyListener listener) {
        mOnLockVerifyListener = listener;
    }

    /** Clears the drawn pattern (a first pattern being confirmed is kept). */
    public void resetGesture() {
        mSelected.clear();
        mMatched = null;
        invalidate();
    }

    private static List<Integer> parse(String answer) {
        if (answer == null) {
            return null;
        }
        String inner = answer.trim().replaceAll("^\\[|\\]$", "").trim();
        List<Integer> list = new ArrayList<>();
        try {
            for (String part : inner.isEmpty() ? new String[0] : inner.split(",")) {
                list.add(Integer.parseInt(part.trim()));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return list.isEmpty() ? null : list;
    }

    private float cellWidth() {
        return (float) getWidth() / mDotCount;
    }

    private float cellHeight() {
        return (float) getHeight() / mDotCount;
    }

    private float radius() {
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    /** The dot under (x, y), or -1. */
    private int dotAt(float x, float y) {
        int column = (int) (x / cellWidth());
        int row = (int) (y / cellHeight());
        if (x < 0 || y < 0 || column >= mDotCount || row >= mDotCount) {
            return -1;
        }
        float dx = x - (column + 0.5f) * cellWidth();
        float dy = y - (row + 0.5f) * cellHeight();
        return dx * dx + dy * dy <= radius() * radius() ? row * mDotCount + column : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchable || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetGesture();
                select(dotAt(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                select(dotAt(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
                if (!mSelected.isEmpty() && mMatched == null) {
                    finish();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int dot) {
        if (dot < 0 || mSelected.contains(dot)) {
            return;
        }
        mSelected.add(dot);
        if (mMode == MODE_VERIFY && mOnLockVerifyListener != null) {
            mOnLockVerifyListener.onGestureSelected(dot);
        }
        invalidate();
    }

    private void finish() {
        List<Integer> pattern = new ArrayList<>(mSelected);
        if (mMode == MODE_VERIFY) {
            mMatched = pattern.equals(mAnswer);
            if (!mMatched) {
                mTryTimes = Math.max(mTryTimes - 1, 0);
            }
            invalidate();
            if (mOnLockVerifyListener != null) {
                mOnLockVerifyListener.onGestureFinished(mMatched);
                if (!mMatched && mTryTimes == 0) {
                    mOnLockVerifyListener.onGestureTryTimesBoundary();
                }
            }
            return;
        }
        if (pattern.size() < mMinCount) {
            mMatched = false;
            invalidate();
            if (mOnLockResetListener != null) {
                mOnLockResetListener.onConnectCountUnmatched(pattern.size(), mMinCount);
            }
        } else if (mFirstAnswer == null) {
            mFirstAnswer = pattern;
            mMatched = true;
            invalidate();
            if (mOnLockResetListener != null) {
                mOnLockResetListener.onFirstPasswordFinished(pattern);
            }
        } else {
            mMatched = pattern.equals(mFirstAnswer);
            invalidate();
            if (mOnLockResetListener != null) {
                mOnLockResetListener.onSetPasswordFinished(mMatched, pattern);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pathColor = mMatched == null ? mTouchedPathColor : mMatched ? mMatchedPathColor : UNMATCHED_PATH_COLOR;
        for (int dot = 0; dot < mDotCount * mDotCount; dot++) {
            mPaint.setColor(mSelected.contains(dot) ? pathColor : Color.LTGRAY);
            canvas.drawCircle(centerX(dot), centerY(dot), radius() / 2, mPaint);
        }
        mPaint.setColor(pathColor);
        for (int i = 1; i < mSelected.size(); i++) {
            int from = mSelected.get(i - 1);
            int to = mSelected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mPaint);
        }
    }

    private float centerX(int dot) {
        return (dot % mDotCount + 0.5f) * cellWidth();
    }

    private float centerY(int dot) {
        return (dot / mDotCount + 0.5f) * cellHeight();
    }
}
