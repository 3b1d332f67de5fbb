/*
 * Binds a layout whose root is a SwipeRefreshLayout and whose only looked-up child is the
 * rv_content RecyclerView. Inflation goes through bind, which exposes the root as both getRoot and
 * swipeLayout and throws if the list is missing.
 */
package com.solrifen.media.fiveonehl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.haiwang.app1.R;

/**
 * Views of a pull-to-refresh list: the refresh layout and its RecyclerView.
 */
public final class ListFragBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    /**
     * Same instance as rootView; bind assigns the cast root to both, so refresh calls on either
     * reach one widget.
     */
    @NonNull
    public final SwipeRefreshLayout swipeLayout;

    @NonNull
    public final RecyclerView rvContent;

    private ListFragBinding(@NonNull SwipeRefreshLayout rootView, @NonNull SwipeRefreshLayout swipeLayout, @NonNull RecyclerView rvContent) {
        this.rootView = rootView;
        this.swipeLayout = swipeLayout;
        this.rvContent = rvContent;
    }

    @NonNull
    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListFragBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_frag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListFragBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast precedes the lookup, so a root of another type throws ClassCastException
            // before rv_content is checked.
            SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView;

            id = R.id.rv_content;
            RecyclerView rvContent = rootView.findViewById(id);
            if (rvContent == null) {
                break missingId;
            }

            return new ListFragBinding((SwipeRefreshLayout) rootView, swipeLayout, rvContent);
        }
        // Only rv_content can land here, as it is the single id this method looks up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
