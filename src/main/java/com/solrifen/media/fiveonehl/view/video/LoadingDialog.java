/*
 * A Dialog whose only content is a DYLoadingView animation: show starts the animation and dismiss
 * stops it. The single-argument constructor applies the LoadingDialog style.
 */
package com.solrifen.media.fiveonehl.view.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.haiwang.app1.R;

/**
 * 加载动画Dialog
 */
public class LoadingDialog extends Dialog {
    private final Context mContext;
    private DYLoadingView mLoadingView = null;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
        mContext = context;
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    public void show() {
        super.show();
        // On the first show, Dialog.show runs onCreate before returning, so mLoadingView already
        // exists here and starts animating.
        if (mLoadingView != null)
            mLoadingView.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the animation once the dialog closes, including when the user cancels it with the
        // back key.
        if (mLoadingView != null)
            mLoadingView.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once and kept, so later onCreate calls reuse the same view.
        if (mLoadingView == null) {
            mLoadingView = new DYLoadingView(mContext);
            mLoadingView.setDuration(350, 50);
        }
        // Touches outside do not close the dialog, but cancelling with back still does.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        this.setContentView(mLoadingView);
    }
}
