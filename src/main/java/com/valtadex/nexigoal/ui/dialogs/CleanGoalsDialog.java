/*
 * Offers two ways to clear the goal list, picked with a pair of radio buttons: delete only the
 * goals that have ended, or delete every goal. Pressing Clean opens a ConfirmationDialog for the
 * checked choice; its callback walks the given list, calls the controller's deleteGoal for each
 * goal that matches, shows a toast and then closes this dialog. The dialog stays open after Clean
 * since autoDismiss is off, so it closes only when the user confirms with Yes.
 */
package com.valtadex.nexigoal.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.ui.models.Goal;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class CleanGoalsDialog {
    public static void show(Context context, MainController.GoalsControllerListener listener, ArrayList<Goal> goals) {
        MainController controller = new MainController(listener);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(R.layout.popup_clean, false)
                .positiveText("Clean")
                .autoDismiss(false)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        MaterialDialog d = (MaterialDialog) dialogInterface;
                        View rootView = d.getCustomView();

                        RadioButton radioButtonCleanEnded = rootView.findViewById(R.id.delete_ended_btn);
                        RadioButton radioButtonCleanAll = rootView.findViewById(R.id.delete_all_btn);
                        RadioGroup radioGroup = rootView.findViewById(R.id.radio_group);

                        // Each button checks itself and then calls performClick on the group, so
                        // any click handler on the group runs after the new choice is set.
                        radioButtonCleanEnded.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                radioButtonCleanEnded.setChecked(true);
                                radioGroup.performClick();
                            }
                        });

                        radioButtonCleanAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                radioButtonCleanAll.setChecked(true);
                                radioGroup.performClick();
                            }
                        });

                        // Ended goals is the default choice, set the same way a click on that
                        // button would set it.
                        radioButtonCleanEnded.setChecked(true);
                        radioGroup.performClick();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {


                    @Override
                    public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction which) {
                        if (d.getCustomView() != null) {
                            RadioButton radioButtonCleanEnded = d.getCustomView().findViewById(R.id.delete_ended_btn);
                            RadioButton radioButtonCleanAll = d.getCustomView().findViewById(R.id.delete_all_btn);

                            // Only the checked button decides which confirmation opens; if neither
                            // is checked nothing happens and the dialog stays open.
                            if (radioButtonCleanEnded.isChecked()) {
                                ConfirmationDialog.show(context, "Are you sure you want to delete all ended goals?", new Callable<Void>() {
                                    @Override
                                    public Void call() {
                                        // Walks from the last index down, so if deleteGoal removes
                                        // the entry from the list the indices still ahead in the
                                        // loop do not shift; with four goals the order is 3, 2, 1,
                                        // 0.
                                        for (int index = goals.size() - 1; index >= 0; --index) {
                                            Goal goal = goals.get(index);
                                            // Only goals whose hasTime returns false are deleted,
                                            // the ones the message calls ended; the rest are
                                            // skipped and their indices left alone.
                                            if (!goal.hasTime()) {
                                                controller.deleteGoal(goal, index);
                                            }
                                        }

                                        Toast.makeText(App.getContext(), "All ended goals deleted successfully", Toast.LENGTH_LONG).show();
                                        // d is this clean dialog, not the confirmation, and it
                                        // closes only after all deletions have been requested.
                                        d.dismiss();
                                        return null;
                                    }
                                });
                            } else if (radioButtonCleanAll.isChecked()) {
                                ConfirmationDialog.show(context, "Are you sure you want to delete all goals?", new Callable<Void>() {
                                    @Override
                                    public Void call() {
                                        // Same backward walk as above, but every goal is deleted
                                        // without a check.
                                        for (int index = goals.size() - 1; index >= 0; --index) {
                                            Goal goal = goals.get(index);
                                            controller.deleteGoal(goal, index);
                                        }

                                        Toast.makeText(App.getContext(), "All goals deleted successfully", Toast.LENGTH_LONG).show();
                                        d.dismiss();
                                        return null;
                                    }
                                });
                            }
                        }
                    }
                });
        builder.build();
        builder.show();
    }
}
