/*
 * Shows a modal privacy-policy dialog built from a layout and reports the user's choice through a
 * Callback. Accepting dismisses the dialog and then calls onAccept. Back calls onReject but leaves
 * the dialog open, and outside touches do not close it, so the dialog closes only through the
 * accept button.
 */
package com.ixtafen.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * 展示通用的包含隐私政策的弹窗
 */
public class PrivacyPolicyDialog {

    public static void show(Activity activity, Callback callback) {
        // A null callback becomes a no-op one, so the listeners below never have to null-check it.
        final Callback dialogCallback = callback == null ? new Callback() : callback;

        View view = activity.getLayoutInflater().inflate(R.layout.ewc_dialog_private_policy, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.EwcPrivateDialog)
                .setView(view).create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for both the down and the up event of Back consumes the key, so
                // the dialog is not cancelled. onReject fires only on ACTION_DOWN, which gives one
                // call per press.
                boolean isBack = keyCode == KeyEvent.KEYCODE_BACK;
                if (isBack && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialogCallback.onReject();
                }
                return isBack;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.EwcDialogAnimation;

        view.findViewById(R.id.ewc_pp_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialogCallback.onAccept();
            }
        });

        TextView footer = view.findViewById(R.id.ewc_pp_footer);
        // Without LinkMovementMethod, links in the HTML footer would render but could not be
        // clicked.
        footer.setMovementMethod(LinkMovementMethod.getInstance());
        // The placeholder host in the footer string is swapped for this app's package name, so its
        // links point at this app.
        footer.setText(parseHtml(activity.getResources().getString(R.string.ewc_pp_footer).replaceAll("ew://vendor.example", "ew://" + activity.getPackageName())));

        dialog.show();
    }

    private static CharSequence parseHtml(String html) {
        // Android N and later take an explicit parsing mode; the single-argument call is used on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Both methods default to doing nothing, so callers override only the outcomes they care
     * about.
     */
    public static class Callback {
        public void onAccept() {
        }

        public void onReject() {
        }
    }
}
