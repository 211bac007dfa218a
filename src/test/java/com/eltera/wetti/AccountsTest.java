package com.eltera.wetti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.activity.ForgotPasswordActivity;
import com.eltera.wetti.activity.LoginScreenActivity;
import com.eltera.wetti.activity.PasswordRecoveryActivity;
import com.eltera.wetti.activity.RegisterScreenActivity;
import com.eltera.wetti.activity.RegisteredCompletelyActivity;
import com.eltera.wetti.activity.VerifyEmailAddressActivity;
import com.eltera.wetti.activity.VerifyEmailAddressSuccessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.CloudServer;
import standin.StandIns;

/** Sign-in and accounts: log in, register, verify the e-mail, reset the password, log out, re-login. */
public class AccountsTest extends AppTest {
    /**
     * Differs from the inherited USER and EMAIL, so registering never clashes with an added
     * account except where a test sets that up on purpose.
     */
    private static final String NEW_USER = "bob_smith";
    private static final String NEW_EMAIL = "bob@example.com";
    /**
     * The cloud paths used by the account screens; assertNoAccountRequest fails if any of them was
     * requested.
     */
    private static final List<String> ACCOUNT_PATHS = Arrays.asList("/v1/user/check_identifier",
            "/v1/user/registration", "/v1/user/request_pwd_reset", "/v1/user/request_email_validation", "/v1/user");

    // ---- J2 log in --------------------------------------------------------------------------------

    @Test
    public void signInWithEmailOpensHomeAndAddsTheAccount() {
        // The last argument is the verified flag; the unverified-mail test passes false to get the
        // resend offer.
        StandIns.addAccount(USER, EMAIL, PASSWORD, true);
        Activity login = loginScreen();
        type(login, R.id.etUserName, EMAIL);
        type(login, R.id.etPass, PASSWORD);
        // Signs in with the e-mail address in the user-name field rather than the user name.
        login.findViewById(R.id.btnSignin).performClick();

        MainActivity home = screen(MainActivity.class);
        assertEquals(EMAIL, text(home, R.id.tvEmail));
        assertEquals(View.GONE, home.findViewById(R.id.tvLogin).getVisibility());
        assertFalse(StandIns.cloud().find(USER).token.isEmpty());
        // Indexing [0] throws, and so fails the test, if no account of this type was added.
        assertEquals(USER, AccountManager.get(context).getAccountsByType("com.eltera")[0].name);
    }

