package com.melrara.driver.activity.deeplink;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import base.BaseActivity2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melrara.driver.byod.R;

import org.json.JSONObject;

import yd.e_2;
import yd.g_2;
import yd.p0_2;

public class DeeplinkHomeActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deeplink_home);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                // Content object describing the item to share
                xd.a_2 buo = new xd.a_2()
                        .e("item/12345")
                        .i("Suits")
                        .f("Great suits here")
                        .g("http://steezo.com/wp-content/uploads/2012/12/man-in-suit.jpg")
                        .h(xd.a_2.b_2.PUBLIC)
                        .a("picurl", "http://steezo.com/wp-content/uploads/2012/12/man-in-suit.jpg");

                // Link properties, including fallback URLs for other platforms
                zd.a_2 lp = new zd.a_2()
                        .i("facebook")
                        .j("sharing")
                        .a("$desktop_url", "http://www.yahoo.com")
                        .a("$ios_url", "http://www.microsoft.com");
                buo.b(DeeplinkHomeActivity.this, lp, new e_2.d_2() {
                    @Override
                    public void a(String url, g_2 error) {
                        if (error == null) {
                            Log.i("BRANCH", "got my Branch link to share: " + url);
                        } else {
                            Log.e("BRANCH", error.toString());
                        }
                    }
                });

                // Share sheet style
                zd.b_2 ss = new zd.b_2(DeeplinkHomeActivity.this, "Check this out!", "This stuff is awesome: ")
                        .p(getResources().getDrawable(android.R.drawable.ic_menu_search), "Show more")
                        .a(p0_2.FACEBOOK)
                        .a(p0_2.EMAIL);

                // Create the link and show the share sheet in one call
                buo.j(DeeplinkHomeActivity.this, lp, ss, new e_2.e_3() {

                    @Override
                    public void a() {
                    }

                    @Override
                    public void b() {

                    }
                    @Override
                    public void c(String sharedChannel) {

                    }

                    @Override
                    public void d(String sharedChannel, String sharedLink, g_2 error) {
                        Log.e("LinkShared",
                                "success");

                    }

                });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        e_2 branch = e_2.S(this, "key_live_YOUR_BRANCH_KEY");
        branch.c0(new e_2.g_2() {
                      @Override
                      public void a(JSONObject referringParams, g_2 error) {
                          if (error != null) {
                              Log.i("BRANCH", error.a());
                          }
                      }
                  }
                , getIntent().getData(), this);
    }
}
