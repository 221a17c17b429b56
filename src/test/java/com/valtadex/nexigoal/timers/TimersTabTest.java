/*
 * Drives the Timers tab of a started MainActivity through its row actions in one sequence: adding
 * a timer, returning to the list, play and pause, replay, ticking a session, unchecking all from
 * the toolbar menu, and dragging a row by its handle. Each step acts on views, then checks timers
 * read through DataManager inside inBackground. Later steps rely on the state that earlier ones
 * leave, such as the added "Label" timer sitting first in the list.
 */
package com.valtadex.nexigoal.timers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.valtadex.nexigoal.AppTestBase;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.services.notifications.TimersService;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.TimerActivity;
import com.valtadex.nexigoal.ui.models.Timer;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J15 the Timers tab: list, new timer, play/pause, replay, sessions, drag, uncheck all. */
public class TimersTabTest extends AppTestBase {

    @Test
    public void timersTabRunsEveryRowAction() {
        MainActivity activity = startMain();
        ViewGroup navigation = activity.findViewById(R.id.navigation);
        // The third bottom-bar child is the Timers tab, and MainActivity.fragments uses the same
        // order, so fragment 2 holds the tab's views.
        navigation.getChildAt(2).performClick();
        View tab = MainActivity.fragments.get(2).getView();
        RecyclerView list = tab.findViewById(R.id.rv_timers);
        // The two rows are the timers seeded on first launch.
        waitFor(() -> list.getChildCount() == 2);

        // New timer: the FAB saves "Label" and opens its screen.
        tab.findViewById(R.id.btn_add).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), opened.getComponent().getClassName());
        Timer created = timer(opened.getIntExtra("TIMER_ID", 0));
        assertEquals("Label", created.getTitle());
        // Back from the timer screen, the tab lists the new timer.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Calling pause, stop, restart, start and resume by hand stands in for returning from
        // TimerActivity; the list is then expected to reach three items.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // Play, then pause, the "Running" row (the new timer is listed first).
        View row = (View) findByText(list, "Running").getParent().getParent();
        assertEquals(1, list.getChildAdapterPosition(row));
        row.findViewById(R.id.play_btn).performClick();
        waitFor(() -> timer(1).isRunning());
        assertEquals(TimersService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        row.findViewById(R.id.play_btn).performClick();
        waitFor(() -> !timer(1).isRunning());
        // Replay sets it back to its full duration.
        row.findViewById(R.id.replay_btn).performClick();
        // A replayed timer is expected to have pauseLeftTime back at 5 and no end time.
        waitFor(() -> timer(1).getPauseLeftTime() == 5 && timer(1).getEndTime() == null);

        // Tick the first session, then "Uncheck all" from the tab's menu.
        row.findViewById(R.id.circle_check_0).performClick();
        waitFor(() -> timer(1).getSessionsStatus().get(0));
        Toolbar toolbar = tab.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.uncheck_all, 0));
        waitFor(() -> !timer(1).getSessionsStatus().get(0));

        // Drag "Label" by its handle below "Running".
        View label = list.getChildAt(0), handle = label.findViewById(R.id.handle);
        // The list's window position is subtracted from the handle's, then half the handle's size
        // is added, to get the handle's centre in list coordinates. For example, a 48 by 48 handle
        // at (40, 300) in a list at (0, 200) gives x 64, y 124.
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The moves go 1.2 row heights down, past the next row, at times t + 1 and t + 2, after
        // the down event; the up event at t + 3 drops the row there.
        for (int i = 1; i <= 2; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + label.getHeight() * 1.2f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3, MotionEvent.ACTION_UP, x, y + label.getHeight() * 1.2f, 0));
        waitFor(() -> "Running".equals(inBackground(() -> DataManager.getInstance().getTimers()).get(0).getTitle()));
        ArrayList<Timer> order = inBackground(() -> DataManager.getInstance().getTimers());
        assertEquals("Label", order.get(1).getTitle());

        // A session tick on the dragged row refreshes that row, not the one now in its old place.
        List<Integer> refreshed = new ArrayList<>();
        // RecyclerView routes every change notification, with or without a payload, through this
        // three-argument callback.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                refreshed.add(positionStart);
            }
        });
        View moved = (View) findByText(list, "Label").getParent().getParent();
        moved.findViewById(R.id.circle_check_0).performClick();
        waitFor(() -> timer(created.getId()).getSessionsStatus().get(0) && !refreshed.isEmpty());
        // Exactly one change must be reported, at the moved row's current position.
        assertEquals(Collections.singletonList(list.getChildAdapterPosition(moved)), refreshed);
    }

    private static Timer timer(int id) {
        return inBackground(() -> DataManager.getInstance().getTimer(id));
    }
}
