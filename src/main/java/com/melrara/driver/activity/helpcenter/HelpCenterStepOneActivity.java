/*
 * Lists the sub-categories of the help-center category chosen on the home screen and forwards the
 * selected one's issue configs to HelpCenterStepTwoActivity. Input arrives through the "KEY"
 * shared preferences, not the intent: HelpCenterHomeActivity writes category_name and
 * sub_category_list (as JSON) before starting this screen. A sub-category tap writes
 * sub_category_issue_list and sub_category_name the same way for the next step.
 */
package com.melrara.driver.activity.helpcenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

import java.util.List;

import com.google.gson.Gson;

import app.complaint.ComplaintSubCategory;

import com.google.gson.reflect.TypeToken;

public class HelpCenterStepOneActivity extends BaseActivity {

    RecyclerView subCategoryRecyclerView;
    private List<ComplaintSubCategory> subCategories;
    private TextView categoryNameText;
    private String categoryName;
    private Context context;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_help_center_step_one);
        context = this;
        SharedPreferences prefs = getSharedPreferences("KEY", MODE_PRIVATE);
        categoryName = prefs.getString("category_name", "");
        // The anonymous TypeToken subclass holds on to List<ComplaintSubCategory> at runtime, so
        // Gson builds ComplaintSubCategory objects instead of generic maps.
        subCategories = new Gson().fromJson(prefs.getString("sub_category_list", ""), new TypeToken<List<ComplaintSubCategory>>() {
        }.getType());

        categoryNameText = (TextView) findViewById(R.id.category_name_tv);
        categoryNameText.setText(categoryName);
        subCategoryRecyclerView = (RecyclerView) findViewById(R.id.sub_category_rv);
        SubCategoryAdapter subCategoryAdapter = new SubCategoryAdapter(subCategories);
        subCategoryRecyclerView.setAdapter(subCategoryAdapter);
        backButton = findViewById(R.id.go_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts HelpCenterHomeActivity again rather than just finishing, then closes
                // this screen.
                startActivity(new Intent(HelpCenterStepOneActivity.this, HelpCenterHomeActivity.class));
                finish();
            }
        });
    }

    /**
     * Binds each sub-category's name to a row, over the list decoded in onCreate.
     */
    private class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {

        List<ComplaintSubCategory> subCategories;

        public SubCategoryAdapter(List<ComplaintSubCategory> subCategories) {
            this.subCategories = subCategories;
        }

        @Override
        public void onBindViewHolder(final SubCategoryViewHolder holder, final int position) {
            ComplaintSubCategory subCategory = subCategories.get(position);
            holder.nameText.setText(subCategory.getName());
        }

        @Override
        public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.help_center_step_one_listitem, parent, false);
            return new SubCategoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return subCategories.size();
        }

        public class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameText;

            public SubCategoryViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.name_tv);
                view.setOnClickListener(SubCategoryViewHolder.this);
            }

            @Override
            public void onClick(View view) {
                // The adapter position indexes the list directly, since this list has no header
                // row.
                ComplaintSubCategory subCategory = SubCategoryAdapter.this.subCategories.get(new Integer(getAdapterPosition()));
                SharedPreferences prefs = getSharedPreferences("KEY", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The chosen sub-category's configs are stored as JSON along with its name; commit
                // completes the write before HelpCenterStepTwoActivity is started.
                editor.putString("sub_category_issue_list", new Gson().toJson(subCategory.getConfigs()));
                editor.putString("sub_category_name", subCategory.getName());
                editor.commit();
                Intent intent = new Intent(HelpCenterStepOneActivity.this.context, HelpCenterStepTwoActivity.class);
                startActivity(intent);
            }
        }
    }
}
