/*
 * Drives the sign-up, activation, login and logout screens end to end with the helpers of AppTest.
 * Each test launches the app, moves through the drawer and forms, and then checks several things:
 * which fragment is shown, the field errors, the snackbar text, the User row stored in Realm and
 * the title of the drawer's account item. server.answer replaces a named request's reply with an
 * empty object, an error status or a not-found status, and the test then expects the matching
 * message while the screen stays put. register fills the five form fields in REGISTER_FIELDS order
 * and confirms the dialog that quotes the mobile number.
 */
package zalrimex.com.amiranbuffetrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;

import com.nornelia.validatedtextinputlayout.ValidatedTextInputLayout;

import java.util.Arrays;

import org.junit.Test;

import io.realm.Realm;
import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthConfirmFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthLoginFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthProfileFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthRegisterFragment;
import zalrimex.com.amiranbuffetrestaurant.models.User;

public class AuthTest extends AppTest {

    /**
     * The order is relied on twice: register pairs each holder with the value at the same index,
     * and registerRequiresEveryField treats indices 1 to 4 as the fields left empty.
     */
    private static final int[] REGISTER_FIELDS = {R.id.registerNameHolder, R.id.registerAddressHolder,
            R.id.registerFixHolder, R.id.registerMobileHolder, R.id.registerPasswordHolder};

    /**
     * A null result means the field passed validation, and a non-empty one means the form rejected
     * it.
     */
    private CharSequence error(int fieldId) {
        return ((ValidatedTextInputLayout) find(fieldId)).getError();
    }

    /**
     * Tests compare this title with a member's name after sign-in and with the login label after
     * logout, so it shows who the app thinks is signed in.
     */
    private String accountTitle() {
        return ((NavigationView) find(R.id.nav_view)).getMenu().findItem(R.id.nav_auth).getTitle().toString();
    }

    /**
     * Stops right after confirming the dialog and waits for nothing, so each caller checks the
     * outcome itself (activation screen, snackbar or error).
     */
    private void register(String mobile) throws Exception {
        launch();
        drawer(R.id.nav_auth);
        click(find(R.id.loginRegisterBtn));
        assertTrue(screen() instanceof AuthRegisterFragment);
        // The values line up with REGISTER_FIELDS by index: name, address, fixed phone, mobile,
        // password; only the mobile varies between callers.
        String[] values = {"سارا کریمی", "تهران، خیابان آزادی", "02166666666", mobile, "secret"};
        for (int i = 0; i < REGISTER_FIELDS.length; i++) type(REGISTER_FIELDS[i], values[i]);
        click(find(R.id.registerSubmit));
        confirm(dialog(mobile));
    }

    @Test
    public void registerRequiresEveryField() throws Exception {
        launch();
        drawer(R.id.nav_auth);
        click(find(R.id.loginRegisterBtn));
        type(R.id.registerNameHolder, "سارا کریمی");
        click(find(R.id.registerSubmit));
        // Only the name was typed, so it alone has no error; the address error is checked word for
        // word, while copyOfRange(…, 1, 5) takes indices 1 to 4 (address, fixed, mobile, password)
        // and only needs some error text.
        assertNull(error(R.id.registerNameHolder));
        assertEquals("آدرس را وارد کنید", error(R.id.registerAddressHolder).toString());
        for (int field : Arrays.copyOfRange(REGISTER_FIELDS, 1, 5)) assertTrue(error(field).length() > 0);
        assertTrue(screen() instanceof AuthRegisterFragment);
    }

    @Test
    public void registerStoresTheMemberAndOpensActivation() throws Exception {
        // This mobile is not yet taken, so sign-up succeeds; the stored User keeps the number but
        // stays unapproved until the activation code is accepted.
        register("09350000000");
        waitForScreen(AuthConfirmFragment.class);
        User user = Realm.getDefaultInstance().where(User.class).findFirst();
        assertEquals("09350000000", user.getTellMob());
        assertFalse(user.getIsApproved());
    }

    @Test
    public void registerWithATakenMobileShowsItsMessage() throws Exception {
        // This is the number that logs in successfully in other tests, so sign-up is refused with
        // the taken-number message and the form stays open.
        register("09120000000");
        snackbar("این شماره موبایل قبلا ثبت شده است");
        assertTrue(screen() instanceof AuthRegisterFragment);
    }

    @Test
    public void aBrokenOrFailedRegistrationShowsItsError() throws Exception {
        // A reply of "{}" carries no data, so the first attempt ends in the no-data message rather
        // than a crash.
        server.answer("addMember", 200, "{}");
        register("09350000000");
        snackbar(NO_DATA);
        server.answer("addMember", 500, "down");
        // Submits again from the same form without retyping, which shows that the fields kept
        // their values after the failed attempt.
        click(find(R.id.registerSubmit));
        confirm(dialog("09350000000"));
        snackbar(SERVER_ERROR);
        assertTrue(screen() instanceof AuthRegisterFragment);
    }

