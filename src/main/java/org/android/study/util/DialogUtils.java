/*
 * Builds ready-made dialogs: a date picker whose confirm button reports the picked day in seconds,
 * a single-choice list that closes on selection, and a loading dialog. The date picker relies on
 * DateUtils to split the starting timestamp into year, zero-based month and day. These match the
 * month numbering that DatePicker uses.
 */
package org.android.study.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.DatePicker;

import java.util.GregorianCalendar;

import org.android.study.widget.LoadingDialog;

public class DialogUtils {
    /**
     * 创建一个DatePickerDialog
     * 
     * @param defaultDate 默认日期，单位s
     */
    public static DatePickerDialog createDatePickerDialog(Context context, long defaultDate,
            final OnDatePickerCompleteListener listener) {
        final int year = DateUtils.getYear(defaultDate);
        final int month = DateUtils.getMonth(defaultDate);
        final int day = DateUtils.getDayOfMonth(defaultDate);
        // Theme 0 and a null callback leave all reporting to the positive button set below, which
        // replaces the default one.
        DatePickerDialog dialog = new DatePickerDialog(context, 0, null, year, month, day);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "完成", new OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    DatePickerDialog dialog = (DatePickerDialog) d;
                    DatePicker datePicker = dialog.getDatePicker();
                    // GregorianCalendar places the picked day at local midnight, so any time of
                    // day in defaultDate is dropped from the result.
                    GregorianCalendar calendar = new GregorianCalendar(datePicker.getYear(), datePicker
                            .getMonth(), datePicker.getDayOfMonth());
                    listener.onDatePickerComplete(dialog, calendar.getTimeInMillis() / 1000);
                }
                // The dialog is dismissed after the listener runs, and also when no listener was
                // given.
                d.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        return dialog;
    }

    /**
     * 创建单选对话框
     */
    public static Dialog createSingleChoiceDialog(Context context, String title,
            String[] items, int checkedItem, final OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, checkedItem, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // There is no confirm button. Tapping an item closes the dialog first,
                        // then passes the dialog and the item index to the caller's listener.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                })
                .create();
    }

    /**
     * 创建进度窗口
     */
    public static Dialog createLoadingDialog(Context context) {
        return new LoadingDialog(context);
    }

    public static interface OnDatePickerCompleteListener {
        /**
         * @param date 单位：s
         */
        public void onDatePickerComplete(DatePickerDialog dialog, long date);
    }
}
