/*
 * Shows a Yes/No dialog with the given message and runs the callback only when Yes is pressed; No
 * runs nothing. autoDismiss is left at the library default, so either button closes the dialog.
 */
package com.valtadex.nexigoal.ui.dialogs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;

import java.util.concurrent.Callable;

public class ConfirmationDialog {
    public static void show(Context context, String message, final Callable<Void> successCallback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title("Confirm Action")
                .content(message)
                .titleColor(App.getContext().getResources().getColor(R.color.green_baloon))
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction which) {
                        try {
                            // Any exception thrown by the callback is caught and dropped here, so
                            // the caller sees no failure from this dialog.
                            successCallback.call();
                        } catch (Exception e) {
                        }
                    }
                });
        builder.build();
        builder.show();
    }
}
