/*
 * Binds the sent-text chat row: the time label, message text and avatar are looked up once and
 * kept in public final fields. The static inflate methods create the row from its layout and pass
 * it to bind, and bind can also wrap a row that already exists.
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
 * Views of a sent text message in the customer-service chat (NewMsgAdapter type 2).
 */
public final class ItemViewFeedBackReplySendBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final ImageView ivAvatar;

    /**
     * Parameters arrive in the order bind finds the views, content before avatar, which differs
     * from the receive row; bind's constructor call must keep matching this list.
     */
    private ItemViewFeedBackReplySendBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTime, @NonNull TextView tvContent, @NonNull ImageView ivAvatar) {
        this.rootView = rootView;
        this.tvTime = tvTime;
        this.tvContent = tvContent;
        this.ivAvatar = ivAvatar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemViewFeedBackReplySendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemViewFeedBackReplySendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_view_feed_back_reply_send, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemViewFeedBackReplySendBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its id so a break leaves the failing id behind for the error
        // message; here the order is time, content, avatar.
        missingId: {
            id = R.id.tv_time;
            TextView tvTime = rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.ivAvatar;
            ImageView ivAvatar = rootView.findViewById(id);
            if (ivAvatar == null) {
                break missingId;
            }

            // Casting the root to LinearLayout throws ClassCastException if the layout's top
            // element is another type.
            return new ItemViewFeedBackReplySendBinding((LinearLayout) rootView, tvTime, tvContent, ivAvatar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
