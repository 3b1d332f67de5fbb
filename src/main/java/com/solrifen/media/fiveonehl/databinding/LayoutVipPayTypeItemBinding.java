/*
 * Binds the payment-method row: a LinearLayout root with an icon and a name text. bind reuses the
 * root as llRoot, then finds the icon and name by id, throwing with the missing id when either is
 * absent; both inflate overloads end in bind.
 */
package com.solrifen.media.fiveonehl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.haiwang.app1.R;

/**
 * Views of one payment method; the root row is selected when the method is chosen.
 */
public final class LayoutVipPayTypeItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView; selecting or restyling llRoot affects the whole row that getRoot
     * returns.
     */
    @NonNull
    public final LinearLayout llRoot;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvName;

    private LayoutVipPayTypeItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llRoot, @NonNull ImageView ivIcon, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.llRoot = llRoot;
        this.ivIcon = ivIcon;
        this.tvName = tvName;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutVipPayTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutVipPayTypeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; the row joins the parent solely through the
        // addView below when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_vip_pay_type_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutVipPayTypeItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // A direct cast, not an id lookup, so the root's own id does not matter; a root that
            // is not a LinearLayout throws ClassCastException here.
            LinearLayout llRoot = (LinearLayout) rootView;

            id = R.id.iv_icon;
            ImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            return new LayoutVipPayTypeItemBinding((LinearLayout) rootView, llRoot, ivIcon, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