    @Test
    public void activationTakesOnlyTheRightCode() throws Exception {
        launch();
        // This account logs in but is not approved, so login leads to the activation screen
        // instead of the profile.
        login("09130000000", "5678");
        waitForScreen(AuthConfirmFragment.class);
        click(find(R.id.confirmSubmit));
        // An empty code is caught by field validation before any request is made.
        assertTrue(error(R.id.confirmKeyHolder).length() > 0);
        type(R.id.confirmKeyHolder, "11111");
        click(find(R.id.confirmSubmit));
        snackbar("کد وارد شده صحیح نیست");
        // 24680 is the code this account accepts; once it succeeds the stored User is approved and
        // the drawer title becomes the member's name.
        type(R.id.confirmKeyHolder, "24680");
        click(find(R.id.confirmSubmit));
        waitForScreen(AuthProfileFragment.class);
        assertTrue(Realm.getDefaultInstance().where(User.class).findFirst().getIsApproved());
        assertEquals("مریم احمدی", accountTitle());
    }

    @Test
    public void sendAgainMakesANewCode() throws Exception {
        launch();
        login("09130000000", "5678");
        waitForScreen(AuthConfirmFragment.class);
        // After a resend the old code 24680 is refused, which shows that a new code replaced it.
        click(find(R.id.confirmReKey));
        snackbar("پیامک برای شما ارسال شد.");
        type(R.id.confirmKeyHolder, "24680");
        click(find(R.id.confirmSubmit));
        snackbar("کد وارد شده صحیح نیست");
    }

    @Test
    public void aBrokenOrFailedActivationShowsItsError() throws Exception {
        launch();
        login("09130000000", "5678");
        waitForScreen(AuthConfirmFragment.class);
        type(R.id.confirmKeyHolder, "24680");
        // Each override is set just before the click it is meant to break; the resendKey 404 then
        // yields NOT_FOUND, and the user stays unapproved throughout.
        server.answer("confirmMember", 200, "{}");
        click(find(R.id.confirmSubmit));
        snackbar(NO_DATA);
        server.answer("confirmMember", 500, "down");
        click(find(R.id.confirmSubmit));
        snackbar(SERVER_ERROR);
        server.answer("resendKey", 404, "gone");
        click(find(R.id.confirmReKey));
        snackbar(NOT_FOUND);
        server.answer("resendKey", 200, "{}");
        click(find(R.id.confirmReKey));
        snackbar(NO_DATA);
        assertFalse(Realm.getDefaultInstance().where(User.class).findFirst().getIsApproved());
    }

    @Test
    public void loginRequiresBothFieldsAndTheRightPassword() throws Exception {
        launch();
        // With both fields empty, each holder reports an error on its own.
        login("", "");
        assertTrue(error(R.id.loginMobileHolder).length() > 0);
        assertTrue(error(R.id.loginPasswordHolder).length() > 0);
        // Wrong password: the app shows the credentials message, stays on login and stores no
        // User.
        login("09120000000", "0000");
        snackbar("شماره موبایل یا کلمه عبور نادرست است");
        assertTrue(screen() instanceof AuthLoginFragment);
        assertNull(Realm.getDefaultInstance().where(User.class).findFirst());
    }

    @Test
    public void aBrokenOrFailedLoginShowsItsErrorAndStaysOnLogin() throws Exception {
        launch();
        server.answer("login", 200, "{}");
        login("09120000000", "1234");
        snackbar(NO_DATA);
        server.answer("login", 500, "down");
        login("09120000000", "1234");
        snackbar(SERVER_ERROR);
        // With login answered by (0, null), the third attempt gets past login, so the NOT_FOUND
        // comes from the 404 set for the info request; no User is kept.
        server.answer("login", 0, null);
        server.answer("info", 404, "gone");
        login("09120000000", "1234");
        snackbar(NOT_FOUND);
        assertTrue(screen() instanceof AuthLoginFragment);
        assertNull(Realm.getDefaultInstance().where(User.class).findFirst());
    }

    @Test
    public void anApprovedMemberLandsOnTheProfileAndCanLogOut() throws Exception {
        launch();
        login("09120000000", "1234");
        waitForScreen(AuthProfileFragment.class);
        // The profile lists name, address, fixed phone and mobile in that order, followed by the
        // logout label.
        assertEquals(Arrays.asList("علی رضایی", "تهران، خیابان ولیعصر", "02188888888", "09120000000", "خروج از حساب کاربری"), screenTexts());
        assertEquals("علی رضایی", accountTitle());

        click(find(R.id.profileLogoutBtn));
        // Confirming logout deletes the stored User and puts the drawer title back to the login
        // label.
        confirm(dialog("خروج از سیستم"));
        waitForScreen(AuthLoginFragment.class);
        assertEquals("ورود به حساب کاربری", accountTitle());
        assertNull(Realm.getDefaultInstance().where(User.class).findFirst());
    }
}
