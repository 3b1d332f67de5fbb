/*
 * Builds the received-image chat row and collects its timestamp, avatar and picture views into
 * final fields. Callers either inflate the layout through one of the two inflate methods or hand
 * an existing row to bind; every path ends in bind, which checks the three views in order and
 * throws if one is absent.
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
 * Views of a received image message in the customer-service chat (NewMsgAdapter type 3).
 */
public final class ItemViewFeedBackReplyReceiveImageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final ImageView ivAvatar;

    /**
     * An ImageView, unlike the text row's TextView, so the content is a picture; the layout must
     * declare iv_content as an ImageView or a subclass, or the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final ImageView ivContent;

    private ItemViewFeedBackReplyReceiveImageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTime, @NonNull ImageView ivAvatar, @NonNull ImageView ivContent) {
        this.rootView = rootView;
        this.tvTime = tvTime;
        this.ivAvatar = ivAvatar;
        this.ivContent = ivContent;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemViewFeedBackReplyReceiveImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemViewFeedBackReplyReceiveImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With a null parent the inflater has no container to build layout params from, so the row
        // carries none until something adds it.
        View root = inflater.inflate(R.layout.item_view_feed_back_reply_receive_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemViewFeedBackReplyReceiveImageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_time;
            TextView tvTime = rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.ivAvatar;
            ImageView ivAvatar = rootView.findViewById(id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.iv_content;
            ImageView ivContent = rootView.findViewById(id);
            if (ivContent == null) {
                break missingId;
            }

            return new ItemViewFeedBackReplyReceiveImageBinding((LinearLayout) rootView, tvTime, ivAvatar, ivContent);
        }
        // Reached only by a break above; getResourceName turns the integer id into its
        // package:type/name text so the message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
