/*
 * Applies one tag, chosen from a TagSpinner, to every goal in a multi-selection. The show listener
 * sets the spinner up without preselecting a tag. Edit reads the selected item as a string, sets
 * it on each selected goal and passes the goal to updateGoal with its position from the selector,
 * then ends the action mode if there is one. The library's default autoDismiss closes the dialog
 * after Edit.
 */
package com.valtadex.nexigoal.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.ui.custom.MultiSelector.MultiSelector;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.spinners.TagSpinner;

import java.util.ArrayList;

public class EditMultipleGoalsTagDialog {
    public static void show(Context context, MainController.GoalsControllerListener listener, ArrayList<Goal> goals, MultiSelector<Goal> multiSelector) {
        MainController controller = new MainController(listener);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(R.layout.popup_edit_tag, false)
                .title("Edit tag")
                .positiveText("Edit")
                .showListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        MaterialDialog d = (MaterialDialog) dialogInterface;
                        View rootView = d.getCustomView();

                        TagSpinner tagSpinner = rootView.findViewById(R.id.sp_tag);
                        // Plain setup, so no current tag is preselected even when all selected
                        // goals share one.
                        tagSpinner.setup(rootView);
                    }

                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction which) {
                        if (d.getCustomView() != null) {
                            TagSpinner tagSpinner = d.getCustomView().findViewById(R.id.sp_tag);
                            // The selected item's toString is the exact tag stored on each goal.
                            String tag = tagSpinner.getSelectedItem().toString();

                            for(int index = 0; index < multiSelector.selectedList.size(); ++index) {
                                Goal goal = multiSelector.selectedList.get(index);
                                // Positions come from mapPositions, so each selected goal must
                                // have an entry there for the unboxing to an int to succeed.
                                int goalPosition = multiSelector.mapPositions.get(goal);
                                goal.setTag(tag);
                                controller.updateGoal(goal, goalPosition, false);
                            }

                            // The action mode may be null, so it is ended only when present.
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
