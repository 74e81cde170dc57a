/*
 * Builds a centred, cancelable loading dialog that shows an animated spinner and a message, but
 * leaves showing it to the caller. The two static fields are overwritten on every call, so they
 * always point at the views of the most recent dialog.
 */
package com.tellevan.cook.app.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevan.cook.app.R;

/**
 * 转圈的提示框
 */
public class LoadProgress {
    public static ImageView loadingImage;
    public static TextView msg;

    /**
     * 得到自定义的progressDialog
     */
    public static Dialog createDialog(Context context, String loadingMsg) {
        View v = LayoutInflater.from(context).inflate(R.layout.ll_loading, null);
        loadingImage = v.findViewById(R.id.ll_loading_image);
        loadingImage.setBackgroundResource(R.drawable.spinner_small);
        // The cast needs spinner_small to be a frame animation drawable, or it throws here; the
        // animation starts before the dialog is shown.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.start();

        msg = v.findViewById(R.id.ll_loading_msg);
        msg.setText(loadingMsg);

        Dialog dialog = new Dialog(context, R.style.LLDialogLoading);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setContentView(v);
        // Cancelable, so the back key can dismiss the dialog while the caller's work is still
        // running.
        dialog.setCancelable(true);
        return dialog;
    }
}
