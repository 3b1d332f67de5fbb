/*
 * Turns the VIP right item layout into a binding holding its icon and name views, found once when
 * the binding is made. The inflate overloads build the row and then call bind, which rejects a row
 * lacking either view.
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
 * Views of one VIP right: icon and name.
 */
public final class ItemVipRightBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivRightIcon;

    @NonNull
    public final TextView tvRightitemName;

    private ItemVipRightBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRightIcon, @NonNull TextView tvRightitemName) {
        this.rootView = rootView;
        this.ivRightIcon = ivRightIcon;
        this.tvRightitemName = tvRightitemName;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVipRightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVipRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root layout params for that
        // parent; the separate addView keeps attachment under the caller's control.
        View root = inflater.inflate(R.layout.item_vip_right, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVipRightBinding bind(@NonNull View rootView) {
        int id;
        // Any break from this block skips the constructor and lands on the exception, whose
        // message names whichever id was last assigned: the icon's if it is absent, otherwise the
        // name's.
        missingId: {
            id = R.id.iv_right_icon;
            ImageView ivRightIcon = rootView.findViewById(id);
            if (ivRightIcon == null) {
                break missingId;
            }

            id = R.id.tv_rightitem_name;
            TextView tvRightitemName = rootView.findViewById(id);
            if (tvRightitemName == null) {
                break missingId;
            }

            return new ItemVipRightBinding((LinearLayout) rootView, ivRightIcon, tvRightitemName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
