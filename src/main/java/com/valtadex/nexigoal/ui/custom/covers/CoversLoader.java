/*
 * Builds the list of cover images named in the cover_file_names string array and shares it through
 * a lazily created singleton. The first getInstance call fills the static covers list; later calls
 * return the same instance and the same list without reading the array again.
 */
package com.valtadex.nexigoal.ui.custom.covers;

import android.content.Context;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.ResourceManager;
import com.valtadex.nexigoal.ui.models.Cover;
import com.valtadex.nexigoal.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CoversLoader {
    private static CoversLoader single_instance = null;
    private static ArrayList<Cover> covers = new ArrayList<>();

    // Private constructor
    // restricted to this class itself
    private CoversLoader()
    {
    }

    // Static method to create instance of Singleton class
    public static CoversLoader getInstance(Context context)
    {
        if (single_instance == null) {
            single_instance = new CoversLoader();
            setupCovers(context);
        }

        return single_instance;
    }

    private static void setupCovers(Context context) {
        // Resources come from App.getContext(). Each name resolves to a drawable id through
        // ResourceManager, and underscores become spaces before CapitalizeWords, e.g. "night_sky"
        // becomes "night sky" first.
        List<String> coverFileNames = Arrays.asList(
                App.getContext().getResources().getStringArray(R.array.cover_file_names));

        for (int i=0; i < coverFileNames.size(); i++) {
            String fileName = coverFileNames.get(i);

            int cover_id = ResourceManager.getDrawableByName(fileName);
            String displayName = StringUtils.CapitalizeWords(fileName.replace('_', ' '));

            // add cover to the list
            covers.add(new Cover(cover_id, displayName));
        }
    }

    public ArrayList<Cover> getCovers() {
        // Returns the shared list itself, so a change made by one caller is seen by every other
        // caller.
        return covers;
    }
}
