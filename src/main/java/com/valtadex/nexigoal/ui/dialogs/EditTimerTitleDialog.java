/*
 * Shows an edit box prefilled with a timer's title and saves a non-empty replacement. With
 * autoDismiss off, Save closes the dialog only after the title is stored on the Timer and
 * TimerActivity.UpdateTimerTask has been started. An empty entry shows a Snackbar on the anchor
 * view and keeps the dialog open.
 */
package com.valtadex.nexigoal.ui.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.activities.TimerActivity;
import com.valtadex.nexigoal.ui.models.Timer;

public class EditTimerTitleDialog {
    public static void show(final TimerActivity context, final Timer timer, final View snackbarAnchor) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_edit_title, false)
                .titleColor(App.getContext().getResources().getColor(R.color.md_white_1000))
                .buttonRippleColor(App.getContext().getResources().getColor(R.color.md_white_1000))
                .positiveText("Save")
                .autoDismiss(false)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        MaterialDialog dialog = (MaterialDialog) dialogInterface;
                        View view = dialog.getCustomView();
                        EditText editText = view.findViewById(R.id.editText);
                        // The field is refilled from the timer on every show, so reopening
                        // discards any unsaved text.
                        editText.setText(timer.getTitle());
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (dialog.getCustomView() != null) {
                            View view = dialog.getCustomView();
                            EditText editText = view.findViewById(R.id.editText);
                            String newTitle = editText.getText().toString();
                            // The text is not trimmed, so only a zero-length entry is refused; a
                            // title made of spaces is kept as typed.
                            if (newTitle.isEmpty()) {
                                Snackbar.make(snackbarAnchor, "Title cannot be empty", Snackbar.LENGTH_LONG).show();
                                return;
                            }
                            // The Timer is changed in place before the background task persists
                            // it.
                            timer.setTitle(newTitle);
                            new TimerActivity.UpdateTimerTask(context).execute(timer, true);
                            // Closing here is required because autoDismiss(false) stops the
                            // library from closing the dialog itself.
                            dialog.dismiss();
                        }
                    }
                });
        builder.build();
        builder.show();
    }
}
