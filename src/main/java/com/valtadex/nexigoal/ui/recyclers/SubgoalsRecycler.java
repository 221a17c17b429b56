/*
 * A FlexibleRecycler listing one goal's subgoals, with an edit dialog on a plain tap and delete
 * and group actions in the selection toolbar. build must run first, because these paths read the
 * goal, activity and goals listener it stores. Editing and deleting change the item list in place,
 * refresh the adapter and report the list through mListener.onChangeData. Expanding and grouping
 * leave the list alone and open dialogs that receive a title built from the goal's title, plus the
 * goal's tag and the goals listener.
 */
package com.valtadex.nexigoal.ui.recyclers;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.ui.activities.BaseActivity;
import com.valtadex.nexigoal.ui.dialogs.ConfirmationDialog;
import com.valtadex.nexigoal.ui.dialogs.ExpandToGoalDialog;
import com.valtadex.nexigoal.ui.dialogs.GroupSubgoalsToGoalDialog;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.SubGoal;
import com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.FlexibleRecycler;
import com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.FlexibleRecyclerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class SubgoalsRecycler extends FlexibleRecycler {

    private BaseActivity mActivity;
    private Goal mGoal;
    private FlexibleRecyclerListener mFlexibleRecyclerListener;
    private MainController.GoalsControllerListener mGoalsControllerListener;

    public SubgoalsRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores what the dialogs and toolbar actions need, then hands the items, listener and swipe
     * and drag flags to the base build, with its last two flags fixed to true.
     */
    public void build(BaseActivity activity, ArrayList<FlexibleRecyclerItem> subgoals, FlexibleRecyclerListener listener, MainController.GoalsControllerListener goalsControllerListener,
            boolean isSwipeEnabled, boolean isDragEnabled, Goal goal) {
        mActivity = activity;
        mFlexibleRecyclerListener = listener;
        mGoalsControllerListener = goalsControllerListener;
        mGoal = goal;
        super.build(activity, subgoals, listener, isSwipeEnabled, isDragEnabled, true, true);
    }

    /**
     * A tap while nothing is selected opens one dialog for two actions: Edit renames the tapped
     * subgoal, while Expand To Goal uses the typed text to start a new goal. Both read the same
     * input field and trim it, so "  Run 5k  " becomes "Run 5k".
     */
    @Override
    public void onNoSelectionItemClick(final FlexibleRecyclerItem model) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .customView(R.layout.edit_text_popup, false)
                .title(mEditItemTitleAttr)
                .negativeText("Expand To Goal")
                .positiveText("Edit")
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        MaterialDialog dialog = (MaterialDialog) dialogInterface;
                        final EditText editText = dialog.getCustomView().findViewById(R.id.txt_input);
                        editText.setText(model.getTitle());
                        editText.setHint(mHintItemTitleAttr);
                        // setFilters replaces the field's filters with a single length limit of
                        // mItemLengthAttr characters.
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(mItemLengthAttr);
                        editText.setFilters(filterArray);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Text that is empty after trimming, such as "   ", only shows a toast; no
                        // goal dialog is opened.
                        if (dialog.getCustomView() != null) {
                            EditText edittext = dialog.getCustomView().findViewById(R.id.txt_input);
                            String value = edittext.getText().toString();
                            value = value.trim();
                            if (value.isEmpty()) {
                                Toast.makeText(App.getContext(), "Subgoal cannot be emtpy", Toast.LENGTH_SHORT).show();
                            } else {
                                expandToGoal(value);
                            }
                        }
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    if (dialog.getCustomView() != null) {
                            EditText edittext = dialog.getCustomView().findViewById(R.id.txt_input);
                            String value = edittext.getText().toString();
                            value = value.trim();
                            if(value.isEmpty()){
                                Toast.makeText(App.getContext(),"Subgoal cannot be emtpy",Toast.LENGTH_SHORT).show();
                            }else{
                                // The model is changed in place, so notifyDataSetChanged redraws
                                // the row and onChangeData reports the same list object with the
                                // new title.
                                model.setTitle(value);
                                mAdapter.notifyDataSetChanged();
                                mListener.onChangeData(mItems);
                            }
                        }
                    }
                });
        builder.build();
        builder.show();
    }

    private void expandToGoal(String subgoalTitle) {
        // For goal "Fitness" and subgoal text "Run 5k" the title is "Fitness - Run 5k"; the
        // subgoal itself stays in this list.
        String title = String.format("%s - %s", mGoal.getTitle(), subgoalTitle);
        // mActivity is null until build runs, and then nothing is shown.
        if(mActivity != null) {
            //expand subgoals
            ExpandToGoalDialog.show(mActivity.getSupportFragmentManager(), getContext(), mGoalsControllerListener,
                    title, mGoal.getTag());
        }
    }
    @Override
    protected int getSelectorMenu() {
        return R.menu.menu_toolbar_subgoals;
    }

    /**
     * Returning true marks delete and group as handled; any other menu id returns false.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                ConfirmationDialog.show(getContext(), "Are you sure you want to delete these items?", new Callable<Void>() {
                    @Override
                    public Void call() {
                        // Each entry's value is used as a live index into the list, so removal
                        // order matters: taking out a lower index first would shift every later
                        // one down by one.
                        for (Map.Entry<Integer, Integer> entry : (List<Map.Entry<Integer, Integer>>) mMultiSelector
                                .getSortedPositions()) {
                            int position = entry.getValue();
                            getItems().remove(position);
                            mAdapter.notifyItemRemoved(position);
                        }
                        // The listener and the empty check run once, after every removal;
                        // finishing the action mode ends the selection.
                        mListener.onChangeData(getItems());
                        checkForEmpty();
                        mode.finish();
                        return null;
                    }
                });
                return true;
            case R.id.group_into_goal:
                if (mActivity != null) {
                    // sortedPositions is reversed in place before use.
                    List<Map.Entry<Integer, Integer>> sortedPositions = mMultiSelector.getSortedPositions();
                    // Highest position first; reversed so the new goal keeps the on-screen order.
                    Collections.reverse(sortedPositions);
                    ArrayList<SubGoal> subgoals = new ArrayList<>();
                    int i = 0;
                    for (Map.Entry<Integer, Integer> entry : sortedPositions) {
                        int position = entry.getValue();
                        FlexibleRecyclerItem selectedItem = getItems().get(position);
                        // With goal id 7 and three selected items the tags are 7_0, 7_1 and 7_2,
                        // and the same counter sets each subgoal's position argument.
                        String tag = String.format("%d_%d", mGoal.getId(), i);
                        SubGoal sg = new SubGoal(tag, i, selectedItem.getTitle(), false, mGoal.getId());
                        subgoals.add(sg);
                        i++;
                    }
                    // Three selected items under "Fitness" give "Fitness - 3 subgoals"; the
                    // selected items stay in this list.
                    String title = String.format(Locale.getDefault(), "%s - %d subgoals", mGoal.getTitle(),
                            sortedPositions.size());
                    GroupSubgoalsToGoalDialog.show(mActivity.getSupportFragmentManager(), subgoals, getContext(),
                            mGoalsControllerListener, title, mGoal.getTag());
                }
                return true;
            default:
                return false;
        }
    }
}
