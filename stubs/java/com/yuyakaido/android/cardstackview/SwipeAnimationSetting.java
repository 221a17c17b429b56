// Stand-in for the CardStackView library, which no registry serves: how swipe() moves the top
// card. This stand-in swipes at once, so only the direction has an effect.
package com.yuyakaido.android.cardstackview;

import android.view.animation.Interpolator;

public class SwipeAnimationSetting {
    private final Direction mDirection;

    private SwipeAnimationSetting(Direction direction) {
        mDirection = direction;
    }

    Direction getDirection() {
        return mDirection;
    }

    public static class Builder {
        private Direction mDirection = Direction.Right;

        public Builder setDirection(Direction direction) {
            mDirection = direction;
            return this;
        }

        /** Accepted for the caller's sake; the swipe is instant. */
        public Builder setDuration(int durationMillis) {
            return this;
        }

        /** Accepted for the caller's sake; the swipe is instant. */
        public Builder setInterpolator(Interpolator interpolator) {
            return this;
        }

        public SwipeAnimationSetting build() {
            return new SwipeAnimationSetting(mDirection);
        }
    }
}
