/*
 * Hosts the main screen, with four page fragments stacked in one container and switched by a
 * bottom bubble bar, a side drawer of tag, backup, info and policy entries, and a first-run
 * privacy-policy prompt. onCreate builds the fragment list and the drawer, then onStart binds the
 * bottom bar. Both the bar's listener and the restored tab index go through switchPages, which
 * shows one fragment and hides the others. The fragment list and the current index are static, so
 * they are shared across instances of this activity in the process; the list is rebuilt on every
 * onCreate while the index carries over. Drawer backup items and permission results both call into
 * the LocalBackup created in initDrawer.
 */
package com.valtadex.nexigoal.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Browser;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gauravk.bubblenavigation.BubbleNavigationLinearView;
import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.ExpandableBadgeDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.StoreActivity;
import com.valtadex.nexigoal.backup.LocalBackup;
import com.valtadex.nexigoal.data.BackupManager;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.observables.ObservableNotifications;
import com.valtadex.nexigoal.observables.ObservableRoutine;
import com.valtadex.nexigoal.ui.fragments.BaseFragment;
import com.valtadex.nexigoal.ui.fragments.DailyFragment;
import com.valtadex.nexigoal.ui.fragments.GoalsFragment;
import com.valtadex.nexigoal.ui.fragments.HistoryFragment;
import com.valtadex.nexigoal.ui.fragments.TimersFragment;
import com.zsquad.privacypolicydialog.DialogCheck;
import com.zsquad.privacypolicydialog.PrivacyPolicyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the three fragment interaction callbacks with empty bodies, so fragments can report
 * interactions without any effect here.
 */
public class MainActivity extends BaseActivity implements DailyFragment.OnFragmentInteractionListener,GoalsFragment.OnFragmentInteractionListener, HistoryFragment.OnFragmentInteractionListener {
    private ConstraintLayout mWrapperActivity;
    private Drawer drawer;
    private AccountHeader accountHeader;
    protected BubbleNavigationLinearView bubbleNavigationLinearView;
    /**
     * Built at field initialisation with the application context, so it already exists before
     * onCreate; the same instance is passed to every backup and restore call.
     */
    private BackupManager backupManager =  new BackupManager(App.getContext());

    /**
     * Insertion order in initFragments defines the page index: 0 goals, 1 daily, 2 timers, 3
     * history; switchPages and getFragment index straight into this list.
     */
    public static List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Static, so it survives recreation of the activity within the process and lets onStart reopen
     * the last tab; -1 is treated as "use the first page".
     */
    public static int mCurrentIndex = 0;

    private LocalBackup localBackup;



    /**
     * Compared against item identifiers in the drawer click listener, so every value must stay
     * distinct, including from the Backup parent item's own identifier, or a click would run the
     * wrong branch.
     */
    private static final int DRAWER_ITEM_ID_LICENCES= 0;
    private static final int DRAWER_ITEM_ID_BACKUP= 1;
    private static final int DRAWER_ITEM_ID_IMPORT= 2;

    private static final int DRAWER_ITEM_ID_MANAGE_TAGS = 3;
    private static final int DRAWER_ITEM_ID_MOTIVATIONAL_TIPS = 4;
    private static final int DRAWER_ITEM_ID_CREDITS = 5;
    private static final int DRAWER_ITEM_ID_REMOVE_ADS = 6;
    private static final int DRAWER_ITEM_ID_PRIVACY_POLICY = 7;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        setContentView(R.layout.activity_main);
        mWrapperActivity = findViewById(R.id.wrapper_main_activity);

        // The consent library needs a context for its preferences before _DialogCheck can read the
        // stored consent flag.
        DialogCheck.setPreferencesContext(this);

