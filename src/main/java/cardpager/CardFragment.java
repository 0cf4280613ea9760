package cardpager;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

/**
 * A Fragment base class that holds the CardView shown in a card pager.
 */
public class CardFragment extends Fragment {

    /**
     * This field stays null until something assigns it, so getCardView can return null.
     */
    public CardView cardView;

    public CardView getCardView() {
        return cardView;
    }


}
