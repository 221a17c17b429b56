// Stand-in for the FadingTextView library, which no registry serves: a TextView that cycles the texts of
// app:ftv_texts every app:ftv_timeout ms with a fade out and in. pause() stops the cycle, resume() restarts it,
// and it stops while the view is detached.
package com.tomer.fadingtextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public class FadingTextView extends TextView {
    private static final int DEFAULT_TIMEOUT = 15000;
    private static final int FADE_DURATION = 300;

    private CharSequence[] mTexts;
    private int mTimeout;
    private int mPosition;
    private boolean mPaused;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(mFadeIn);
        }
    };

    private final Runnable mFadeIn = new Runnable() {
        @Override
        public void run() {
            mPosition = (mPosition + 1) % mTexts.length;
            setText(mTexts[mPosition]);
            animate().alpha(1f).setDuration(FADE_DURATION);
            postDelayed(mFadeOut, mTimeout);
        }
    };

    public FadingTextView(Context context) {
        this(context, null);
    }

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FadingTextView);
        mTexts = a.getTextArray(R.styleable.FadingTextView_ftv_texts);
        mTimeout = a.getInt(R.styleable.FadingTextView_ftv_timeout, DEFAULT_TIMEOUT);
        a.recycle();
        if (mTexts != null && mTexts.length > 0) {
            setText(mTexts[0]);
        }
    }

    public void pause() {
        mPaused = true;
        stop();
    }

    public void resume() {
        mPaused = false;
        start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mPaused) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    private void start() {
        stop();
        if (mTexts != null && mTexts.length > 1) {
            postDelayed(mFadeOut, mTimeout);
        }
    }

    private void stop() {
        removeCallbacks(mFadeOut);
        animate().cancel();
        setAlpha(1f);
    }
}
