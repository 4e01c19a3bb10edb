/*
 * Shows the member card. On create it fetches the card through MemberCardAPI, then fills in the
 * card number, a QR image of that number and a state label. The loss button is enabled only for a
 * card in status 0. Pressing it asks for confirmation, then sends the card number through
 * CardReportLossAPI; on success the card is fetched again, so the label and button reflect the new
 * state. cardModel is shared by all of these steps: it is null until the first successful load,
 * and the loss dialog does nothing while it is null. A failure on either request is shown as a
 * toast with the message passed to the failure callback.
 */
package com.obrolor.app.dibabo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obrolor.app.dibabo.api.MemberCardAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.model.MemberCardModel;
import com.obrolor.app.dibabo.model.UserModel;

import org.android.study.util.Constants;
import org.android.study.util.StringUtils;

/**
 * 会员卡：卡号、二维码和挂失
 */
public class CreateCodeActivity extends BaseActivity {

    /**
     * Width and height requested from the QR encoder. The bitmap is built from the matrix's own
     * reported width and height, so 480 normally yields a 480x480 image.
     */
    private static final int QR_SIZE = 480;

    /**
     * Created in initView and reused for every reload, so getLastResult always reads the response
     * of the latest fetch.
     */
    private MemberCardAPI memberCardAPI;
    /**
     * Last card returned by a successful fetch. It stays null until then, which is what the loss
     * dialog checks before doing anything.
     */
    private MemberCardModel cardModel;

    /**
     * Passes the user model as an extra under Constants.EXTRA_USER_MODEL and starts this screen
     * from the given context.
     */
    public static void open(Context context, UserModel userModel) {
        Intent intent = new Intent(context, CreateCodeActivity.class);
        intent.putExtra(Constants.EXTRA_USER_MODEL, userModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_create_code);
        // initView creates memberCardAPI, so it must run before loadCard, or invoke would be
        // called on a null field.
        initView();
        loadCard();
    }

    private void initView() {
        bindReturnButton();
        setPageTitle("会员卡");
        memberCardAPI = new MemberCardAPI();
        findViewById(R.id.code_btn_loss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportLossDialog();
            }
        });
    }

    /**
     * Fetches the card asynchronously. On success it stores the result and redraws through
     * setupCard. On failure it only toasts, leaving any earlier cardModel and views unchanged. It
     * is also called after a successful loss report to refresh the screen.
     */
    private void loadCard() {
        memberCardAPI.invoke(new HttpAPI.OnSuccessCallback() {
            @Override
            public void onSuccess(HttpAPI api) {
                // Stored before setupCard because setupCard reads the field, not a parameter.
                cardModel = memberCardAPI.getLastResult();
                setupCard();
            }
        }, new HttpAPI.OnFailureCallback() {
            @Override
            public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
                toastMessage(errorMsg);
            }
        });
    }

    /**
     * Precondition: cardModel is non-null. It is only called from the success callback, right
     * after the field is set.
     */
    private void setupCard() {
        setTextView(R.id.code_tv_number, cardModel.getCardNumber());
        ImageView ivQr = (ImageView) findViewById(R.id.code_iv_qr);
        // A null or empty card number makes createQrBitmap return null, and passing null clears
        // the image view.
        ivQr.setImageBitmap(createQrBitmap(cardModel.getCardNumber()));
        // state 0 = 正常, anything else = 已挂失; a lost card cannot be reported again.
        boolean normal = cardModel.getStatus() == 0;
        setTextView(R.id.code_tv_state, normal ? "正常" : "已挂失");
        // The button follows the same check as the label, so a card with status 2 shows 已挂失 and
        // cannot be reported again.
        findViewById(R.id.code_btn_loss).setEnabled(normal);
    }

    /**
     * Renders content as a black-on-white QR bitmap. It returns null for empty content, or when
     * the encoder throws WriterException, so the caller gets no image instead of a crash.
     */
    private Bitmap createQrBitmap(String content) {
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // One ARGB int per pixel, stored row by row: pixel (x, y) sits at index y * width + x.
            // For example, x=3, y=2 in a 480-wide matrix is index 963.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set bits become black and clear bits become white.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * Returns silently if no card has loaded yet, so tapping early does nothing. Only the positive
     * button calls reportLoss; the null listener on the negative button just dismisses the dialog.
     */
    private void showReportLossDialog() {
        if (cardModel == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("确定挂失会员卡？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportLoss();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Sends the number of the currently loaded card. On success it toasts and calls loadCard, so
     * the displayed state comes from a fresh fetch rather than a local change.
     */
    private void reportLoss() {
        CardReportLossAPI reportLossAPI = new CardReportLossAPI();
        reportLossAPI.setRequestParams(cardModel.getCardNumber());
        reportLossAPI.invoke(new HttpAPI.OnSuccessCallback() {
            @Override
            public void onSuccess(HttpAPI api) {
                toastMessage("挂失成功");
                loadCard();
            }
        }, new HttpAPI.OnFailureCallback() {
            @Override
            public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
                toastMessage(errorMsg);
            }
        });
    }
}
