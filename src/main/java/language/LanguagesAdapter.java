/*
 * Shows the server's language options as rows of item_language, each displaying the option's name,
 * and turns a tap into a language switch. The switch writes the chosen code to the default
 * preferences and to the registration session, points the app's resources at that locale, hands it
 * to LanguageManager, and only then opens the username login.
 */
package language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.login.UsernameLoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.LanguageManager;
import session.SessionManager;

/**
 * The language list of the signed-out start screen. Tapping a language makes it the app's
 * language (preferences, registration session, resources) and opens the username login.
 */
public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.ViewHolder> {

    private final List<LanguageOption> languages;
    private final Context context;

    public LanguagesAdapter(List<LanguageOption> languages, Context context) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.languages = languages == null ? new ArrayList<LanguageOption>() : languages;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The option is captured final, so the click listener acts on this row's option and never
        // looks the position up again.
        final LanguageOption language = languages.get(position);
        holder.name.setText(language.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(language.getCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * The code is written to storage before the resources are switched, and the login screen is
     * started last, after the new locale is in place.
     */
    private void selectLanguage(String code) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("MelraRa_Locale", code);
        editor.apply();
        SessionManager.putValue("SR_LANGUAGE", code, context);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // The locale comes from the bare code, e.g. "si" becomes new Locale("si"), with no country
        // part.
        configuration.locale = new Locale(code);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        LanguageManager.saveLanguage(code);
        LanguageManager.setLanguage(context, code);

        context.startActivity(UsernameLoginActivity.createIntent(context));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            // The name view is found once per holder, and each rebind reuses it.
            name = view.findViewById(R.id.language_item_name);
        }
    }
}
