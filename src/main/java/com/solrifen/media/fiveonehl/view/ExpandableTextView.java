/*
 * Keeps the full text in mFullText and displays either it or a clipped copy built by showText. A
 * setText from outside stores the new text and collapses the view. showText writes its result
 * through the super setter while mSettingShown is raised, so that write is not mistaken for new
 * text. The clip needs a measured width, so showText runs from setText once the view has a width,
 * and again after each width change.
 */
package com.solrifen.media.fiveonehl.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first lines with an expand hint at the end; a tap shows the whole text,
 * another tap collapses it again.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 3;

    /** The hint after the collapsed text, e.g. " 全文 ". */
    public String mToExpandHint = " 展开 ";

    // No initialisers: TextView's constructor calls setText before they would run.
    private CharSequence mFullText;
    private boolean mExpanded;
    private boolean mSettingShown;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // The tap toggles whatever the text's length; a text of three lines or fewer looks the
            // same in both states.
            mExpanded = !mExpanded;
            showText();
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Outside calls store the text and collapse the view; null is kept as an empty text.
        if (!mSettingShown) {
            mFullText = text == null ? "" : text;
            mExpanded = false;
        }
        super.setText(text, type);
        // Before the first layout the width is 0, so clipping waits for onSizeChanged.
        if (!mSettingShown && getWidth() > 0) {
            showText();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // post runs showText after the current layout pass instead of changing the text in the
        // middle of it.
        if (w != oldw) {
            post(this::showText);
        }
    }

    private void showText() {
        CharSequence shown = mFullText;
        // Measures at the text area's width inside the padding, so the computed line breaks match
        // what the view draws.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (!mExpanded && width > 0 && shown != null) {
            StaticLayout layout = new StaticLayout(shown, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            if (layout.getLineCount() > COLLAPSED_LINES) {
                // Cuts at the end of the third line, minus room for the hint and the ellipsis. If
                // that line ends at offset 120 and the hint is " 展开 " (4 characters), the cut is
                // at 120 - 4 - 1 = 115. Math.max keeps a very short text from giving a negative
                // end.
                int end = layout.getLineEnd(COLLAPSED_LINES - 1) - mToExpandHint.length() - 1;
                shown = TextUtils.concat(shown.subSequence(0, Math.max(0, end)), "…", mToExpandHint);
            }
        }
        // Raising the flag for just this write stops the overridden setText from resetting
        // mExpanded or replacing mFullText with the clipped copy.
        mSettingShown = true;
        super.setText(shown, BufferType.NORMAL);
        mSettingShown = false;
    }
}
