/*
 * Shows the user's history: recently completed one-time goals in a multi-select list with delete
 * and "do again" actions, per-routine statistics in a second list, an achievements column chart, a
 * total completed count, and a banner ad shown or removed depending on a stored earned date. Each
 * data load runs in an AsyncTask against DataManager, and its onPostExecute builds a fresh
 * adapter. mMultiSelector is created by the first completed-goals load and only updated after
 * that; checkForEmpty does nothing until it exists. reload, called on unhide and after a deletion,
 * reruns both loads, rebuilds the chart and refreshes the count. Deletions are passed to
 * MainController, which is constructed with this fragment as its listener.
 */
package com.valtadex.nexigoal.ui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ads.AdsManager;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.ui.ResourceManager;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.adapters.HistoryRecyclerAdapter;
import com.valtadex.nexigoal.ui.adapters.HistoryRoutinesRecyclerAdapter;
import com.valtadex.nexigoal.ui.charts.AchievementsChart;
import com.valtadex.nexigoal.ui.custom.MultiSelector.MultiSelector;
import com.valtadex.nexigoal.ui.custom.MultiSelector.OnActionItemClick;
import com.valtadex.nexigoal.ui.dialogs.ConfirmationDialog;
import com.valtadex.nexigoal.ui.dialogs.DoAgainDialog;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.recyclers.MaxHeightRecyclerView;
import com.tomer.fadingtextview.FadingTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * Use the {@link HistoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HistoryFragment extends BaseFragment implements MainController.GoalsControllerListener,
        OnActionItemClick<Goal> {

    private OnFragmentInteractionListener mListener;
    /**
     * Created when the fragment object is built, with this fragment as its controller listener, so
     * it exists before any view does.
     */
    private MainController mMainController = new MainController(this);
    /**
     * Stays null until the first getAchievements result arrives. onAttach sets it back to null so
     * that a new selector gets built.
     */
    private MultiSelector mMultiSelector;

    private MaxHeightRecyclerView mOneTimeGoalsRecyclerView;
    private RecyclerView mRoutineRecyclerView;
    private HistoryRecyclerAdapter mAchiGoalsRecyclerAdapter;
    private HistoryRoutinesRecyclerAdapter mRoutinesRecyclerAdapter;

    private View mSnackbarAnchor;

    private LinearLayout mEmptyView;
    private LinearLayout mEmptyViewRoutine;

    private LinearLayout mRoutineStatsWrapper;

    private ColumnChartView mChartView;
    private LottieAnimationView mChartLoader;
    private AchievementsChart mChart;


    /**
     * Static, so the value is shared by every instance. It is written on a background thread in
     * getNumOfCompletedGoals and shown in the header after that task finishes.
     */
    public static int numCompletedGoals;
    public static int numOpenGoals;

    private AdView mAdView;

    private LinearLayout mAdViewWrapper;

    public HistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HistoryFragment.
     */
    public static HistoryFragment newInstance() {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The cast assumes the host is MainActivity; the null check covers a fragment that is no
        // longer attached.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.attachToolbarToDrawer(toolbar);
        }

        mAdView = getView().findViewById(R.id.adView);
        mAdViewWrapper = getView().findViewById(R.id.adViewWrapper);

        FadingTextView txtMotivation = getView().findViewById(R.id.txt_motivations);
        // The font is loaded from assets again each time the view is created.
        Typeface fontFancy = Typeface.createFromAsset(getActivity().getAssets(), "fonts/kaushanscript_regular.otf");
        txtMotivation.setTypeface(fontFancy);

        // Starts the count load early. Its onPostExecute finds its own TextView and returns
        // without action if the view is gone.
        updateState();


        mEmptyView = getView().findViewById(R.id.empty_view);
        mEmptyViewRoutine = getView().findViewById(R.id.empty_view_rotine);




        // Either list view may be absent from the layout; each setup below is guarded by a null
        // check.
        mOneTimeGoalsRecyclerView = getView().findViewById(R.id.rv);
        mRoutineRecyclerView = getView().findViewById(R.id.rv_routines);
        mRoutineRecyclerView.setNestedScrollingEnabled(false);

        // Looked up through the activity rather than this fragment's view, and used only as the
        // snackbar anchor.
        mSnackbarAnchor = getActivity().findViewById(R.id.fragment_history);

        mRoutineStatsWrapper = getView().findViewById(R.id.wrapper_routine_statistics);

        ViewGroup viewGroup = getView().findViewById(R.id.fragment_history);
        mChartView = getView().findViewById(R.id.chart_bottom);
        mChartLoader = getView().findViewById(R.id.chart_loader);

        ImageView emptyImageOneTime = getView().findViewById(R.id.empty_image);
        ResourceManager.loadDrawableIntoImageView(App.getContext(), emptyImageOneTime,
                R.drawable.ic_active, R.color.color_disabled);

        ImageView emptyImageRoutine = getView().findViewById(R.id.empty_image_routine_stats);
        ResourceManager.loadDrawableIntoImageView(App.getContext(), emptyImageRoutine,
                R.drawable.ic_active, R.color.color_disabled);



        //set drawables on statistic layouts

        ImageView oneTime = getView().findViewById(R.id.img_one_time);
        ResourceManager.loadDrawableIntoImageView(App.getContext(), oneTime,
                R.drawable.mission, -1);

        ImageView routine = getView().findViewById(R.id.img_routine_stats);
        ResourceManager.loadDrawableIntoImageView(App.getContext(), routine,
                R.drawable.routine_ic, -1);


        // set a LinearLayoutManager with default orientation
        if (mOneTimeGoalsRecyclerView != null) {
            // The layout manager set here is replaced again in getAchievements' onPostExecute.
            mOneTimeGoalsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false));
            getAchievements();

        }

        if (mRoutineRecyclerView != null) {

            mRoutineRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false));
            getRoutineStatistics();

        }

        // Runs after both loads have started; the chart is set up independently of their results.
        init();
    }

    /**
     * Check to see if the list is empty and show/hide mEmptyView
     **/

    protected void checkForEmpty() {

        // Nothing is judged before the first load has created mMultiSelector.
        if (mEmptyView == null || mMultiSelector == null) return;

        // The list and the placeholder are always toggled together, so exactly one of them is
        // visible.
        if (mMultiSelector.list.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mOneTimeGoalsRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mOneTimeGoalsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void init() {

        // The chart is built only when the one-time list exists. Each call makes a new
        // AchievementsChart, so every reload rebuilds the chart.
        if (mOneTimeGoalsRecyclerView != null) {

            mChart = new AchievementsChart();
            mChart.setup(mChartView, mChartLoader);
        }
    }

    private void removeItem(int position) {
        // The position must be a valid index in the selector's list. The item is removed from the
        // list before the adapter is notified. The range change rebinds the rows that shifted:
        // removing index 2 from 5 items notifies from 2 with a count of 4.
        mMultiSelector.list.remove(position);
        mAchiGoalsRecyclerAdapter.notifyItemRemoved(position);
        mAchiGoalsRecyclerAdapter.notifyItemRangeChanged(position, mMultiSelector.list.size());
        checkForEmpty();
    }

    private void getAchievements() {

        // Kept because inside the AsyncTask, "this" refers to the task, while MultiSelector needs
        // the fragment as its action listener.
        final HistoryFragment listener = this;

        new AsyncTask<Void, Void, ArrayList<Goal>>() {
            @Override
            protected ArrayList<Goal> doInBackground(Void... params) {
                ArrayList<Goal> goals = DataManager.getInstance().getLastCompleted();
                // A null result becomes an empty list, so the adapter, the selector and
                // checkForEmpty all get a list to work with.
                if(goals == null){
                    goals = new ArrayList<>();
                }
                return goals;
            }

            @Override
            protected void onPostExecute(ArrayList<Goal> goals) {


                mOneTimeGoalsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                        LinearLayoutManager.VERTICAL, false));

                mAchiGoalsRecyclerAdapter = new HistoryRecyclerAdapter(getContext(), goals, R.layout.item_history_goal);
                mOneTimeGoalsRecyclerView.setAdapter(mAchiGoalsRecyclerAdapter);

                // Any open action mode is finished because its selections point into the list
                // being replaced.
                if (mMultiSelector != null && mMultiSelector.mActionMode != null) {
                    mMultiSelector.mActionMode.finish();
                }
                // The first load creates the selector with the history menu. Later loads pass the
                // new adapter and list to the existing selector.
                if (mMultiSelector == null) {
                    mMultiSelector = new MultiSelector(mOneTimeGoalsRecyclerView, getActivity(), goals, R.menu.menu_history_achievements, listener, mAchiGoalsRecyclerAdapter, true);
                } else {
                    mMultiSelector.update(mAchiGoalsRecyclerAdapter, goals);
                }
                // Judged once the selector holds the new list.
                checkForEmpty();
            }
        }.execute();

    }

    private void getRoutineStatistics() {


        new AsyncTask<Void, Void, ArrayList<Goal>>() {
            @Override
            protected ArrayList<Goal> doInBackground(Void... params) {
                ArrayList<Goal> goals = DataManager.getInstance().getRoutines();
                if(goals == null){
                    goals = new ArrayList<>();
                }
                return goals;
            }

            @Override
            protected void onPostExecute(ArrayList<Goal> goals) {


                mRoutineRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                        LinearLayoutManager.VERTICAL, false));

                // With no routines, the statistics block is hidden and only its placeholder is
                // shown.
                if (goals.isEmpty()) {
                    mEmptyViewRoutine.setVisibility(View.VISIBLE);
                    mRoutineStatsWrapper.setVisibility(View.GONE);
                } else {
                    mEmptyViewRoutine.setVisibility(View.GONE);
                    mRoutineStatsWrapper.setVisibility(View.VISIBLE);
                }

                mRoutinesRecyclerAdapter = new HistoryRoutinesRecyclerAdapter(getContext(), goals, R.layout.item_routine_statistics);
                mRoutineRecyclerView.setAdapter(mRoutinesRecyclerAdapter);


            }
        }.execute();


    }


    public void updateRecyclerView() {

        // Swaps only when there is at least one goal. Passing false to swapAdapter asks
        // RecyclerView not to recycle the current item views up front.
        if (mOneTimeGoalsRecyclerView != null && mMultiSelector != null && mMultiSelector.list.size() > 0) {
            HistoryRecyclerAdapter adapter = new HistoryRecyclerAdapter(getContext(), mMultiSelector.list, R.layout.item_history_goal);
            mOneTimeGoalsRecyclerView.swapAdapter(adapter, false);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment closes any selection action mode; showing it again reloads every
        // section.
        if (hidden) {
            if (mMultiSelector != null && mMultiSelector.mActionMode != null) {
                mMultiSelector.mActionMode.finish();
            }
        } else {
            reload();
        }
    }


    @Override
    public void onGoalDeleted(Goal goal, int position) {
        // The row is removed locally first for immediate feedback; reload then fetches everything
        // again from DataManager.
        removeItem(position);
        reload();
    }

    @Override
    public void reload() {

        Date behavDate = PreferencesManager.getEarnedDueDate();
        Calendar behvCal = Calendar.getInstance();
        if (mAdView != null) {
            // The banner is removed only while the stored earned date is still in the future. A
            // null date or a past date builds the banner again.
            if (behavDate != null && behavDate.after(behvCal.getTime())) {
                AdsManager.getInstance().removeBanner(mAdView, mAdViewWrapper);
            } else {
                AdsManager.getInstance().buildBanner(mAdView, mAdViewWrapper);
            }
        }


        getAchievements();
        getRoutineStatistics();
        init();
        updateState();
    }

    public void updateState() {
        getNumOfCompletedGoals();
    }

    private void getNumOfCompletedGoals() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Both totals are read off the UI thread; only numCompletedGoals is shown here.
                numCompletedGoals = DataManager.getInstance().getNumCompletedGoals();
                numOpenGoals = DataManager.getInstance().getNumActiveGoals();
                return null;
            }

            @Override
            protected void onPostExecute(Void arg) {
                if (getView() == null) return;
                TextView txtNumCompleted = getView().findViewById(R.id.txt_num_completed);
                // For example, 12 becomes "Last Completed Goals (Total 12)".
                txtNumCompleted.setText(String.format("Last Completed Goals (Total %d)", numCompletedGoals));
            }
        }.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This runs only when the view still exists from an earlier attach. The selector is
        // discarded so getAchievements builds a new one for the new activity.
        if (mOneTimeGoalsRecyclerView != null) {
            // set a LinearLayoutManager with default orientation
            mOneTimeGoalsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false));

            mMultiSelector = null;
            getAchievements();
            getRoutineStatistics();
        }
        // The host must implement the interface; otherwise attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_goal: {
                // Nothing is deleted unless the user confirms. The callable deletes every selected
                // goal and then closes the action mode.
                ConfirmationDialog.show(getContext(), "Are you sure you want to delete these goals?", new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Each entry pairs a selected goal with its list position, and both are
                        // handed to the controller in the order the selector returns them.
                        List<Map.Entry<Goal, Integer>> array = mMultiSelector.getSortedPositions();
                        for (Map.Entry<Goal, Integer> entry : array) {
                            Goal goal = entry.getKey();
                            int position = entry.getValue();
                            mMainController.deleteGoal(goal, position);
                        }
                        mode.finish();

                        return null;
                    }
                });
                return true;
            }

            case R.id.do_again:
                // The dialog receives the selector so it can act on the current selection.
                DoAgainDialog.show(getActivity().getSupportFragmentManager(), getContext(), this, mMultiSelector);
                return true;
            default:
                // Returning false leaves unknown menu items to default handling.
                return false;
        }
    }

    @Override
    public void onNoSelectionItemClick(Goal goal) {
        // A plain tap while nothing is selected only shows a hint anchored to the history layout.
        Snackbar.make(mSnackbarAnchor, "Long click for more3 options", Snackbar.LENGTH_LONG).show();
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onHistoryFragmentInteraction(Uri uri);
    }
}
