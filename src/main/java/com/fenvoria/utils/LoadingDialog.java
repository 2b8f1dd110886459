/*
 * Keeps one shared loading dialog with an animated spinner, built from resources looked up by name
 * in the host app's package. show rebuilds the dialog when given a different context from the one
 * it was built with. dismiss hides it for reuse, and distory also drops it so the next show builds
 * it anew.
 */
package com.fenvoria.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.fenvoria.exception.CrashUtils;

/**
 * @ClassName LoadingDialog
 * @Description 等待图标
 */
public class LoadingDialog {
    /**
     * Null before the first show and again after distory.
     */
    private Dialog dialog = null;
    private static LoadingDialog instance;

    public static LoadingDialog getInstance() {
        if (null == instance) instance = new LoadingDialog();

        return instance;
    }

    /**
     * 销毁加载图标
     */
    public final void distory() {

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = null;
        } catch (Exception e) {
            CrashUtils.printThrowableInfo(e);
        }
    }


    private void initDialog(final Context ctx) {
        // 取得资源ID
        dialog = new Dialog(ctx, ctx.getResources().getIdentifier("ky_game_style_loading", "style", ctx.getPackageName()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View viewRoot = LayoutInflater.from(ctx).inflate(ctx.getResources().getIdentifier("ky_game_view_loading", "layout", ctx.getPackageName()), null);
        final ImageView ivLoading = viewRoot.findViewById(ctx.getResources().getIdentifier("ky_img_loading", "id", ctx.getPackageName()));
        dialog.setContentView(viewRoot);
        dialog.setCancelable(true);

        // Starting in onShow restarts the frame animation on every showing. The cast requires the
        // image's drawable to be an AnimationDrawable.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
                animationDrawable.start();
            }
        });
    }

    /**
     * 显示加载图标
     */
    public final void show(Context ctx) {
        if (dialog == null) {
            initDialog(ctx);
        }
        // The dialog's own context is a theme wrapper around the one it was built with.
        if (((ContextWrapper) dialog.getContext()).getBaseContext() != ctx) {
            // A dialog still showing on the old context is dismissed before it is replaced, so it
            // is not left on screen with no reference to close it.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            initDialog(ctx);
        }
        if (null != dialog && !dialog.isShowing()) {
            try {
                // show can throw, for example when the window token is no longer valid; the
                // exception is logged and the dialog stays hidden.
                dialog.show();
            } catch (Exception e) {
                CrashUtils.printThrowableInfo(e);
            }
        }
    }

    /**
     * 关闭加载图标
     */
    public final void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
