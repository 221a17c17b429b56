/*
 * Shows goals either for a tag picked on a tab strip with goal-count badges or for a day picked on
 * a calendar, loading each list in an AsyncTask and binding it on the main thread. The two modes
 * share the calendar-selection flag in PreferencesManager, lastSelectedTag and the mSelected*
 * date, which getActiveGoals reads to choose what to reload. Each load rebuilds the adapter, sorts
 * running, paused and completed goals, and hands them to a MultiSelector for taps, multi-selection
 * and bulk actions. MainController carries out edits and answers through the controller callbacks,
 * which trim the list and refresh tag counts and calendar markers.
 */
package com.valtadex.nexigoal.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ads.AdsManager;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.data.db.schemas.DayToGoalsSchema;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.observables.ObservableNotifications;
import com.valtadex.nexigoal.observables.ObservableRoutine;
import com.valtadex.nexigoal.services.notifications.NotificationAction;
import com.valtadex.nexigoal.ui.ResourceManager;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.RoutineStatisticsActivity;
import com.valtadex.nexigoal.ui.activities.ViewGoalActivity;
import com.valtadex.nexigoal.ui.adapters.GoalsRecyclerAdapter;
import com.valtadex.nexigoal.ui.custom.MultiSelector.MultiSelector;
import com.valtadex.nexigoal.ui.custom.MultiSelector.OnActionItemClick;
import com.valtadex.nexigoal.ui.dialogs.AddGoalDialog;
import com.valtadex.nexigoal.ui.dialogs.CleanGoalsDialog;
import com.valtadex.nexigoal.ui.dialogs.ConfirmationDialog;
import com.valtadex.nexigoal.ui.dialogs.EditGoalDialog;
import com.valtadex.nexigoal.ui.dialogs.EditMultipleGoalsPriorityDialog;
import com.valtadex.nexigoal.ui.dialogs.EditMultipleGoalsTagDialog;
import com.valtadex.nexigoal.ui.dialogs.EditMultipleGoalsTargetTimeDialog;
import com.valtadex.nexigoal.ui.dialogs.EditTargetTimeDialog;
import com.valtadex.nexigoal.ui.models.Goal;
import com.tomer.fadingtextview.FadingTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import nl.dionsegijn.konfetti.KonfettiView;

/**
 * Serves as the listener for the goal adapter, the calendar, the controller, the MultiSelector's
 * action menu and the two observables it leaves in onDetach; isCalendaric and isSearchable are
 * protected hooks that return true here.
 */
