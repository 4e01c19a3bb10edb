/*
 * Exercises the family member screens against the test server: the member list, adding a child
 * with name, sex, birthday and avatar, editing the user's own role, address and avatar, and the
 * invite screen that shares a code and lets another family join. Dialogs are answered through
 * ShadowAlertDialog. The media picker is answered by handing back a result holding a temporary
 * image file, so no real picker runs. Results are read both from the list rows and from
 * FamilyManager.
 */
package com.obrolor.app.dibabo.me.UserInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obrolor.app.dibabo.FamilyManager;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.ServerTest;
import com.obrolor.app.dibabo.home.InviteDetailActivity;
import com.obrolor.app.dibabo.model.UserModel;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.android.study.media.MediaItem;
import org.android.study.media.MediaPickerActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class FamilyTest extends ServerTest {

    /** Types into the latest dialog's input and confirms it. */
    private static void answer(String text) {
        // The dialog's view is expected to be a FrameLayout whose first child is the text input,
        // and idling after the confirm lets the dialog's handler run before the caller reads the
        // screen.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MemberDetailActivity detail(Activity from) {
        return Robolectric.buildActivity(MemberDetailActivity.class, awaitStarted(from, MemberDetailActivity.class)).setup().get();
    }

    /** Picks an image file with these bytes as the avatar, as the media picker answers. */
    private static void pickAvatar(MemberDetailActivity detail, byte[] bytes) throws Exception {
        click(detail, R.id.info_member_Avatar);
        // The avatar click must start the picker for a result, so its intent is taken from the
        // for-result list and reused to deliver the answer.
        Intent picker = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The bytes go into a temp file whose URI and path form a single MediaItem, the shape the
        // picker's extra carries.
        File image = Files.write(File.createTempFile("avatar", ".png").toPath(), bytes).toFile();
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(false, image.toURI().toString(), image.getPath()));
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(MediaPickerActivity.EXTRA_SELECTED_ITEMS, picked));
    }

    private static ListView members(Activity manager) {
        return (ListView) manager.findViewById(R.id.info_member_lists);
    }

    @Test
    public void memberManagerListsTheFamily() {
        login();
        MemberMangerActivity manager = Robolectric.buildActivity(MemberMangerActivity.class).setup().get();
        await(() -> rows(members(manager), R.id.info_member_name, R.id.info_real_name)
                .containsAll(Arrays.asList("爸爸 王建国", "妈妈 李秀梅", "宝宝 王小宝")));
    }

    @Test
    public void addChildWithNameSexAndBirthdayEvenWhenTheAvatarIsRefused() throws Exception {
        registerNew("abc123");
        MemberMangerActivity manager = Robolectric.buildActivity(MemberMangerActivity.class).setup().get();
        click(manager, R.id.info_add_baby);
        MemberDetailActivity detail = detail(manager);
        assertTrue(detail.findViewById(R.id.info_member_sex).isShown());
        click(detail, R.id.info_member_Name);
        answer("王二宝");
        click(detail, R.id.info_member_sex);
        // Item 1 of the sex list is saved as "2" in the model, as checked below, and the name and
        // sex labels show the chosen values.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        click(detail, R.id.info_member_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May; the saved birthday must equal that day's
        // local midnight in seconds, as the GregorianCalendar comparison computes it.
        picker.getDatePicker().updateDate(2020, 4, 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王二宝 女", text(detail, R.id.nameTextView) + " " + text(detail, R.id.sexTextView));
        // With an empty avatar file a toast appears, yet the screen still finishes and the child
        // is saved.
        pickAvatar(detail, new byte[0]);
        click(detail, R.id.header_tv_opt);
        awaitToast("请选择头像");
        assertTrue(detail.isFinishing());
        await(() -> rows(members(manager), R.id.info_member_name, R.id.info_real_name).contains("宝宝 王二宝"));
        UserModel child = FamilyManager.getChildUsers().get(0);
        assertEquals("2", child.getSex());
        assertEquals(new GregorianCalendar(2020, 4, 1).getTimeInMillis() / 1000, child.getBirthday());
    }

    @Test
    public void editMemberRoleAddressAndAvatar() throws Exception {
        registerNew("abc123");
        MemberMangerActivity manager = Robolectric.buildActivity(MemberMangerActivity.class).setup().get();
        // Row 0 is the registered user, so this edits the user's own details.
        members(manager).performItemClick(null, 0, 0);
        MemberDetailActivity detail = detail(manager);
        click(detail, R.id.info_member_role);
        // Role item 1 makes the user the mum, and the sex then follows as "2".
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        click(detail, R.id.info_member_address);
        answer("上海市徐汇区漕溪路1号");
        // The server must serve these exact bytes back at the saved avatar URL.
        byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
        pickAvatar(detail, bytes);
        click(detail, R.id.header_tv_opt);
        await(detail::isFinishing);
        // Saving happens asynchronously, so the test waits until FamilyManager's mum is the
        // logged-in user.
        await(() -> FamilyManager.getMumUser().equals(LoginManager.getUserModel()));
        UserModel me = FamilyManager.getMumUser();
        assertEquals("上海市徐汇区漕溪路1号", me.getAddress());
        assertEquals("2", me.getSex());
        try (InputStream in = new URL(me.getAvatar()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void inviteShowsAndSharesTheCodeRefusesItsOwnAndAnotherFamilyJoinsWithIt() {
        registerNew("abc123");
        String familyId = LoginManager.getFamilyId();
        InviteDetailActivity invite = Robolectric.buildActivity(InviteDetailActivity.class).setup().get();
        await(() -> text(invite, R.id.invitationCode).startsWith("邀请码:"));
        // substring(4) drops the four-character prefix "邀请码:" and leaves the code.
        String code = text(invite, R.id.invitationCode).substring(4);
        click(invite, R.id.sendBySms);
        Intent share = shadowOf(invite).getNextStartedActivity();
        // Sharing wraps an ACTION_SEND intent in a chooser, and its text ends with the prefix and
        // the code.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("邀请码:" + code));
        click(invite, R.id.receive_invite);
        // Entering the family's own code is refused.
        answer(code);
        awaitToast("不能输入自己的邀请码");
        LoginManager.signOut();

        String phone = registerNew("def456");
        // Built with create() only, unlike the setup() calls elsewhere, so the screen is checked
        // before it resumes.
        InviteDetailActivity other = Robolectric.buildActivity(InviteDetailActivity.class).create().get();
        click(other, R.id.sendBySms); // before the invitation has come: nothing to share yet
        assertNull(shadowOf(other).getNextStartedActivity());
        click(other, R.id.receive_invite);
        answer("NOSUCH");
        awaitToast("邀请码无效");
        // Waits for the screen's own code to load before entering the first family's code.
        await(() -> !text(other, R.id.invitationCode).isEmpty());
        click(other, R.id.receive_invite);
        answer(code);
        awaitToast("家庭合并，请重新登录");
        // After the merge the user must log in again, and that login's result carries the first
        // family's id.
        assertEquals(familyId, loginAs(phone, "def456").getLastResult().getFamilyId());
    }
}
