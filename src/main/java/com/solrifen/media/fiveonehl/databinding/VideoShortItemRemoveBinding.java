/*
 * Binds the short-video removal row: a LinearLayout root holding an inner ll_item layout, two
 * texts for creator name and description, and a right_item text. Inflating calls bind, which
 * searches for the four views in order and either returns them in final fields or throws naming
 * the first id it could not find.
 */
package com.solrifen.media.fiveonehl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.haiwang.app1.R;

/**
 * Views of a watched short-video row with its delete button.
 */
public final class VideoShortItemRemoveBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found by id, so unlike the root-backed fields in other bindings this is a child layout
     * distinct from rootView.
     */
    @NonNull
    public final LinearLayout llItem;

    @NonNull
    public final TextView tvCreatorName;

    @NonNull
    public final TextView tvHisDesc;

    /**
     * The layout's right_item element must be a TextView or a subclass, or the assignment in bind
     * throws ClassCastException.
     */
    @NonNull
    public final TextView rightItem;

    private VideoShortItemRemoveBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llItem, @NonNull TextView tvCreatorName, @NonNull TextView tvHisDesc, @NonNull TextView rightItem) {
        this.rootView = rootView;
        this.llItem = llItem;
        this.tvCreatorName = tvCreatorName;
        this.tvHisDesc = tvHisDesc;
        this.rightItem = rightItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoShortItemRemoveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoShortItemRemoveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_short_item_remove, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoShortItemRemoveBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Order is ll_item, tv_creatorName, tv_hisDesc, right_item; if only tv_hisDesc is
            // missing, the message reads Missing required view with ID followed by its full
            // resource name.
            id = R.id.ll_item;
            LinearLayout llItem = rootView.findViewById(id);
            if (llItem == null) {
                break missingId;
            }

            id = R.id.tv_creatorName;
            TextView tvCreatorName = rootView.findViewById(id);
            if (tvCreatorName == null) {
                break missingId;
            }

            id = R.id.tv_hisDesc;
            TextView tvHisDesc = rootView.findViewById(id);
            if (tvHisDesc == null) {
                break missingId;
            }

            id = R.id.right_item;
            TextView rightItem = rootView.findViewById(id);
            if (rightItem == null) {
                break missingId;
            }

            return new VideoShortItemRemoveBinding((LinearLayout) rootView, llItem, tvCreatorName, tvHisDesc, rightItem);
        }
        // id is definitely assigned here because every break follows an assignment to it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
