/*
 * Pages through demo images, one fragment per name in the given array, created when the pager asks
 * for that position. The constructor also writes its array to the static demoImages. The field
 * therefore holds the names of the most recently created adapter, for code that has no reference
 * to it. Each page looks its drawable up by name when its view is created, and a name with no
 * matching drawable leaves the page blank.
 */
package demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of a feature demo: one full-screen image per name, looked up as a drawable of that name.
 * demoImages holds the names of the demo being shown.
 */
public class DemoPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Shared by all instances and replaced by each new adapter. It starts empty.
     */
    public static String[] demoImages = {};

    private final String[] images;

    public DemoPagerAdapter(FragmentManager fragmentManager, String[] imageNames) {
        // Only the visible page is resumed; the other pages go no further than started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // A null array becomes an empty one, so the pager shows no pages.
        images = imageNames == null ? new String[0] : imageNames;
        demoImages = images;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions from 0 to getCount() - 1.
        return DemoPageFragment.newInstance(images[position]);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    /**
     * One demo page: the drawable with the page's name, fitted to the screen.
     */
    public static class DemoPageFragment extends Fragment {

        /**
         * The name travels in the arguments bundle, so a fragment the system recreates through the
         * no-argument constructor still knows its image.
         */
        private static final String ARG_IMAGE = "image";

        public DemoPageFragment() {
        }

        static DemoPageFragment newInstance(String imageName) {
            DemoPageFragment fragment = new DemoPageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_IMAGE, imageName);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ImageView imageView = new ImageView(requireContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Without arguments the name is "", which matches no drawable.
            String name = getArguments() != null ? getArguments().getString(ARG_IMAGE, "") : "";
            // getIdentifier returns 0 when the app has no drawable with this name; the image view
            // then stays empty.
            int drawableId = getResources().getIdentifier(name, "drawable", requireContext().getPackageName());
            if (drawableId != 0) {
                imageView.setImageResource(drawableId);
            }
            return imageView;
        }
    }
}