    @Test
    public void failedSignInShowsTheFailureAlert() {
        StandIns.addAccount(USER, EMAIL, PASSWORD, true);
        Activity login = loginScreen();
        // Reads the expected text from the same string resource the screen uses, so the check
        // follows the app's wording.
        String failed = login.getString(R.string.LoginScreenActivity_login_fail_message);
        // wrong password by user name (the native login fails), by e-mail (then the account is
        // looked up and found verified), and an unknown name (check_identifier fails)
        for (String id : new String[]{USER, EMAIL, "nobody"}) {
            type(login, R.id.etUserName, id);
            type(login, R.id.etPass, "wrong-pw");
            login.findViewById(R.id.btnSignin).performClick();
            // Each alert is dismissed before the next attempt, because waitForAlert only looks at
            // the latest dialog.
            waitForAlert(failed).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertSame(login, app.follow());
        // After three failures there is still no session token and no device account.
        assertEquals("", StandIns.cloud().find(USER).token);
        assertEquals(0, AccountManager.get(context).getAccountsByType("com.eltera").length);
    }

    /** On a network where the internet check fails, signing in ends in the failure alert instead of waiting on. */
    @Test
    public void signInWhileTheInternetCheckFailsShowsTheFailureAlert() {
        StandIns.addAccount(USER, EMAIL, PASSWORD, true);
        Activity login = loginScreen();
        String reachable = WettiApplication.CHECK_SERVER;
        // CHECK_SERVER is a static field the app reads; changing it makes the internet check fail,
        // and the finally block restores it for later tests.
        WettiApplication.CHECK_SERVER = reachable + "offline";
        try {
            long checked = System.currentTimeMillis() + 11000;   // the app checks every ten seconds
            // Waits 11 seconds of real time, with a 20-second limit, so that at least one check
            // has run against the changed address.
            AppDriver.waitUntil("a failed internet check", () -> System.currentTimeMillis() > checked, 20000);
            type(login, R.id.etUserName, USER);
            type(login, R.id.etPass, PASSWORD);
            login.findViewById(R.id.btnSignin).performClick();
            waitForAlert(login.getString(R.string.LoginScreenActivity_login_fail_message));
        } finally {
            WettiApplication.CHECK_SERVER = reachable;
        }
        // Zero logins means the sign-in request never reached the cloud.
        assertEquals(0, StandIns.cloud().find(USER).logins);
    }

    @Test
    public void unverifiedEmailSignInOffersToResendTheVerification() {
        StandIns.addAccount(USER, EMAIL, PASSWORD, false);
        Activity login = loginScreen();
        // The offer's message is formatted with the account's address, so the expected text must
        // be built the same way.
        String offered = login.getString(R.string.LoginScreenActivity_login_email_verified_message, EMAIL);
        type(login, R.id.etUserName, USER);
        type(login, R.id.etPass, PASSWORD);
        login.findViewById(R.id.btnSignin).performClick();
        waitForAlert(offered).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // "Not now"
        // Declining sends nothing, which also shows that the later mail comes only from the
        // second, accepted offer.
        assertTrue(StandIns.cloud().mails.isEmpty());

        login.findViewById(R.id.btnSignin).performClick();
        waitForAlert(offered).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // "Resend"
        screen(VerifyEmailAddressSuccessActivity.class);
        assertEquals(Collections.singletonList("email_validation " + EMAIL), StandIns.cloud().mails);
        assertEquals(0, StandIns.cloud().find(USER).logins);
    }

    @Test
    public void signInInputChecksShowTheirAlertsAndSendNothing() {
        Activity login = loginScreen();
        // Each row is the user-name field, the password and the alert it must raise: "ali" is one
        // character short of the 4-character minimum, and "abc" below the 6-character password
        // minimum.
        Object[][] cases = {
                {"foo@", PASSWORD, R.string.LoginScreenActivity_email_is_not_valid},
                {"al ice", PASSWORD, R.string.LoginScreenActivity_user_name_isnot_valid},
                {"ali", PASSWORD, R.string.LoginScreenActivity_user_name_length_valid_message},
                {USER, "", R.string.LoginScreenActivity_password_is_not_valid},
                {USER, "pass word", R.string.LoginScreenActivity_password_is_not_valid},
                {USER, "abc", R.string.LoginScreenActivity_password_length_valid_message},
        };
        for (Object[] c : cases) {
            type(login, R.id.etUserName, (String) c[0]);
            type(login, R.id.etPass, (String) c[1]);
            login.findViewById(R.id.btnSignin).performClick();
            waitForAlert(login.getString((Integer) c[2])).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertSame(login, app.follow());
        assertNoAccountRequest();
    }

    @Test
    public void withoutNetworkTheAccountScreensSayNoInternetAndSendNothing() {
        StandIns.addAccount(USER, EMAIL, PASSWORD, true);
        Activity login = loginScreen();
        // With no active network info, the connectivity manager reports that the phone is offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(login, R.id.etUserName, USER);
        type(login, R.id.etPass, PASSWORD);
        login.findViewById(R.id.btnSignin).performClick();
        waitForAlert(login.getString(R.string.LoginScreenActivity_no_internet_message))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        login.findViewById(R.id.btnFogotPass).performClick();
        Activity forgot = screen(ForgotPasswordActivity.class);
        type(forgot, R.id.etEmail, USER);
        forgot.findViewById(R.id.btnSubmit).performClick();
        waitForAlert(forgot.getString(R.string.ForgotPasswordActivity_no_internet_message))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Back returns to the login screen so the create-account link can be clicked next.
        forgot.onBackPressed();

        login.findViewById(R.id.tvCreateAccount).performClick();
        Activity register = screen(RegisterScreenActivity.class);
        fill(register, NEW_USER, NEW_EMAIL, PASSWORD, PASSWORD);
        register.findViewById(R.id.btnRegister).performClick();
        // The register alert is the last check, so it is left open.
        waitForAlert(register.getString(R.string.RegisterScreenActivity_no_internet_message1));
        assertNoAccountRequest();
        assertEquals(0, StandIns.cloud().find(USER).logins);
    }

    // ---- J3, J4 register and log in from the completion screen -----------------------------------

    @Test
    public void registerThenSignInFromTheCompletionScreen() {
        MainActivity home = registerAndEnter();

        CloudServer.Account account = StandIns.cloud().find(NEW_USER);
        assertEquals(NEW_EMAIL, account.email);
        // A new account is unverified, yet it has a token: registering and entering from the
        // completion screen signs in.
        assertFalse(account.verified);
        assertFalse(account.token.isEmpty());
        // Exactly one validation mail, sent by registration.
        assertEquals(Collections.singletonList("email_validation " + NEW_EMAIL), StandIns.cloud().mails);
        assertEquals(NEW_EMAIL, text(home, R.id.tvEmail));
        // The side menu's verify entry shows because the address is not yet verified.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvVerifyEmail).getVisibility());
    }

    @Test
    public void registeringATakenEmailOrUserNameShowsItsAlert() {
        StandIns.addAccount(USER, EMAIL, PASSWORD, true);
        Activity register = registerScreen();
        // Paired with alerts by index: first a taken e-mail under a new name, then a taken name
        // with a new e-mail.
        String[][] cases = {{NEW_USER, EMAIL}, {USER, NEW_EMAIL}};
        int[] alerts = {R.string.RegisterScreenActivity_user_email_exist_message,
                R.string.RegisterScreenActivity_user_name_exist_message};
        for (int i = 0; i < cases.length; i++) {
            fill(register, cases[i][0], cases[i][1], PASSWORD, PASSWORD);
            register.findViewById(R.id.btnRegister).performClick();
            waitForAlert(register.getString(alerts[i])).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertSame(register, app.follow());
        assertNull(StandIns.cloud().find(NEW_USER));
        assertNull(StandIns.cloud().find(NEW_EMAIL));
        assertTrue(StandIns.cloud().mails.isEmpty());
    }

    @Test
    public void registerInputChecksShowTheirAlertsAndSendNothing() {
        Activity register = registerScreen();
        // Rows hold user, e-mail, password, confirmation and expected alert; the last row differs
        // only in the confirmation.
        Object[][] cases = {
                {"1bob", NEW_EMAIL, PASSWORD, PASSWORD, R.string.RegisterScreenActivity_user_name_isnot_valid},
                {"bob", NEW_EMAIL, PASSWORD, PASSWORD, R.string.RegisterScreenActivity_user_name_length_valid_message},
                {NEW_USER, "bob@example", PASSWORD, PASSWORD, R.string.RegisterScreenActivity_email_is_not_valid},
                {NEW_USER, NEW_EMAIL, "pass word", "pass word", R.string.RegisterScreenActivity_password_is_not_valid},
                {NEW_USER, NEW_EMAIL, "abc", "abc", R.string.RegisterScreenActivity_password_length_valid_message},
                {NEW_USER, NEW_EMAIL, PASSWORD, PASSWORD + "x", R.string.RegisterScreenActivity_password_not_match_message},
        };
        for (Object[] c : cases) {
            fill(register, (String) c[0], (String) c[1], (String) c[2], (String) c[3]);
            register.findViewById(R.id.btnRegister).performClick();
            waitForAlert(register.getString((Integer) c[4])).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertSame(register, app.follow());
        assertNoAccountRequest();
        assertNull(StandIns.cloud().find(NEW_USER));
    }

    // ---- J5 resend the e-mail verification ---------------------------------------------------------

    @Test
    public void verifyEmailFromTheSideMenuSendsTheMail() {
        MainActivity home = registerAndEnter();
        // The left action-bar image opens the side menu, which holds the verify entry.
        home.findViewById(R.id.imvAbLeft).performClick();
        home.findViewById(R.id.tvVerifyEmail).performClick();
        Activity verify = screen(VerifyEmailAddressActivity.class);
        assertEquals(NEW_EMAIL, text(verify, R.id.txt_msg_2));

        verify.findViewById(R.id.btn_ok).performClick();
        Activity sent = screen(VerifyEmailAddressSuccessActivity.class);
        assertEquals(sent.getString(R.string.verify_email_resent_email_sent), text(sent, R.id.txt_msg_1));
        // Two mails to the same address: one from registration and one from this resend.
        assertEquals(Arrays.asList("email_validation " + NEW_EMAIL, "email_validation " + NEW_EMAIL),
                StandIns.cloud().mails);
    }

    @Test
    public void resendingForAnAlreadyVerifiedEmailShowsTheFailureAlert() {
        // the side menu's screen: the person opened the link of the first mail meanwhile
        MainActivity home = registerAndEnter();
        StandIns.verifyEmail(NEW_EMAIL);
        home.findViewById(R.id.imvAbLeft).performClick();
        home.findViewById(R.id.tvVerifyEmail).performClick();
        Activity verify = screen(VerifyEmailAddressActivity.class);
        verify.findViewById(R.id.btn_ok).performClick();
        waitForAlert(verify.getString(R.string.verify_email_already_validated));
        assertSame(verify, app.follow());

        // the login screen's offer, answered after the address got verified
        StandIns.addAccount(USER, EMAIL, PASSWORD, false);
        verify.onBackPressed();
        home.findViewById(R.id.imvAbLeft).performClick();
        home.findViewById(R.id.tvLogout).performClick();
        Activity login = screen(LoginScreenActivity.class);
        type(login, R.id.etUserName, USER);
        type(login, R.id.etPass, PASSWORD);
        login.findViewById(R.id.btnSignin).performClick();
        AlertDialog offer = waitForAlert(login.getString(R.string.LoginScreenActivity_login_email_verified_message, EMAIL));
        // The address is verified between the offer appearing and the answer, so the accepted
        // resend meets an address that is already verified.
        StandIns.verifyEmail(EMAIL);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForAlert(login.getString(R.string.LoginScreenActivity_resend_email_verified_fail));
        assertSame(login, app.follow());
        // Only the registration mail remains; neither refused resend sent anything.
        assertEquals(Collections.singletonList("email_validation " + NEW_EMAIL), StandIns.cloud().mails);
    }

    // ---- J6 reset a forgotten password -------------------------------------------------------------

    @Test
    public void forgotPasswordSendsTheResetMail() {
        StandIns.addAccount(USER, EMAIL, PASSWORD, true);
        Activity login = loginScreen();
        // The address typed on the login screen is carried over into the forgot-password field.
        type(login, R.id.etUserName, EMAIL);
        login.findViewById(R.id.btnFogotPass).performClick();
        Activity forgot = screen(ForgotPasswordActivity.class);
        assertEquals(EMAIL, text(forgot, R.id.etEmail));

        forgot.findViewById(R.id.btnSubmit).performClick();
        Activity recovery = screen(PasswordRecoveryActivity.class);
        assertEquals(EMAIL, text(recovery, R.id.tvEmail));
        // The reset mail is recorded as "password_reset" followed by the address.
        assertEquals(Collections.singletonList("password_reset " + EMAIL), StandIns.cloud().mails);
    }

    @Test
    public void forgotPasswordChecksTheNameAndTellsOfAnUnknownOne() {
        Activity login = loginScreen();
        login.findViewById(R.id.btnFogotPass).performClick();
        Activity forgot = screen(ForgotPasswordActivity.class);
        // The field takes a name or an address: "x@" and "1bob" both raise the e-mail alert, and
        // three-letter "bob" raises the length alert.
        Object[][] cases = {
                {"x@", R.string.ForgotPasswordActivity_email_is_not_valid},
                {"1bob", R.string.ForgotPasswordActivity_email_is_not_valid},
                {"bob", R.string.ForgotPasswordActivity_email_length_valid_message},
        };
        for (Object[] c : cases) {
            type(forgot, R.id.etEmail, (String) c[0]);
            forgot.findViewById(R.id.btnSubmit).performClick();
            waitForAlert(forgot.getString((Integer) c[1])).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertNoAccountRequest();

        // "nobody" passes the local checks, so a request goes out; the cloud finds no account and
        // the screen shows its message inline instead of in an alert.
        type(forgot, R.id.etEmail, "nobody");
        forgot.findViewById(R.id.btnSubmit).performClick();
        AppDriver.waitUntil("the not-found message", () -> text(forgot, R.id.tvMessage)
                .equals(forgot.getString(R.string.ForgotPasswordActivity_message2)), 20000);
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.imvError).getVisibility());
        assertSame(forgot, app.follow());
        assertTrue(StandIns.cloud().mails.isEmpty());
    }

    // ---- J7 log out, J8 automatic re-login ----------------------------------------------------------

    @Test
    public void logOutFromTheSideMenuReturnsToLogin() {
        MainActivity home = signIn();
        home.findViewById(R.id.imvAbLeft).performClick();
        home.findViewById(R.id.tvLogout).performClick();

        Activity login = screen(LoginScreenActivity.class);
        assertTrue(home.isFinishing());
        // The user name is filled in again on the login screen after logging out.
        assertEquals(USER, text(login, R.id.etUserName));
        // A fresh launch lands on login, so logging out also removed whatever let the app enter
        // home directly.
        assertTrue(new AppDriver().launch() instanceof LoginScreenActivity);
    }

    @Test
    public void homeSignsInAgainWhenTheSessionEndsWithinTheHour() {
        // A 30-minute session ends within the hour, which by this test makes home sign in again on
        // its own.
        StandIns.cloud().sessionLifetime = Duration.ofMinutes(30);
        MainActivity home = signIn();

        AppDriver.waitUntil("the second sign-in", () -> StandIns.cloud().find(USER).logins == 2, 20000);
        assertSame(home, app.follow());
        assertEquals(EMAIL, text(home, R.id.tvEmail));
    }

    // ---- helpers -------------------------------------------------------------------------------------

    /** From the app's start (the tour seen before, nobody signed in): the login screen. */
    private Activity loginScreen() {
        ((WettiApplication) context).setSecondTime(true);
        Activity login = app.launch();
        assertTrue(login instanceof LoginScreenActivity);
        return login;
    }

    private Activity registerScreen() {
        loginScreen().findViewById(R.id.tvCreateAccount).performClick();
        return screen(RegisterScreenActivity.class);
    }

    /** Registers NEW_USER from the start and signs in from the completion screen. */
    private MainActivity registerAndEnter() {
        Activity register = registerScreen();
        fill(register, NEW_USER, NEW_EMAIL, PASSWORD, PASSWORD);
        register.findViewById(R.id.btnRegister).performClick();
        Activity done = screen(RegisteredCompletelyActivity.class);
        done.findViewById(R.id.tvOkReg).performClick();
        return screen(MainActivity.class);
    }

    private static void fill(Activity register, String user, String email, String password, String confirm) {
        type(register, R.id.etNewUserName, user);
        type(register, R.id.etEmailAdress, email);
        type(register, R.id.etNewPass, password);
        type(register, R.id.etConfirmPass, confirm);
    }

    /** Waits until the app has opened a screen of this class and returns it. */
    private <T extends Activity> T screen(Class<T> type) {
        // Polls app.follow() until it reports a screen of this type, then casts app.current().
        AppDriver.waitUntil(type.getSimpleName(), () -> type.isInstance(app.follow()), 20000);
        return type.cast(app.current());
    }

    /** Waits until an alert with this message shows and returns it. */
    private static AlertDialog waitForAlert(String message) {
        AppDriver.waitUntil("the alert \"" + message + "\"", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog must still be showing; String.valueOf keeps a dialog without a message
            // from throwing, and such a dialog never matches.
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        }, 20000);
        // Returns the latest dialog, the one that matched, so the caller can press its buttons.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void assertNoAccountRequest() {
        // Idles the app first, so a request already queued is sent and recorded before the check.
        AppDriver.idle();
        for (String path : StandIns.cloud().requests) {
            // The message names the offending path.
            assertFalse("sent " + path, ACCOUNT_PATHS.contains(path));
        }
    }
}
