/*
 * Robolectric tests that drive the CASA bank-account screens from the finance tab's top-up card,
 * against the stub backend that Host starts. Before each test the stub backend starts and a driver
 * signs in. After each test any loading dialog is dismissed, so a spinner left by one test is not
 * seen by another. The tests reach the screens through CasaSteps. They then check what the screens
 * show and what the backend recorded or now holds: the bearer header, the stored nick name and the
 * removed account.
 */
package com.melrara.driver.activity.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.time.Duration;
import java.util.List;

import app.util.LoadingDialog;
import stubs.backend.Backend;
import stubs.host.Host;

/** The finance tab's top-up card: the introduction, the linked accounts, renaming and removing one. */
@RunWith(RobolectricTestRunner.class)
public class BankAccountsActivityTest {
    /**
     * The stub backend from Host.start(). Tests seed its state before they open a screen and read
     * its recorded calls and stored objects afterwards.
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        Host.signIn();
    }

    @After
    public void tearDown() {
        // LoadingDialog is reached through static calls, and a later test polls
        // LoadingDialog.isShowing. Dismissing it here keeps one test's dialog out of the next
        // test.
        LoadingDialog.dismiss();
    }

    @Test
    public void theIntroductionLeadsOnceToTheLinkedAccounts() throws Exception {
        // Passing false writes the first-time flag as true, so the top-up card opens the
        // introduction instead of the accounts list.
        Activity intro = CasaSteps.tapTopUp(false);
        assertEquals(CasaIntroductionActivity.class, intro.getClass());
        assertTrue(Host.texts(intro).contains(app.getString(R.string.casa_onboarding_text1)));

        // The first tap on next moves to the second introduction page inside the same activity.
        // Host.idle lets that page settle before its text is checked.
        intro.findViewById(R.id.next_fab).performClick();
        Host.idle();
        assertTrue(Host.texts(intro).contains(app.getString(R.string.casa_onboarding_text2)));
        intro.findViewById(R.id.next_fab).performClick();
        // The second tap leaves the introduction, and followNext returns the activity it started.
        Activity accounts = Host.followNext();

        assertEquals(BankAccountsActivity.class, accounts.getClass());
        // Rows appear only after the accounts request answers, so the test polls for up to 20
        // seconds instead of reading the list at once.
        assertTrue(Host.waitUntil(() -> !CasaSteps.rows(accounts).isEmpty(), 20000));
        // The texts of the single row come in view order: bank, nick name, masked number and the
        // Pay now label, as CasaSteps.rows collects them.
        assertEquals(List.of(List.of("Commercial Bank", "Salary account", "****4567", "Pay now")), CasaSteps.rows(accounts));
        // The accounts request must carry the session's Security_token as a Bearer token.
        assertEquals("Bearer " + session("Security_token"), backend.lastCall("GET /v1/driver/1001/casa/accounts").header("Authorization"));
        // the next top-up goes straight to the accounts
        assertFalse(app.getSharedPreferences("CASA_INTRO_KEY", Context.MODE_PRIVATE).getBoolean("add_bank_account_first_time_flag", true));
        // tapTopUp(true) itself writes the flag as false. This checks that a driver who has seen
        // the introduction lands on the list.
        assertEquals(BankAccountsActivity.class, CasaSteps.tapTopUp(true).getClass());
    }

    @Test
    public void noMoreAccountsCanBeAddedThanTheSettingsAllow() throws Exception {
        // With max_accounts set to 1 and one seeded account, the list is already full, so the add
        // button must refuse.
        backend.state().obj("casa_config").addProperty("max_accounts", 1);
        BankAccountsActivity accounts = CasaSteps.openAccounts();

        accounts.findViewById(R.id.iv_addNewBankAccount).performClick();

        CasaSteps.assertBanner("FAILED", app.getString(R.string.bank_acc_max_acc_error));
        // No activity was queued, so the link form never opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void accountsAnsweredWithAStatusOtherThanSuccessShowTheErrorInsteadOfLoadingOn() throws Exception {
        // The stub answers the accounts GET with status FAILED instead of a success.
        backend.state().obj("casa_status").addProperty("GET /accounts", "FAILED");
        BankAccountsActivity accounts = (BankAccountsActivity) CasaSteps.tapTopUp(true);

        // The loading dialog must close, which proves the screen stops loading after such an
        // answer instead of waiting on.
        assertTrue(Host.waitUntil(() -> !LoadingDialog.isShowing(), 20000));
        CasaSteps.assertBanner("FAILED", app.getString(R.string.common_json_error_message));
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.emptyAccountListLayout).getVisibility());
    }

    @Test
    public void anAccountIsRenamedThenRemoved() throws Exception {
        BankAccountsActivity accounts = CasaSteps.openAccounts();
        // choose opens the first row's menu. The rename screen it leads to is prefilled with the
        // current nick name.
        choose(accounts, app.getString(R.string.rename_account));
        Activity rename = Host.followNext();
        EditText name = rename.findViewById(R.id.renameAccUniqueRef);
        assertEquals("Salary account", name.getText().toString());

        // an empty name is refused before anything is sent
        name.setText("");
        rename.findViewById(R.id.renameBankAccSubmitBtn).performClick();
        CasaSteps.assertBanner("FAILED", app.getString(R.string.rename_acc_ref_name_error));
        // lastCall takes a pattern. A null result means no rename request of any path was
        // recorded.
        assertNull(backend.lastCall("PUT .*/casa/accounts/rename"));

