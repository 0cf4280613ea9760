package com.melrara.driver.activity.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.host.Host;

/** The way a signed-in driver reaches the bank accounts: the finance tab's top-up card. */
final class CasaSteps {
    private CasaSteps() {
    }

    /** Opens the finance tab, waits for the CASA settings and taps top-up; returns what it opened. */
    static Activity tapTopUp(boolean seenIntroduction) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("CASA_INTRO_KEY", Context.MODE_PRIVATE).edit()
                .putBoolean("add_bank_account_first_time_flag", !seenIntroduction).commit();
        FinanceSummaryActivity finance = Host.launch(FinanceSummaryActivity.class);
        View topUp = finance.findViewById(R.id.top_up_cv);
        assertTrue(Host.waitUntil(topUp::isEnabled, 20000));
        topUp.performClick();
        return Host.followNext();
    }

    /** The accounts list of a driver who has seen the introduction, once its accounts are shown. */
    static BankAccountsActivity openAccounts() throws Exception {
        BankAccountsActivity accounts = (BankAccountsActivity) tapTopUp(true);
        assertTrue(Host.waitUntil(() -> rows(accounts).size() > 0 || accounts.findViewById(R.id.emptyAccountListLayout).getVisibility() == View.VISIBLE, 20000));
        return accounts;
    }

    /** The texts of each row of the accounts list. */
    static List<List<String>> rows(Activity accounts) {
        RecyclerView list = accounts.findViewById(R.id.rvBankAccountsList);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    /** The texts of the dialog shown last (the result banners of the bank-account screens). */
    static List<String> lastDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    static void assertBanner(String type, String message) {
        assertEquals(List.of(type, message), lastDialogTexts());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
