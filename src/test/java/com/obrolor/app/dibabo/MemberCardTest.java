/*
 * Checks the member card screen, CreateCodeActivity, reached from home and from the Me tab, with
 * its number, QR image and report-loss flow. card builds the screen from a given intent and waits
 * for the state text to be filled, which marks the server's answer.
 */
package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrolor.app.dibabo.home.InviteDetailActivity;
import com.obrolor.app.dibabo.me.MessageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MemberCardTest extends ServerTest {

    private static View card(Intent intent) {
        View card = Robolectric.buildActivity(CreateCodeActivity.class, intent).setup().get().getWindow().getDecorView();
        await(() -> !text(card, R.id.code_tv_state).isEmpty());
        return card;
    }

    /** A new account with its own family and member card, logged in. */
    @Test
    public void homeAndMeOpenTheCardWithNumberAndQrCode() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.home_tv_qrcode).performClick();
        View card = card(awaitStarted(main, CreateCodeActivity.class));
        // The demo family's card number.
        assertEquals("880020160001", text(card, R.id.code_tv_number));
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.code_iv_qr)).getDrawable()).getBitmap();
        // A dark pixel a quarter of the way in and a white corner show that a QR image was drawn
        // with a light margin.
        assertEquals(Color.BLACK, qr.getPixel(qr.getWidth() / 4, qr.getHeight() / 4));
        assertEquals(Color.WHITE, qr.getPixel(0, 0));

        main.findViewById(R.id.home_tv_invite).performClick();
        awaitStarted(main, InviteDetailActivity.class);
        main.findViewById(R.id.home_tv_message).performClick();
        awaitStarted(main, MessageListActivity.class);
        ((RadioButton) main.findViewById(R.id.main_rdo_me)).performClick();
        // The Me tab's views exist only once the tab is shown, so the lookup is repeated until the
        // button is found.
        await(() -> main.findViewById(R.id.me_member_card) != null);
        main.findViewById(R.id.me_member_card).performClick();
        awaitStarted(main, CreateCodeActivity.class);
    }

    @Test
    public void reportLossAsksThenShowsTheCardLost() {
        String phone = registerNew("123456");
        View card = card(new Intent());
        // The number is 8800 followed by the phone from its fourth character, so 13912345678 gives
        // 880012345678.
        assertEquals("8800" + phone.substring(3), text(card, R.id.code_tv_number));
        assertEquals("正常", text(card, R.id.code_tv_state));
        TextView loss = (TextView) card.findViewById(R.id.code_btn_loss);
        // Read before the loss so the colour of the disabled button can be compared with it.
        int enabledColour = loss.getCurrentTextColor();
        loss.performClick();
        // The positive button of the dialog the tap opened confirms the loss.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("挂失成功");
        await(() -> text(card, R.id.code_tv_state).equals("已挂失"));
        assertFalse(loss.isEnabled());
        assertNotEquals(enabledColour, loss.getCurrentTextColor());
    }
}
