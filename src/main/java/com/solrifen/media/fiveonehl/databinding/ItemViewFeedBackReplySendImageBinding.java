/*
 * Binds the sent-image chat row, which has only a picture and an avatar and no timestamp view.
 * Inflating goes through bind, which returns a binding holding both views or throws when either is
 * absent from the row.
 */
package com.solrifen.media.fiveonehl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.haiwang.app1.R;

/**
 * Views of a sent image message in the customer-service chat (NewMsgAdapter type 4).
 */
public final class ItemViewFeedBackReplySendImageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivContent;

    @NonNull
    public final ImageView ivAvatar;

    private ItemViewFeedBackReplySendImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivContent, @NonNull ImageView ivAvatar) {
        this.rootView = rootView;
        this.ivContent = ivContent;
        this.ivAvatar = ivAvatar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemViewFeedBackReplySendImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemViewFeedBackReplySendImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so the row is never attached twice; when
        // attachToParent is true this method adds it itself, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_view_feed_back_reply_send_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemViewFeedBackReplySendImageBinding bind(@NonNull View rootView) {
        int id;
        // Two lookups, picture first: if both are missing, the picture's id is the one reported.
        missingId: {
            id = R.id.iv_content;
            ImageView ivContent = rootView.findViewById(id);
            if (ivContent == null) {
                break missingId;
            }

            id = R.id.ivAvatar;
            ImageView ivAvatar = rootView.findViewById(id);
            if (ivAvatar == null) {
                break missingId;
            }

            return new ItemViewFeedBackReplySendImageBinding((LinearLayout) rootView, ivContent, ivAvatar);
        }
        // Only reachable via break, so id always holds the id of a view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
