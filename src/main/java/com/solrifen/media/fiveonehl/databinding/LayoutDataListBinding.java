package com.solrifen.media.fiveonehl.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.solrifen.media.fiveonehl.view.XRefreshLayout;

/**
 * Root and refreshLayout are both XRefreshLayout fields, but getRoot always returns root.
 */
public final class LayoutDataListBinding implements ViewBinding {

    @NonNull
    public final XRefreshLayout root;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final XRefreshLayout refreshLayout;

    /**
     * Root comes first and refreshLayout last. Both have the same type, so swapping them still
     * compiles but changes what getRoot returns.
     */
    public LayoutDataListBinding(@NonNull XRefreshLayout root, @NonNull LinearLayout linearLayout,@NonNull RecyclerView recyclerView, @NonNull XRefreshLayout refreshLayout) {
        this.root = root;
        this.linearLayout = linearLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

}
