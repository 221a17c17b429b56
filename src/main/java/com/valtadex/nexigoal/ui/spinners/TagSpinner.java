/*
 * Compound view that lists tags in an inflated Spinner. mTags is filled in one of three ways: two
 * setup paths load it from DataManager in an AsyncTask's background step and then build on the UI
 * thread in onPostExecute, and one takes a list directly. build wraps mTags in a new adapter.
 * setTag and getSelectedItem work through the spinner and the adapter that build installs, so they
 * act on the list only after build has run.
 */
package com.valtadex.nexigoal.ui.spinners;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.DataManager;

import java.util.List;

public class TagSpinner extends LinearLayout {

    private List<String> mTags;
    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;

    public TagSpinner(final Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.tag_spinner_view, this);


        mSpinner = findViewById(R.id.sp_tag_inner);
    }

    /**
     * Returns at once. The spinner has no adapter until onPostExecute runs build, so setTag must
     * not be called before then.
     */
    public void setup(final View view) {
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                mTags = DataManager.getInstance().getTags();
                // Keep the "Unspecified" entry first in the list
                mTags.remove("Unspecified");
                // Example: [Work, Unspecified, Home] becomes [Unspecified, Work, Home]; if the
                // entry was missing, it is simply inserted at index 0.
                mTags.add(0, "Unspecified");
                return null;
            }

            @Override
            protected void onPostExecute(Void voids) {
                build();
            }
        }.execute();
    }

    /**
     * Keeps the stored tag order without moving "Unspecified". The selection is applied in
     * onPostExecute after build, so the adapter already exists when setTag looks the tag up.
     */
    public void setupSelection(final View view, final String selectedTag) {
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                mTags = DataManager.getInstance().getTags();
                return null;
            }

            @Override
            protected void onPostExecute(Void voids) {
                build();
                setTag(selectedTag);
            }
        }.execute();
    }

    /**
     * Builds at once on the calling thread, with no background load.
     */
    public void setup(final View view, List<String> tags) {

        mTags = tags;
        build();
    }

    private void build() {
        if (mTags == null)
            Log.e("TagSpinner", "Tags must be setup first!");

        mAdapter = new ArrayAdapter<String>(this.getContext(),
                android.R.layout.simple_spinner_dropdown_item, mTags);

        mSpinner.setAdapter(mAdapter);
    }

    /**
     * Exact, equality-based lookup of the tag in the adapter's list, as in ReminderSpinner.
     */
    public void setTag(String tag) {
        int idx = mAdapter.getPosition(tag);
        mSpinner.setSelection(idx);
    }

    /**
     * Returns the selected tag string from the adapter, or null when nothing is selected.
     */
    public Object getSelectedItem() {
        return mSpinner.getSelectedItem();
    }
}
