/*
 * Shows a confirm dialog in one call: it wraps the given listeners in cancel and ok buttons, lays
 * them out, adds the message, blocks closing by an outside touch and shows the dialog. The dialog
 * is returned so callers can dismiss it later.
 */
package com.tellevan.cook.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tellevan.cook.app.R;

public class MessageDialog {
    public static BaseDialog show(Activity context, String msg, final View.OnClickListener cancelListener, final
    View.OnClickListener okOnclickListener) {
        // Uses the app's default cancel and confirm strings for the two button labels.
        return show(context, msg, cancelListener, R.string.button_cancel, okOnclickListener, R.string.button_sure);
    }

    public static BaseDialog show(Context context, String msg, final View.OnClickListener cancelListener, int
            cancelString, final
                                   View.OnClickListener okListener,
                                  int okString) {
        final BaseDialog dialog = new BaseDialog(context);
        // The context is cast to Activity, so any other Context throws here. If the activity is
        // finishing, the dialog is returned unconfigured and never shown.
        if (!((Activity) context).isFinishing()) {
            if (cancelListener != null) {
                // The wrapper only forwards the click and does nothing else, so closing the dialog
                // is left to each listener.
                dialog.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelListener.onClick(v);
                    }
                }, cancelString, R.layout.dialog_btn_gray);
            }
            if (okListener != null) {
                dialog.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        okListener.onClick(v);
                    }
                }, okString, R.layout.dialog_btn_bright);
            }
            // With both listeners null no buttons are queued, so the layout step is skipped and
            // the dialog shows only its message.
            if (null != okListener || cancelListener != null) {
                dialog.buildButtons();
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.message(msg);
            dialog.show();
        }
        return dialog;
    }
}
