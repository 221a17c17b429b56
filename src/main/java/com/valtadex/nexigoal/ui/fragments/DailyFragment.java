/*
 * Shows today's goals: a header with the current date and the number of goals completed today, a
 * landscape image in a collapsing app bar, and a tag-filtered list. The tag list, indicator and
 * recycler plumbing come from GoalsFragment; this class supplies its data through DataManager's
 * "today" queries and marks itself as neither calendar-based nor searchable. The completed count
 * is loaded on a background AsyncTask and is refreshed when the fragment is shown again and after
 * any goal is completed. A newly created goal joins the visible list only if its target time falls
 * on today.
 */
package com.valtadex.nexigoal.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.ui.ResourceManager;
import com.valtadex.nexigoal.ui.adapters.GoalsRecyclerAdapter;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Use the {@link DailyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DailyFragment extends GoalsFragment {

    /**
     * Built in onViewCreated with the device locale: full weekday name, two-digit day and full
     * month name.
     */
    private SimpleDateFormat mFormatDay;

    private TextView mTextViewToday;
    private TextView mTextViewNumCompleted;

    private OnFragmentInteractionListener mListener;

    private ImageView mImageViewLandscape;
    /**
     * Reused for two jobs: it holds "now" for the header, then onGoalCreated overwrites it with
     * each new goal's target time.
     */
    private Calendar mCalendar;
    private AppBarLayout mAppBarLayout;


    public DailyFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment DailyFragment.
     */
    public static DailyFragment newInstance() {
        DailyFragment fragment = new DailyFragment();
        // The bundle stays empty; nothing in this class reads arguments back.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets a static field shared by every GoalsRecyclerAdapter, so a value left by another
        // list is cleared before this fragment's list is built.
        GoalsRecyclerAdapter.currentPressed = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class runs first; mRecyclerView, used just below, is not assigned anywhere in
        // this class.
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        mTextViewToday = getView().findViewById(R.id.txt_today);
        mFormatDay = new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault());
        mCalendar = Calendar.getInstance();
        Date current = mCalendar.getTime();
        mTextViewToday.setText(mFormatDay.format(current));

        mTextViewNumCompleted = getView().findViewById(R.id.txt_num_completed);
        // The text view must already be found here, because the task's onPostExecute writes into
        // it once the count arrives.
        setNumCompletedGoals();

        mImageViewLandscape = getView().findViewById(R.id.img_landscape);

        //load landscape image
        ResourceManager.loadDrawableIntoImageView(App.getContext(), mImageViewLandscape,
                R.drawable.daily_background, -1);

        mAppBarLayout = getView().findViewById(R.id.appbar);
        mAppBarLayout.setEnabled(true);
        // Starts expanded, with animation, so the date header and image are visible when the view
        // appears.
        mAppBarLayout.setExpanded(true, true);

        mRecyclerView.setNestedScrollingEnabled(true);

        // Tracks expanded state with hysteresis: it turns false below 10% visible and true again
        // above 80%, and values in between keep the previous state.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean appBarExpanded = true;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // verticalOffset runs from 0 (fully expanded) to -totalScrollRange (collapsed),
                // giving 100 down to 0. With a range of 300 and an offset of -285: 15*100/300 = 5,
                // so per is 0.05 and the state becomes collapsed. An offset of -30 gives 90, so
                // per is 0.9 and the state becomes expanded.
                float currentScrollPercentage = (float) (verticalOffset + totalScrollRange) * 100 / totalScrollRange;

                double per = currentScrollPercentage * 1.0f / 100;

                if (per < 0.1 && appBarExpanded) {
                    appBarExpanded = false;
                }
                if (per > 0.8 && !appBarExpanded) {
                    appBarExpanded = true;
                }
            }
        });
    }

    // Method to select active tag
    @Override
    public void initTagsIndicator() {
        // Must run first so the helper already holds the tag pages before an index is selected.
        super.initTagsIndicator();


        // 1 is places right after All
        mFragmentContainerHelper.handlePageSelected(1, true);
    }

    @Override
    protected void setTagSelection(int index) {
        // The index must be valid in mTagList. The same tag is remembered as the last selection
        // and then loaded into the list.
        lastSelectedTag = mTagList.get(index);
        mFragmentContainerHelper.handlePageSelected(index);
        mIndicator.onPageSelected(index);
        // The fill colour is reapplied on every selection, matching setTagIndicator.
        mIndicator.setFillColor(Color.parseColor("#ebe4e3"));
        mIndicator.setVisibility(View.VISIBLE);
        loadTagGoals(mTagList.get(index));
    }

    @Override
    protected boolean isCalendaric() {
        return false;
    }

    @Override
    protected boolean isSearchable() {
        return false;
    }

    @Override
    protected void setTagIndicator() {
        mIndicator.setFillColor(Color.parseColor("#ebe4e3"));
    }



    @Override
    public LinkedHashMap<String, Integer> getNumGoalsPerTag() {
        // Counts cover today's goals only; a LinkedHashMap keeps the order in which DataManager
        // inserted the tags.
        return DataManager.getInstance().getNumGoalsPerTagToday();
    }

    @Override
    public ArrayList<Goal> getGoalsByTag(String tag) {

        //If tag is All
        if (tag.equals("All")) {
            return DataManager.getInstance().getActiveGoalsToday();
        } else {
            return DataManager.getInstance().getGoalsByTagToday(tag);
        }
    }

    public void setNumCompletedGoals(){
        // The count query runs off the UI thread, and the label is set in onPostExecute on the UI
        // thread. For example, 3 becomes "3 completed".
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return DataManager.getInstance().getNumCompletedGoalsToday();
            }

            @Override
            protected void onPostExecute(Integer num) {
                mTextViewNumCompleted.setText(String.format("%d completed", num));
            }
        }.execute();
    }


    /**
     * Check to see if the list is empty and show/hide mEmptyView
     **/
    @Override
    protected void checkForEmpty() {
        if (mMultiSelector.list.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            // Expands the app bar whenever the list becomes empty, so the header is not left
            // collapsed above an empty screen.
            mAppBarLayout.setExpanded(true,true);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }



    @Override
    public void onGoalCreated(Goal goal) {
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(goal.getTargetTime());
        // Goals due on another day are not added here. The tags and the empty state are refreshed
        // either way, since tag counts may have changed.
        if (TimeUtils.isToday(mCalendar)) {
            mMultiSelector.list.add(goal);
            updateRecyclerView();
        }
        updateGoalsTags();
        checkForEmpty();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // Counts may change while the fragment is hidden, so they are reloaded each time it
            // becomes visible.
            setNumCompletedGoals();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface; otherwise attaching fails at once with a
        // RuntimeException.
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

        clearMemory();
    }

    @Override
    public void onGoalCompleted(Goal goal, int position) {
        super.onGoalCompleted(goal,position);
        // The base class handles the goal first; the today count is then queried again.
        setNumCompletedGoals();
    }

    @Override
    public void reload() {
        super.reload();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onDailyFragmentInteraction(Uri uri);
    }
}
