/*
 * Sets one priority on every goal in a multi-selection. On Edit the seek bar's progress is turned
 * into a priority, each selected goal gets it and is passed to updateGoal with its position from
 * the selector, and then the action mode ends if there is one. The dialog uses the library's
 * default autoDismiss, so it closes after Edit.
 */
package com.valtadex.nexigoal.ui.dialogs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.ui.custom.MultiSelector.MultiSelector;
import com.valtadex.nexigoal.ui.models.Goal;
import com.warkiz.tickseekbar.TickSeekBar;

import java.util.ArrayList;

public class EditMultipleGoalsPriorityDialog {
    public static void show(Context context, MainController.GoalsControllerListener listener, ArrayList<Goal> goals, MultiSelector<Goal> multiSelector) {
        MainController controller = new MainController(listener);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(R.layout.popup_edit_priority, false)
                .title("Edit priority")
                .positiveText("Edit")
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction which) {
                        if(d.getCustomView() != null) {
                            TickSeekBar priorityButton = d.getCustomView().findViewById(R.id.tsb_priority);
                            // Integer division by 33 maps progress to a priority: 66 gives 2 and
                            // 99 gives 3, while anything below 33 gives 0.
                            int priority = priorityButton.getProgress() / 33;

                            for(int index = 0; index < multiSelector.selectedList.size(); ++index) {
                                Goal goal = multiSelector.selectedList.get(index);
                                // Every selected goal needs an entry in mapPositions; its value is
                                // the list position given to updateGoal.
                                int goalPosition = multiSelector.mapPositions.get(goal);
                                goal.setPriority(priority);
                                controller.updateGoal(goal, goalPosition, false);
                            }

                            if (multiSelector.mActionMode != null) {
                                multiSelector.mActionMode.finish();
                            }
                        }
                    }
                });
        builder.build();
        builder.show();
    }
}
