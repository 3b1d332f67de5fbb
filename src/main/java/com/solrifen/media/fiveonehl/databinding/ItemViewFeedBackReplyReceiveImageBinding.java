package com.solrifen.media.fiveonehl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes no child view fields, so callers can only reach getRoot.
 */
public final class ItemViewFeedBackReplyReceiveImageBinding implements ViewBinding {

    @NonNull
    @Override
    public View getRoot() {
        return null;
    }
}
