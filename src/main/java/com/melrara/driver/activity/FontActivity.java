/*
 * Builds a fixed catalogue of twenty text-style samples and shows them in a vertical RecyclerView
 * through FontAdapter. onCreate loads four Noto Sans typefaces from the app's assets and reads
 * eight size dimensions from resources. It pairs them into FontItem objects, each with a label, a
 * description string, a size, a typeface, a float, a Typeface style constant and a boolean, and
 * appends them to fontItems. The list order is the display order, and the finished list goes to
 * the adapter together with the row layout.
 */
package com.melrara.driver.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity2;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.FontItem;

import adapters.FontAdapter;

import java.util.ArrayList;

public class FontActivity extends BaseActivity2 {
    /**
     * Filled once in onCreate and passed to FontAdapter, so each new activity instance starts from
     * an empty list.
     */
    private ArrayList<FontItem> fontItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font);

        // Typeface.createFromAsset throws if the path does not exist under assets, so renaming a
        // font file means changing these strings too.
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface lightFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansLight.ttf");
        Typeface semiBoldFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-SemiBold.ttf");
        Typeface monoFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMono-Regular.ttf");

        // getDimension returns the resource value already converted to pixels for this device, as
        // a float, so every size passed on to FontItem is in pixels.
        float micro = getResources().getDimension(R.dimen._4sdp);
        float mini = getResources().getDimension(R.dimen._5sdp);
        float small = getResources().getDimension(R.dimen._6sdp);
        float large = getResources().getDimension(R.dimen._7sdp);
        float h4 = getResources().getDimension(R.dimen._9sdp);
        float h3 = getResources().getDimension(R.dimen._11sdp);
        float h2 = getResources().getDimension(R.dimen._13sdp);
        float h1 = getResources().getDimension(R.dimen._26sdp);

        Log.i("FONT",micro+"");

        RecyclerView rvFonts = (RecyclerView) findViewById(R.id.font_rv);
        rvFonts.setLayoutManager(new LinearLayoutManager(this));

        // Arguments run label, description, pixel size, typeface, a float, a style constant and a
        // boolean. Every entry using the semi-bold or bold file passes Typeface.BOLD, and every
        // light or mono entry passes NORMAL.
        FontItem  fh1    = new FontItem("H1","Font Weight : SemiBold (600) Font Size : 64 -",h1,semiBoldFont,0.0f,Typeface.BOLD,false);
        FontItem  fh2    = new FontItem("H2","Font Weight : Bold (700) Font Size : 32 -",h2,boldFont,0.0f,Typeface.BOLD,false);
        FontItem  fh3    = new FontItem("H3","Font Weight : Bold (700) Font Size : 24 -",h3,boldFont,0.0f,Typeface.BOLD,false);
        FontItem fh4     = new FontItem("H4","Font Weight : Bold (700) Font Size : 18 -",h4,boldFont,0.0f,Typeface.BOLD,false);
        FontItem fl3     = new FontItem("Large 1","Font Weight : Regular (400) Font Size : 16 -",large,lightFont,0.0f,Typeface.NORMAL,false);
        FontItem fl1     = new FontItem("Large 2","Font Weight : Semibold (600) Font Size : 16 -",large,semiBoldFont,0.0f,Typeface.BOLD,false);
        FontItem fl2     = new FontItem("Large 3","Font Weight : Bold (700) Font Size : 16 -",large,boldFont,0.0f,Typeface.BOLD,false);
        FontItem fs3     = new FontItem("Small 1","Font Weight : Regular (400) Font Size : 14 -",small,lightFont,0.0f,Typeface.NORMAL,false);
        FontItem fs1     = new FontItem("Small 2","Font Weight : Semibold (600) Font Size : 14 -",small,semiBoldFont,0.0f,Typeface.BOLD,false);
        FontItem fs2     = new FontItem("Small 3","Font Weight : Bold (700) Font Size : 14 -",small,boldFont,0.0f,Typeface.BOLD,false);
        FontItem fm3     = new FontItem("Mini 1","Font Weight : Regular (400) Font Size : 12 -",mini,lightFont,0.0f,Typeface.NORMAL,false);
        FontItem fm1     = new FontItem("Mini 2","Font Weight : Semibold (600) Font Size : 12 -",mini,semiBoldFont,0.0f,Typeface.BOLD,false);
        FontItem fm2     = new FontItem("Mini 3","Font Weight : Bold (700) Font Size : 12 -",mini,boldFont,0.0f,Typeface.BOLD,false);
        FontItem fmic3   = new FontItem("Micro 1","Font Weight : Regular (400) Font Size : 10 -",micro,lightFont,0.0f,Typeface.NORMAL,false);
        // Micro 2 and Micro 3 are the only entries that pass true as the last argument.
        FontItem fmic1   = new FontItem("Micro 2","Font Weight : Semibold (600) Font Size : 10 -",micro,semiBoldFont,0.0f,Typeface.BOLD,true);
        FontItem fmic2   = new FontItem("Micro 3","Font Weight : Bold (700) Font Size : 10 -",micro,boldFont,0.0f,Typeface.BOLD,true);
        // The fifth argument is 0.2 only for the four mono entries and 0 for all others.
        FontItem fml3    = new FontItem("Large Mono","Font Weight : Regular (400) Font Size : 16 Letter Space : 0.5",large,monoFont,.2f,Typeface.NORMAL,false);
        FontItem fmm3    = new FontItem("Small Mono","Font Weight : Regular (400) Font Size : 14 Letter Space : 0.5",small,monoFont,.2f,Typeface.NORMAL,false);
        FontItem fms3    = new FontItem("Mini Mono","Font Weight : Regular (400) Font Size : 12 Letter Space : 0.5",mini,monoFont,.2f,Typeface.NORMAL,false);
        FontItem fmicm3  = new FontItem("Micro Mono","Font Weight : Regular (400) Font Size : 10.5 Letter Space : 0.5",micro,monoFont,.2f,Typeface.NORMAL,false);


        // Add order, not the variable names, sets the row order: each size group runs Regular,
        // Semibold, Bold, so for Large, fl3 comes before fl1 and fl2.
        fontItems.add(fh1);
        fontItems.add(fh2);
        fontItems.add(fh3);
        fontItems.add(fh4);

        fontItems.add(fl3);
        fontItems.add(fl1);
        fontItems.add(fl2);

        fontItems.add(fs3);
        fontItems.add(fs1);
        fontItems.add(fs2);

        fontItems.add(fm3);
        fontItems.add(fm1);
        fontItems.add(fm2);

        fontItems.add(fmic3);
        fontItems.add(fmic1);
        fontItems.add(fmic2);

        // The mono group comes last, running from the large dimension down to micro.
        fontItems.add(fml3);
        fontItems.add(fmm3);
        fontItems.add(fms3);
        fontItems.add(fmicm3);

        // The application context, not the activity, is given to the adapter along with the row
        // layout id.
        FontAdapter fontAdapter = new FontAdapter(fontItems,R.layout.font_listitem,getApplicationContext());

        rvFonts.setAdapter(fontAdapter);
    }
}
