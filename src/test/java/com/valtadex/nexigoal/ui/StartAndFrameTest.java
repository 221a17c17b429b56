/*
 * Checks what a first launch of MainActivity stores and shows, and how the main screen routes the
 * user. It covers switching the four bottom tabs, starting each drawer screen, opening the privacy
 * policy, and backing out of Licences and Credits to MainActivity. Drawer items are picked through
 * tapDrawerItem, which reads MainActivity's private drawer field, selects an item by identifier,
 * and returns the activity that the selection started.
 */
package com.valtadex.nexigoal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.materialdrawer.Drawer;
import com.valtadex.nexigoal.AppTestBase;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.StoreActivity;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.ui.activities.CreditsActivity;
import com.valtadex.nexigoal.ui.activities.LicencesActivity;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.ManageTagsActivity;
import com.valtadex.nexigoal.ui.activities.RemoveAdsActivity;
import com.valtadex.nexigoal.ui.models.Timer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** J1 first launch, J2 the main screen's tabs and drawer, J22 privacy policy, licences, credits. */
public class StartAndFrameTest extends AppTestBase {

    @Test
    public void firstLaunchSetsUpTheDatabaseAndAsksForConsentOnce() {
        MainActivity first = startMain();
        assertEquals(View.VISIBLE, first.findViewById(R.id.wrapper_main_activity).getVisibility());
        String[] tags = first.getResources().getStringArray(R.array.tags);
        // First launch is expected to seed two timers and to store the tags of R.array.tags in the
        // same order.
        waitFor(() -> inBackground(() -> DataManager.getInstance().getTimers().size()) == 2);
        assertEquals(Arrays.asList(tags), inBackground(() -> DataManager.getInstance().getTags()));
        ArrayList<Timer> timers = inBackground(() -> DataManager.getInstance().getTimers());
        assertEquals("Running", timers.get(0).getTitle());
        assertEquals("Meditation", timers.get(1).getTitle());

        // Recorded dialogs are cleared first, so the null check below sees only what a second
        // launch shows; consent must not be asked again.
        ShadowDialog.reset();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, later.findViewById(R.id.wrapper_main_activity).getVisibility());
    }

    @Test
    public void theFourTabsSwitchAndEachDrawerItemStartsItsScreen() throws Exception {
        MainActivity activity = startMain();
        ViewGroup navigation = activity.findViewById(R.id.navigation);
        assertEquals(4, navigation.getChildCount());
        // The order 2, 1, 3, 0 visits every tab, each time leaving a different one, and each pass
        // checks that only the clicked tab's fragment is shown.
        for (int tab : new int[]{2, 1, 3, 0}) {
            navigation.getChildAt(tab).performClick();
            settle();
            for (int i = 0; i < 4; i++) {
                assertEquals(i == tab, !MainActivity.fragments.get(i).isHidden());
            }
        }

        // Each pair holds a drawer identifier and the screen that item must start; identifier 7,
        // the privacy policy, is checked in the next test.
        Object[][] items = {{3, ManageTagsActivity.class}, {4, StoreActivity.class}, {0, LicencesActivity.class},
                {5, CreditsActivity.class}, {6, RemoveAdsActivity.class}};
        for (Object[] item : items) {
            Intent started = tapDrawerItem(activity, (Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void privacyPolicyOpensTheBrowserAndLicencesAndCreditsGoBack() throws Exception {
        MainActivity activity = startMain();
        Intent browser = tapDrawerItem(activity, 7);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://legal.example/app"), browser.getData());

        for (Class<? extends android.app.Activity> screen : Arrays.asList(LicencesActivity.class, CreditsActivity.class)) {
            Intent intent = tapDrawerItem(activity, screen == LicencesActivity.class ? 0 : 5);
            // The screen is built from the very intent the drawer started; pressing back must then
            // finish it and start MainActivity.
            ActivityController<?> controller = Robolectric.buildActivity(screen, intent).setup();
            assertEquals(screen == LicencesActivity.class ? "Licences" : "Credits",
                    ((androidx.appcompat.app.AppCompatActivity) controller.get()).getSupportActionBar().getTitle());
            controller.get().onBackPressed();
            assertTrue(controller.get().isFinishing());
            Intent back = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        }
    }

    private static Intent tapDrawerItem(MainActivity activity, int identifier) throws Exception {
        // Reflection reaches the private field named drawer, so renaming that field makes
        // getDeclaredField throw NoSuchFieldException. Passing true to setSelection also fires the
        // item's click listener, as a tap would.
        Field field = MainActivity.class.getDeclaredField("drawer");
        field.setAccessible(true);
        ((Drawer) field.get(activity)).setSelection(identifier, true);
        settle();
        // getNextStartedActivity removes the intent it returns from the recorded starts; null
        // means the selection started no activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertFalse(started == null);
        return started;
    }
}
