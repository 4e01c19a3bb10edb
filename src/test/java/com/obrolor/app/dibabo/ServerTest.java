package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;

/** Base of the tests that talk to the stand-in back end (stubs/server) at the dibabo.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final String DEMO_PHONE = "13800138000";
    protected static final String DEMO_PASSWORD = "123456";
    protected static ParkServer server;

    protected ServerTest() {
        if (server == null) {
            server = ParkServer.start(URI.create(System.getProperty("dibabo.server")).getPort());
        }
    }

    @After
    public void signOut() {
        LoginManager.signOut();
    }

    /** Runs the main looper until the condition holds; xUtils posts its answers there. */
    protected static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the demo account in the way the app does at start, and waits for its family. */
    protected static void login() {
        LoginManager.saveLoginInfo(DEMO_PHONE, DEMO_PASSWORD);
        LoginManager.autoLogin();
        // getFamilyMembers() fills in placeholders without ids until the server's list has arrived
        await(() -> LoginManager.isLogin() && !FamilyManager.getFamilyMembers().get(0).getModelId().isEmpty());
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent awaitStarted(Activity activity, Class<?> screen) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Row i of a list or grid, bound as when it scrolls into view. */
    protected static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
