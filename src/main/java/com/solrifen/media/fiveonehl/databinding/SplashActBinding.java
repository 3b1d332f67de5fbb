/*
 * Binds the splash_act layout, keeping its state text and its button in final fields found once by
 * id. The inflate methods build the layout and call bind, which needs the root to be a
 * LinearLayout and both views present.
 */
package com.solrifen.media.fiveonehl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.haiwang.app1.R;

/**
 * Views of the launcher (layout splash_act): the loading message, and the retry button.
 */
public final class SplashActBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvLineState;

    @NonNull
    public final Button btnRecheckLine;

    private SplashActBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLineState, @NonNull Button btnRecheckLine) {
        this.rootView = rootView;
        this.tvLineState = tvLineState;
        this.btnRecheckLine = btnRecheckLine;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashActBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attachToRoot false yields layout params for it without
        // adding the view; the add, if wanted, is done explicitly below.
        View root = inflater.inflate(R.layout.splash_act, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashActBinding bind(@NonNull View rootView) {
        int id;
        // tv_line_state is checked before btn_recheck_line, so if both are missing the exception
        // names the text view.
        missingId: {
            id = R.id.tv_line_state;
            TextView tvLineState = rootView.findViewById(id);
            if (tvLineState == null) {
                break missingId;
            }

            id = R.id.btn_recheck_line;
            // The view under this id must be a Button or a subclass; a different widget type fails
            // the assignment with ClassCastException.
            Button btnRecheckLine = rootView.findViewById(id);
            if (btnRecheckLine == null) {
                break missingId;
            }

            return new SplashActBinding((LinearLayout) rootView, tvLineState, btnRecheckLine);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
