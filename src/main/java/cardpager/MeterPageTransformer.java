/*
 * Registers itself as the pager's page change listener. On each scroll it sets the elevation of
 * the card being left and the card being approached in proportion to the offset. Direction comes
 * from comparing the offset with the previous callback's, so lastOffset is recorded on every path.
 */
package cardpager;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Lifts the card being swiped to and lowers the one being left, so the card in front casts the
 * larger shadow while the meter pager moves.
 */
public class MeterPageTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private static final float MAX_ELEVATION_FACTOR = 4f;

    private final ViewPager viewPager;
    private final CardAdapter adapter;
    private float lastOffset;

    public MeterPageTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int realCurrentPosition;
        int nextPosition;
        float realOffset;
        // A falling offset means the swipe moves back to the lower page, so position + 1 is the
        // card being left and the offset is mirrored.
        boolean goingLeft = lastOffset > positionOffset;
        float baseElevation = adapter.getBaseElevation();

        if (goingLeft) {
            realCurrentPosition = position + 1;
            nextPosition = position;
            realOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            realCurrentPosition = position;
            realOffset = positionOffset;
        }

        // On the last page there is no next card, so only the offset is recorded.
        if (nextPosition > adapter.getCount() - 1 || realCurrentPosition > adapter.getCount() - 1) {
            lastOffset = positionOffset;
            return;
        }

        CardView currentCard = adapter.getCardViewAt(realCurrentPosition);
        if (currentCard != null) {
            // With base 2 and realOffset 0.25, the current card gets 2 + 2*3*0.75 = 6.5 and the
            // next card 2 + 2*3*0.25 = 3.5. At offset 0 they are 8 and 2.
            currentCard.setCardElevation(baseElevation + baseElevation * (MAX_ELEVATION_FACTOR - 1) * (1 - realOffset));
        }
        CardView nextCard = adapter.getCardViewAt(nextPosition);
        if (nextCard != null) {
            nextCard.setCardElevation(baseElevation + baseElevation * (MAX_ELEVATION_FACTOR - 1) * realOffset);
        }
        lastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