        // Lets one second of main-looper time pass between the refused submit and the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        name.setText("Fuel money");
        rename.findViewById(R.id.renameBankAccSubmitBtn).performClick();
        // The rename screen starts the next activity only after the backend answers, so the test
        // waits for it to be queued before following it.
        assertTrue(Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        Activity renamed = Host.followNext();
        assertTrue(Host.waitUntil(() -> !CasaSteps.rows(renamed).isEmpty(), 20000));
        // Column 1 of a row is the nick name, as in the row checked in the first test.
        assertEquals("Fuel money", CasaSteps.rows(renamed).get(0).get(1));
        // The stored account 501 holds the new name too, not only the screen.
        assertEquals("Fuel money", backend.state().find("casa_accounts", "payment_card_id", "501").get("nick_name").getAsString());

        // Remove asks for confirmation in an AlertDialog, and the next line confirms it with the
        // positive button.
        choose(renamed, app.getString(R.string.remove_account));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The only account is gone, so the list layout hides and the empty layout shows once the
        // delete answers.
        assertTrue(Host.waitUntil(() -> renamed.findViewById(R.id.emptyAccountListLayout).getVisibility() == View.VISIBLE, 20000));
        assertEquals(View.GONE, renamed.findViewById(R.id.accountListLayout).getVisibility());
        assertNull(backend.state().find("casa_accounts", "payment_card_id", "501"));
        // The delete request names the account by its payment card id, 501, in the path.
        assertTrue(backend.lastCall("DELETE /v1/driver/1001/casa/accounts/501") != null);
    }

    /** Opens the first account's menu and picks an entry by its text. */
    private static void choose(Activity accounts, String entry) {
        // Only the first child is used, so the caller must already show at least one row.
        RecyclerView list = accounts.findViewById(R.id.rvBankAccountsList);
        list.getChildAt(0).findViewById(R.id.ivOptionButton).performClick();
        // The options button shows a ListPopupWindow, and the latest one is the menu just opened.
        android.widget.ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Items are compared with equals, so each menu item must be the label string itself.
            if (entry.equals(menu.getListView().getAdapter().getItem(i))) {
                menu.performItemClick(i);
                Host.idle();
                return;
            }
        }
        // Reached only when no item matched. The test then fails and names the missing label.
        throw new AssertionError("no menu entry " + entry);
    }

    private String session(String key) {
        // Reads a stored session value through SessionManager with the application as context.
        return session.SessionManager.getString(key, app);
    }
}