        // With no stored consent the dialog is shown and the wrapper is made visible only from the
        // Continue handler; with consent already stored the content is shown at once.
        if (!DialogCheck._DialogCheck()) {
            PrivacyPolicyDialog _dialog = new PrivacyPolicyDialog(this);
            _dialog._setTitle("Privacy Policy")
                    ._setBrandName(R.string.app_name)
                    ._setMessage(R.string.privacy_policy_message)
                    ._setURL("https://legal.example/app")
                    ._setIcon(R.drawable.privacy_policy)
                    ._btnContinueOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Consent is saved before closing, so the next launch takes the else
                            // branch and skips the dialog.
                            DialogCheck._DialogSaveState();
                            _dialog
                                    ._close();
                            mWrapperActivity.setVisibility(View.VISIBLE);
                        }
                    })
                    ._show();
        }else{
            mWrapperActivity.setVisibility(View.VISIBLE);
        }


        // The fragment list must exist before onStart, because initBottomNavigator calls
        // switchPages, which indexes into it.
        initFragments();
        initDrawer(savedInstanceState);
        setStatusBarColor();

    }


    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the listener is re-bound and mCurrentIndex
        // reapplied; returning from an activity opened from the drawer shows the same tab again.
        initBottomNavigator();
    }

    /**
     * Usable only after onCreate has built the drawer, which is null before then.
     */
    public void attachToolbarToDrawer(Toolbar toolbar){
        drawer.setToolbar(this, toolbar,true);
    }

    private void initDrawer(Bundle savedInstanceState){
        final MainActivity activity = this;
        // localBackup is created only here, so drawer clicks and onRequestPermissionsResult rely
        // on initDrawer having run in onCreate.
        localBackup = new LocalBackup(this);

        // Create the AccountHeader
        accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withCompactStyle(false)
                .withHeaderBackground(R.color.colorPrimary)
                .withSavedInstance(savedInstanceState)
                .build();

        //create the drawer
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withAccountHeader(accountHeader)
                .withToolbar(this.mToolbar)
                .withFullscreen(true)
                .addDrawerItems(


                        new PrimaryDrawerItem().withName(R.string.drawer_item_manage_tags).withIcon(FontAwesome.Icon.faw_tags).withIdentifier(DRAWER_ITEM_ID_MANAGE_TAGS),
                        new PrimaryDrawerItem().withName(R.string.drawer_item_motivational_tips).withIcon(FontAwesome.Icon.faw_rocketchat).withIdentifier(DRAWER_ITEM_ID_MOTIVATIONAL_TIPS),
                        new PrimaryDrawerItem().withName(R.string.drawer_item_licences).withIcon(FontAwesome.Icon.faw_github).withIdentifier(DRAWER_ITEM_ID_LICENCES),
                        new PrimaryDrawerItem().withName(R.string.drawer_item_credits).withIcon(FontAwesome.Icon.faw_heart).withIdentifier(DRAWER_ITEM_ID_CREDITS),
                        new ExpandableBadgeDrawerItem().withName("Backup").withIcon(FontAwesome.Icon.faw_hdd).withIdentifier(18).withSelectable(false).withSubItems(
                                new SecondaryDrawerItem().withName("Backup data").withLevel(2).withIdentifier(DRAWER_ITEM_ID_BACKUP),
                                new SecondaryDrawerItem().withName("Import backup").withLevel(2).withIdentifier(DRAWER_ITEM_ID_IMPORT)
                        ),
                        new PrimaryDrawerItem().withName(R.string.drawer_item_remove_ads).withIcon(FontAwesome.Icon.faw_gift).withIdentifier(DRAWER_ITEM_ID_REMOVE_ADS),
                        new PrimaryDrawerItem().withName(R.string.drawer_item_privacy_policy).withIcon(FontAwesome.Icon.faw_shield_alt).withIdentifier(DRAWER_ITEM_ID_PRIVACY_POLICY)
                ) // add the items we want to use with our Drawer
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        //check if the drawerItem is set.

                        if (drawerItem != null) {
                            // Stays null for the backup and import items, which act in place; only
                            // the navigation branches set it, and the null check below then
                            // decides whether anything is started.
                            Intent intent = null;
                            if (drawerItem.getIdentifier() == DRAWER_ITEM_ID_LICENCES) {
                                intent = new Intent(activity, LicencesActivity.class);
                            }
                            else if (drawerItem.getIdentifier() == DRAWER_ITEM_ID_BACKUP) {
                                exportBackup();
                            }
                            else if (drawerItem.getIdentifier() == DRAWER_ITEM_ID_IMPORT) {
                                localBackup.performRestore(backupManager);
                            }
                            else if (drawerItem.getIdentifier() == DRAWER_ITEM_ID_MANAGE_TAGS) {
                                intent = new Intent(activity, ManageTagsActivity.class);
                            }
                            else if (drawerItem.getIdentifier() == DRAWER_ITEM_ID_CREDITS) {
                                intent = new Intent(activity, CreditsActivity.class);
                            }
                            else if (drawerItem.getIdentifier() == DRAWER_ITEM_ID_REMOVE_ADS) {
                                intent = new Intent(activity, RemoveAdsActivity.class);
                            }
                            else if (drawerItem.getIdentifier() == DRAWER_ITEM_ID_PRIVACY_POLICY) {
                                intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://legal.example/app"));
                                // Tells the browser which app opened the URL, so it can reuse that
                                // app's tab instead of opening a new one on each click.
                                intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                            }
                            else if (drawerItem.getIdentifier() == DRAWER_ITEM_ID_MOTIVATIONAL_TIPS) {
                                intent = new Intent(activity, StoreActivity.class);
                            }

                            if (intent != null) {
                                // If the target activity is already in the task, the activities
                                // above it are finished and it is brought forward rather than
                                // stacked again.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                            }
                        }

                        // The event is not consumed, so the drawer carries on with its own
                        // handling of the click.
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();
    }


    private void exportBackup(){
        // Builds external storage root + separator + app name + separator, e.g.
        // "/storage/emulated/0" with app name "NexiGoal" gives "/storage/emulated/0/NexiGoal/".
        String pathToMove = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator;

        localBackup.performBackup(backupManager, pathToMove);
    }



    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 retries the export and code 2 the restore, but only when the first result is
        // granted; an empty results array or a denial does nothing, and other codes are ignored
        // after the super call.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    exportBackup();
                }
                return;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    localBackup.performRestore(backupManager);
                }
                return;

            }

    }

    public void hideBottomNavigation(){
        // The bar is bound only in onStart, so before that both show and hide are no-ops rather
        // than failing on null.
        if( bubbleNavigationLinearView != null) bubbleNavigationLinearView.setVisibility(View.GONE);
    }

    public void showBottomNavigation(){
        if( bubbleNavigationLinearView != null) bubbleNavigationLinearView.setVisibility(View.VISIBLE);
    }

    /**
     * FLOATING BUBBLE NAVIGATION
     */

    private void initBottomNavigator(){
        bubbleNavigationLinearView =  findViewById(R.id.navigation);
       // The font is loaded from assets on every start; createFromAsset throws if the asset is
       // missing.
       bubbleNavigationLinearView.setTypeface(Typeface.createFromAsset(getAssets(), "rubik.ttf"));

        bubbleNavigationLinearView.setNavigationChangeListener(new BubbleNavigationChangeListener() {
            @Override
            public void onNavigationChanged(View view, int position) {
                switchPages(position);
                // Stored after switching, so the next onStart reopens this tab.
                mCurrentIndex = position; //set the current element

                bubbleNavigationLinearView.setCurrentActiveItem(position);

            }
        });

        // Any index other than -1 goes straight to switchPages, so it must be a valid position in
        // fragments.
        if(mCurrentIndex != -1){
            switchPages(mCurrentIndex);
        }else{
            switchPages(0);
        }
    }

    private void initFragments(){

        // A fresh list on each onCreate, so pages from a previous activity instance are no longer
        // reachable through the static field.
        fragments = new ArrayList<BaseFragment>();

        fragments.add(new GoalsFragment());
        fragments.add(new DailyFragment());
        fragments.add(new TimersFragment());
        fragments.add(new HistoryFragment());

        //What happens if view is reused, must destroy the existing frame replacing it every time.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Fragments the manager restored after recreation are removed first so the container never
        // holds two copies of a page; each removal commits its own transaction.
        for(Fragment fragment : getSupportFragmentManager().getFragments() ) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

        int size = fragments.size();
        for(int i = 0; i<size;i++){
            BaseFragment frag = fragments.get(i);
            // All pages are added to the same container and later toggled with hide/show rather
            // than replaced, so each keeps its view between switches.
            transaction.add(R.id.contentFragment, frag);
        }

        // Allowing state loss avoids an exception when the state is already saved, at the cost
        // that this transaction may not survive a restore.
        transaction.commitAllowingStateLoss();

        // switchPages does nothing until initBottomNavigator has bound the bar in onStart, so the
        // first visible page is actually chosen there.
        switchPages(0);
        if(bubbleNavigationLinearView != null){
            bubbleNavigationLinearView.setCurrentActiveItem(0);
        }

    }

    /**
     * Shows the page at position and hides every other one in a single transaction, then reloads
     * it and records the choice; e.g. position 2 hides goals, daily and history and shows timers.
     * Does nothing before the bar is bound.
     */
    public void switchPages(int position){
        if( bubbleNavigationLinearView != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            int size = fragments.size();
            for (int i = 0; i < size; i++) {
                if (i != position) {
                    BaseFragment fragment = getFragment(i);
                    transaction.hide(fragment);
                }
            }

            BaseFragment fragment = getFragment(position);

            // The goals page becomes the only observer of both notification and routine
            // singletons; clearing first keeps repeated switches from registering it more than
            // once.
            if(fragment instanceof GoalsFragment){
                ObservableNotifications observableNotifications = ObservableNotifications.getInstance();
                observableNotifications.removeObservables();
                observableNotifications.addObserver((GoalsFragment) fragment);
                ObservableRoutine.getInstance().removeObservables();
                ObservableRoutine.getInstance().addObserver((GoalsFragment) fragment);
            }

            transaction.show(fragment);
            transaction.commitAllowingStateLoss();

            // Reload runs on every switch, so a page refreshes its data each time it is shown, not
            // only when created.
            fragment.reload();

            // Persists the tab in preferences as well, independently of the static mCurrentIndex.
            PreferencesManager.setLastSelectedTab(position);

            storeFragmentPosition(position);

            bubbleNavigationLinearView.setCurrentActiveItem(position);

        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to fragments.size() - 1.
     */
    private BaseFragment getFragment(int position){
        return fragments.get(position);
    }


    @Override
    public void onFragmentInteraction(Uri uri) {
        //you can leave it empty
    }

    @Override
    public void onDailyFragmentInteraction(Uri uri) {
        //you can leave it empty
    }

    @Override
    public void onHistoryFragmentInteraction(Uri uri) {
        //you can leave it empty
    }

    /**
     * Resolves the recorded last-activity name with Class.forName; a name that no longer resolves
     * only prints a stack trace.
     */
    private void storeFragmentPosition(int position) {
        String lastActivity = PreferencesManager.getLastActivity();
        String nameOfClass = MainActivity.class.toString();
        String[] parts = nameOfClass.split(" ");
        if (lastActivity != null) {

            try {
                boolean isActivity = Class.forName(lastActivity).equals(MainActivity.class);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
    }


    public void onStop(){
        super.onStop();
    }

    public void onResume(){
        super.onResume();
    }

    /**
     * Reopens the activity recorded in preferences; nothing happens when no name is stored.
     */
    private void setLastActivity() {

        String lastActivity = PreferencesManager.getLastActivity();

        if (lastActivity != null) {
            try {

                Class lastClass = Class.forName(lastActivity);
                Intent intent;
                // ViewGoalActivity needs the goal id kept in preferences plus a source marker of
                // "APP" to rebuild its screen.
                if(lastClass.equals(ViewGoalActivity.class)) {
                    intent = new Intent(App.getContext(), ViewGoalActivity.class);
                    intent.putExtra("Goal_ID", PreferencesManager.getExtraActivityId());
                    intent.putExtra("Source_Type", "APP");
                } else{

                    // Returns early so this activity never launches another copy of itself.
                    if(lastClass.equals(MainActivity.class)) {
                        return;
                    }

                    intent = new Intent(this, Class.forName(lastActivity));
                }

                startActivity(intent);
            } catch (ClassNotFoundException e) {

                e.printStackTrace();
            }
        }
    }

}
