/*
 * Robolectric tests for LicenseActivity, the start screen: permission requests and database setup
 * on first start, the Ingresar button in each licence state, a long press that opens the sales
 * report, and the settings button that depends on Bluetooth. Most tests grant every permission
 * before building the activity so no request interrupts them, and after each click idle() runs
 * what the click posted.
 */
package com.lorradex.numberpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LicenseActivityTest extends AppTest {

    private LicenseActivity start() {
        // Permissions are granted before the activity is built, so it has nothing to ask for.
        allowPermissions();
        return Robolectric.buildActivity(LicenseActivity.class).setup().get();
    }

    private void ingresar(LicenseActivity activity) {
        activity.findViewById(R.id.btningresar).performClick();
        idle();
    }

    @Test
    public void startShowsBothButtonsAsksThePermissionsAndMigratesTheDatabase() {
        // Built without granting permissions, so the activity has to ask for them.
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        assertEquals("Ingresar", ((Button) activity.findViewById(R.id.btningresar)).getText().toString());
        assertNotNull(activity.findViewById(R.id.fab));

        Set<String> asked = new HashSet<>();
        ShadowActivity.PermissionsRequest request;
        // Each request is answered DENIED and its first permission recorded; the loop ends when no
        // request is pending or a permission comes up a second time, since add then returns false.
        while ((request = shadowOf(activity).getLastRequestedPermission()) != null
                && asked.add(request.requestedPermissions[0])) {
            // the framework clears its pending request before it hands the user's answer on
            ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
        }
        // Every permission in PERMISSIONS was asked for, in any order, and nothing else.
        assertEquals(new HashSet<>(Arrays.asList(PERMISSIONS)), asked);

        // A fresh database holds 26 draw types and 33 settings.
        assertEquals("26", db().queryString("select count(*) from tipossorteo"));
        assertEquals("33", db().queryString("select count(*) from configuracion"));
        // The query only runs if the montopermitido column exists, so this checks the column was
        // added; on an empty table its count is 0.
        assertEquals("0", db().queryString("select count(montopermitido) from ventatiemposenc"));
    }

    @Test
    public void ingresarWithoutLicenceShowsTheDialogWhoseContactarOpensTheBrowser() {
        LicenseActivity activity = start();
        ingresar(activity);
        // A new database has no licence, so Ingresar shows the purchase dialog.
        assertTrue(dialogMessage().startsWith("Se debe adquirir una licencia"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // Its positive button must open a view intent on the contact link.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://wa.me/50655550100", browser.getDataString());
    }

    @Test
    public void ingresarWhenEliminadoToastsAndTheRefusedCheckSetsActivo() {
        LicenseActivity activity = start();
        setSetting("estado", "eliminado");
        ingresar(activity);
        // An 'eliminado' state gives a toast and no dialog; afterwards estado reads 'activo'.
        assertEquals("El sistema no pudo validar su licencia", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("activo", setting("estado"));
    }

    @Test
    public void ingresarWithValidaLicButNoLicenceFileToastsTheErrorAndStays() {
        LicenseActivity activity = start();
        setSetting("valida_lic", "si");
        ingresar(activity);
        // With valida_lic 'si' and no licence file present, the toast names lic_noborrar.encrypted
        // and no screen opens.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("lic_noborrar.encrypted"));
        assertNull(startedActivity(activity));
    }

    @Test
    public void longPressOnIngresarOpensTheSalesReport() {
        LicenseActivity activity = start();
        View ingresar = activity.findViewById(R.id.btningresar);
        long down = SystemClock.uptimeMillis();
        ingresar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper two seconds while the finger is down lets the long-press
        // timeout fire before ACTION_UP.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ingresar.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertEquals(ReporteVentas.class.getName(), startedActivity(activity));
        // No dialog means the release after the long press did not also run the Ingresar click.
        assertNull(dialogMessage());
    }

    @Test
    public void settingsButtonAsksForBluetoothWhenOffAndOpensSettingsWhenOn() {
        LicenseActivity activity = start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // With Bluetooth off, the settings button only toasts and asks the system to enable
        // Bluetooth.
        activity.findViewById(R.id.fab).performClick();
        assertEquals("Debe de Encender el Bluetooth para Ingresar a Configuración", ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        // The null proves ConfigActivity was not started alongside the enable request.
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity.findViewById(R.id.fab).performClick();
        // Once Bluetooth is on, the same button opens ConfigActivity.
        assertEquals(ConfigActivity.class.getName(), startedActivity(activity));
    }
}
