/*
 * Asks for a number of minutes and adds them to the time left on a timer shown by a TimerActivity.
 * Empty, non-numeric, zero or negative input shows a Snackbar on the given anchor and leaves the
 * dialog open, since autoDismiss is off. Valid input changes the timer, starts a new
 * UpdateTimerTask with it and then closes the dialog.
 */
package com.valtadex.nexigoal.ui.dialogs;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.activities.TimerActivity;
import com.valtadex.nexigoal.ui.models.Timer;

public class AddTimeDialog {
    public static void show(final TimerActivity context, final Timer timer, final View snackbarAnchor) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_add_time, false)
                .titleColor(App.getContext().getResources().getColor(R.color.md_white_1000))
                .buttonRippleColor(App.getContext().getResources().getColor(R.color.md_white_1000))
                .positiveText("Add Minutes")
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction which) {
                        if (d.getCustomView() != null) {

                            EditText editText = d.getCustomView().findViewById(R.id.editText);

                            String value = editText.getText().toString();
                            // Empty text is checked before parsing; it shows the same message as
                            // text that cannot be parsed.
                            if(value.isEmpty()) {
                                Snackbar.make(snackbarAnchor, "Invalid Minutes Number", Snackbar.LENGTH_LONG).show();
                            } else {
                                int minutes;
                                try {
                                    minutes = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                    // A count too large for an int is refused like empty input.
                                    Snackbar.make(snackbarAnchor, "Invalid Minutes Number", Snackbar.LENGTH_LONG).show();
                                    return;
                                }

                                // Zero and negative counts such as "0" or "-5" parse without error
                                // but are refused here with their own message.
                                if(minutes <= 0) {
                                    Snackbar.make(snackbarAnchor, "Minutes number must be positive", Snackbar.LENGTH_LONG).show();
                                } else {
                                    // The minutes are added to the time left (for example "15"
                                    // adds 900 seconds) before the update task runs.
                                    timer.addSeconds(minutes * 60);

                                    // The timer has already been changed when the task receives
                                    // it, so the task gets the new time left.
                                    TimerActivity.UpdateTimerTask updateTimerTask = new TimerActivity.UpdateTimerTask(context);
                                    updateTimerTask.execute(timer, true);

                                    // Only this valid path dismisses the dialog; each error path
                                    // above returns with it still shown.
                                    d.dismiss();
                                }
                            }
                        }
                    }
                });
        builder.build();
        builder.show();
    }
}
