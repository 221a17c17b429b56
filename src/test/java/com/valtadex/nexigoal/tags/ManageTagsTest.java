/*
 * Checks the tag manager end to end. A daily routine tagged Health is created and completed once,
 * so it has history, and the drawer item opens ManageTagsActivity. There the test adds Music,
 * renames Study to Learning and deletes Health through the list's dialogs, waiting for the save
 * toast after each change. The stored tags and the goal are then read back: the deleted tag's goal
 * must now be Unspecified, with its routine time and history unchanged.
 */
package com.valtadex.nexigoal.tags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.materialdrawer.Drawer;
import com.valtadex.nexigoal.AppTestBase;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.controllers.RoutineController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.ManageTagsActivity;
import com.valtadex.nexigoal.ui.models.Goal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;

/** J18: tags are added, renamed and deleted; goals of a deleted tag become "Unspecified". */
public class ManageTagsTest extends AppTestBase {

    @Test
    public void tagsAreAddedRenamedAndDeletedAndTheDeletedTagsGoalsKeepTheirRoutine() throws Exception {
        MainActivity main = startMain();
        Date target = RoutineController.getNextRoutineTargetTime(new Date(), "09:00", RoutineController.DAY);
        Goal goal = new Goal("Stretch", 1, target, "Health", true, RoutineController.DAY, "09:00", true, 0, false, 0L, false);
        MainController controller = new MainController(new MainController.GoalsControllerListener() { });
        controller.createGoal(goal, null, () -> null);
        waitFor(() -> goal.getId() != 0);
        // Completing the routine once gives it a history entry; the snapshot below is taken only
        // after that entry is stored, so the final comparison covers real history.
        controller.completeGoal(goal, 0, false);
        waitFor(() -> !inBackground(() -> DataManager.getInstance().getGoal(goal.getId())).getRoutineHistoryMap().isEmpty());
        Goal before = inBackground(() -> DataManager.getInstance().getGoal(goal.getId()));

        // The drawer is a private field of MainActivity, so it is reached by reflection.
        Field drawer = MainActivity.class.getDeclaredField("drawer");
        drawer.setAccessible(true);
        ((Drawer) drawer.get(main)).setSelection(3, true);
        settle();
        ManageTagsActivity screen = Robolectric.buildActivity(ManageTagsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.flexible_rv);
        // Four rows are the stored tags before any change.
        waitFor(() -> list.getChildCount() == 4);

        screen.findViewById(R.id.btn_add).performClick();
        save("Music");
        // Tapping a row opens its rename dialog, which save() then finds as the latest dialog.
        findByText(list, "Study").performClick();
        save("Learning");
        // A long press starts selection mode; its delete action sits in the window's decor rather
        // than in the list, so it is looked up from the decor view.
        findByText(list, "Health").performLongClick();
        screen.getWindow().getDecorView().findViewById(R.id.delete).performClick();
        // Reset just before confirming, so only the delete's own toast can end the wait.
        ShadowToast.reset();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Tags updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The expected order keeps the renamed tag in its place, appends the new tag and puts
        // Unspecified last.
        assertEquals(Arrays.asList("Work", "Learning", "Personal", "Music", "Unspecified"),
                inBackground(() -> DataManager.getInstance().getTags()));
        Goal after = inBackground(() -> DataManager.getInstance().getGoal(goal.getId()));
        assertEquals("Unspecified", after.getTag());
        assertEquals("09:00", after.getRoutineTime());
        // An equal history map shows the tag change left the recorded days untouched.
        assertEquals(before.getRoutineHistoryMap(), after.getRoutineHistoryMap());
    }

    /** Types the name into the open tag dialog, confirms it and waits until the tags are saved. */
    private static void save(String name) {
        // Works on the latest dialog, so it must be called right after the click that opened the
        // tag dialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.txt_input)).setText(name);
        ShadowToast.reset();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Tags updated successfully".equals(ShadowToast.getTextOfLatestToast()));
    }
}
