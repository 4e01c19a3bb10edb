/*
 * Robolectric test of the feedback screen's submit action. It shows a toast for the missing
 * content field and then for the missing phone field, keeping the screen open. With both fields
 * filled, it closes the screen after the success toast.
 */
package com.obrolor.app.dibabo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrolor.app.dibabo.me.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends ServerTest {

    @Test
    public void emptyFieldsToastAndSendingCloses() {
        login();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.findViewById(R.id.header_tv_opt).performClick();
        assertTrue(ShadowToast.showedToast("请输入评价内容"));
        type(screen, R.id.feedback_et_content, "希望增加周末的课程");
        screen.findViewById(R.id.header_tv_opt).performClick();
        assertTrue(ShadowToast.showedToast("请输入您的手机号码"));
        // A rejected submit must not close the screen.
        assertFalse(screen.isFinishing());

        type(screen, R.id.feedback_et_phone, "13900001111");
        screen.findViewById(R.id.header_tv_opt).performClick();
        awaitToast("信息提交成功，感谢你的参与");
        assertTrue(screen.isFinishing());
    }
}
