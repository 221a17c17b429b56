/*
 * Shows a swipeable stack of tip cards that loops endlessly and is filled asynchronously. onCreate
 * builds the views, hides the card drawer behind a loader, configures the card stack manager and
 * the back and next buttons, then starts AffiliationManager's download task with this activity as
 * its listener. When the task calls onProductsReady, the shuffled list gets a copy of its first
 * card appended and is bound to the stack, and the loader gives way to the cards. The back key and
 * the toolbar home item both route to startMainActivity.
 */
package com.valtadex.nexigoal;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.valtadex.nexigoal.affiliation.AffiliationManager;
import com.valtadex.nexigoal.ui.activities.BaseActivity;
import com.valtadex.nexigoal.ui.adapters.StoreProductsRecyclerAdapter;
import com.valtadex.nexigoal.ui.adapters.TipCardsAdapter;
import com.valtadex.nexigoal.ui.models.TipCard;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.Duration;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;

import java.util.ArrayList;
import java.util.Collections;

public class StoreActivity extends BaseActivity implements AffiliationManager.AffiliationListener {

    StoreActivity mActivity;
    private TextView mTvMotivations;
    private FrameLayout mFlLoader;
    private DrawerLayout mDlCards;
    private AppBarLayout mAppBarLayout;
    private TipCardsAdapter mTipCardsAdapter;
    private ArrayList<TipCard> mTipCards;
    private CardStackView mCsvTipCards;
    private CardStackLayoutManager mCslManager;
    private ImageView mImageViewLandscape;
    private LinearLayout mAdViewWrapper;
    private AdView mAdView;
    private WebView mWebViewTest;
    private StoreProductsRecyclerAdapter mStoreRecyclerAdapter;
    private StoreProductsRecyclerAdapter mProductsAdapter;

    private String mParam1;
    private String mParam2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store);
        mToolbar = findViewById(R.id.toolbar);
        setBackHome(mToolbar);

        mActivity = this;

        mTvMotivations = findViewById(R.id.txt_motivations);
        // createFromAsset throws if this font file is missing from assets, so the screen would
        // fail to open.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/kaushanscript_regular.otf");
        mTvMotivations.setTypeface(typeface);

        mFlLoader = findViewById(R.id.fl_loader);
        mFlLoader.setVisibility(View.VISIBLE);

        mCsvTipCards = findViewById(R.id.card_stack_view);
        mDlCards = findViewById(R.id.drawer_layout);
        // The manager is created here but only attached to the stack in onProductsReady, once data
        // exists; of its callbacks only onCardAppeared does any work.
        mCslManager = new CardStackLayoutManager(this, new CardStackListener() {
            @Override
            public void onCardDragging(Direction direction, float ratio) {

            }

            @Override
            public void onCardSwiped(Direction direction) {

            }

            @Override
            public void onCardRewound() {

            }

            @Override
            public void onCardCanceled() {

            }

            @Override
            public void onCardAppeared(View view, int position) {
                if (mTipCards.isEmpty()) {
                    return;
                }
                // the last card repeats the first one, so jump back to the start
                if (position == mTipCards.size() - 1) {
                    // With three shuffled cards [B, A, C] the list becomes [B, A, C, B]; when
                    // position 3 appears, the stack jumps to position 0, which shows the same B
                    // card, so swiping never reaches an end.
                    mCsvTipCards.scrollToPosition(0);
                }
            }

            @Override
            public void onCardDisappeared(View view, int position) {

            }

        });

        // Cards stay hidden and the loader stays shown until onProductsReady swaps them; if no
        // usable list ever arrives, the loader remains on screen.
        mDlCards.setVisibility(View.GONE);
        mFlLoader.setVisibility(View.VISIBLE);

        // FREEDOM lets the user drag a card off in any direction, while both buttons animate only
        // to the right.
        mCslManager.setDirections(Direction.FREEDOM);
        View fabBack = findViewById(R.id.fab_back);
        fabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same rightward, normal-speed, accelerating setting as the next
                // button, then rewind brings back the card last swiped off the stack.
                SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Right)
                        .setDuration(Duration.Normal.duration)
                        .setInterpolator(new AccelerateInterpolator())
                        .build();
                mCslManager.setSwipeAnimationSetting(setting);
                mCsvTipCards.rewind();
            }
        });

        View fabNext = findViewById(R.id.fab_next);
        fabNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is rebuilt and applied on every click, so swipe() moves the top card
                // off to the right at normal speed with an accelerating curve.
                SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Right)
                        .setDuration(Duration.Normal.duration)
                        .setInterpolator(new AccelerateInterpolator())
                        .build();
                mCslManager.setSwipeAnimationSetting(setting);
                mCsvTipCards.swipe();
            }
        });

        // The download runs off the main thread; the result comes back through onProductsReady on
        // the main thread, with fallback cards when the download or parse fails.
        AffiliationManager.GetAffiliationProductsTask getAffiliationProductsTask = new AffiliationManager.GetAffiliationProductsTask(this);
        getAffiliationProductsTask.execute();
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    /**
     * Back does not take the default path but calls startMainActivity, the same as the toolbar
     * home item below.
     */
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

    @Override
    public void onProductsReady(ArrayList<TipCard> tipCards) {
        // Returning here leaves the loader visible and the card drawer hidden.
        if (tipCards == null || tipCards.size() == 0) {
            return;
        }

        // Shuffles the caller's list in place, so mTipCards and the list the task built are the
        // same object.
        Collections.shuffle(tipCards);

        mTipCards = tipCards;
        // The copy is appended after shuffling so it matches whatever landed at position 0, which
        // the wrap-around in onCardAppeared depends on; a one-card list becomes two identical
        // cards.
        mTipCards.add(tipCards.get(0));

        mTipCardsAdapter = new TipCardsAdapter(this, mTipCards);
        // Attaches the manager, with its directions and listener, before the adapter binds the
        // cards to the stack.
        mCsvTipCards.setLayoutManager(mCslManager);
        mTipCardsAdapter.bindToRecyclerView(mCsvTipCards);

        mDlCards.setVisibility(View.VISIBLE);
        mFlLoader.setVisibility(View.GONE);
    }
}
