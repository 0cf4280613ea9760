package sheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.R;
import com.melrara.driver.activity.referrals.InviteesActivity;
import com.melrara.driver.utility.Contact;

/**
 * Bottom sheet to add one invitee: name and phone number, prefilled from a picked contact or
 * empty for manual entry. Add puts the contact on the invite list of the screen.
 */
public class InviteSheet extends BottomSheetDialogFragment {

    private String name;
    private String number;

    public InviteSheet() {
    }

    /**
     * The name and number are kept in the arguments, so a sheet the system brings back (after a
     * rotation) is prefilled the same way.
     */
    public InviteSheet(String name, String number) {
        this.name = name;
        this.number = number;
        Bundle arguments = new Bundle();
        arguments.putString("name", name);
        arguments.putString("number", number);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = requireArguments().getString("name");
        number = requireArguments().getString("number");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_invite, container, false);
        final EditText nameInput = view.findViewById(R.id.invite_name_et);
        final EditText numberInput = view.findViewById(R.id.invite_number_et);
        Button addButton = view.findViewById(R.id.invite_add_btn);
        nameInput.setText(name);
        numberInput.setText(number);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredName = nameInput.getText().toString().trim();
                String enteredNumber = numberInput.getText().toString().trim();
                if (enteredNumber.isEmpty()) {
                    numberInput.setError(getString(R.string.invite_number_required));
                    return;
                }
                if (getActivity() instanceof InviteesActivity) {
                    ((InviteesActivity) getActivity()).addContact(new Contact(enteredName, enteredNumber));
                }
                dismiss();
            }
        });
        return view;
    }
}
