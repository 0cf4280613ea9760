/*
 * Stand-in for MaterialDateRangePicker (com.borax12.materialdaterangepicker), which no package
 * registry serves. A small working replacement, own code: a dialog with a "from" and a "to" date
 * picker, both held between the min and max dates; OK hands both dates to the listener (months
 * 0-based, as in Calendar). Only the members the app calls.
 */
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

/**
 * newInstance keeps the listener and one date, and both pickers open on that date. Setters store
 * their value and push it onto the views only once onCreateDialog has built them, since
 * applyTitles and applyBounds return early before that, and onCreateDialog applies them itself, so
 * the setters work before or after show(). OK reads both pickers straight into onDateSet; Cancel
 * calls nothing. Nothing keeps the end date on or after the start date.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener callBack;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private Calendar minDate;
    private Calendar maxDate;
    private Integer accentColor;
    private boolean autoHighlight;
    private boolean themeDark;
    private String startTitle = "From";
    private String endTitle = "To";

    private TextView startTitleView;
    private TextView endTitleView;
    private DatePicker startPicker;
    private DatePicker endPicker;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
        applyTitles();
    }

    /** Whether the days between the two dates are highlighted; kept only, the pickers show none. */
    public void setAutoHighlight(boolean autoHighlight) {
        this.autoHighlight = autoHighlight;
    }

    /** Dark dialog theme; read when the dialog is created. */
    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    public boolean isThemeDark() {
        return themeDark;
    }

    public void setMinDate(Calendar calendar) {
        this.minDate = calendar;
        applyBounds();
    }

    public void setMaxDate(Calendar calendar) {
        this.maxDate = calendar;
        applyBounds();
    }

    /** May come after show(): an open dialog takes the new title at once. */
    public void setStartTitle(String startTitle) {
        this.startTitle = startTitle;
        applyTitles();
    }

    public void setEndTitle(String endTitle) {
        this.endTitle = endTitle;
        applyTitles();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, 0);
        startTitleView = new TextView(getActivity());
        startPicker = new DatePicker(getActivity());
        endTitleView = new TextView(getActivity());
        endPicker = new DatePicker(getActivity());
        column.addView(startTitleView);
        column.addView(startPicker);
        column.addView(endTitleView);
        column.addView(endPicker);
        startPicker.init(year, monthOfYear, dayOfMonth, null);
        endPicker.init(year, monthOfYear, dayOfMonth, null);
        applyBounds();
        applyTitles();
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(column);
        return new AlertDialog.Builder(getActivity(), themeDark
                ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            callBack.onDateSet(DatePickerDialog.this,
                                    startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                                    endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void applyTitles() {
        if (startTitleView == null) {
            return;
        }
        startTitleView.setText(startTitle);
        endTitleView.setText(endTitle);
        if (accentColor != null) {
            startTitleView.setTextColor(accentColor);
            endTitleView.setTextColor(accentColor);
        }
    }

    private void applyBounds() {
        if (startPicker == null) {
            return;
        }
        for (DatePicker picker : new DatePicker[]{startPicker, endPicker}) {
            if (minDate != null) {
                picker.setMinDate(minDate.getTimeInMillis());
            }
            if (maxDate != null) {
                picker.setMaxDate(maxDate.getTimeInMillis());
            }
        }
    }
}
