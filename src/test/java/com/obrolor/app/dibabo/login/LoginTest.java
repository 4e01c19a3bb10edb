/*
 * Covers login, registration, password recovery and sign-out against the test server from
 * ServerTest, working through the screens' fields, buttons and toasts. Each test tries a wrong
 * input first, then the path that succeeds, and ends by checking LoginManager's session state.
 * frames advances the clock in sixteen-millisecond steps and draws the view whenever it is dirty,
 * so work tied to drawing runs as time passes, which the registration countdown check needs.
 */
package com.obrolor.app.dibabo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obrolor.app.dibabo.FamilyManager;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.MainActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.ServerTest;
import com.obrolor.app.dibabo.me.SettingActivity;
import com.obrolor.app.dibabo.api.InvitationAPI;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTest {

    /** Runs the clock, drawing the view when dirty as a device's frames would (none are drawn here). */
    private static void frames(View view, long ms) {
        // A one-pixel bitmap is enough, since the drawing only has to happen, not be seen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Sixteen milliseconds is about one frame at 60 per second. For ms = 1 the loop runs once;
        // for 1000 it runs 63 times (t = 0 to 992), about 1008 ms of clock.
        for (long t = 0; t < ms; t += 16) {
            if (view.isDirty()) view.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void loginOpensMainAndLogsInAgainAtNextStart() {
        LoginManager.saveLoginInfo("", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_btn_login);
        awaitToast("请输入账号");
        type(login, R.id.login_et_account, DEMO_PHONE);
        click(login, R.id.login_btn_login);
        awaitToast("请输入密码");
        type(login, R.id.login_et_password, "654321");
        click(login, R.id.login_btn_login);
        awaitToast("账号或密码错误");
        assertFalse(LoginManager.isLogin());

        type(login, R.id.login_et_password, DEMO_PASSWORD);
        click(login, R.id.login_btn_login);
        awaitStarted(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // Family members load after the main screen opens, so the test waits until the logged-in
        // user appears among them.
        await(() -> FamilyManager.getFamilyMembers().contains(LoginManager.getUserModel()));
        assertEquals("王小宝", FamilyManager.getChildUsers().get(0).getRealName());

        // Signing out and then loading the saved login imitates the next app start, so building
        // MainActivity must log in again from what was saved.
        LoginManager.signOut();
        LoginManager.loadLoginInfo();
        Robolectric.buildActivity(MainActivity.class).setup();
        await(LoginManager::isLogin);
        assertEquals(DEMO_PHONE, LoginManager.getUserModel().getMobile());
    }

    @Test
    public void registerCountsDownAndLogsIn() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_et_mobile, DEMO_PHONE);
        click(register, R.id.register_btn_captcha);
        awaitToast("该手机号已注册");
        String phone = newPhone();
        type(register, R.id.register_et_mobile, phone);
        TextView button = register.findViewById(R.id.register_btn_captcha);
        button.performClick();
        // Running single tasks instead of idling keeps the clock still, so no countdown step runs
        // before the check. Parking 10 ms while the looper is idle lets the server's answer
        // arrive, and 1500 rounds cap the wait at about fifteen seconds of idle time.
        for (int i = 0; i < 1500 && button.isEnabled(); i++) { // till the answer disables it, before the first step
            if (shadowOf(Looper.getMainLooper()).isIdle()) LockSupport.parkNanos(10_000_000);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // One frame draws the button with its first value, and a further 1000 ms moves it down by
        // one step.
        frames(button, 1);
        assertEquals("60秒", button.getText().toString());
        frames(button, 1000);
        assertEquals("59秒", button.getText().toString());
        assertFalse(button.isEnabled());
        // A click during the countdown is refused with a toast giving the remaining seconds,
        // matched by pattern because the exact number depends on timing.
        click(register, R.id.register_btn_captcha);
        await(() -> ShadowToast.getTextOfLatestToast().matches("请\\d+秒后重试！"));

        type(register, R.id.register_et_captcha, server.captcha(phone));
        type(register, R.id.register_et_password, "abc123");
        // Passwords that differ in one character must be refused with a toast.
        type(register, R.id.register_et_password2, "abc124");
        click(register, R.id.register_btn_register);
        awaitToast("两次密码输入不一致");
        type(register, R.id.register_et_password2, "abc123");
        click(register, R.id.register_btn_register);
        awaitStarted(register, LoginActivity.class);
        assertTrue(register.isFinishing());
        // Registering both opens the login screen and leaves the new user in LoginManager.
        assertEquals(phone, LoginManager.getUserModel().getMobile());
    }

    @Test
    public void registerWithInviteCodeJoinsThatFamily() {
        registerNew("abc123");
        // The first family's invite code is fetched so that a second user can join that family.
        String inviteCode = call(new InvitationAPI()).getInviteCode();
        String familyId = LoginManager.getFamilyId();
        LoginManager.signOut();

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = newPhone();
        type(register, R.id.register_et_mobile, phone);
        captcha(register, R.id.register_btn_captcha, R.id.register_et_captcha, phone);
        type(register, R.id.register_et_password, "mum123");
        type(register, R.id.register_et_password2, "mum123");
        // An unknown code is refused; only with the real code does the screen finish, and the new
        // user then shares the first family's id and has the mum role.
        type(register, R.id.register_inviteCode, "NOSUCH");
        click(register, R.id.register_btn_register);
        awaitToast("邀请码无效");
        type(register, R.id.register_inviteCode, inviteCode);
        click(register, R.id.register_btn_register);
        await(register::isFinishing);
        assertEquals(familyId, LoginManager.getFamilyId());
        assertTrue(LoginManager.getUserModel().isMumRole());
    }

    @Test
    public void forgotPasswordResetsItAndLogsIn() {
        String phone = registerNew("old111");
        LoginManager.signOut();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.forget_pwd_et_account, newPhone());
        click(forget, R.id.forget_pwd_btn_captcha);
        awaitToast("该手机号未注册");
        type(forget, R.id.forget_pwd_et_account, phone);
        type(forget, R.id.forget_pwd_et_password, "new222");
        type(forget, R.id.forget_pwd_et_password2, "new222");
        type(forget, R.id.forget_pwd_et_captcha, "000000");
        click(forget, R.id.forget_pwd_btn_find);
        awaitToast("验证码错误");
        captcha(forget, R.id.forget_pwd_btn_captcha, R.id.forget_pwd_et_captcha, phone);
        click(forget, R.id.forget_pwd_btn_find);
        await(forget::isFinishing);
        assertEquals(phone, LoginManager.getUserModel().getMobile());
        loginAs(phone, "new222");
    }

    @Test
    public void signOutFromSettingsAfterConfirming() {
        login();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The negative button keeps the session, and only the positive one ends it and opens the
        // login screen.
        click(setting, R.id.setting_btn_signOut);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(LoginManager.isLogin());
        click(setting, R.id.setting_btn_signOut);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitStarted(setting, LoginActivity.class);
        assertFalse(LoginManager.isLogin());
        assertTrue(setting.isFinishing());
    }
}
