/*
 * Drives the settings screen after a login. Each entry is clicked in turn, checking which screen
 * it starts, that clearing the cache raises its toast, and that checking for an update neither
 * starts a screen nor closes this one. Signing out asks first: the negative answer keeps the
 * login, while the positive one clears it, opens the login screen and finishes settings. The one
 * test depends on its order, because the sign-out steps end the session and so must come last.
 */
package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.obrolor.app.dibabo.home.InviteDetailActivity;
import com.obrolor.app.dibabo.login.LoginActivity;
import com.obrolor.app.dibabo.me.SettingActivity;
import com.obrolor.app.dibabo.me.UserInfo.InfoSecurityActivity;
import com.obrolor.app.dibabo.me.UserInfo.MemberDetailActivity;
import com.obrolor.app.dibabo.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingTest extends ServerTest {

    @Test
    public void entriesOpenTheirScreensClearCacheCheckUpdateAndSignOut() {
        login();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.setting_accountInfo).performClick();
        // The account entry passes the user as the serializable extra "userModel", and comparing
        // mobiles ties that user to the logged-in one.
        UserModel user = (UserModel) awaitStarted(screen, MemberDetailActivity.class).getSerializableExtra("userModel");
        assertEquals(LoginManager.getUserModel().getMobile(), user.getMobile());
        screen.findViewById(R.id.setting_account_security).performClick();
        awaitStarted(screen, InfoSecurityActivity.class);
        screen.findViewById(R.id.setting_invite_member).performClick();
        awaitStarted(screen, InviteDetailActivity.class);
        screen.findViewById(R.id.setting_clear_data).performClick();
        awaitToast("缓存清除成功");

        screen.findViewById(R.id.setting_check_update).performClick();
        // Idling the main looper runs whatever the update check posted, so the two asserts below
        // see its settled outcome rather than a pending one.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.setting_btn_signOut).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(LoginManager.isLogin());
        screen.findViewById(R.id.setting_btn_signOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitStarted(screen, LoginActivity.class);
        assertFalse(LoginManager.isLogin());
        assertTrue(screen.isFinishing());
    }
}
