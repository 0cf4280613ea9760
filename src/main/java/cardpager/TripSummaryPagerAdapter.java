/*
 * Feeds a card pager whose pages are built up front in the constructor. Position 0 is a
 * MeterFragment made from the trip summary, and position 1 is whatever MeterCardFactory.create
 * returns. The fragments list is the single source for getItem, getCount and getCardViewAt.
 * instantiateItem keeps that list in step with the fragments the FragmentManager actually shows.
 */
package cardpager;

import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melrara.driver.repository.api.response.BackendMeterResponse;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import java.util.ArrayList;
import java.util.List;

public class TripSummaryPagerAdapter extends FragmentStatePagerAdapter implements CardAdapter {

    private List<CardFragment> fragments;
    private float baseElevation;
    private TripDetailsSummaryResponse tripSummary;
    private BackendMeterResponse meterResponse;

    public TripSummaryPagerAdapter(FragmentManager fm, float baseElevation, TripDetailsSummaryResponse tripSummary, BackendMeterResponse meterResponse) {
        super(fm);
        fragments = new ArrayList<>();
        this.baseElevation = baseElevation;
        this.tripSummary = tripSummary;
        this.meterResponse = meterResponse;
        addFragment(MeterFragment.create(tripSummary));
        addFragment(MeterCardFactory.create(meterResponse, tripSummary));
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns the fragment's public cardView field, which stays null until something assigns
        // it. A position outside 0..getCount()-1 makes the list throw.
        return fragments.get(position).getCardView();
    }

    public void addFragment(CardFragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // A MeterCardFactory instance that is not a MeterFragment reports position 1. Every other
        // object, a MeterFragment included, reports 0.
        int index = !(object instanceof MeterFragment) && object instanceof MeterCardFactory ? 1 : 0;
        if (index < 0) {
            // POSITION_NONE
            return -2;
        }

        return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a state restore, the superclass can return a fragment the FragmentManager
        // recreated instead of calling getItem. Storing it here keeps getCardViewAt pointed at the
        // card on screen. The cast requires every page to be a CardFragment.
        Object fragment = super.instantiateItem(container, position);
        fragments.set(position, (CardFragment) fragment);
        return fragment;
    }
}
