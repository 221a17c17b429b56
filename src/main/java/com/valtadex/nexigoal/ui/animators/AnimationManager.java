package com.valtadex.nexigoal.ui.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;

public class AnimationManager {

    public static void slideUp(View view) {
        Animation bottomUp = AnimationUtils.loadAnimation(App.getContext(),
                R.anim.slide_up);
        // A running slide-down is cancelled (its end hides the view) and its fade and shift are
        // undone. Only a hidden view is then shown and animated, so calling this on a visible view
        // does nothing.
        view.animate().cancel();
        view.setAlpha(1f);
        view.setTranslationY(0f);
        if (view.getVisibility() == View.INVISIBLE || view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(bottomUp);
        }
    }

    public static void slideDown(View view) {
        // Moves the view down by its own height and fades it out over 300 ms. It is removed from
        // layout only once the animation ends.
        view.animate()
                .translationY(view.getHeight())
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
    }

}
