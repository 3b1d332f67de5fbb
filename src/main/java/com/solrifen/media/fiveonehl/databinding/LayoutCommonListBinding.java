package com.solrifen.media.fiveonehl.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the root FrameLayout, a RecyclerView and a SwipeRefreshLayout, each final and assigned
 * once in the constructor.
 */
public final class LayoutCommonListBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    public LayoutCommonListBinding(@NonNull FrameLayout root, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull FrameLayout rootBinding) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the FrameLayout passed as root, which by the ViewBinding contract is the
        // layout's outermost view.
        return root;
    }
}
