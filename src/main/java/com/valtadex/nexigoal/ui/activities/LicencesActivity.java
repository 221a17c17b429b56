package com.valtadex.nexigoal.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.valtadex.nexigoal.R;

/**
 * Static text screen opened from the drawer. Back and Home both return to the main activity.
 */
public class LicencesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        mToolbar = findViewById(R.id.toolbar);
        setBackHome(mToolbar);
    }

    @Override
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

    /** The text screen's layout; CreditsActivity shows its own. */
    protected int getLayout() {
        return R.layout.activity_licences;
    }

    @Override
    public String getToolbarTitle() {
        return "Licences";
    }
}
