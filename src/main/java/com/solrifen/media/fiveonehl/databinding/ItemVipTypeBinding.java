/*
 * Wraps the VIP plan card layout: bind casts the root to ConstraintLayout and finds the label,
 * title, tips, price and end-time texts beneath it. The root is exposed twice, as getRoot and as
 * llCard, so code that selects or styles the card and code that uses the item view reach the same
 * object. Inflation always ends in bind, which throws on the first missing text view.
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
 * Views of one VIP plan card; the root card is selected when the plan is chosen.
 */
public final class ItemVipTypeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Not a separate child view: bind fills it with the root itself, so changing llCard changes
     * the view getRoot returns.
     */
    @NonNull
    public final ConstraintLayout llCard;

    @NonNull
    public final TextView tvLabel;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTips;

    @NonNull
    public final TextView tvVipMoney;

    @NonNull
    public final TextView tvTimeVipEnd;

    private ItemVipTypeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout llCard, @NonNull TextView tvLabel, @NonNull TextView tvTitle, @NonNull TextView tvTips, @NonNull TextView tvVipMoney, @NonNull TextView tvTimeVipEnd) {
        this.rootView = rootView;
        this.llCard = llCard;
        this.tvLabel = tvLabel;
        this.tvTitle = tvTitle;
        this.tvTips = tvTips;
        this.tvVipMoney = tvVipMoney;
        this.tvTimeVipEnd = tvTimeVipEnd;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVipTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVipTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_vip_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVipTypeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Taken from the root without an id lookup, so this step cannot trigger the
            // missing-view exception; it throws ClassCastException instead if the root is not a
            // ConstraintLayout.
            ConstraintLayout llCard = (ConstraintLayout) rootView;

            // Five text lookups follow in fixed order; the first that returns null breaks out with
            // id set to it, so a layout without tvTips reports tvTips even if later views are
            // missing too.
            id = R.id.tvLabel;
            TextView tvLabel = rootView.findViewById(id);
            if (tvLabel == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvTips;
            TextView tvTips = rootView.findViewById(id);
            if (tvTips == null) {
                break missingId;
            }

            id = R.id.tvVipMoney;
            TextView tvVipMoney = rootView.findViewById(id);
            if (tvVipMoney == null) {
                break missingId;
            }

            id = R.id.tv_time_vip_end;
            TextView tvTimeVipEnd = rootView.findViewById(id);
            if (tvTimeVipEnd == null) {
                break missingId;
            }

            return new ItemVipTypeBinding((ConstraintLayout) rootView, llCard, tvLabel, tvTitle, tvTips, tvVipMoney, tvTimeVipEnd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
