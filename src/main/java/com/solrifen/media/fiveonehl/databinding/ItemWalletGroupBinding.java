/*
 * Binds the recharge product card, holding the card root plus its title, price, tips, intro and
 * label text views. Either inflate overload builds the card and defers to bind; bind reuses the
 * root as llGroup and checks the five texts in order, throwing with the missing one's name if any
 * is absent.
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
 * Views of one recharge product card; the root card is selected when the product is chosen.
 */
public final class ItemWalletGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The same instance as rootView, since bind assigns the cast root to both; the two names are
     * interchangeable.
     */
    @NonNull
    public final ConstraintLayout llGroup;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvTips;

    @NonNull
    public final TextView tvVipIntro;

    @NonNull
    public final TextView tvLabel;

    private ItemWalletGroupBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout llGroup, @NonNull TextView tvTitle, @NonNull TextView tvPrice, @NonNull TextView tvTips, @NonNull TextView tvVipIntro, @NonNull TextView tvLabel) {
        this.rootView = rootView;
        this.llGroup = llGroup;
        this.tvTitle = tvTitle;
        this.tvPrice = tvPrice;
        this.tvTips = tvTips;
        this.tvVipIntro = tvVipIntro;
        this.tvLabel = tvLabel;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWalletGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWalletGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent false the caller decides when the card joins a container; with true,
        // addView runs at once and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_wallet_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWalletGroupBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast runs before any lookup, so a wrongly typed root fails with
            // ClassCastException ahead of every missing-view check.
            ConstraintLayout llGroup = (ConstraintLayout) rootView;

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The ids mix naming styles, tv_price beside tvTitle and tvTips; each must match the
            // layout exactly or this lookup returns null and the binding throws.
            id = R.id.tv_price;
            TextView tvPrice = rootView.findViewById(id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.tvTips;
            TextView tvTips = rootView.findViewById(id);
            if (tvTips == null) {
                break missingId;
            }

            id = R.id.tvVipIntro;
            TextView tvVipIntro = rootView.findViewById(id);
            if (tvVipIntro == null) {
                break missingId;
            }

            id = R.id.tvLabel;
            TextView tvLabel = rootView.findViewById(id);
            if (tvLabel == null) {
                break missingId;
            }

            return new ItemWalletGroupBinding((ConstraintLayout) rootView, llGroup, tvTitle, tvPrice, tvTips, tvVipIntro, tvLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
