/*
 * Creates fresh copies of the goals picked in a multi-selection, all given one new target time
 * chosen in the dialog. On Do again it checks the time, checks that the copies would not push the
 * open goals past the limit from PreferencesManager, then hands each copy to the controller's
 * duplicateGoal along with the source goal's id. Afterwards it ends the selection's action mode,
 * resets the selected list and closes the dialog; a failed check leaves it open since autoDismiss
 * is off.
 */
package com.valtadex.nexigoal.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.ui.custom.DateTimePicker;
import com.valtadex.nexigoal.ui.custom.MultiSelector.MultiSelector;
import com.valtadex.nexigoal.ui.fragments.HistoryFragment;
import com.valtadex.nexigoal.ui.models.Goal;

import java.util.ArrayList;
import java.util.Date;

public class DoAgainDialog {
    public static void show(FragmentManager fragmentManager, Context context, MainController.GoalsControllerListener listener, MultiSelector<Goal> multiSelector) {
        MainController controller = new MainController(listener);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(R.layout.popup_edit_target_time, false)
                .positiveText("Do again")
                .autoDismiss(false)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        MaterialDialog d = (MaterialDialog) dialogInterface;
                        View rootView = d.getCustomView();

                        TextView title = rootView.findViewById(R.id.textTitle);
                        // The layout's title is overwritten with this dialog's own text.
                        title.setText("Do again goals");

                        DateTimePicker btnSetDueTime = rootView.findViewById(R.id.btn_set_due_time);
                        // No default time is set here, unlike the add dialog.
                        btnSetDueTime.init(fragmentManager);
                    }

                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction which) {
                        if (d.getCustomView() != null) {
                            DateTimePicker btnSetTargetTime = d.getCustomView().findViewById(R.id.btn_set_due_time);
                            Date targetTime = btnSetTargetTime.getSelectedDate();

                            if (!GoalDialogController.isTargetTimeValid(targetTime)) {
                                Toast.makeText(App.getContext(), "Goal target time is invalid", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Counts the copies against the limit: with 3 goals selected, 8 open
                            // and a limit of 10, the total 11 exceeds it and nothing is created;
                            // with 2 selected the total 10 is allowed.
                            if (multiSelector.selectedList.size() + HistoryFragment.numOpenGoals > PreferencesManager.getNumGoalsLimit()) {
                                controller.showPassedLimitMessage();
                                return;
                            }

                            // Walks the selection from the end; each copy keeps every field of its
                            // source except the target time, which all copies share.
                            for (int index = multiSelector.selectedList.size() - 1; index >= 0; --index) {
                                Goal goal = multiSelector.selectedList.get(index);

                                Goal goalCopy = new Goal(goal.getTitle(), goal.getPriority(), targetTime, goal.getTag(),
                                        goal.isRoutine(), goal.getRoutineType(), goal.getRoutineTime(), goal.isReminderOn(),
                                        goal.getReminderType(), goal.isPaused(), goal.getPauseLeftTime(), goal.isTimerMode());

                                // The source id goes along with the copy; the source goal itself
                                // is not changed here.
                                controller.duplicateGoal(goal.getId(), goalCopy);
                            }

                            Toast.makeText(App.getContext(), "Goals created successfuly", Toast.LENGTH_SHORT).show();
                            multiSelector.mActionMode.finish();

                            // A new empty list replaces the selection after the action mode ends,
                            // so no goals stay selected.
                            multiSelector.selectedList = new ArrayList<>();
                            d.dismiss();
                        }
                    }
                });
        builder.build();
        builder.show();
    }
}
