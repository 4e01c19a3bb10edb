/*
 * Walks the account screens against the test server. One path goes from the me tab through
 * settings and account security to the sub-account list, where a member without permission gets an
 * account from a phone, password and captcha. The other goes through the password and phone change
 * screens, after which a fresh login must accept only the new phone and password. Each next screen
 * is built from the intent that awaitStarted returns, so the chain follows what a user taps, and
 * assertRefused checks the server's refusal directly through LoginAPI.
 */
package com.obrolor.app.dibabo.me.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.MainActivity;
import com.obrolor.app.dibabo.MeTest;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.ServerTest;
import com.obrolor.app.dibabo.api.sso.AddFamilyMemberAPI;
import com.obrolor.app.dibabo.api.sso.LoginAPI;
import com.obrolor.app.dibabo.me.SettingActivity;
import com.obrolor.app.dibabo.model.UserModel;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends ServerTest {

    @Test
    public void subAccountEnablesAMembersAccountWithACaptcha() {
        String dad = registerNew("abc123");
        // A mum member is added directly through the API, so the list has a second parent row
        // whose account is not yet enabled.
        UserModel mum = UserModel.create(UserModel.ROLE_TYPE_MUM);
        AddFamilyMemberAPI add = new AddFamilyMemberAPI();
        add.setRequestParams(mum);
        call(add);
        MainActivity main = MeTest.meTab();
        click(main, R.id.me_icon_setting);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                awaitStarted(main, SettingActivity.class)).setup().get();
        click(setting, R.id.setting_account_security);
        InfoSecurityActivity security = Robolectric.buildActivity(InfoSecurityActivity.class,
                awaitStarted(setting, InfoSecurityActivity.class)).setup().get();
        click(security, R.id.info_sub_account);
        SubAccountActivity accounts = Robolectric.buildActivity(SubAccountActivity.class,
                awaitStarted(security, SubAccountActivity.class)).setup().get();
        ListView list = (ListView) accounts.findViewById(R.id.info_account_lists);
        // Each row is the name and the state joined by a space, and the child row has an empty
        // state, hence its trailing space.
        await(() -> rows(list, R.id.info_account_name, R.id.info_account_state).equals(
                Arrays.asList("爸爸 已开启权限", "妈妈 未开启权限", "宝宝 ")));
        // Row 0 is the registered user, already enabled, so its screen shows the permit view and
        // ends with the user's phone. Row 2, the child, is refused with a toast, and row 1 opens
        // the form for a new account.
        list.performItemClick(null, 0, 0);
        AddAccountActivity enabled = Robolectric.buildActivity(AddAccountActivity.class,
                awaitStarted(accounts, AddAccountActivity.class)).setup().get();
        assertTrue(enabled.findViewById(R.id.info_account_permit).isShown());
        assertTrue(text(enabled, R.id.info_account_explain).endsWith(dad));
        list.performItemClick(null, 2, 0);
        awaitToast("请先至成员管理完善你的账号信息");
        list.performItemClick(null, 1, 0);

        AddAccountActivity account = Robolectric.buildActivity(AddAccountActivity.class,
                awaitStarted(accounts, AddAccountActivity.class)).setup().get();
        assertTrue(account.findViewById(R.id.add_sub_account).isShown());
        String phone = newPhone();
        type(account, R.id.register_account_et_mobile, phone);
        type(account, R.id.register_account_et_pwd, "mum123");
        captcha(account, R.id.register_account_btn_captcha, R.id.register_account_et_captcha, phone);
        // Saving finishes the form and starts ChangeMobileActivity; the list row then turns
        // enabled, and the new phone can log in.
        click(account, R.id.header_tv_opt);
        awaitStarted(account, ChangeMobileActivity.class);
        assertTrue(account.isFinishing());
        await(() -> rows(list, R.id.info_account_state).get(1).equals("已开启权限"));
        loginAs(phone, "mum123");
    }

    @Test
    public void changedPasswordAndPhoneAreKeptForTheNextLogin() {
        String old = registerNew("abc123");
        ModifyPwdActivity password = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        // A wrong old password is refused and the screen stays open, while the right one saves the
        // change and finishes it.
        type(password, R.id.modifyPwd_oldPwd, "abc999");
        type(password, R.id.modifyPwd_newPwd, "xyz789");
        click(password, R.id.header_tv_opt);
        awaitToast("原密码错误");
        assertFalse(password.isFinishing());
        type(password, R.id.modifyPwd_oldPwd, "abc123");
        click(password, R.id.header_tv_opt);
        awaitToast("密码修改成功");
        assertTrue(password.isFinishing());

        InfoSecurityActivity security = Robolectric.buildActivity(InfoSecurityActivity.class).setup().get();
        assertEquals(old, text(security, R.id.info_current_phone));
        click(security, R.id.info_modify_phone);
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class,
                awaitStarted(security, ModifyPhoneActivity.class)).setup().get();
        assertTrue(text(modify, R.id.info_current_phone).endsWith(old));
        String phone = newPhone();
        type(modify, R.id.info_new_phone, phone);
        captcha(modify, R.id.modify_phone_btn_captcha, R.id.info_update_account_captcha, phone);
        click(modify, R.id.header_tv_opt);
        awaitToast("手机号码修改成功");
        awaitStarted(modify, ChangeMobileActivity.class);
        // The security screen is expected to show the new phone without being rebuilt.
        await(() -> text(security, R.id.info_current_phone).equals(phone));

        // The next start: signed out, the saved login loaded, MainActivity logs in.
        LoginManager.setLoginResultInfo(null, null);
        LoginManager.loadLoginInfo();
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> LoginManager.isLogin() && phone.equals(LoginManager.getUserModel().getMobile()));
        // The old phone with the new password, and the new phone with the old password, must both
        // fail, which shows both changes reached the server.
        assertRefused(old, "xyz789");
        assertRefused(phone, "abc123");
    }

    /**
     * Calls login directly and waits for either callback. error is a one-slot array so the lambdas
     * can write to it, and a success stores a marker that fails the equality check below.
     */
    private static void assertRefused(String phone, String password) {
        String[] error = new String[1];
        LoginAPI login = new LoginAPI();
        login.setRequestParams(phone, password);
        login.invoke(a -> error[0] = "logged in", (a, e, msg) -> error[0] = msg);
        await(() -> error[0] != null);
        assertEquals("账号或密码错误", error[0]);
    }
}
