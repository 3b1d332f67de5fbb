/*
 * Wraps the default long-video row layout, keeping only its ConstraintLayout root; no child views
 * are looked up, so bind cannot throw a missing-view exception.
 */
package com.solrifen.media.fiveonehl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.haiwang.app1.R;

/**
 * Root of the default long-video row.
 */
public final class VideoLongItem1Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private VideoLongItem1Binding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoLongItem1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoLongItem1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here; the optional addView below is the only way the row joins
        // parent.
        View root = inflater.inflate(R.layout.video_long_item1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoLongItem1Binding bind(@NonNull View rootView) {
        // The only check is the cast: a root that is not a ConstraintLayout throws
        // ClassCastException, and any other layout content is accepted as is.
        return new VideoLongItem1Binding((ConstraintLayout) rootView);
    }
}
