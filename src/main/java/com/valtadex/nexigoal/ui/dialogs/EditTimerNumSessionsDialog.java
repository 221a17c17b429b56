/*
 * Shows an edit box for a timer's session count, prefilled with the current value, and saves a new
 * count between 1 and 5. Because autoDismiss is off, the dialog stays open after Save until the
 * input is accepted; each rejection shows a Snackbar on the caller's anchor view instead. An
 * accepted value is written to the Timer and persisted by starting TimerActivity.UpdateTimerTask
 * with the owning activity.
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

import java.util.Locale;

public class EditTimerNumSessionsDialog {
    public static void show(final TimerActivity context, final Timer timer, final View snackbarAnchor) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_edit_num_sessions, false)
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
                        // The field is refilled from the timer on every show, so reopening the
                        // dialog discards unsaved text.
                        editText.setText(String.format(Locale.getDefault(), "%d", timer.getNumSessions()));
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The callback acts only when the custom layout is present; otherwise Save
                        // does nothing and the dialog stays open.
                        if (dialog.getCustomView() != null) {
                            View view = dialog.getCustomView();
                            EditText editText = view.findViewById(R.id.editText);
                            String numSessionsText = editText.getText().toString();
                            // An empty field is refused before parsing, with the same message as
                            // an out-of-range number.
                            if (numSessionsText.isEmpty()) {
                                Snackbar.make(snackbarAnchor, "Input must be a number(1-5)", Snackbar.LENGTH_LONG).show();
                                return;
                            }
                            // Text that is not an integer or is outside the int range, for
                            // example "99999999999", counts as 0 and is refused below.
                            int numSessions;
                            try {
                                numSessions = Integer.parseInt(numSessionsText);
                            } catch (NumberFormatException e) {
                                numSessions = 0;
                            }
                            // The accepted range is 1 to 5 inclusive: "3" is saved, while "0", "6"
                            // and "-1" are refused and the dialog stays open.
                            if (numSessions > 0 && numSessions <= 5) {
                                timer.setNumSessions(numSessions);
                                new TimerActivity.UpdateTimerTask(context).execute(timer, true);
                                // Closing is manual because autoDismiss(false) is set, so only a
                                // saved value closes the dialog.
                                dialog.dismiss();
                            } else {
                                Snackbar.make(snackbarAnchor, "Input must be a number(1-5)", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                });
        builder.build();
        builder.show();
    }
}
