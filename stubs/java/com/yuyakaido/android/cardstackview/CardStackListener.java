// Stand-in for the CardStackView library, which no registry serves: what happens to the cards.
package com.yuyakaido.android.cardstackview;

import android.view.View;

public interface CardStackListener {
    /** The top card is being dragged; ratio runs from 0 to 1 (1 = far enough to swipe). */
    void onCardDragging(Direction direction, float ratio);

    void onCardSwiped(Direction direction);

    void onCardRewound();

    /** A drag ended short of the threshold; the card went back. */
    void onCardCanceled();

    /** The card at position became the top card. */
    void onCardAppeared(View view, int position);

    /** The card at position stopped being the top card. */
    void onCardDisappeared(View view, int position);
}
