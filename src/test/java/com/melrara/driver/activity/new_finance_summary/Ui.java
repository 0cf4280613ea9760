package com.melrara.driver.activity.new_finance_summary;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Host;

/** What the finance tests do on screens as a driver: find views, pick dates, read lists. */
public final class Ui {
    private Ui() {
    }

    /** Every view of a type under root, in layout order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** The first TextView under root showing exactly this text. */
    public static TextView text(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no \"" + text + "\" on screen");
    }

    /** The texts of a dialog's views. */
    public static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        for (TextView view : all(dialog.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().length() > 0 && view.isShown()) {
                out.add(view.getText().toString());
            }
        }
        return out;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Sets the date pickers of the open dialog in order (from, to, ...). */
    public static void pick(Dialog dialog, LocalDate... days) {
        List<DatePicker> pickers = all(dialog.getWindow().getDecorView(), DatePicker.class);
        for (int i = 0; i < days.length; i++) {
            pickers.get(i).updateDate(days[i].getYear(), days[i].getMonthValue() - 1, days[i].getDayOfMonth());
        }
    }

    /** Lays out every row of a list (a phone would show them as the driver scrolls) and returns their views. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        Host.idle();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** The visible texts of a view and its children, joined by " | ". */
    public static String line(View row) {
        StringBuilder out = new StringBuilder();
        visibleTexts(row, out);
        return out.toString();
    }

    private static void visibleTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
