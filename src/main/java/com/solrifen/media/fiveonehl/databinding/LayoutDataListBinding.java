/*
 * Binds the data list layout whose root is an XRefreshLayout containing a LinearLayout and a
 * RecyclerView. bind casts the root once and passes it as both root and refreshLayout, then finds
 * parentView and recyclerView by id; the inflate methods build the layout first and hand it to
 * bind.
 */
package com.solrifen.media.fiveonehl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.view.XRefreshLayout;

public final class LayoutDataListBinding implements ViewBinding {

    /**
     * Holds the same XRefreshLayout as refreshLayout; getRoot returns it typed as a plain View.
     */
    @NonNull
    public final XRefreshLayout root;

    @NonNull
    public final LinearLayout parentView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final XRefreshLayout refreshLayout;

    public LayoutDataListBinding(@NonNull XRefreshLayout root, @NonNull LinearLayout parentView, @NonNull RecyclerView recyclerView, @NonNull XRefreshLayout refreshLayout) {
        this.root = root;
        this.parentView = parentView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    @NonNull
    public static LayoutDataListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutDataListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_data_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutDataListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root itself is the refresh layout, so no lookup is needed and no missing-id
            // break can come from this step.
            XRefreshLayout refreshLayout = (XRefreshLayout) rootView;

            id = R.id.parentView;
            LinearLayout parentView = rootView.findViewById(id);
            if (parentView == null) {
                break missingId;
            }

            // Checked after parentView, so when both are missing only parentView is reported.
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // The same refreshLayout reference fills the first and last parameters.
            return new LayoutDataListBinding(refreshLayout, parentView, recyclerView, refreshLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
