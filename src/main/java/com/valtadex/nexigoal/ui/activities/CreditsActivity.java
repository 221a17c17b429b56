package com.valtadex.nexigoal.ui.activities;

import com.valtadex.nexigoal.R;

/**
 * Static credits screen opened from the drawer; it behaves as LicencesActivity with its own text.
 */
public class CreditsActivity extends LicencesActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_credits;
    }

    @Override
    public String getToolbarTitle() {
        return "Credits";
    }
}
