/*
 * Reads stored local messages into models and counts unread ones. initManager must run before
 * getMessageList, since the helper is built from the saved context; each list call reopens the
 * database, copies every row newest first and closes it.
 */
package com.obrolor.app.dibabo.db;

import android.content.Context;
import android.database.Cursor;

import com.obrolor.app.dibabo.model.LocalMessageModel;

import java.util.ArrayList;
import java.util.List;

public class LocalMessageManager {
    private static DbHelper dbHelper;
    private static Context context;
    /**
     * One shared list reused by every call, so a list returned earlier is cleared and refilled by
     * the next getMessageList.
     */
    private static List<LocalMessageModel> messageModelList = new ArrayList<LocalMessageModel>();

    public static void initManager(Context context) {
        LocalMessageManager.context = context;
    }

    public static List<LocalMessageModel> getMessageList() {
        if (messageModelList != null) {
            messageModelList.clear();
        }

        dbHelper = new DbHelper(context);
        Cursor cursor = dbHelper.query();


        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                LocalMessageModel model = new LocalMessageModel();
                // Column indexes follow the table's creation order: id, type, text, push time,
                // model time, open flag.
                model.setId(cursor.getInt(0));
                model.setType(cursor.getInt(1));
                model.setMessage(cursor.getString(2));
                model.setCreateMessageTime(cursor.getLong(3));
                model.setCreateModelTime(cursor.getLong(4));
                model.setIsopen(cursor.getInt(5));
                messageModelList.add(model);
            }
        }
        cursor.close();
        dbHelper.close();
        return messageModelList;
    }

    public static int getUnReadCount(List<LocalMessageModel> messageModels) {
        int unReadCount = 0;
        for (LocalMessageModel model : messageModels) {
            // Example: three messages with one opened yield 2.
            if (!model.Isopen()) {
                unReadCount++;
            }
        }
        return unReadCount;
    }
}