public class GoalsFragment extends BaseFragment implements
        GoalsRecyclerAdapter.GoalsAdapterListener,
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener,
        View.OnClickListener,
        MainController.GoalsControllerListener,
        OnActionItemClick<Goal>, Observer {

    protected OnFragmentInteractionListener mListener;
    /**
     * First visible row, saved in onPause; scrollToPosition applies it after the next load and
     * resets it to 0, with 0 and -1 meaning there is nothing to restore.
     */
    protected int mRecyclerPosition = 0;
    protected CommonNavigator mCommonNavigator;
    protected WrapPagerIndicator mIndicator;
    /**
     * Pixel distance of the first visible row's top below the list's top padding, recorded in
     * onPause.
     */
    protected int mRecyclerTopPosition;
    /**
     * Tab titles: "None" at 0, "All" at 1, then the tag names in the map's order; tab 0 is given
     * no title, and setCalendarSelection selects it for calendar mode.
     */
    protected List<String> mTagList;
    /**
     * Goal count per tag plus an "All" entry holding their sum; getIndicatorTags replaces the
     * whole map rather than editing it.
     */
    protected LinkedHashMap<String, Integer> mGoalsToTagMap = new LinkedHashMap<>();
    /**
     * The list shown now; each load replaces it, and sortGoals swaps in a new sorted list.
     */
    protected ArrayList<Goal> mGoals;
    protected LinearLayoutManager mLinearLayoutManagerRecycler;
    protected GoalsRecyclerAdapter mGoalsRecyclerAdapter;
    protected FragmentContainerHelper mFragmentContainerHelper;
    /**
     * Title of the last tab picked, or null once a calendar day is chosen; it presets the tag in
     * the add dialog and lets getActiveGoals reopen that tab.
     */
    protected String lastSelectedTag = null;
    protected FrameLayout mBtnCalendar;
    private LinearLayout mLayoutUnderToolbar;
    protected FrameLayout mFlYear;
    protected TextView mTextCurrentDay;
    protected TextView mTextYear;
    private TextView mTvCalendarSelected;
    private Chip mBtnNavigateToday;
    private Chip mBtnClean;
    /**
     * Selected date with a 1-based month, taken from Calendar.MONTH + 1 or from the calendar
     * library's pick; updateCalendarSelectionText and isTargetTimeRelevant convert back by 1.
     */
    protected int mSelectedYear = -1;
    protected int mSelectedMonth = -1;
    protected int mSelectedDay = -1;
    protected FloatingActionButton mBtnAdd;
    protected LinearLayout mEmptyView;
    protected MagicIndicator mMagicIndicator;
    /**
     * Drives the one-second refresh loop; cleared before each restart and in clearMemory.
     */
    Handler mTimeChangeHandler;
    /**
     * Calendar markers keyed by each marker's toString, rebuilt from scratch by
     * updateSchemeCalendar.
     */
    private Map<String, Calendar> mCalendarScheme;
    private ImageView mBtnRemoveHelper;
    private ImageView mImgHelper;
    private CardView mHelper;
    private android.view.View.OnClickListener mBtnAddListener;
    private MainController mMainController;
    private KonfettiView mKonfettiView;
    protected SimplePagerTitleView simplePagerTitleView;
    private AdView mAdView;
    private LinearLayout mAdViewWrapper;
    /**
     * Written on the background thread of updateSchemeCalendar and read in its onPostExecute.
     */
    private List<DayToGoalsSchema> mDayToGoals;
    FadingTextView mFtvMotivations;
    /**
     * Created on the first updateRecyclerView; its list is what checkForEmpty, removeGoal, the
     * refresh loop and the bulk actions read.
     */
    protected MultiSelector mMultiSelector;
    /**
     * Set to this in onViewCreated and passed to dialogs and adapters from inside anonymous
     * listeners; it is null before onViewCreated.
     */
    private GoalsFragment mFragment;
    /**
     * Year the year-select layout opens on; starts at the calendar's current year and follows each
     * picked day.
     */
    private int mYear;
    CalendarLayout mCalendarLayout;
    protected CalendarView mCalendarView;
    /**
     * True while the year-select layout is open; the current-day button and the select listener
     * flip it.
     */
    protected boolean mShowYear;
    protected RecyclerView mRecyclerView;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static GoalsFragment newInstance() {
        GoalsFragment fragment = new GoalsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GoalsRecyclerAdapter.currentPressed is static, so it is reset to -1 here to drop any
        // value an earlier fragment left in it.
        GoalsRecyclerAdapter.currentPressed = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mMultiSelector != null) {
            // When the view is recreated while this instance keeps its MultiSelector, its list is
            // emptied so checkForEmpty and the refresh loop see no stale rows before the next
            // load.
            mMultiSelector.list = new ArrayList<>();
        }
        return inflater.inflate(R.layout.fragment_goals, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The controller is built with this fragment as its listener, before the super call runs.
        mMainController = new MainController(this);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Handles the bulk menu of the MultiSelector's action mode: the three edit items open dialogs
     * with the selected goals and the selector, complete and delete ask first, play/pause acts at
     * once, and any other item returns false.
     */
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.edit_goal_priority:
                EditMultipleGoalsPriorityDialog.show(getContext(), mFragment, mMultiSelector.list, mMultiSelector);
                return true;

            case R.id.edit_goal_target_time:
                EditMultipleGoalsTargetTimeDialog.show(getActivity().getSupportFragmentManager(), getContext(),
                        mFragment, mMultiSelector.list, mMultiSelector);
                return true;

            case R.id.edit_goal_tag:
                EditMultipleGoalsTagDialog.show(getContext(), mFragment, mMultiSelector.list, mMultiSelector);
                return true;

            case R.id.complete_goals: {
                ConfirmationDialog.show(getContext(), "Are you sure you completed these goals?", new Callable<Void>() {
                    @Override
                    public Void call() {
                        // Each entry pairs a selected goal with its row index, in the order
                        // getSortedPositions gives; the controller gets both the goal and its
                        // index.
                        for (Map.Entry<Goal, Integer> entry : (List<Map.Entry<Goal, Integer>>) mMultiSelector.getSortedPositions()) {
                            Goal goal = entry.getKey();
                            int index = entry.getValue();
                            mMainController.completeGoal(goal, index, true);
                        }
                        // Confetti plays once for the whole batch, after every completion has been
                        // sent.
                        mMainController.applauseForCompletion(mKonfettiView);
                        return null;
                    }
                });

                return true;
            }

            case R.id.discard_goal: {
                ConfirmationDialog.show(getContext(), "Are you sure you want to delete these goals?", new Callable<Void>() {
                    @Override
                    public Void call() {
                        for (Map.Entry<Goal, Integer> entry : (List<Map.Entry<Goal, Integer>>) mMultiSelector.getSortedPositions()) {
                            Goal goal = entry.getKey();
                            int index = entry.getValue();
                            mMainController.deleteGoal(goal, index);
                        }
                        return null;
                    }
                });

                return true;
            }

            case R.id.play_pause_goals: {
                // No confirmation here: each timed goal flips between paused and running and is
                // saved through onGoalChanged, while each goal without a time shows its own toast,
                // so three such goals give three toasts.
                for (Map.Entry<Goal, Integer> entry : (List<Map.Entry<Goal, Integer>>) mMultiSelector.getSortedPositions()) {
                    Goal goal = entry.getKey();
                    int index = entry.getValue();
                    if (goal.hasTime()) {
                        if (!goal.isPaused()) {
                            goal.pauseTimer();
                        } else {
                            goal.playTimer();
                        }
                        onGoalChanged(goal, index);
                    } else {
                        Toast noTimeToast = Toast.makeText(App.getContext(), "Can't Play/Pause yet, please set time first!", Toast.LENGTH_LONG);
                        noTimeToast.show();
                    }
                }
                return true;
            }

            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the statistics view and the goal view are started with request code 1; on any
        // return the markers are rebuilt, without checking the codes.
        updateSchemeCalendar();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFragment = this;
        mMagicIndicator = view.findViewById(R.id.magic_indicator8);
        mCommonNavigator = new CommonNavigator(getContext());
        mFragmentContainerHelper = new FragmentContainerHelper();
        // A fresh view starts in tag mode, whatever the flag held before.
        PreferencesManager.setCalendarSelection(false);

        // prepare recycler view
        mRecyclerView = getView().findViewById(R.id.rv);
        mLayoutUnderToolbar = view.findViewById(R.id.layout_under_toolbar);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        MainActivity mainActivity = (MainActivity) getActivity();
        // The toolbar joins the drawer only when the host activity exists.
        if (mainActivity != null) mainActivity.attachToolbarToDrawer(toolbar);
        mFtvMotivations = view.findViewById(R.id.txt_motivations);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/kaushanscript_regular.otf");
        mFtvMotivations.setTypeface(tf);
        mEmptyView = view.findViewById(R.id.empty_view);
        mKonfettiView = getView().findViewById(R.id.konfettiView);
        mTvCalendarSelected = getView().findViewById(R.id.tv_calendar_selected);
        mBtnNavigateToday = getView().findViewById(R.id.btn_navigate_today);
        mBtnClean = getView().findViewById(R.id.btn_clean);
        // Today is the initial selection, so the selected-date label shows a date before any pick;
        // the month is stored 1-based.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        mSelectedYear = cal.get(java.util.Calendar.YEAR);
        mSelectedMonth = cal.get(java.util.Calendar.MONTH) + 1;
        mSelectedDay = cal.get(java.util.Calendar.DAY_OF_MONTH);
        updateCalendarSelectionText();
        mBtnAdd = view.findViewById(R.id.btn_add);
        // Calendar, year header, ads and the long-press helper card are set up only in calendar
        // mode; with isCalendaric false these fields stay null.
        if (isCalendaric()) {
            mAdView = getView().findViewById(R.id.adView);
            mAdViewWrapper = getView().findViewById(R.id.adViewWrapper);
            mTextYear = view.findViewById(R.id.tv_year);
            mFlYear = view.findViewById(R.id.fl_year);
            mCalendarView = view.findViewById(R.id.calendarView);
            mTextCurrentDay = view.findViewById(R.id.tv_current_day);
            String day = Integer.toString(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
            mTextCurrentDay.setText(day);
            mBtnCalendar = view.findViewById(R.id.fl_current);
            buildCalendar();
            mBtnRemoveHelper = getView().findViewById(R.id.btn_remove_helper);
            mImgHelper = getView().findViewById(R.id.img_helper);
            ResourceManager.loadDrawableIntoImageView(getContext(), mImgHelper, R.drawable.long_press, R.color.contentBadgeTitle);
            ResourceManager.loadDrawableIntoImageView(getContext(), mBtnRemoveHelper, R.drawable.ic_close, R.color.contentBadgeTitle);
            mHelper = getView().findViewById(R.id.helper);
            // The helper card shows while its preference is on; the close button turns the
            // preference off and hides the card, so it stays hidden on later views.
            if (PreferencesManager.isHelperGoalsVisibile()) {
                mHelper.setVisibility(View.VISIBLE);
            }
            mBtnRemoveHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferencesManager.setHelperGoalsVisibility(false);
                    mHelper.setVisibility(View.GONE);
                }
            });
        }
        // Tags load in the background; the tab strip, and with it the first selection of the All
        // tab, is built only when they arrive.
        initTags();
    }

    /**
     * Map from tag name to number of goals, in the order DataManager gives; getIndicatorTags adds
     * the "All" total to the map it gets back.
     */
    public LinkedHashMap<String, Integer> getNumGoalsPerTag() {
        return DataManager.getInstance().getNumGoalsPerTag();
    }

    /**
     * Runs on each resume and on routine changes; the banner is removed while the earned due date
     * from preferences lies in the future, and shown otherwise, including when no date is stored.
     */
    @Override
    public void reload() {
        if (isCalendaric()) {
            updateSchemeCalendar();
            Date earnedDueDate = PreferencesManager.getEarnedDueDate();
            java.util.Calendar today = java.util.Calendar.getInstance();
            if (mAdView != null) {
                if (earnedDueDate != null && earnedDueDate.after(today.getTime())) {
                    AdsManager.getInstance().removeBanner(mAdView, mAdViewWrapper);
                } else {
                    mAdViewWrapper.setVisibility(View.VISIBLE);
                    AdsManager.getInstance().buildBanner(mAdView, mAdViewWrapper);
                }
            }
        }
        // updateGoalsTags refreshes tab counts and then reloads the list; the refresh loop and
        // click listeners are rebuilt because clearMemory in onPause cancelled the loop and
        // detached the add button's listener.
        updateGoalsTags();
        initTimeChangeHandler();
        setListeners();
    }

    /**
     * First tag load: after counting in the background it sets listeners and builds the navigator,
     * whose setup selects the All tab and loads its goals.
     */
    private void initTags() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                getIndicatorTags();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                setListeners();
                initTagsIndicator();
            }
        };
        task.execute();
    }

    /**
     * Later refreshes reuse the built navigator: notifyDataSetChanged rebuilds tabs and badges
     * from the new lists, then getActiveGoals reloads whatever list the current mode calls for.
     */
    protected void updateGoalsTags() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                getIndicatorTags();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mCommonNavigator.notifyDataSetChanged();
                getActiveGoals();
            }
        };
        task.execute();

    }

    /**
     * Runs on a background thread. For tags Work=3 and Home=2 the list becomes [None, All, Work,
     * Home] and the map gains All=5, placed after the tag entries since it is a LinkedHashMap.
     */
    private void getIndicatorTags() {
        int count = 0;
        LinkedHashMap<String, Integer> goalsToTagMap = getNumGoalsPerTag();
        for (Map.Entry<String, Integer> goalCount : goalsToTagMap.entrySet()) {
            count += goalCount.getValue();
        }
        // A separate list built from the key set, so inserting "None" and "All" does not touch the
        // map.
        List<String> tagList = new ArrayList(goalsToTagMap.keySet());
        tagList.add(0, "None");
        tagList.add(1, "All");
        goalsToTagMap.put("All", count);
        // Both are built aside and only then handed over, so the main thread never reads them
        // half built.
        mGoalsToTagMap = goalsToTagMap;
        mTagList = tagList;
    }

    /**
     * Sets the click handlers of the add, today and clean buttons, each checked for null first;
     * calling it again replaces the earlier handlers.
     */
    private void setListeners() {
        if (mBtnAdd != null) {
            mBtnAddListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        // The add dialog gets the current tag as its preset, or null in calendar
                        // mode.
                        AddGoalDialog.show(getActivity().getSupportFragmentManager(), getContext(), mFragment, lastSelectedTag);
                    }
                }
            };
            mBtnAdd.setOnClickListener(mBtnAddListener);
        }
        if (mBtnNavigateToday != null) {
            mBtnNavigateToday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set first because the select listener loads a day's goals only
                    // when it is on, and a selection made by scrolling arrives with isClick false.
                    setCalendarSelection(true);
                    mCalendarView.scrollToCurrent();
                    mCalendarView.scrollToSelectCalendar();
                }
            });
        }
        if (mBtnClean != null) {
            mBtnClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clean dialog receives the full list shown at the time of the tap.
                    CleanGoalsDialog.show(getContext(), mFragment, mGoals);
                }
            });
        }
    }

    /**
     * The adapter reads mTagList and mGoalsToTagMap each time the strip is rebuilt, so
     * notifyDataSetChanged after getIndicatorTags shows new titles and badges.
     */
    public void initTagsIndicator() {

        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Zero tabs while the tags have not loaded yet.
                return mTagList == null ? 0 : mTagList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Index 0 gets an empty badge view with no title or click handler; it is the page
                // selected in calendar mode.
                if (index > 0) {
                    simplePagerTitleView.setText(mTagList.get(index));
                    simplePagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#e94220"));
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setTagSelection(index);
                        }
                    });
                    badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                    String tag = mTagList.get(index);
                    if (mGoalsToTagMap.containsKey(tag)) {
                        int count = mGoalsToTagMap.get(tag);
                        // Tags with zero goals get no badge; counts above 99 show as "99+", so 150
                        // goals reads "99+" and 7 reads "7".
                        if (count > 0) { // show BadgeView
                            TextView badgeTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_count_badge_layout, null);
                            badgeTextView.setText(count > 99 ? "99+" : Integer.toString(count));
                            badgeTextView.setPadding(2, 3, 2, 3);
                            badgePagerTitleView.setBadgeView(badgeTextView);
                            badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 5.0)));
                            badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, -25));
                        }
                    }
                    // keep badge when the tab is clicked
                    badgePagerTitleView.setAutoCancelBadge(false);
                }

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A new indicator is made on every rebuild, and setTagIndicator gives it the
                // mode's look: filled in tag mode, hidden in calendar mode.
                mIndicator = new WrapPagerIndicator(context);
                setTagIndicator();
                return mIndicator;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        mFragmentContainerHelper.attachMagicIndicator(mMagicIndicator);
        // The strip moves to tab 1, "All", and setTagSelection then loads every active goal.
        mFragmentContainerHelper.handlePageSelected(1, true);
        setTagSelection(1);
    }

    /**
     * Fills the indicator in tag mode and hides it in calendar mode.
     */
    protected void setTagIndicator() {
        if (!PreferencesManager.isCalendarSelection()) {
            mIndicator.setFillColor(Color.parseColor("#ebe4e3"));
        } else {
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Picking a tag leaves calendar mode: the tag is remembered, the flag cleared, the indicator
     * shown again and the tag's goals loaded. Needs mTagList, mIndicator and mCalendarView to be
     * set.
     */
    protected void setTagSelection(int index) {
        lastSelectedTag = mTagList.get(index);
        mFragmentContainerHelper.handlePageSelected(index);
        PreferencesManager.setCalendarSelection(false);
        mCalendarView.scrollToSelectCalendar();
        mIndicator.onPageSelected(index);
        mIndicator.setFillColor(Color.parseColor("#ebe4e3"));
        mIndicator.setVisibility(View.VISIBLE);
        loadTagGoals(mTagList.get(index));
    }

    public void showBottomNavigation() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.showBottomNavigation();
        }
    }

    public void hideBottomNavigation() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.hideBottomNavigation();
        }
    }

    /**
     * The current-day button opens the year view, hiding motivations, the row under the toolbar,
     * the add button and bottom navigation; a later day pick in the select listener restores them.
     * Must run after mCalendarView, mTextYear and mTextCurrentDay are found.
     */
    public void buildCalendar() {
        mBtnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mShowYear) {
                    mFtvMotivations.pause();
                    mFtvMotivations.setVisibility(View.GONE);
                    mFlYear.setVisibility(View.VISIBLE);
                    mShowYear = true;
                    mCalendarView.setBackgroundColor(Color.parseColor("#F3F5F9"));
                    mCalendarLayout.expand();
                    mLayoutUnderToolbar.setVisibility(View.GONE);
                    mBtnAdd.hide();
                    mCalendarView.showYearSelectLayout(mYear);
                    hideBottomNavigation();
                } else {
                    // With the year view already open, a second press scrolls to today and shows
                    // bottom navigation; restoring the other views is left to the select listener.
                    mCalendarView.scrollToCurrent();
                    showBottomNavigation();
                }
            }
        });

        mCalendarLayout = getView().findViewById(R.id.calendarLayout);
        mCalendarView.setOnCalendarSelectListener(this);
        // Year changes only update the header text.
        mCalendarView.setOnYearChangeListener(this);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // the week starts with today if it is Sunday or Saturday, otherwise with Monday
        if (cal.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY) {
            mCalendarView.setWeekStarWithSun();
        } else if (cal.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY) {
            mCalendarView.setWeekStarWithSat();
        } else {
            mCalendarView.setWeekStarWithMon();
        }
        // Header and mYear start at the calendar's current year and day, so the year view first
        // opens on this year.
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        mYear = mCalendarView.getCurYear();
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));

        // A second select listener for day picks, which replaces the first. It passes the pick to
        // the fragment's own handler, then closes the year view and loads the chosen day's goals.
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                GoalsFragment.this.onCalendarSelect(calendar, isClick);
                // Any pick ends an open bulk selection, since the list its row indexes refer to is
                // about to be replaced.
                if (mMultiSelector != null && mMultiSelector.mActionMode != null) {
                    mMultiSelector.mActionMode.finish();
                }
                if (mShowYear) {
                    mShowYear = false;
                    mFtvMotivations.setVisibility(View.VISIBLE);
                    mFtvMotivations.resume();
                    mCalendarView.closeYearSelectLayout();
                    mFlYear.setVisibility(View.GONE);
                    mLayoutUnderToolbar.setVisibility(View.VISIBLE);
                    mCalendarView.setBackgroundColor(Color.parseColor("#ffffff"));
                    mBtnAdd.show();
                    showBottomNavigation();
                }
                // A tap enters calendar mode; a non-tap selection loads goals only if the mode was
                // already on.
                if (isClick) {
                    setCalendarSelection(true);
                }
                if (PreferencesManager.isCalendarSelection()) {
                    if (mIndicator != null) {
                        mIndicator.setVisibility(View.GONE);
                    }
                    // The library's year, month and day are stored as given, keeping the month
                    // 1-based like the rest of this class.
                    mSelectedYear = calendar.getYear();
                    mSelectedMonth = calendar.getMonth();
                    mSelectedDay = calendar.getDay();
                    loadDayGoals(calendar.getYear(), calendar.getMonth(), calendar.getDay());
                    updateCalendarSelectionText();
                }
            }

        });
        // Brings the calendar to the selected day once the listeners are in place.
        mCalendarView.scrollToSelectCalendar();
    }

    /**
     * Converts the 1-based mSelectedMonth back to Calendar's 0-based field and formats two-digit
     * day, full month name and year in the device locale; the time of day is left as now and is
     * not shown.
     */
    private void updateCalendarSelectionText() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.YEAR, mSelectedYear);
        cal.set(java.util.Calendar.MONTH, mSelectedMonth - 1);
        cal.set(java.util.Calendar.DAY_OF_MONTH, mSelectedDay);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM, yyyy", Locale.getDefault());
        if (mTvCalendarSelected != null)
            mTvCalendarSelected.setText(sdf.format(cal.getTime()));
    }

    /**
     * Entering calendar mode clears the remembered tag and moves the strip to the untitled tab 0,
     * so no tag looks selected; passing false only clears the flag.
     */
    private void setCalendarSelection(boolean isCalendarSelected) {
        if (isCalendarSelected) {
            PreferencesManager.setCalendarSelection(true);
            lastSelectedTag = null;
            mFragmentContainerHelper.handlePageSelected(0, true);
        } else {
            PreferencesManager.setCalendarSelection(false);
        }
    }

    /**
     * "All" is answered with every active goal; any other title, "None" included, goes to
     * DataManager's per-tag query.
     */
    public ArrayList<Goal> getGoalsByTag(String tag) {
        if (tag.equals("All")) {
            return DataManager.getInstance().getActiveGoals();
        }
        return DataManager.getInstance().getGoalsByTag(tag);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Fetches the tag's goals in the background, turning null into an empty list, then on the main
     * thread installs a new layout manager and adapter; updateRecyclerView right after sorts the
     * list and swaps in another adapter over it.
     */
    protected void loadTagGoals(String tag) {
        AsyncTask<Void, Void, ArrayList<Goal>> task = new AsyncTask<Void, Void, ArrayList<Goal>>() {
            @Override
            protected ArrayList<Goal> doInBackground(Void... voids) {
                ArrayList<Goal> goals = getGoalsByTag(tag);
                if (goals == null) {
                    goals = new ArrayList<>();
                }
                return goals;
            }

            @Override
            protected void onPostExecute(ArrayList<Goal> goals) {
                mLinearLayoutManagerRecycler = new LinearLayoutManager(getContext(),
                        LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(mLinearLayoutManagerRecycler);
                mGoals = goals;
                mGoalsRecyclerAdapter = new GoalsRecyclerAdapter(getContext(), goals, mFragment);
                mRecyclerView.setAdapter(mGoalsRecyclerAdapter);

                // show recyclerview
                updateRecyclerView();
                checkForEmpty();
                scrollToPosition();
                // Only this load path restarts the refresh loop; day loads and the today load do
                // not.
                initTimeChangeHandler();
            }
        };
        // execute queues the task on AsyncTask's shared serial executor, behind any tag or marker
        // tasks already waiting.
        task.execute();

    }

    /**
     * Same steps as loadTagGoals, querying by year, 1-based month and day instead of a tag.
     */
    private void loadDayGoals(int year, int month, int day) {
        AsyncTask<Void, Void, ArrayList<Goal>> task = new AsyncTask<Void, Void, ArrayList<Goal>>() {
            @Override
            protected ArrayList<Goal> doInBackground(Void... voids) {
                ArrayList<Goal> goals = DataManager.getInstance().getGoalsByDay(year, month, day);
                if (goals == null) {
                    goals = new ArrayList<>();

                }
                return goals;
            }

            @Override
            protected void onPostExecute(ArrayList<Goal> goals) {
                mLinearLayoutManagerRecycler = new LinearLayoutManager(getContext(),
                        LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(mLinearLayoutManagerRecycler);
                mGoals = goals;
                mGoalsRecyclerAdapter = new GoalsRecyclerAdapter(getContext(), goals, mFragment);
                mRecyclerView.setAdapter(mGoalsRecyclerAdapter);

                // show recyclerview
                updateRecyclerView();
                checkForEmpty();
                scrollToPosition();
            }
        };

        task.execute();

    }

    /**
     * Builds a marker for one day with the given colour and text; updateSchemeCalendar uses the
     * goal count as text.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color,
                                       String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Reads the MultiSelector's list rather than mGoals, so removals through removeGoal count; on
     * the load paths updateRecyclerView creates the selector just before this call.
     */
    protected void checkForEmpty() {
        if (mMultiSelector.list.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Picks what to reload: a remembered tag, outside calendar mode, reopens its tab if still
     * found past index 0; otherwise the selected day; otherwise today's active goals. With "Work"
     * at index 2 and the flag off, tab 2 is selected; if Work was deleted, indexOf gives -1 and
     * the day path runs.
     */
    public void getActiveGoals() {
        if (lastSelectedTag != null && (!isCalendaric() || !PreferencesManager.isCalendarSelection())) {
            int tagPosition = mTagList.indexOf(lastSelectedTag);
            if (tagPosition > 0) {
                mFragmentContainerHelper.handlePageSelected(tagPosition, true);
                setTagSelection(tagPosition);
                return;
            }
        }

        // Once onViewCreated has run these fields are never -1 again in this class, so in calendar
        // mode this branch runs whenever the tag branch does not.
        if (isCalendaric() && mSelectedYear != -1 && mSelectedMonth != -1 && mSelectedDay != -1) {
            loadDayGoals(mSelectedYear, mSelectedMonth, mSelectedDay);
            return;
        }

        if (isCalendaric()) {
            updateSchemeCalendar();
        }
        // run async
        AsyncTask<Void, Void, ArrayList<Goal>> task = new AsyncTask<Void, Void, ArrayList<Goal>>() {
            @Override
            protected ArrayList<Goal> doInBackground(Void... voids) {
                ArrayList<Goal> goals = DataManager.getInstance().getActiveGoalsToday();
                if (goals == null) {
                    goals = new ArrayList<>();
                }

                return goals;
            }

            @Override
            protected void onPostExecute(ArrayList<Goal> goals) {
                // This layout manager is not stored in mLinearLayoutManagerRecycler, so
                // scrollToPosition uses one from an earlier load, or does nothing if there is
                // none.
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                mGoals = goals;
                mGoalsRecyclerAdapter = new GoalsRecyclerAdapter(getContext(), goals, mFragment);
                mRecyclerView.setAdapter(mGoalsRecyclerAdapter);

                // show recyclerview
                updateRecyclerView();
                checkForEmpty();
                scrollToPosition();
            }
        };
        task.execute();
    }

    /**
     * Restores the saved row once and then resets it to 0; -1 is what findFirstVisibleItemPosition
     * returns when no row is visible.
     */
    private void scrollToPosition() {
        if (mRecyclerPosition != 0 && mLinearLayoutManagerRecycler != null && mRecyclerPosition != -1) {
            mLinearLayoutManagerRecycler.scrollToPosition(mRecyclerPosition);
            mRecyclerPosition = 0;
        }
    }

    /**
     * Fetches per-day goal counts in the background, then on the main thread turns each day into a
     * marker in one fixed colour whose text is the count, so a day with 4 goals shows "4"; nothing
     * happens outside calendar mode.
     */
    public void updateSchemeCalendar() {
        if (!isCalendaric()) {
            return;
        }
        AsyncTask<Void, Void, ArrayList<Goal>> schemeTask = new AsyncTask<Void, Void, ArrayList<Goal>>() {
            @Override
            protected ArrayList<Goal> doInBackground(Void... voids) {
                // The counts travel through the field, not the return value; AsyncTask makes
                // writes in doInBackground visible to onPostExecute.
                mDayToGoals = DataManager.getInstance().getNextGoalsByDates();
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<Goal> goals) {
                // A new map is built on each run rather than merged, so a day whose goals are all
                // gone gets no marker.
                mCalendarScheme = new HashMap<String, Calendar>();
                for (DayToGoalsSchema dayToGoalsSchema : mDayToGoals) {
                    mCalendarScheme.put(getSchemeCalendar(dayToGoalsSchema.year, dayToGoalsSchema.month, dayToGoalsSchema.day,
                            0xFFdf1356, Integer.toString(dayToGoalsSchema.amount)).toString(),
                            getSchemeCalendar(dayToGoalsSchema.year, dayToGoalsSchema.month, dayToGoalsSchema.day,
                                    0xFFdf1356, Integer.toString(dayToGoalsSchema.amount)));
                }
                if (mCalendarView != null) {
                    mCalendarView.setSchemeDate(mCalendarScheme);
                }
            }
        };
        schemeTask.execute();
    }

    /**
     * The task ticks every 1000 ms and notifies each row with TIME_PAYLOAD, so only the time part
     * rebinds. It stops rescheduling itself once the MultiSelector or its list is null. A loop
     * started by an earlier call is stopped first, so only one runs.
     */
    private void initTimeChangeHandler() {
        if (mTimeChangeHandler != null) {
            mTimeChangeHandler.removeCallbacksAndMessages(null);
        }
        // A new Handler binds to the looper of the calling thread, so the ticks run on that
        // thread.
        mTimeChangeHandler = new Handler();
        mTimeChangeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Object> payloads = new ArrayList<Object>();
                if (mMultiSelector != null && mMultiSelector.list != null) {
                    for (int i = 0; i < mMultiSelector.list.size(); i++) {
                        payloads.add(GoalsRecyclerAdapter.TIME_PAYLOAD);
                        mGoalsRecyclerAdapter.notifyItemChanged(i, payloads);
                    }
                    mTimeChangeHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Sorts mGoals and swaps in a new adapter over it, keeping the existing row views; callers
     * that change mGoals must come through here for the MultiSelector to receive the new list and
     * adapter.
     */
    public void updateRecyclerView() {
        if (mRecyclerView != null) {
            sortGoals();
            mGoalsRecyclerAdapter = new GoalsRecyclerAdapter(getContext(), mGoals, this);
            mRecyclerView.swapAdapter(mGoalsRecyclerAdapter, false);
        }
        // An open bulk selection ends, since its positions refer to the order before this sort.
        if (mMultiSelector != null && mMultiSelector.mActionMode != null) {
            mMultiSelector.mActionMode.finish();
        }
        // The selector is created on the first call with the bulk menu and afterwards only
        // updated.
        if (mMultiSelector == null) {
            mMultiSelector = new MultiSelector<Goal>(mRecyclerView, getActivity(), mGoals, R.menu.menu_edit_multiple, this, mGoalsRecyclerAdapter, false);
        } else {
            mMultiSelector.update(mGoalsRecyclerAdapter, mGoals);
        }
    }

    /**
     * Splits mGoals into running active, paused active and inactive groups, sorts each with one
     * comparator and joins them in that order into a new list assigned to mGoals. Requires mGoals
     * to be non-null.
     */
    public void sortGoals() {
        List<Goal> goals = new ArrayList<>();
        List<Goal> pausedGoals = new ArrayList<>();
        List<Goal> completedGoals = new ArrayList<>();
        for (Goal goal : mGoals) {
            if (goal.isActive()) {
                if (goal.isPaused()) {
                    pausedGoals.add(goal);
                } else {
                    goals.add(goal);
                }
            } else {
                completedGoals.add(goal);
            }
        }

        // Higher priority comes first, so priorities 1, 3, 2 sort to 3, 2, 1. Ties go by target
        // time ascending for running goals, pause-left time ascending for paused ones, and target
        // time descending for inactive ones.
        Comparator<Goal> comparator = new Comparator<Goal>() {
            @Override
            public int compare(Goal lhs, Goal rhs) {
                if (lhs.getPriority() != rhs.getPriority()) {
                    return lhs.getPriority() < rhs.getPriority() ? 1 : -1;
                }
                if (!rhs.isActive()) {
                    return rhs.getTargetTime().compareTo(lhs.getTargetTime());
                }
                if (lhs.isPaused()) {
                    return lhs.getPauseLeftTime().compareTo(rhs.getPauseLeftTime());
                }
                return lhs.getTargetTime().compareTo(rhs.getTargetTime());
            }
        };

        Collections.sort(goals, comparator);
        Collections.sort(pausedGoals, comparator);
        Collections.sort(completedGoals, comparator);

        // Paused goals follow running ones and inactive goals come last, whatever their priority.
        goals.addAll(pausedGoals);
        goals.addAll(completedGoals);
        mGoals = (ArrayList<Goal>) goals;
    }

    /**
     * The host must implement OnFragmentInteractionListener, otherwise attaching throws a
     * RuntimeException that names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Besides clearMemory, the fragment leaves both observables, so update is no longer called for
     * their events.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        clearMemory();
        ObservableNotifications.getInstance().deleteObserver(this);
        ObservableRoutine.getInstance().deleteObserver(this);
    }

    /**
     * Nothing changes until the user confirms; only then is the controller asked to delete the
     * goal at that index.
     */
    @Override
    public void onDeleteGoal(final Goal goal, final int index, View view) {

        ConfirmationDialog.show(getContext(), String.format("Are you sure you want to delete \"%s\"?", goal.getTitle()), new Callable<Void>() {
            @Override
            public Void call() {
                mMainController.deleteGoal(goal, index);
                return null;
            }
        });
    }

    /**
     * Opens the single-goal target-time dialog, which gets both the goal and its row index.
     */
    @Override
    public void onEditDueTime(Goal goal, int index) {
        EditTargetTimeDialog.show(getActivity().getSupportFragmentManager(), getContext(), this, goal, index);
    }

    /**
     * Request code 1 makes onActivityResult rebuild the calendar markers when the statistics
     * screen returns.
     */
    @Override
    public void onViewStatistics(Goal goal, int index) {
        Intent intent = new Intent(getContext(), RoutineStatisticsActivity.class);
        intent.putExtra("Goal_ID", goal.getId());
        intent.putExtra("Source_Type", "APP");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    /**
     * Saves a changed goal through the controller; the play/pause bulk action and notification
     * events use it too.
     */
    @Override
    public void onGoalChanged(Goal goal, int index) {
        mMainController.updateGoal(goal, index, true);
    }

    @Override
    public void onEditGoal(final Goal goal, final int index) {
        EditGoalDialog.show(getActivity().getSupportFragmentManager(), getContext(), mFragment, goal);
    }

    /**
     * The popup's positions map to Edit, Complete and Delete; Complete and Delete both ask for
     * confirmation before the controller acts.
     */
    @Override
    public void onOptionsSelected(final Goal goal, final int index, View view) {
        new XPopup.Builder(getContext()).
                asCenterList(goal.getTitle(), new String[]{"Edit", "Complete", "Delete"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                switch (position) {
                                    case 0: {
                                        EditGoalDialog.show(getActivity().getSupportFragmentManager(), getContext(), mFragment, goal);
                                        break;
                                    }
                                    case 1: {
                                        // Goes through onCompleteGoal, so the confirmation and
                                        // confetti are the same as elsewhere.
                                        onCompleteGoal(goal, index);
                                        break;
                                    }
                                    case 2: {
                                        ConfirmationDialog.show(getContext(), String.format("Are you sure you want to delete \"%s\"?", goal.getTitle()), new Callable<Void>() {
                                            @Override
                                            public Void call() {
                                                mMainController.deleteGoal(goal, index);
                                                return null;
                                            }
                                        });
                                        break;
                                    }
                                }
                            }
                        }).show();
        // The popup does not block, so this resort runs as soon as it opens, ending any bulk
        // selection before a choice is made.
        updateRecyclerView();
    }

    /**
     * After confirmation the goal is completed and confetti plays for it.
     */
    @Override
    public void onCompleteGoal(final Goal goal, final int index) {
        ConfirmationDialog.show(getContext(), String.format("Are you sure you completed \"%s\"?", goal.getTitle()), new Callable<Void>() {
            @Override
            public Void call() {
                mMainController.completeGoal(goal, index, true);
                mMainController.applauseForCompletion(mKonfettiView);
                return null;
            }
        });
    }

    /**
     * Context menus reuse the bulk-action menu resource.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.menu_edit_multiple, menu);
    }

    /**
     * Cancelling the options popup resorts the list and rebuilds the adapter.
     */
    @Override
    public void onOptionsCanceled(Goal goal, int index) {
        updateRecyclerView();
    }

    /**
     * Passes a goal whose timer ran out to the controller, together with its row index.
     */
    @Override
    public void onTimerOverGoal(Goal goal, int index) {
        mMainController.timeOverGoal(goal, index);
    }

    /**
     * Shows the filtered goals by replacing the selector's list and swapping in an adapter over
     * it; mGoals keeps the full list, so the next updateRecyclerView shows every goal again.
     */
    @Override
    public void onTextSearch(ArrayList<Goal> filteredList) {
        mMultiSelector.list = filteredList;
        GoalsRecyclerAdapter adapter = new GoalsRecyclerAdapter(getContext(), mMultiSelector.list, this);
        mRecyclerView.swapAdapter(adapter, false);
    }

    /**
     * Taps and long presses go to the MultiSelector, which tracks selection by row index.
     */
    @Override
    public void onClickGoal(Goal goal, int index, View view) {
        mMultiSelector.applyItemClick(index);
    }

    @Override
    public boolean onLongClickGoal(Goal goal, int index, View view) {
        mMultiSelector.applyItemLongClick(index);
        return false;
    }

    /**
     * Saves the first visible row and its top offset, then clearMemory stops the refresh loop,
     * ends any bulk selection and detaches the add listener; reload in onResume brings them back,
     * but mListener stays null until onAttach runs again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mLinearLayoutManagerRecycler != null) {
            mRecyclerPosition = mLinearLayoutManagerRecycler.findFirstVisibleItemPosition();
            View startView = mRecyclerView.getChildAt(0);
            mRecyclerTopPosition = (startView != null) ? (startView.getTop() - (mRecyclerView.getPaddingTop())) : 0;
        }

        clearMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }


    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    /**
     * Keeps the year header and mYear in step with the picked day, so the year view next opens on
     * that year.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        mTextYear.setVisibility(View.VISIBLE);
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mYear = calendar.getYear();
    }

    /**
     * Only the header follows a year change; mYear waits for a day to be picked.
     */
    @Override
    public void onYearChange(int year) {
        mTextYear.setText(String.valueOf(year));
    }

    /**
     * A new goal joins the shown list only if its target day equals the selected day, in tag mode
     * too; a goal due on another day is not added here, but updateGoalsTags raises its badge and
     * reloads the list for the current mode.
     */
    @Override
    public void onGoalCreated(Goal goal) {
        if (isTargetTimeRelevant(goal.getTargetTime())) {
            mMultiSelector.list.add(goal);
            updateRecyclerView();
        }
        checkForEmpty();
        updateGoalsTags();
        updateSchemeCalendar();
        updateRecyclerView();
    }

    /**
     * Compares the date only, ignoring time of day; Calendar.MONTH is 0-based, so 1 is added
     * before comparing with mSelectedMonth. A target at 23:59 on the selected day matches, one at
     * 00:00 the next day does not.
     */
    private boolean isTargetTimeRelevant(Date targetTime) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(targetTime);
        int month = cal.get(java.util.Calendar.MONTH);
        if (cal.get(java.util.Calendar.YEAR) == mSelectedYear && (month + 1) == mSelectedMonth && cal.get(java.util.Calendar.DAY_OF_MONTH) == mSelectedDay) {
            return true;
        }
        return false;
    }

    /**
     * Resets the adapter's pressed marker; in calendar mode a goal whose target moved off the
     * selected day loses its row, while tag mode keeps it and leaves the refresh to the reload
     * from updateGoalsTags.
     */
    @Override
    public void onGoalUpdated(Goal goal, int index, boolean repeat) {
        GoalsRecyclerAdapter.currentPressed = -1;
        if (PreferencesManager.isCalendarSelection() && !isTargetTimeRelevant(goal.getTargetTime())) {
            removeGoal(goal, index);
        }
        updateGoalsTags();
        updateRecyclerView();
        updateSchemeCalendar();
    }

    /**
     * Drops the row, then refreshes tab counts, which reloads the list, and the calendar markers.
     */
    @Override
    public void onGoalDeleted(Goal goal, int index) {
        removeGoal(goal, index);
        updateGoalsTags();
        updateSchemeCalendar();
    }

    /**
     * Removes by index only, ignoring the goal, and only when the index is in range: with 3 rows,
     * index 3 or more does nothing.
     */
    private void removeGoal(Goal goal, int index) {
        if (mMultiSelector.list.size() > index) {
            mMultiSelector.list.remove(index);
            mGoalsRecyclerAdapter.notifyItemRemoved(index);
            // Rows from the removed index onward are rebound so the positions they report in click
            // callbacks match the shorter list.
            mGoalsRecyclerAdapter.notifyItemRangeChanged(index, mMultiSelector.list.size());
            checkForEmpty();
        }
    }

    /**
     * An index out of range skips the tag and marker refresh too, unlike onGoalDeleted and
     * onGoalCompleted.
     */
    @Override
    public void onGoalTimeOver(Goal goal, int index) {
        if (index < mMultiSelector.list.size()) {
            removeGoal(goal, index);
            updateGoalsTags();
            updateSchemeCalendar();
        }
    }

    @Override
    public void onGoalCompleted(Goal goal, int index) {
        removeGoal(goal, index);
        updateGoalsTags();
        updateSchemeCalendar();
    }

    @Override
    public void onNoSelectionItemClick(Goal goal) {
        Intent intent = new Intent(getContext(), ViewGoalActivity.class);
        intent.putExtra("Goal_ID", goal.getId());
        intent.putExtra("Source_Type", "APP");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    /**
     * Notification events carry a goal id and an action; each matching goal in mGoals is paused or
     * played only if not already in that state, so a repeated PAUSE does nothing. Routine events
     * trigger a full reload.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof ObservableNotifications) {
            Pair<Integer, NotificationAction> args = (Pair<Integer, NotificationAction>) o;
            int notificationID = args.first;
            NotificationAction action = args.second;
            for (int i = 0; i < mGoals.size(); i++) {
                Goal goal = mGoals.get(i);
                if (goal.getId() == notificationID) {
                    // The goal's position in mGoals is passed on as its row index.
                    if (action.equals(NotificationAction.PAUSE) && !goal.isPaused()) {
                        goal.pauseTimer();
                        onGoalChanged(goal, i);
                    } else if (action.equals(NotificationAction.PLAY) && goal.isPaused()) {
                        goal.playTimer();
                        onGoalChanged(goal, i);
                    }
                }
            }
        }
        // Checked separately, so an observable that is both kinds gets both treatments.
        if (observable instanceof ObservableRoutine) {
            reload();
        }
    }

    /**
     * Hiding the fragment ends an open bulk selection; showing it again does nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden && mMultiSelector != null && mMultiSelector.mActionMode != null) {
            mMultiSelector.mActionMode.finish();
        }
    }

    /**
     * Called from onPause and onDetach: ends bulk selection, cancels every pending tick of the
     * refresh loop, detaches the add button's listener and clears mListener.
     */
    @Override
    public void clearMemory() {
        mListener = null;
        if (mMultiSelector != null && mMultiSelector.mActionMode != null) {
            mMultiSelector.mActionMode.finish();
        }
        mListener = null;
        if (mTimeChangeHandler != null) {
            mTimeChangeHandler.removeCallbacksAndMessages(null);
        }
        if (mBtnAdd != null) {
            mBtnAdd.setOnClickListener(null);
        }
        mBtnAddListener = null;
        // Only a request; the runtime may ignore it.
        System.gc();
    }

    /**
     * Returns true here; the calendar, ads, helper card and marker refresh are guarded by it.
     */
    protected boolean isCalendaric() {
        return true;
    }

    /**
     * Returns true here; it is protected so a subclass can override it.
     */
    protected boolean isSearchable() {
        return true;
    }
}
