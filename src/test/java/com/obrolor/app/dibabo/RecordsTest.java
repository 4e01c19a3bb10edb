/*
 * Checks the consumption-record screens against the test server: a package's detail and items, a
 * recharge card's detail and its own records, paging of the full record list, and SkipRowsManager
 * used on its own. Answers arrive on the main looper, so each check first waits with await for an
 * adapter or an exact row count.
 */
package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obrolor.app.dibabo.api.ConsumRecordAPI;
import com.obrolor.app.dibabo.api.base.SkipRowsManager;
import com.obrolor.app.dibabo.me.ConsumingRecordActivity;
import com.obrolor.app.dibabo.me.PackageDetailActivity;
import com.obrolor.app.dibabo.me.RechargeCardsDetailActivity;
import com.obrolor.app.dibabo.model.me.ConsumRecordModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecordsTest extends ServerTest {

    /**
     * The count must become exactly rows. If the list jumps past it, await fails after its
     * 15-second deadline.
     */
    private static ListView awaitRows(ConsumingRecordActivity screen, int rows) {
        ListView list = screen.findViewById(R.id.consumingRecord_list);
        await(() -> list.getCount() == rows);
        return list;
    }

    private static Intent open(String packageId) {
        return new Intent().putExtra(PackageDetailActivity.EXTRA_PACKAGE_MODEL_ID, packageId);
    }

    @Test
    public void packageDetailShowsItsItems() {
        login();
        // The package id reaches the screen as the EXTRA_PACKAGE_MODEL_ID extra.
        PackageDetailActivity screen = Robolectric.buildActivity(PackageDetailActivity.class, open("P01")).setup().get();
        ListView items = screen.findViewById(R.id.lv_packageItem);
        await(() -> items.getAdapter() != null);
        assertEquals("早教成长年卡套餐", text(screen.getWindow().getDecorView(), R.id.me_package_name));
        assertEquals("￥6800.00", text(screen.getWindow().getDecorView(), R.id.me_package_price));
        assertEquals(3, items.getCount());
        // Idling lets the list lay out its rows; getChildAt returns only rows that have been laid
        // out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("34节/", text(items.getChildAt(0), R.id.me_packageItem_remain));
        assertEquals("48节", text(items.getChildAt(0), R.id.me_packageItem_time));

        // An id the server does not know ends in a toast rather than a screen.
        Robolectric.buildActivity(PackageDetailActivity.class, open("P99")).setup();
        awaitToast("套餐不存在");
    }

    @Test
    public void cardDetailListsThatCardsRecords() {
        login();
        MainActivity main = MeTest.meTab();
        ((ListView) main.findViewById(R.id.me_lv_card)).performItemClick(null, 1, 1);
        RechargeCardsDetailActivity card = Robolectric.buildActivity(RechargeCardsDetailActivity.class,
                awaitStarted(main, RechargeCardsDetailActivity.class)).setup().get();
        assertEquals("亲子畅玩卡", text(card.getWindow().getDecorView(), R.id.card_name));
        assertEquals("777", text(card.getWindow().getDecorView(), R.id.card_remain));
        card.findViewById(R.id.card_consumingRecord).performClick();
        ConsumingRecordActivity records = Robolectric.buildActivity(ConsumingRecordActivity.class,
                awaitStarted(card, ConsumingRecordActivity.class)).setup().get();
        ListView list = awaitRows(records, 4);
        String titles = "";
        // Titles are joined with a trailing space each, matching the expected string.
        for (int i = 0; i < 4; i++) titles += ((ConsumRecordModel) list.getItemAtPosition(i)).getTitle() + " ";
        assertEquals("亲子游泳课 创意美术课 咖啡厅消费 儿童餐厅 ", titles);
    }

    @Test
    public void allRecordsPageInMoreRowsAtTheEnd() {
        login();
        ConsumingRecordActivity screen = Robolectric.buildActivity(ConsumingRecordActivity.class).setup().get();
        // The first page holds 20 rows. Selecting the last one, index 19, asks for more, and 6
        // rows follow, making 26.
        ListView list = awaitRows(screen, 20);
        list.setSelection(19);
        awaitRows(screen, 26);
        assertEquals("零食铺", ((ConsumRecordModel) list.getItemAtPosition(25)).getTitle());
    }

    @Test
    public void aPagesOwnCallbackCanAskForTheNextPage() {
        login();
        ConsumRecordAPI api = new ConsumRecordAPI();
        api.setRequestParams(null, 0);
        SkipRowsManager<ConsumRecordModel> manager = new SkipRowsManager<>(api);
        // The callback runs once per page. After the first page (20 items) it calls loadNextItems
        // from inside the callback. At 26 items the condition is false, so no third request is
        // made.
        manager.setHttpCallback(a -> { if (manager.getAllItems().size() == 20) manager.loadNextItems(); }, null);
        manager.loadNextItems();
        await(() -> manager.getAllItems().size() == 26);
    }
}
