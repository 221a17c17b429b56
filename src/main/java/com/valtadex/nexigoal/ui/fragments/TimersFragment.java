/*
 * Shows the user's timers in a reorderable list, keeps running timers ticking on screen and keeps
 * the stored copies in step with edits made in the list. onViewCreated finds the views, wires the
 * toolbar menu and sets the ad banner. reload() registers for notification updates and starts
 * GetTimersTask, which loads the list off the main thread and then builds the adapter, the drag
 * helper, the one-second tick and the add button listener. Adapter callbacks and notification
 * updates each hand work to a small AsyncTask that reads or writes through DataManager and then
 * refreshes one row or the whole list. The mTimers list is shared by the fragment, the adapter and
 * these tasks, and GetTimersTask replaces it on every reload.
 */
package com.valtadex.nexigoal.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ads.AdsManager;
import com.valtadex.nexigoal.controllers.AlarmType;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.observables.ObservableNotifications;
import com.valtadex.nexigoal.services.notifications.NotificationAction;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.TimerActivity;
import com.valtadex.nexigoal.ui.models.Timer;
import com.valtadex.nexigoal.ui.recyclers.ItemMoveCallback;
import com.valtadex.nexigoal.ui.recyclers.TimerRecyclerAdapter;
import com.tomer.fadingtextview.FadingTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TimersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TimersFragment
        extends BaseFragment
        implements TimerRecyclerAdapter.TimersAdapterListener, Observer {


    private View mProgressView;
    private View mDurationView;
    private View mCoverView;
    private View mTitleView;
    private View mTimeView;
    private View mFabView;
    private View mTimeContainer;
    /**
     * Shown instead of the list while mTimers is empty; see showViewOnEmpty.
     */
    private LinearLayout mEmptyView;
    /**
     * Main-thread handler that runs the one-second tick; it is null until the first load finishes,
     * and clearMemory removes its pending callbacks.
     */
    private Handler mTimeChangeHandler;


    RecyclerView recyclerView;
    /**
     * The live list the adapter is built over; onOrderChange, uncheck_all and GetTimerTask change
     * it in place, and GetTimersTask swaps in a new list and a new adapter.
     */
    ArrayList<Timer> mTimers = new ArrayList<>();

    /**
     * Null until GetTimersTask finishes, so the tick and the row refreshes depend on a completed
     * load.
     */
    TimerRecyclerAdapter mAdapter;
    /**
     * Created with the adapter in GetTimersTask; requestDrag hands holders to it.
     */
    ItemTouchHelper touchHelper;
    private FloatingActionButton mBtnAdd;

    /**
     * Ads view components
     */
    private AdView mAdView;
    private LinearLayout mAdViewWrapper;

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private AccountHeader headerResult;
    private Drawer result;

    private final static int DRAWER_ITEM_ID_LICENCES = 0;
    private final static int DRAWER_ITEM_ID_CREDITS = 1;
    private final static int DRAWER_ITEM_ID_REMOVE_ADS = 2;

    /**
     * Set in onViewCreated so the anonymous click listener in initControls can pass the fragment,
     * since this there is the listener.
     */
    private TimersFragment mTimersFragment;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TimersFragment.
     */
    public static TimersFragment newInstance(String param1, String param2) {
        // Arguments go in a Bundle so the framework can restore them when it re-creates the
        // fragment with the empty constructor.
        TimersFragment fragment = new TimersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TimersFragment() {
        // required empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the constructor directly rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTimersFragment = TimersFragment.this;

        // Initializes the UI
        FadingTextView txtMotivations;
        // Main toolbar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Attach the toolbar to the drawer menu
        MainActivity activity = (MainActivity) getActivity();
        // getActivity() is null once the fragment is detached; the cast assumes the host is
        // MainActivity.
        if (activity != null) {
            activity.attachToolbarToDrawer(toolbar);
        }
        // MainActivity has no action bar, so the tab's own toolbar carries its menu.
        toolbar.inflateMenu(R.menu.menu_timers);
        // Sends toolbar menu clicks through onOptionsItemSelected, so uncheck_all is handled the
        // same way from either menu.
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        // getView() already returns the layout inflated in onCreateView at this point.
        mAdView = getView().findViewById(R.id.adView);
        mAdViewWrapper = getView().findViewById(R.id.adViewWrapper);
        txtMotivations = getView().findViewById(R.id.txt_motivations);
        txtMotivations.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/kaushanscript_regular.otf"));

        handleAds();

        mBtnAdd = view.findViewById(R.id.btn_add);
        recyclerView = view.findViewById(R.id.rv_timers);
        mEmptyView = view.findViewById(R.id.empty_view);
    }


    /**
     * Removes the banner while the earned due date lies after the current time and builds it
     * otherwise. For example, a due date of tomorrow removes it, while a past or never-set date
     * builds it. Nothing happens when the layout has no ad view.
     */
    private void handleAds() {
        Date mEarnedDueDate = PreferencesManager.getEarnedDueDate();
        Calendar mCurrentTime = Calendar.getInstance();
        // check if earned due date is valid
        if (mAdView != null) {
            if (mEarnedDueDate != null && mEarnedDueDate.after(mCurrentTime.getTime())) {
                AdsManager.getInstance().removeBanner(mAdView, mAdViewWrapper);
            } else {
                AdsManager.getInstance().buildBanner(mAdView, mAdViewWrapper);
            }
        }
    }

    /**
     * Requests the item touch helper to initiate a drag
     *
     * @param holder
     */
    @Override
    public void requestDrag(RecyclerView.ViewHolder holder) {
        // touchHelper exists only after GetTimersTask has built it.
        touchHelper.startDrag(holder);
    }

    /**
     * Renumbers every timer from its place in the list, starting at 1, then saves the whole list.
     * For example, dragging C to the front of [A, B, C] gives C=1, A=2, B=3.
     */
    @Override
    public void onOrderChange() {
        // update the model's order
        for (int i = 0; i < mTimers.size(); i++) {
            Timer item = mTimers.get(i);
            item.setPosition(i + 1);
        }
        // The task reads fragment.mTimers on a background thread while it saves.
        new UpdateTimersTask(TimersFragment.this).execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the same menu that onViewCreated inflates into the toolbar, for hosts that show an
        // options menu.
        inflater.inflate(R.menu.menu_timers, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Resets each session of every timer to unchecked. A timer with 3 sessions gets
            // [false, false, false]. Each timer is then saved and redrawn by its own
            // UpdateTimerTask.
            case R.id.uncheck_all:
                for (int i = 0; i < mTimers.size(); i++) {
                    Timer current = mTimers.get(i);
                    ArrayList<Boolean> sessionsStatus = new ArrayList<>();
                    for (int j = 0; j < current.getNumSessions(); j++) {
                        sessionsStatus.add(false);
                    }
                    current.setSessionsStatus(sessionsStatus);
                    mTimers.set(i, current);
                    updateTimer(current, i);
                }
                return true;
            default:
                // Any other item is left to the base class.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void reload() {
        Date mEarnedDueDate = PreferencesManager.getEarnedDueDate();
        Calendar mCurrentTime = Calendar.getInstance();
        // check if earned due date is valid
        if (mAdView != null) {
            if (mEarnedDueDate != null && mEarnedDueDate.after(mCurrentTime.getTime())) {
                AdsManager.getInstance().removeBanner(mAdView, mAdViewWrapper);
            } else {
                AdsManager.getInstance().buildBanner(mAdView, mAdViewWrapper);
            }
        }
        handleAds();
        // Clears first and registers second, so this shown tab is not dropped by the clear.
        ObservableNotifications.getInstance().removeObservables();
        ObservableNotifications.getInstance().addObserver(this);
        // Every reload builds a new adapter and drag helper and calls initTimeChangeHandler and
        // initControls again when the list arrives.
        new GetTimersTask(TimersFragment.this).execute();
    }

    /**
     * TIME_PAYLOAD is put at index 0 of the payload list, and RecyclerView delivers that list to
     * the adapter's bind call for each refreshed row.
     */
    private void initTimeChangeHandler() {
        mTimeChangeHandler = new Handler();
        final ArrayList<Object> payload = new ArrayList<>();
        payload.add(0, TimerRecyclerAdapter.TIME_PAYLOAD);
        initTimeRunnable(payload);

    }

    /**
     * The runnable first runs after 1000 ms, notifies only the rows whose timer is running and
     * then posts itself again. It keeps ticking once a second until clearMemory removes the
     * handler's callbacks. It reads mTimers and mAdapter at each run, so it follows a replaced
     * list.
     */
    private void initTimeRunnable(final ArrayList<Object> payload) {
        mTimeChangeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mTimers.size(); i++) {
                    Timer timer = mTimers.get(i);
                    if (timer.isRunning()) {
                        mAdapter.notifyItemChanged(i, payload);
                    }
                }
                // Reposting this same runnable is what keeps the tick going.
                mTimeChangeHandler.postDelayed(this, 1000);
            }
        }, 1000);

    }

    /**
     * Init controls and listeners
     */
    private void initControls() {
        // Create new timer on fab click
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            // Creation runs in the background, and CreateTimerTask opens the new timer once its id
            // is known.
            @Override
            public void onClick(View v) {
                // Create new timer
                new CreateTimerTask(mTimersFragment).execute();
            }
        });
    }

    /**
     * Shows a view when recycler view is empty
     */
    protected void showViewOnEmpty() {
        if (mTimers.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Update all timers
     */
    @SuppressWarnings("WeakerAccess")
    private static class UpdateTimersTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<TimersFragment> timersFragment;

        UpdateTimersTask(TimersFragment timersFragment) {
            this.timersFragment = new WeakReference<>(timersFragment);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            TimersFragment fragment = timersFragment.get();
            if (fragment == null) {
                return null;
            }
            // update timers
            DataManager.getInstance().updateTimers(fragment.mTimers);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Get timer asyncTask
     */
    @SuppressWarnings("WeakerAccess")
    private static class GetTimerTask extends AsyncTask<Object, Void, Integer> {

        private WeakReference<TimersFragment> fragmentReference;
        private Timer current;

        GetTimerTask(TimersFragment fragment) {
            this.fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        protected Integer doInBackground(Object... params) {
            TimersFragment fragment = fragmentReference.get();
            if (fragment == null) {
                return null;
            }
            // The Integer arguments are unboxed to int here.
            int timerId = (int) params[0];
            int idx = (int) params[1];
            current = DataManager.getInstance().getTimer(timerId);
            return idx;
        }

        @Override
        protected void onPostExecute(Integer idx) {
            TimersFragment fragment = fragmentReference.get();
            if (fragment == null) {
                return;
            }
            // Replaced here on the main thread, and only while the index still holds this timer: a
            // reload or a drag may have changed the list since update() read it.
            if (idx >= fragment.mTimers.size() || fragment.mTimers.get(idx).getId() != current.getId()) {
                // For example, update() queued index 2 while three timers were listed; if a reload
                // left two, 2 >= 2 and the fetched copy is dropped.
                return;
            }
            fragment.mTimers.set(idx, current);
            ArrayList<Object> payload = new ArrayList<>();
            payload.add(0, TimerRecyclerAdapter.TIME_PAYLOAD);
            // The time payload refreshes just this row rather than the whole list.
            fragment.mAdapter.notifyItemChanged(idx, payload);
        }

    }

    /**
     * Update timer asyncTask
     */
    @SuppressWarnings("WeakerAccess")
    private static class UpdateTimerTask extends AsyncTask<Object, Void, Integer> {

        private WeakReference<TimersFragment> fragmentReference;

        UpdateTimerTask(TimersFragment fragment) {
            this.fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        protected Integer doInBackground(Object... params) {
            // Unlike the other tasks, this one saves even when the fragment has already been
            // collected.
            Timer timer = (Timer) params[0];
            int idx = (int) params[1];
            DataManager.getInstance().updateTimer(timer);
            return idx;
        }

        @Override
        protected void onPostExecute(Integer idx) {
            TimersFragment fragment = fragmentReference.get();
            if (fragment == null) {
                return;
            }
            ArrayList<Object> payload = new ArrayList<>();
            payload.add(0, TimerRecyclerAdapter.TIME_PAYLOAD);
            fragment.mAdapter.notifyItemChanged(idx, payload);
        }

    }

    /**
     * Get timers asyncTask
     */
    @SuppressWarnings("WeakerAccess")
    private static class GetTimersTask extends AsyncTask<Void, Void, ArrayList<Timer>> {

        private WeakReference<TimersFragment> fragmentReference;

        GetTimersTask(TimersFragment fragment) {
            this.fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        protected ArrayList<Timer> doInBackground(Void... voids) {
            ArrayList<Timer> timers = DataManager.getInstance().getTimers();
            if (timers == null) {
                timers = new ArrayList<>();
            }
            return timers;
        }

        @Override
        protected void onPostExecute(ArrayList<Timer> timers) {
            TimersFragment fragment = fragmentReference.get();
            if (fragment == null) {
                return;
            }
            // Get the timers
            fragment.mTimers = timers;
            // Shows view on empty list
            fragment.showViewOnEmpty();
            // Sets up the adapter
            fragment.mAdapter = new TimerRecyclerAdapter(fragment.mTimers, fragment);
            // Drags on the list go through ItemMoveCallback to the adapter, which reports back
            // through requestDrag and onOrderChange.
            ItemTouchHelper.Callback callback = new ItemMoveCallback(fragment.mAdapter);
            fragment.touchHelper = new ItemTouchHelper(callback);
            fragment.touchHelper.attachToRecyclerView(fragment.recyclerView);
            fragment.recyclerView.setAdapter(fragment.mAdapter);

            // Started only after the adapter exists, because the tick calls mAdapter.
            fragment.initTimeChangeHandler();
            fragment.initControls();
        }
    }

    /**
     * Create a new timer and redirects to timer activity
     */
    @SuppressWarnings("WeakerAccess")
    private static class CreateTimerTask extends AsyncTask<Void, Void, Integer> {

        private WeakReference<TimersFragment> fragmentWeakReference;

        CreateTimerTask(TimersFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            TimersFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return null;
            }
            return DataManager.getInstance().createTimer(new Timer(0, 0, "Label",
                    10, "purple", AlarmType.DEFAULT));
        }

        @Override
        protected void onPostExecute(Integer timerId) {
            TimersFragment fragment = fragmentWeakReference.get();
            // The intent uses the application context, but it is started from the fragment, and
            // only while the fragment is still reachable.
            Intent intent = new Intent(App.getContext(), TimerActivity.class);
            if (fragment == null) {
                return;
            }
            intent.putExtra("TIMER_ID", timerId);
            fragment.startActivity(intent);
        }
    }

    @Override
    public void updateTimer(Timer timer, int idx) {
        // Adapter callback for a single edited timer; the save and the row refresh both happen in
        // UpdateTimerTask.
        new UpdateTimerTask(TimersFragment.this).execute(timer, idx);
    }

    /**
     * Takes to timer activity
     *
     * @param timer
     * @param i
     */
    @Override
    public void onClickTimer(Timer timer, int i) {
        // Opens the clicked timer by id with request code 1.
        Intent intent = new Intent(getContext(), TimerActivity.class);
        intent.putExtra("TIMER_ID", timer.getId());
        startActivityForResult(intent, 1);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The notification argument is expected to be a Pair of timer id and action; only the id
        // is used below.
        Pair<Integer, NotificationAction> pair = (Pair<Integer, NotificationAction>) arg;
        int timerId = pair.first;
        NotificationAction action = pair.second;
        // update
        for (int i = 0; i < mTimers.size(); i++) {
            // Every row whose id matches gets its own GetTimerTask with the index it had at this
            // moment, and GetTimerTask checks that index again before writing.
            if (mTimers.get(i).getId() == timerId) {
                // reload the matching timer and refresh its item
                new GetTimerTask(TimersFragment.this).execute(timerId, i);
            }
        }
    }

    @Override
    public void onDestroy() {

        // Stops the tick first and then unregisters, so no further notification starts new row
        // reloads.
        super.onDestroy();
        clearMemory();
        ObservableNotifications.getInstance().deleteObserver(this);
    }

    @Override
    public void clearMemory() {
        // The handler is still null if no load has finished. Passing null to
        // removeCallbacksAndMessages clears every pending runnable, and that stops the tick.
        if (mTimeChangeHandler != null) {
            mTimeChangeHandler.removeCallbacksAndMessages(null);
        }
        System.gc();
    }
}
