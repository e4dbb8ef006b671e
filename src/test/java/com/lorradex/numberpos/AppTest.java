/*
 * Base class for the Robolectric screen tests. A before-hook makes AsyncTask work run on the
 * calling thread and an after-hook drops the LotteryDbHelper singleton, while static helpers read
 * and write configuracion rows, grant permissions, drain the main looper and report the latest
 * dialog or started activity. Tests act on a screen, call idle() so posted work runs, then inspect
 * the result through these helpers.
 */
package com.lorradex.numberpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.lottery.LotteryDbHelper;

/** What the screen tests share: each test gets a new database, and AsyncTasks run as they start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** What LicenseActivity asks for; a user taps Allow on each. */
    static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
            "android.permission.BLUETOOTH_CONNECT", "android.permission.MANAGE_EXTERNAL_STORAGE"};

    @Before
    public void runTasksInPlace() {
        // With the executor replaced by Runnable::run, background work finishes inside the call
        // that starts it; results posted to the main looper still wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void forgetDatabase() throws Exception {
        // The singleton is read through reflection from LotteryDbHelper's static field 'instance';
        // closing it and setting it to null makes the next test's db() build a new helper for that
        // test's application.
        Field instance = LotteryDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        LotteryDbHelper helper = (LotteryDbHelper) instance.get(null);
        if (helper != null) {
            helper.close();
        }
        instance.set(null, null);
    }

    static void allowPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    static LotteryDbHelper db() {
        return LotteryDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    static String setting(String description) {
        try (Cursor c = db().getReadableDatabase().rawQuery(
                "select parametros from configuracion where descripcion=?", new String[]{description})) {
            // Expects the row to exist; with no matching description the cursor is empty and
            // getString throws.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    static void setSetting(String description, String value) {
        // An update for a description with no row changes nothing and raises no error.
        db().getWritableDatabase().execSQL("update configuracion set parametros=? where descripcion=?",
                new Object[]{value, description});
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static String startedActivity(Activity from) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row give the
        // first and then the second started screen, or null when none is left or the intent has no
        // component.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
