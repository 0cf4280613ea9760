package cardpager;

import androidx.cardview.widget.CardView;

/**
 * The adapter contract for a pager of cards.
 */
public interface CardAdapter {

    /**
     * Callers pass positions from 0 to getCount() - 1.
     */
    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();

}
