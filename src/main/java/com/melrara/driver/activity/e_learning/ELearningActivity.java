/*
 * Hub screen of e-learning. It fetches the signed-in user's progress through CourseApi, shows
 * completed-versus-total counts for courses and quizzes, and opens ELearningWebViewActivity with a
 * section URL when a card is tapped. The fetched ELearningProgress is kept in a field, and
 * onOptionClicked does nothing until onSuccess has stored it. On entry it may also push
 * ELearningWelcomeActivity on top; that screen sets the session flag checked here, so the welcome
 * shows only until it has been opened once.
 */
package com.melrara.driver.activity.e_learning;

import app.util.ToolbarStyler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;

import app.service.CourseApi;

import session.SessionManager;

import callback.ApiCallback;

import model.ELearningProgress;

public class ELearningActivity extends BaseActivity {

    /**
     * Null until the course request succeeds. It holds the per-section URLs that the cards open.
     */
    private ELearningProgress progress;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_elearning);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(getResources().getString(R.string.elearning_title));
        attachToolbar(toolbar);

        ToolbarStyler.applyStyle(this, toolbar, ToolbarStyler.DEFAULT_STYLE);

        // ELearningWelcomeActivity stores "true" under this key when it is created, so the welcome
        // screen is launched over this one only while the value is still empty.
        if (SessionManager.getValue("elearning_welcome_went_in", this).equals("")) {
            startActivity(ELearningWelcomeActivity.createIntent(this));
        }

        ImageView imgGoBack = findViewById(R.id.elearning_go_back);
        imgGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back routes through SplashActivity and finishes this hub.
                startActivity(SplashActivity.createIntent(ELearningActivity.this));
                finish();
            }
        });

        // The dialog is shown at once and dismissed in onSuccess, onError, onFinish and
        // onComplete, so whichever of them the API calls closes it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "","Loading...", true);

        CourseApi courseApi = new CourseApi(this);
        // The user id is read from the session as a string and parsed with Integer.parseInt, which
        // throws NumberFormatException if the stored value is not a whole number.
        courseApi.getCourses(new ApiCallback<ELearningProgress>() {

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(ELearningProgress result) {
                progressDialog.dismiss();

                // Storing the result is what unlocks onOptionClicked. Counts are shown as
                // completed/total, so 3 courses done out of 10 renders as "3/10".
                progress = result;

                ((TextView) findViewById(R.id.txt_elearning_courses_portion))
                        .setText(result.getCoursesCompleted()+"/"+result.getCoursesTotal());
                ((TextView) findViewById(R.id.txt_elearning_quiz_portion))
                        .setText(result.getQuizCompleted()+"/"+result.getQuizTotal());

                CardView cardCourses = findViewById(R.id.card_courses);
                CardView cardQuiz = findViewById(R.id.card_quiz);
                CardView cardPoints  = findViewById(R.id.card_points);
                CardView cardBadges = findViewById(R.id.card_badges);
                CardView cardRanks    = findViewById(R.id.card_ranks);
                CardView cardIdeabox   = findViewById(R.id.card_ideabox);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // The API's error text is shown as a long toast. The progress field stays null, so
                // the cards stay inactive.
                showToast(error, Toast.LENGTH_LONG);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }
        }, Integer.parseInt(SessionManager.getValue("Id",this)));
    }

    /**
     * Click handler taking the tapped View. It maps the card's id to a title string and the
     * matching URL from progress, then starts the web view. Taps that come before the data
     * arrives, or on views with any other id, start nothing.
     */
    public void onOptionClicked(View view) {
        if (progress == null) {
            return; // No data from service yet!
        }
        Intent intent = new Intent(this, ELearningWebViewActivity.class);
        switch (view.getId()) {
            case R.id.card_courses:
                intent.putExtra("title", getResources().getString(R.string.elearning_courses));
                intent.putExtra("url", progress.getCoursesUrl());
                startActivity(intent);
                break;
            case R.id.card_quiz:
                intent.putExtra("title", getResources().getString(R.string.elearning_quiz));
                intent.putExtra("url", progress.getQuizUrl());
                startActivity(intent);
                break;
            case R.id.card_points:
                intent.putExtra("title", getResources().getString(R.string.elearning_points));
                intent.putExtra("url", progress.getPointsUrl());
                startActivity(intent);
                break;
            case R.id.card_badges:
                intent.putExtra("title", getResources().getString(R.string.elearning_badges));
                intent.putExtra("url", progress.getBadgesUrl());
                startActivity(intent);
                break;
            case R.id.card_ranks:
                intent.putExtra("title", getResources().getString(R.string.elearning_rankmap));
                intent.putExtra("url", progress.getRankMapUrl());
                startActivity(intent);
                break;
            case R.id.card_ideabox:
                intent.putExtra("title", getResources().getString(R.string.elearning_ideabox));
                intent.putExtra("url", progress.getIdeaboxUrl());
                startActivity(intent);
                break;
        }
    }

}
