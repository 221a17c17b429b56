/*
 * Drives three drawer screens through a running MainActivity: tips cards fetched from a local
 * TipsFeedServer, the remove-ads countdown driven by PreferencesManager's earned due date, and
 * backup followed by import. The feed is reached by pointing the JVM's HTTP proxy properties at
 * the server's port; an after-test hook clears them. A Robolectric shadow of FirebaseAnalytics
 * records logged event names in a static list. Helpers open a drawer row and return the Intent it
 * started, swipe the card stack, find the top card, read a tab's ad banner visibility, and advance
 * the main looper by one second.
 */
package com.valtadex.nexigoal.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.feeds.TipsFeedServer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valtadex.nexigoal.AppTestBase;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.StoreActivity;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.receivers.AlarmReceiver;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.RemoveAdsActivity;
import com.valtadex.nexigoal.ui.models.Goal;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J19 motivational tips, J20 remove ads, J21 backup and import: each reached from the drawer. */
@Config(shadows = DrawerExtrasTest.RecordedAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class DrawerExtrasTest extends AppTestBase {
    /**
     * One hour in milliseconds; due dates below are set relative to now with it.
     */
    private static final long HOUR = 3_600_000L;

    /** Keeps the names of the analytics events the app logs (the library sends nothing here). */
    @Implements(FirebaseAnalytics.class)
    public static class RecordedAnalytics {
        /**
         * Static, so it outlives shadow instances and is shared across tests; a test that reads it
         * clears it first.
         */
        static final List<String> events = new ArrayList<>();

        /**
         * Replaces the library's logEvent; the params are ignored and only the name is kept.
         */
        @Implementation
        protected void logEvent(String name, Bundle params) {
            events.add(name);
        }
    }

    /**
     * openTips sets these properties for the whole JVM; clearing them stops later tests' HTTP
     * traffic from going to a closed port.
     */
    @After
    public void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void tipsFromTheFeedSwipeAndAProductTapLogsAndOpensTheBrowser() throws Exception {
        RecordedAnalytics.events.clear();
        StoreActivity store;
        // Port 0 lets the server pick a free port. openTips waits until the screen has loaded, so
        // closing the server afterwards leaves the fetched tips in place.
        try (TipsFeedServer feed = new TipsFeedServer(0, Paths.get(TipsFeedServer.DEFAULT_FILE))) {
            store = openTips(feed.getPort());
        }
        RecyclerView cards = store.findViewById(R.id.card_stack_view);
        CardStackLayoutManager stack = (CardStackLayoutManager) cards.getLayoutManager();
        Set<String> seen = new HashSet<>();
        // The titles go into a set, so the check holds whatever order the three cards come in.
        for (int i = 0; i < 3; i++) {
            seen.add(((TextView) topCard(stack).findViewById(R.id.product_title)).getText().toString());
            swipeLeft(cards);
        }
        assertEquals(new HashSet<>(Arrays.asList("Write it down", "Move every day", "Sleep well")), seen);
        assertEquals(0, stack.getTopPosition()); // past the last tip the deck starts over

        WebView product = (WebView) first(topCard(stack), WebView.class);
        ShadowWebView web = shadowOf(product);
        String link = web.getLastLoadData().data.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        // A tap on the product's link: the WebView reports the anchor hit and starts loading it.
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        web.getWebViewClient().onLoadResource(product, link);
        // The event name ends with the text after the link's last '=', so a link ending in
        // asin=B0SHOES logs a name ending in _ASIN_B0SHOES.
        assertEquals(Collections.singletonList("AmazonAffiliationClick_ASIN_" + link.substring(link.lastIndexOf('=') + 1)),
                RecordedAnalytics.events);
        Intent browser = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(link), browser.getData());

        // What the card loads after that tap opens nothing; the next tap opens the product again.
        web.getWebViewClient().onLoadResource(product, "http://shop.example/item.png");
        // Still one event: a load with no tap before it counts as no click.
        assertEquals(1, RecordedAnalytics.events.size());
        assertNull(shadowOf(store).getNextStartedActivity());
        // A fresh down/up touch on the WebView marks the next load of the link as a tap again.
        long t = SystemClock.uptimeMillis();
        product.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        product.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        web.getWebViewClient().onLoadResource(product, link);
        assertEquals(2, RecordedAnalytics.events.size());
        assertEquals(Uri.parse(link), shadowOf(store).getNextStartedActivity().getData());
    }

    @Test
    public void aTipWithoutProductsShowsNoneOnACardViewThatHadSome() throws Exception {
        Path tips = Files.createTempFile("tips", ".json");
        // One tip has an empty products array and the other has a single anchor, so both kinds of
        // card are on screen at once.
        Files.write(tips, ("{\"is_active\": true, \"tips\": ["
                + "{\"title\": \"Rest\", \"description\": \"Stop for a minute.\", \"products\": []},"
                + "{\"title\": \"Walk\", \"description\": \"Go outside.\", \"products\":"
                + " [\"<a href=\\\"http://shop.example/item?asin=B0SHOES\\\">Walking shoes</a>\"]}]}").getBytes());
        StoreActivity store;
        try (TipsFeedServer feed = new TipsFeedServer(0, tips)) {
            store = openTips(feed.getPort());
        }
        RecyclerView cards = store.findViewById(R.id.card_stack_view);
        // The two cards on screen: one of each. The products card's view is bound to the other
        // card, as recycling does once it leaves.
        RecyclerView.ViewHolder walk = cards.findViewHolderForAdapterPosition(0), rest = cards.findViewHolderForAdapterPosition(1);
        // Which adapter position holds which tip is not assumed; the two holders are swapped when
        // needed so that walk holds the products card.
        if (findByText(walk.itemView, "Walk") == null) {
            RecyclerView.ViewHolder swap = walk;
            walk = rest;
            rest = swap;
        }
        assertEquals(1, ((RecyclerView) walk.itemView.findViewById(R.id.products_rv)).getAdapter().getItemCount());
        // bindViewHolder rebinds the existing holder to the other tip's position.
        cards.getAdapter().bindViewHolder(walk, rest.getAdapterPosition());
        assertEquals("Rest", ((TextView) walk.itemView.findViewById(R.id.product_title)).getText().toString());
        // A tip without products must leave no adapter at all, not even the one from the previous
        // binding.
        assertNull(((RecyclerView) walk.itemView.findViewById(R.id.products_rv)).getAdapter());
    }

    @Test
    public void whenTheFeedFailsTheBuiltInTipsShow() throws Exception {
        int port;
        // Closing the server frees the port, so a connection to it fails straight away.
        try (TipsFeedServer gone = new TipsFeedServer(0, Paths.get(TipsFeedServer.DEFAULT_FILE))) {
            port = gone.getPort();
        }
        StoreActivity store = openTips(port); // nothing answers there any more
        RecyclerView cards = store.findViewById(R.id.card_stack_view);
        String[] titles = store.getResources().getStringArray(R.array.cards_title);
        assertEquals(titles.length + 1, cards.getAdapter().getItemCount());
        View top = topCard((CardStackLayoutManager) cards.getLayoutManager());
        assertTrue(Arrays.asList(titles).contains(((TextView) top.findViewById(R.id.product_title)).getText().toString()));
        // Built-in cards carry null products, so no products adapter is set on them.
        assertNull(((RecyclerView) top.findViewById(R.id.products_rv)).getAdapter());
    }

    @Test
    public void adFreeTimeCountsDownIsCappedAndHidesTheBanners() throws Exception {
        MainActivity main = startMain();
        // With no earned time, the banner on tab 0 shows.
        assertEquals(View.VISIBLE, banner(0));
        RemoveAdsActivity screen = Robolectric.buildActivity(RemoveAdsActivity.class, tapDrawer(main, "Remove ads")).setup().get();
        TextView left = screen.findViewById(R.id.txtEarnTime);
        View earn = screen.findViewById(R.id.earn_free_time);
        earn.performClick(); // no rewarded ad loads here, so nothing is earned
        // One simulated second lets the countdown update the text once.
        tick();
        assertNull(PreferencesManager.getEarnedDueDate());
        // With no due date stored, all four groups read 00.
        assertEquals("00   00   00   00", left.getText().toString());

        // What watching an ad would earn, put in place as the reward does.
        PreferencesManager.setEarnedDueDate(new Date(System.currentTimeMillis() + 5 * HOUR + 30_000));
        tick();
        String before = left.getText().toString();
        assertTrue(before, before.startsWith("00    05   00   "));
        // After a real 1.1 s, less time is left, so the new text sorts lower than before.
        Thread.sleep(1_100);
        tick();
        assertTrue(left.getText().toString().compareTo(before) < 0);

        // With 23 hours already earned, another click is refused with the limit toast.
        PreferencesManager.setEarnedDueDate(new Date(System.currentTimeMillis() + 23 * HOUR + 30_000));
        earn.performClick();
        assertEquals("You passed the limit, try again  later!", ShadowToast.getTextOfLatestToast());

        screen.onBackPressed();
        ViewGroup navigation = main.findViewById(R.id.navigation);
        // While ad-free, each tab's banner is GONE; the due date is then moved 1 s into the past
        // and the same tabs must show the banner again. settle() after each tab switch lets the
        // fragment update its banner.
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            for (int tab : new int[]{2, 3, 0}) {
                navigation.getChildAt(tab).performClick();
                settle();
                assertEquals(visibility, banner(tab));
            }
            PreferencesManager.setEarnedDueDate(new Date(System.currentTimeMillis() - 1_000));
        }
    }

    @Test
    public void theAdFreeCountdownStopsWhenItsScreenIsLeft() {
        MainActivity main = startMain();
        ActivityController<RemoveAdsActivity> opened = Robolectric.buildActivity(RemoveAdsActivity.class, tapDrawer(main, "Remove ads")).setup();
        TextView left = opened.get().findViewById(R.id.txtEarnTime);
        opened.get().onBackPressed();
        // onBackPressed only finishes the activity; running pause, stop and destroy ends its
        // lifecycle before the due date is set.
        opened.pause().stop().destroy();
        PreferencesManager.setEarnedDueDate(new Date(System.currentTimeMillis() + 5 * HOUR));
        tick();
        // The text is unchanged, so no countdown step reached the destroyed screen's view.
        assertEquals("00   00   00   00", left.getText().toString());
    }

    @Test
    public void aNamedBackupIsWrittenAndImportingItRestoresTheData() throws Exception {
        MainActivity main = startMain();
        String tag = main.getResources().getStringArray(R.array.tags)[0];
        Goal goal = new Goal("Read a book", 1, new Date(System.currentTimeMillis() + 48 * HOUR), tag,
                false, 0, null, false, 0, false, 0L, false);
        // The goal is written straight through DataManager, off the main thread, so the backup has
        // data to hold.
        inBackground(() -> { DataManager.getInstance().createGoal(goal, null); return null; });

        tapDrawer(main, "Backup");
        tapDrawer(main, "Backup data");
        // The app asks for storage permission with request code 1; the grant and the result are
        // delivered by hand.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(main.getApplication()).grantPermissions(storage);
        main.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) first(name.getWindow().getDecorView(), EditText.class)).setText("june");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The backup is written under a NexiGoal folder on external storage, named after the
        // entered text plus .db.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "NexiGoal/june.db").isFile());

        // The goal is deleted first, so finding it after the import shows that the data came from
        // the backup.
        inBackground(() -> { DataManager.getInstance().deleteGoal(goal); return null; });
        tapDrawer(main, "Import backup");
        ListView files = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("june.db", files.getAdapter().getItem(0));
        shadowOf(files).performItemClick(0);
        settle();
        // Importing finishes the activity and starts a new one, which is built from the started
        // Intent.
        assertTrue(main.isFinishing());
        Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        settle();
        assertEquals("Read a book", inBackground(() -> DataManager.getInstance().getActiveGoals()).get(0).getTitle());
        // Its reminder is off, so the restore arms none for it.
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // No scheduled alarm may target AlarmReceiver.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertNotEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
    }

    /** The app, pointed at this machine's port as its HTTP proxy, opens the tips from the drawer. */
    private static StoreActivity openTips(int port) {
        // Java's HTTP client honors these properties, so the app's feed request goes to the local
        // server whichever host it names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        MainActivity main = startMain();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, tapDrawer(main, "Motivational tips")).setup().get();
        // The tips screen's layout turns visible only once it has loaded.
        waitFor(() -> store.findViewById(R.id.drawer_layout).getVisibility() == View.VISIBLE);
        settle();
        return store;
    }

    /** Taps the drawer row showing this text (scrolling the drawer to it) and returns what it starts. */
    private static Intent tapDrawer(MainActivity main, String item) {
        // A drawer row that is not laid out can't be found by its text, so the list is scrolled to
        // its end and searched again.
        View row = findByText(main.getWindow().getDecorView(), item);
        if (row == null) {
            RecyclerView list = main.findViewById(R.id.material_drawer_recycler_view);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            settle();
            row = findByText(main.getWindow().getDecorView(), item);
        }
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        settle();
        // This returns the Intent the tap started, or null if it started none.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void swipeLeft(View cards) {
        long now = SystemClock.uptimeMillis();
        float x = cards.getWidth() / 2f, y = cards.getHeight() / 2f;
        // Each step is {action, x offset}: a 40 px move first, then 60% of the width, where the
        // finger lifts; with a width of 1000 the finger goes from x 500 to -100.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, -40},
                {MotionEvent.ACTION_MOVE, -cards.getWidth() * 0.6f}, {MotionEvent.ACTION_UP, -cards.getWidth() * 0.6f}}) {
            MotionEvent event = MotionEvent.obtain(now, now, (int) step[0], x + step[1], y, 0);
            cards.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    private static View topCard(CardStackLayoutManager stack) {
        return stack.findViewByPosition(stack.getTopPosition());
    }

    private static int banner(int tab) {
        // MainActivity.fragments is indexed by tab, in the same order as the navigation children.
        return MainActivity.fragments.get(tab).getView().findViewById(R.id.adViewWrapper).getVisibility();
    }

    private static void tick() {
        // idleFor advances the looper clock one second and runs what was posted for that span, so
        // a per-second countdown takes one step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * This is a depth-first search in child order; it returns the first match, or null if there is
     * none.
     */
    private static View first(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
