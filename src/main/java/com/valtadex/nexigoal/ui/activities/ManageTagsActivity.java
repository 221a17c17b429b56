/*
 * Lists the user's tags for reordering and writes every reported change back. Tags are fetched
 * from DataManager off the main thread and shown in a FlexibleRecycler without the built-in
 * "Unspecified" tag. The recycler reports the new list to onChangeData, which appends
 * "Unspecified" at the end and hands the list to updateTags. updateTags gives each tag its list
 * position as priority, and saveTags stores the whole set in the background. Back and the toolbar
 * home button both go through startMainActivity.
 */
package com.valtadex.nexigoal.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.data.db.schemas.TagSchema;
import com.valtadex.nexigoal.ui.ResourceManager;
import com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.FlexibleRecycler;
import com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.FlexibleRecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class ManageTagsActivity extends BaseActivity implements FlexibleRecycler.FlexibleRecyclerListener {

    private FlexibleRecycler mRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_tags);

        mToolbar = findViewById(R.id.toolbar);
        setBackHome(mToolbar);

        mRecycler = findViewById(R.id.rv);

        ImageView emptyImage = findViewById(R.id.empty_image);

        // The empty-state image is tinted with the disabled colour.
        ResourceManager.loadDrawableIntoImageView(App.getContext(), emptyImage, R.drawable.ic_active, R.color.color_disabled);

        getTags();


    }

    private void getTags() {
        final ManageTagsActivity activity = this;
         // The query runs in doInBackground; onPostExecute runs on the UI thread, where the
         // recycler can be built.
         new AsyncTask<Void, Void, List<String>>() {

            @Override
            protected List<String> doInBackground(Void... args) {
                return DataManager.getInstance().getTags();
            }

             @Override
             protected void onPostExecute(List<String> tags) {
                 ArrayList<FlexibleRecyclerItem> flexTags = new ArrayList<>();
                 for(int i = 0; i < tags.size(); i++){
                     // "Unspecified" is left out of the displayed list; onChangeData adds it back
                     // before saving, so it is always stored.
                     if(!tags.get(i).equals("Unspecified")){
                         flexTags.add(new FlexibleRecyclerItem(tags.get(i)));
                     }
                 }

                 mRecycler.build(activity, flexTags, activity, false, false, false, false);
             }

        }.execute();

    }

    public void onChangeData(ArrayList<FlexibleRecyclerItem> items){
        // Copied so appending "Unspecified" leaves the recycler's own list unchanged.
        ArrayList<FlexibleRecyclerItem> tagsArray = cloneList(items);

        /**
         *  Always keep the default "Unspecified" tag, placed last
         */
        tagsArray.add(new FlexibleRecyclerItem("Unspecified"));

        updateTags(tagsArray);
    }

    /**
     * Shallow copy: a new list holding the same item objects.
     */
    public static ArrayList<FlexibleRecyclerItem> cloneList(List<FlexibleRecyclerItem> list) {
        ArrayList<FlexibleRecyclerItem> clone = new ArrayList<FlexibleRecyclerItem>(list.size());
        clone.addAll(list);
        return clone;
    }

    /**
     * Build tag schemas in list order and save them
     *
     */
    private void updateTags(ArrayList<FlexibleRecyclerItem> items){

        ArrayList<TagSchema> tags = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            FlexibleRecyclerItem item = items.get(i);
            TagSchema tag = new TagSchema();
            tag.id = item.getTitle();
            // Priority is the list index, e.g. ["Work", "Health"] plus the appended default gives
            // Work 0, Health 1, Unspecified 2.
            tag.priority = i;
            tags.add(tag);
        }

        saveTags(tags);
    }

    public void saveTags(final ArrayList<TagSchema> tags) {
        // The whole list is written in the background; the toast appears once doInBackground has
        // returned.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... args) {
                DataManager.getInstance().updateTags(tags);
                return null;
            }

            @Override
            protected void onPostExecute(Void results) {
                Toast.makeText(App.getContext(), "Tags updated successfully", Toast.LENGTH_SHORT).show();
            }

        }.execute();
    }

    /**
     * Back goes through startMainActivity instead of simply finishing this screen.
     */
    public void onBackPressed() {
        startMainActivity();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                startMainActivity();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getToolbarTitle() {
        return "Manage Tags";
    }
}
