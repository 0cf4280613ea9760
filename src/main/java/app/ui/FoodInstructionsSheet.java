/*
 * Bottom sheet showing the instructions for one step of a food order. The step number passed in is
 * saved in the arguments and read again in onCreate, so a re-created sheet keeps it. onCreateView
 * shows the matching block of the three in the layout and hides the other two. A close button
 * dismisses the sheet.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.byod.R;

public class FoodInstructionsSheet extends BottomSheetDialogFragment {
    /**
     * Reset from the "step" argument in onCreate, so the value set by the constructor is not the
     * one relied on.
     */
    int step;

    /**
     * Needed by the framework to re-create the sheet; the arguments saved earlier still supply the
     * step.
     */
    public FoodInstructionsSheet() {
    }

    /**
     * step picks the instruction block to show: 1 accepted, 2 arrived, 3 started.
     * It is kept in the arguments, so a sheet the system brings back (after a rotation) shows the
     * same block.
     */
    public FoodInstructionsSheet(int step) {
        this.step=step;
        Bundle arguments = new Bundle();
        arguments.putInt("step", step);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        step = requireArguments().getInt("step");
        // Style is set in onCreate, before the dialog is built, so the CoffeeDialog theme takes
        // effect.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CoffeeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_instrctions, container, false);

        ((ImageView) view.findViewById(R.id.button_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // All three blocks must exist in the layout, as each branch below changes the visibility
        // of every one.
        LinearLayout lay_accepted=view.findViewById(R.id.lay_accepted);
        LinearLayout lay_arrived=view.findViewById(R.id.lay_arrived);
        LinearLayout lay_started=view.findViewById(R.id.lay_started);

        // A step other than 1, 2 or 3 changes nothing, and all three blocks keep the visibility
        // set in the layout.
        if (step == 1) {
            lay_accepted.setVisibility(View.VISIBLE);
            lay_arrived.setVisibility(View.GONE);
            lay_started.setVisibility(View.GONE);
        } else if (step == 2) {
            lay_accepted.setVisibility(View.GONE);
            lay_arrived.setVisibility(View.VISIBLE);
            lay_started.setVisibility(View.GONE);
        } else if (step == 3) {
            lay_accepted.setVisibility(View.GONE);
            lay_arrived.setVisibility(View.GONE);
            lay_started.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
