/*
 * Binds the short-video grid card, exposing its duration and click-count texts while the
 * ConstraintLayout root comes back from getRoot. Both inflate methods end in bind, which looks up
 * the two texts and throws with the id of the first one missing.
 */
package com.solrifen.media.fiveonehl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.haiwang.app1.R;

/**
 * Views of a short-video grid card: duration and clicks.
 */
public final class VideoShortItem1Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvDurationNew;

    @NonNull
    public final TextView itvClicksNew;

    private VideoShortItem1Binding(@NonNull ConstraintLayout rootView, @NonNull TextView tvDurationNew, @NonNull TextView itvClicksNew) {
        this.rootView = rootView;
        this.tvDurationNew = tvDurationNew;
        this.itvClicksNew = itvClicksNew;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoShortItem1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoShortItem1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The card is inflated unattached so the caller decides when it joins the parent;
        // attachToParent true adds it at once and requires a non-null parent.
        View root = inflater.inflate(R.layout.video_short_item1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoShortItem1Binding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookup order is duration then clicks, so a layout lacking both reports
            // tv_duration_new.
            id = R.id.tv_duration_new;
            TextView tvDurationNew = rootView.findViewById(id);
            if (tvDurationNew == null) {
                break missingId;
            }

            id = R.id.itv_clicks_new;
            TextView itvClicksNew = rootView.findViewById(id);
            if (itvClicksNew == null) {
                break missingId;
            }

            // The root cast happens only after both lookups succeed, so a missing view is reported
            // before a wrong root type.
            return new VideoShortItem1Binding((ConstraintLayout) rootView, tvDurationNew, itvClicksNew);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
