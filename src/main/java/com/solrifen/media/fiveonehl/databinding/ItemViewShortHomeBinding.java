/*
 * Binds the item_view_short_home layout to typed fields. inflate builds the view tree, adds it to
 * the parent only when asked, and hands the root to bind. bind looks up each required child by id
 * in the declared order and stops at the first one that is missing, throwing an exception that
 * names that id. The root must be a FrameLayout, because bind casts to it.
 */
package com.solrifen.media.fiveonehl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.view.image.CircleImageView;
import com.solrifen.media.fiveonehl.view.video.TkPlayer;

/**
 * Views of a short video on the home feed: the player and its info panel (con_container).
 */
public final class ItemViewShortHomeBinding implements ViewBinding {
    /**
     * The view handed to bind, returned by getRoot(). The cast in bind means a root of any other
     * type fails with ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Checked first in bind, so a layout lacking R.id.detailVideoPlayer fails there before any
     * other view is looked up.
     */
    @NonNull
    public final TkPlayer detailVideoPlayer;

    @NonNull
    public final CircleImageView civHead;

    @NonNull
    public final ImageView ivFollow;

    @NonNull
    public final TextView tvLove;

    @NonNull
    public final TextView tvNolove;

    @NonNull
    public final TextView tvCollect;

    @NonNull
    public final TextView tvShare;

    @NonNull
    public final TextView tvClearScreen;

    @NonNull
    public final ConstraintLayout conPromote;

    @NonNull
    public final TextView tvActivityName;

    @NonNull
    public final TextView tvTimeDown;

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvVideoInfo;

    @NonNull
    public final TextView tvLineName;

    @NonNull
    public final TextView tvNeedVip;

    @NonNull
    public final TextView tvNeedVip2;

    @NonNull
    public final ConstraintLayout conContainer;

    private ItemViewShortHomeBinding(@NonNull FrameLayout rootView, @NonNull TkPlayer detailVideoPlayer, @NonNull CircleImageView civHead, @NonNull ImageView ivFollow, @NonNull TextView tvLove, @NonNull TextView tvNolove, @NonNull TextView tvCollect, @NonNull TextView tvShare, @NonNull TextView tvClearScreen, @NonNull ConstraintLayout conPromote, @NonNull TextView tvActivityName, @NonNull TextView tvTimeDown, @NonNull TextView tvNickname, @NonNull TextView tvTitle, @NonNull TextView tvVideoInfo, @NonNull TextView tvLineName, @NonNull TextView tvNeedVip, @NonNull TextView tvNeedVip2, @NonNull ConstraintLayout conContainer) {
        this.rootView = rootView;
        this.detailVideoPlayer = detailVideoPlayer;
        this.civHead = civHead;
        this.ivFollow = ivFollow;
        this.tvLove = tvLove;
        this.tvNolove = tvNolove;
        this.tvCollect = tvCollect;
        this.tvShare = tvShare;
        this.tvClearScreen = tvClearScreen;
        this.conPromote = conPromote;
        this.tvActivityName = tvActivityName;
        this.tvTimeDown = tvTimeDown;
        this.tvNickname = tvNickname;
        this.tvTitle = tvTitle;
        this.tvVideoInfo = tvVideoInfo;
        this.tvLineName = tvLineName;
        this.tvNeedVip = tvNeedVip;
        this.tvNeedVip2 = tvNeedVip2;
        this.conContainer = conContainer;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        // Narrows the View declared by ViewBinding to the FrameLayout root.
        return rootView;
    }

    @NonNull
    public static ItemViewShortHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes from the XML produce no layout params
        // until it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemViewShortHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent so the root gets layout params, but never attaches here; attaching is done
        // below, only when attachToParent is true.
        View root = inflater.inflate(R.layout.item_view_short_home, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemViewShortHomeBinding bind(@NonNull View rootView) {
        // Always holds the id currently being checked, so after a break it identifies the missing
        // view.
        int id;
        // Each failed lookup breaks out of this labeled block to the shared error after it.
        // Reaching the return inside means all 18 children were found.
        missingId: {
            id = R.id.detailVideoPlayer;
            // findViewById searches the whole tree under rootView, so a child may sit at any
            // depth.
            TkPlayer detailVideoPlayer = rootView.findViewById(id);
            if (detailVideoPlayer == null) {
                break missingId;
            }

            id = R.id.civ_head;
            CircleImageView civHead = rootView.findViewById(id);
            if (civHead == null) {
                break missingId;
            }

            id = R.id.iv_follow;
            ImageView ivFollow = rootView.findViewById(id);
            if (ivFollow == null) {
                break missingId;
            }

            id = R.id.tv_love;
            TextView tvLove = rootView.findViewById(id);
            if (tvLove == null) {
                break missingId;
            }

            id = R.id.tv_nolove;
            TextView tvNolove = rootView.findViewById(id);
            if (tvNolove == null) {
                break missingId;
            }

            id = R.id.tv_collect;
            TextView tvCollect = rootView.findViewById(id);
            if (tvCollect == null) {
                break missingId;
            }

            id = R.id.tv_share;
            TextView tvShare = rootView.findViewById(id);
            if (tvShare == null) {
                break missingId;
            }

            id = R.id.tv_clear_screen;
            TextView tvClearScreen = rootView.findViewById(id);
            if (tvClearScreen == null) {
                break missingId;
            }

            id = R.id.con_promote;
            ConstraintLayout conPromote = rootView.findViewById(id);
            if (conPromote == null) {
                break missingId;
            }

            id = R.id.tv_activity_name;
            TextView tvActivityName = rootView.findViewById(id);
            if (tvActivityName == null) {
                break missingId;
            }

            // Some ids use camelCase (tvTimeDown, tvNeedVip, detailVideoPlayer) while others use
            // snake_case. Each R.id name must match the layout's id exactly.
            id = R.id.tvTimeDown;
            TextView tvTimeDown = rootView.findViewById(id);
            if (tvTimeDown == null) {
                break missingId;
            }

            id = R.id.tv_nickname;
            TextView tvNickname = rootView.findViewById(id);
            if (tvNickname == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_video_info;
            TextView tvVideoInfo = rootView.findViewById(id);
            if (tvVideoInfo == null) {
                break missingId;
            }

            id = R.id.tv_line_name;
            TextView tvLineName = rootView.findViewById(id);
            if (tvLineName == null) {
                break missingId;
            }

            id = R.id.tvNeedVip;
            TextView tvNeedVip = rootView.findViewById(id);
            if (tvNeedVip == null) {
                break missingId;
            }

            // tvNeedVip and tvNeedVip2 are two separate views, and both are required.
            id = R.id.tvNeedVip2;
            TextView tvNeedVip2 = rootView.findViewById(id);
            if (tvNeedVip2 == null) {
                break missingId;
            }

            id = R.id.con_container;
            ConstraintLayout conContainer = rootView.findViewById(id);
            if (conContainer == null) {
                break missingId;
            }

            // The argument order must match the constructor's parameters, which follow the field
            // order above.
            return new ItemViewShortHomeBinding((FrameLayout) rootView, detailVideoPlayer, civHead, ivFollow, tvLove, tvNolove, tvCollect, tvShare, tvClearScreen, conPromote, tvActivityName, tvTimeDown, tvNickname, tvTitle, tvVideoInfo, tvLineName, tvNeedVip, tvNeedVip2, conContainer);
        }
        // id still holds the id that failed, and getResourceName turns it into its full name in
        // the form package:id/name.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout missing a required view fails here, at bind time, rather than later when the
        // field is used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
