/*
 * Drives TimerActivity for the "Meditation" timer, opened by tapping its row in the Timers tab and
 * building the activity from the intent MainActivity started. The first test plays and pauses it,
 * then edits its title, sessions, alarm type, cover and time left through their dialogs. After
 * each edit it reads the stored timer back until the change appears. The second test enters a
 * session count beyond the int range, which must keep the dialog open with an error and leave the
 * timer unchanged, and checks that AddTimeDialog adds minutes to the time left.
 */
package com.valtadex.nexigoal.timers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.AppTestBase;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.AlarmType;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.TimerActivity;
import com.valtadex.nexigoal.ui.custom.ProgressView;
import com.valtadex.nexigoal.ui.dialogs.AddTimeDialog;
import com.valtadex.nexigoal.ui.models.Timer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J16 the timer screen: it runs with its progress; title, sessions, alarm type, cover and time left are edited. */
public class TimerScreenTest extends AppTestBase {

    @Test
    public void timerScreenRunsAndEditsItsTimer() throws Exception {
        MainActivity main = startMain();
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(2).performClick();
        RecyclerView list = MainActivity.fragments.get(2).getView().findViewById(R.id.rv_timers);
        waitFor(() -> list.getChildCount() == 2);
        findByText(list, "Meditation").performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        TimerActivity screen = Robolectric.buildActivity(TimerActivity.class, opened).setup().get();
        waitFor(() -> "Meditation".contentEquals(text(screen, R.id.tv_title)));
        // Meditation's full length is 10 seconds.
        assertEquals("Duration 00:00:10", text(screen, R.id.tv_duration));

        // Play: the time runs and the progress ring fills; pause keeps the rest.
        screen.findViewById(R.id.btn_toggle_play).performClick();
        waitFor(() -> timer().isRunning());
        // A real 1.1 s sleep lets time pass for the running timer; the main looper is then idled
        // one second so the progress ring can update.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((ProgressView) screen.findViewById(R.id.progress)).getProgress() > 0);
        screen.findViewById(R.id.btn_toggle_play).performClick();
        // A stored time left under 10 shows that some time was used before the pause.
        waitFor(() -> !timer().isRunning() && timer().getPauseLeftTime() < 10);

        // Title and sessions through their dialogs.
        screen.findViewById(R.id.frame_title).performClick();
        save("Breathe");
        waitFor(() -> "Breathe".equals(timer().getTitle()) && "Breathe".contentEquals(text(screen, R.id.tv_title)));
        screen.findViewById(R.id.btn_sessions).performClick();
        save("3");
        // The sessions button label follows the stored count.
        waitFor(() -> timer().getNumSessions() == 3 && "3 sessions".contentEquals(text(screen, R.id.btn_sessions)));

        // Alarm type from its list, cover from the covers sheet.
        screen.findViewById(R.id.music).performClick();
        settle();
        // The alarm-type chooser is an androidx AlertDialog, so its items are read from its
        // ListView.
        ListView types = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row found by its text is clicked at position 2, and the check expects
        // AlarmType.values()[2], so "Applause" must be that entry.
        types.performItemClick(findByText(types, "Applause"), 2, 2);
        waitFor(() -> timer().getAlarmType() == AlarmType.values()[2]
                && AlarmType.values()[2].getTitle().contentEquals(text(screen, R.id.tv_alarm_type)));
        screen.findViewById(R.id.gallery).performClick();
        settle();
        RecyclerView covers = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        View cover = covers.getChildAt(0);
        // The covers respond to touches, so a down/up pair is dispatched at the center of the
        // first cover, which must store "purple".
        tap(covers, cover.getLeft() + cover.getWidth() / 2f, cover.getTop() + cover.getHeight() / 2f);
        waitFor(() -> "purple".equals(timer().getImageResName()));

        // Time left from the menu's time picker.
        shadowOf(screen).clickMenuItem(R.id.set_left_time);
        settle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Finds the first NumberPicker in the dialog and takes its parent, the row that holds
        // every wheel.
        ViewGroup wheels = (ViewGroup) ((NumberPicker) find(picker.getWindow().getDecorView())).getParent();
        ((NumberPicker) wheels.getChildAt(4)).setValue(4);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> timer().getPauseLeftTime() == 4);
    }

    @Test
    public void aSessionCountPastTheIntRangeIsRefusedAndAddMinutesAddsTime() {
        MainActivity main = startMain();
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(2).performClick();
        RecyclerView list = MainActivity.fragments.get(2).getView().findViewById(R.id.rv_timers);
        waitFor(() -> list.getChildCount() == 2);
        findByText(list, "Meditation").performClick();
        TimerActivity screen = Robolectric.buildActivity(TimerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> "Meditation".contentEquals(text(screen, R.id.tv_title)));

        screen.findViewById(R.id.btn_sessions).performClick();
        // 99999999999 exceeds Integer.MAX_VALUE (2147483647), so the value cannot be taken as a
        // session count.
        save("99999999999");
        settle();
        // The dialog stays open after a refused value.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The error text is searched for in the screen's window.
        assertTrue(findByText(screen.getWindow().getDecorView(), "Input must be a number(1-5)") != null);
        // The stored count is still 1.
        assertEquals(1, timer().getNumSessions());
        // Dismissed so that the next latest dialog is the add-time dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // The "Add Minutes" dialog (no control opens it yet) adds 2 minutes to the 10 s left.
        AddTimeDialog.show(screen, timer(), screen.findViewById(R.id.activity_timer));
        save("2");
        // 2 minutes is 120 seconds, added to the 10 seconds left: 10 + 120 = 130.
        waitFor(() -> timer().getPauseLeftTime() == 130);
        // The unchanged title shows that only the time left was written.
        assertEquals("Meditation", timer().getTitle());
    }

    private static void save(String value) {
        // Settles first, so the dialog that was just opened is the latest one when it is looked
        // up.
        settle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.editText)).setText(value);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static void tap(View view, float x, float y) {
        // Both events share one down time; the up event comes 50 ms later at the same point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * Depth-first search that returns the first NumberPicker in child order, or null if the tree
     * has none.
     */
    private static View find(View root) {
        if (root instanceof NumberPicker) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static CharSequence text(TimerActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText();
    }

    private static Timer timer() {
        // Timer id 2 is the Meditation timer this screen shows; each call reads a fresh copy off
        // the main thread.
        return inBackground(() -> DataManager.getInstance().getTimer(2));
    }
}
