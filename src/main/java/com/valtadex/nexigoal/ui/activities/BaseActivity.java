package com.valtadex.nexigoal.ui.activities;

import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valtadex.nexigoal.R;

/**
 * Common base of the app's screens. Subclasses assign mToolbar after setContentView and pass it to
 * setBackHome; MainActivity never assigns it, so it stays null there.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar mToolbar;

    /**
     * Makes the toolbar the support action bar with an up arrow. The title is set after
     * setSupportActionBar, which would otherwise put the activity label on it.
     */
    protected void setBackHome(Toolbar toolbar) {
        if (toolbar == null) return;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getToolbarTitle());
    }

    /**
     * Returns to the existing MainActivity instead of stacking a second one, and closes this
     * screen.
     */
    protected void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    public String getToolbarTitle() {
        return "";
    }
}
