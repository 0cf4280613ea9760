package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.profile.EditBioActivity;

import java.util.ArrayList;
import java.util.Map;

import language.LanguageOption;

/**
 * Lists the languages the driver picked, each with "Speak" and "Write" boxes. The ticked abilities
 * are kept in the screen's fluency map (language code to list of abilities). The save button is
 * enabled once every listed language has at least one ability, and dimmed otherwise.
 */
public class LanguageAbilityAdapter extends RecyclerView.Adapter<LanguageAbilityAdapter.ViewHolder> {

    private static final String SPEAK = "Speak";
    private static final String WRITE = "Write";

    private final LanguageOption[] languages;
    private final Context context;
    private final Map<String, ArrayList<String>> languageFluency;
    private final View saveButton;

    public LanguageAbilityAdapter(LanguageOption[] languages, Context context,
                                  Map<String, ArrayList<String>> languageFluency, View saveButton) {
        this.languages = languages == null ? new LanguageOption[0] : languages;
        this.context = context;
        this.languageFluency = languageFluency;
        this.saveButton = saveButton;
        for (LanguageOption language : this.languages) {
            if (language != null && languageFluency.get(language.getCode()) == null) {
                languageFluency.put(language.getCode(), new ArrayList<String>());
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_language_ability, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LanguageOption language = languages[position];
        final ArrayList<String> abilities = languageFluency.get(language.getCode());
        holder.name.setText(language.getName());
        holder.speak.setOnCheckedChangeListener(null);
        holder.write.setOnCheckedChangeListener(null);
        holder.speak.setChecked(abilities.contains(SPEAK));
        holder.write.setChecked(abilities.contains(WRITE));
        holder.speak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAbility(abilities, SPEAK, isChecked);
            }
        });
        holder.write.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAbility(abilities, WRITE, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }

    /**
     * Speak is kept before Write, so a language with both reads [Speak, Write].
     */
    private void setAbility(ArrayList<String> abilities, String ability, boolean checked) {
        if (context instanceof EditBioActivity) {
            // the bio screen sends the languages once the driver has changed them
            ((EditBioActivity) context).includeLanguages = true;
        }
        abilities.remove(ability);
        if (checked) {
            if (SPEAK.equals(ability)) {
                abilities.add(0, SPEAK);
            } else {
                abilities.add(ability);
            }
        }
        updateSaveButton();
    }

    private void updateSaveButton() {
        if (saveButton == null) {
            return;
        }
        boolean complete = languages.length > 0;
        for (LanguageOption language : languages) {
            ArrayList<String> abilities = languageFluency.get(language.getCode());
            if (abilities == null || abilities.isEmpty()) {
                complete = false;
                break;
            }
        }
        saveButton.setEnabled(complete);
        saveButton.setAlpha(complete ? 1f : 0.5f);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox speak;
        final CheckBox write;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.language_name);
            speak = view.findViewById(R.id.language_speak);
            write = view.findViewById(R.id.language_write);
        }
    }
}
