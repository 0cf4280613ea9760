/*
 * Builds the block-details sheet in code, without a layout file. It shows a bold title, the
 * block's message and, when the session holds one, a stored reason. The block object travels in
 * the fragment arguments and is read back in onCreate. The reason is read from SessionManager
 * again each time the view is created.
 */
package dialogs;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.R;
import com.melrara.driver.repository.api.response.BlockInfoResponse;

import session.SessionManager;

/**
 * Bottom sheet with the details of the driver's block: the block message (in the block's colour
 * when it has one) and the reason stored with the block state.
 */
public class BlockReasonDialog extends BottomSheetDialogFragment {

    /**
     * Reassigned from the arguments in onCreate; it is null when a null block was passed to the
     * constructor.
     */
    private BlockInfoResponse blockInfo;

    /**
     * Used by the framework on re-creation. onCreate calls requireArguments, so the sheet must
     * first have been built through the block constructor.
     */
    public BlockReasonDialog() {
    }

    /**
     * The block is kept in the arguments, so a sheet the system brings back (after a rotation)
     * shows the same block.
     */
    public BlockReasonDialog(BlockInfoResponse blockInfo) {
        this.blockInfo = blockInfo;
        Bundle arguments = new Bundle();
        arguments.putSerializable("blockInfo", blockInfo);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blockInfo = (BlockInfoResponse) requireArguments().getSerializable("blockInfo");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sizes are given in dp and turned into pixels with the screen density; at density 2, the
        // 20 dp padding becomes 40 px.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(requireContext());
        title.setText(R.string.block_title);
        title.setTextSize(18);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        layout.addView(title);

        TextView message = new TextView(requireContext());
        message.setTextSize(15);
        message.setPadding(0, (int) (12 * density), 0, 0);
        // With no block the message view stays empty but is still added, so the layout keeps the
        // same order of rows.
        if (blockInfo != null) {
            message.setText(blockInfo.getMessage());
            String color = blockInfo.getColorCode();
            // Null and empty codes are skipped before parsing, so only a non-empty code reaches
            // parseColor.
            if (color != null && !color.isEmpty()) {
                try {
                    message.setTextColor(Color.parseColor(color));
                } catch (IllegalArgumentException ignored) {
                    // an unknown colour keeps the default text colour
                }
            }
        }
        layout.addView(message);

        // The reason is not part of the block object. It comes from the session under
        // driver_block_reason, and its row is left out entirely when the value is null or empty.
        String reason = SessionManager.getString("driver_block_reason", requireContext());
        if (reason != null && !reason.isEmpty()) {
            TextView reasonText = new TextView(requireContext());
            reasonText.setPadding(0, (int) (8 * density), 0, 0);
            reasonText.setText(reason);
            layout.addView(reasonText);
        }
        return layout;
    }
}
