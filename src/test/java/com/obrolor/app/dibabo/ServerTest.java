package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.sso.LoginAPI;
import com.obrolor.app.dibabo.api.sso.RegisterAPI;
import com.obrolor.app.dibabo.api.sso.SendCaptchaAPI;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.android.study.media.MediaItem;
import org.android.study.media.MediaPickerActivity;
import org.android.study.util.MediaUtils;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;

/** Base of the tests that talk to the stand-in back end (stubs/server) at the dibabo.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final String DEMO_PHONE = "13800138000";
    protected static final String DEMO_PASSWORD = "123456";
    protected static ParkServer server;
    private static int phones;

    protected ServerTest() {
        if (server == null) {
            // One server is shared by every test in the JVM. It starts with the first test object,
            // on the port of the dibabo.server URI.
            server = ParkServer.start(URI.create(System.getProperty("dibabo.server")).getPort());
        }
    }

    @After
    public void signOut() {
        // Login state is static, so signing out keeps one test's user from leaking into the next.
        LoginManager.signOut();
    }

    /** Runs the main looper until the condition holds; xUtils posts its answers there. */
    protected static void await(BooleanSupplier done) {
        // Gives up after 15 s. The short sleep lets xUtils' background threads finish before the
        // looper is idled again.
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
        // Screens need the user's family as well as the login, so both must have arrived.
        await(() -> LoginManager.isLogin() && FamilyManager.getFamilyMembers().contains(LoginManager.getUserModel()));
    }

    protected static LoginAPI loginAs(String phone, String password) {
        LoginAPI login = new LoginAPI();
        login.setRequestParams(phone, password);
        call(login);
        return login;
    }

    /** A phone number no account has yet. */
    protected static String newPhone() {
        // Pre-increment, so the first number is 13900000001. Numbers are unique only within one
        // JVM run, and they never equal DEMO_PHONE.
        return String.valueOf(13900000000L + ++phones);
    }

    /** Registers a new account with a family of its own, through the API classes, and logs it in; returns its phone. */
    protected static String registerNew(String password) {
        String phone = newPhone();
        SendCaptchaAPI send = new SendCaptchaAPI();
        send.setRequestParams(SendCaptchaAPI.CaptchaType.REGISTER, phone);
        call(send);
        RegisterAPI register = new RegisterAPI();
        // Reads the code the server issued for this phone.
        register.setRequestParams(phone, server.captcha(phone), password);
        call(register);
        LoginManager.saveLoginInfo(phone, password);
        // Takes the login state from the register answer, with no separate login call.
        LoginManager.setLoginResultInfo(register.getToken(), register.getLastResult());
        await(() -> FamilyManager.getFamilyMembers().contains(LoginManager.getUserModel()));
        return phone;
    }

    /** Sends a captcha to phone with the screen's button and types the code the SMS brought. */
    protected static void captcha(Activity screen, int button, int input, String phone) {
        click(screen, button);
        // The code exists only once the server has handled the send, so it is read after that.
        await(() -> server.captcha(phone) != null);
        type(screen, input, server.captcha(phone));
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent awaitStarted(Activity activity, Class<?> screen) {
        Intent[] started = new Intent[1];
        // The array carries the intent out of the lambda. getNextStartedActivity consumes each
        // intent, so repeated calls return later starts.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Row i of a list or grid, bound as when it scrolls into view. */
    protected static View row(AdapterView<?> list, int i) {
        // A null convertView makes the adapter build and bind a fresh view each time.
        return list.getAdapter().getView(i, null, list);
    }

    /** Each row of the list as its adapter draws it: the texts of the views ids, joined by spaces. */
    protected static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            StringBuilder line = new StringBuilder();
            // Puts a space only between texts, with none at the start.
            for (int id : ids) line.append(line.length() > 0 ? " " : "").append(text(row, id));
            rows.add(line.toString());
        }
        return rows;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Invokes the API and waits for its answer; a failure fails the test. */
    protected static <T> T call(HttpAPI<T> api) {
        boolean[] done = new boolean[1];
        // The failure callback runs while await idles the looper, so its AssertionError ends the
        // test from there.
        api.invoke(a -> done[0] = true, (a, e, msg) -> {
            throw new AssertionError(msg, e);
        });
        await(() -> done[0]);
        return api.getLastResult();
    }

    /** A MediaStore row for a file under dir (e.g. "DCIM/Camera/") holding data; with data null the file is missing. */
    protected static File addMedia(boolean video, String dir, String name, byte[] data) throws IOException {
        // MediaStore inserts to external content need the storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file = new File(MediaUtils.getMediaPathFromUri(RuntimeEnvironment.getApplication(), uri, !video));
        // The folder under dir may not exist yet.
        file.getParentFile().mkdirs();
        if (data != null) Files.write(file.toPath(), data);
        return file;
    }

    /** Opens the picker as started, taps the items of these files, then 完成. */
    protected static MediaPickerActivity pick(Intent started, File... files) {
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, started).setup().get();
        GridView grid = picker.findViewById(R.id.id_gridView);
        await(() -> grid.getAdapter() != null);
        tap(grid, files);
        picker.findViewById(R.id.header_tv_opt).performClick();
        return picker;
    }

    protected static void tap(GridView grid, File... files) {
        for (File file : files) {
            for (int i = 0; i < grid.getCount(); i++) {
                // Matches by file and clicks each match once; a file not in the grid is skipped
                // without error.
                if (file.equals(((MediaItem) grid.getItemAtPosition(i)).getFile())) grid.performItemClick(null, i, i);
            }
        }
    }

    /** Installs an app whose activity answers the action (for a data type when type is not null). */
    protected static void installApp(String action, String type) throws Exception {
        ComponentName app = new ComponentName("other.app", action);
        IntentFilter filter = new IntentFilter(action);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so a filter without it would
        // never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) filter.addDataType(type);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app, filter);
    }
}
