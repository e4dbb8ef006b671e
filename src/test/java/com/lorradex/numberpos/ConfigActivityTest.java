/*
 * Robolectric tests for the settings screen, the QR screen it opens and the printer encoding test
 * started from it. Each test begins with permissions granted and Bluetooth on, opens a fresh
 * ConfigActivity through setup(), then acts on its views and checks the configuracion table,
 * toasts, dialogs, started activities and, for the printer, the exact bytes written to the
 * Bluetooth socket. Paired devices are faked with ShadowBluetoothDevice, one at a time.
 */
package com.lorradex.numberpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import crypto.PasswordCrypto;

public class ConfigActivityTest extends AppTest {

    @Before
    public void bluetoothOn() {
        allowPermissions();
        // Tests that need Bluetooth off switch it off afterwards, as
        // encodingTestNeedsBluetoothAndTheConfiguredPrinter does.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static ConfigActivity open() {
        // setup() runs create, start and resume, so the views hold their loaded values when this
        // returns.
        return Robolectric.buildActivity(ConfigActivity.class).setup().get();
    }

    private static String text(ConfigActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static BluetoothDevice pairPrinter(String name, int majorClass) {
        // Every call uses the same address and replaces the whole bonded set with this single
        // device.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName(name);
        shadowOf(printer).setBluetoothClass(new BluetoothClass(majorClass));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(printer)));
        return printer;
    }

    @Test
    public void opensWithTheInstalledSettingsAndThePairedPrinters() {
        // Only 'OTRA' is paired, yet the spinner must list two entries with IMPRETIEMPOS first, so
        // the configured printer name is listed even when it is not paired.
        pairPrinter("OTRA", BluetoothClass.Device.Major.IMAGING);
        ConfigActivity activity = open();
        // The expected values are the defaults of a new database: the business name, an empty FTP
        // password, amount summing on, 58mm paper and GB18030.
        assertEquals("Tiempos SU NOMBRE", text(activity, R.id.txtnegocio_CF));
        assertEquals("", text(activity, R.id.txtpassftp_CF));
        assertTrue(((Switch) activity.findViewById(R.id.swtchsumamontos_CF)).isChecked());
        assertEquals("58mm", ((Spinner) activity.findViewById(R.id.spnr_Tipo_impre_CF)).getSelectedItem());
        assertEquals("GB18030", ((Spinner) activity.findViewById(R.id.spnr_encoding_CF)).getSelectedItem());
        Spinner printers = activity.findViewById(R.id.spnr_impresora_CF);
        assertEquals(2, printers.getCount());
        assertEquals("IMPRETIEMPOS", printers.getItemAtPosition(0));
        assertEquals("OTRA", printers.getItemAtPosition(1));
        // The device id is only checked to be non-empty.
        assertTrue(text(activity, R.id.txt_id_cel_CF).length() > 0);
    }

    @Test
    public void guardarWritesEverySettingBackAndOpensTheSalesScreen() throws Exception {
        ConfigActivity activity = open();
        ((EditText) activity.findViewById(R.id.txtnegocio_CF)).setText("Tiempos Lola");
        ((Switch) activity.findViewById(R.id.swtchsumamontos_CF)).setChecked(false);
        ((Spinner) activity.findViewById(R.id.spnr_Tipo_impre_CF)).setSelection(1);
        ((EditText) activity.findViewById(R.id.txtpassftp_CF)).setText("clave ñ");
        // Saving with the switch off and the second paper size selected must store 'no' and
        // '72mm', and keep the installed printer name.
        activity.findViewById(R.id.btnguardar_CF).performClick();

        assertEquals("Tiempos Lola", setting("negocio"));
        assertEquals("no", setting("sumarmontos"));
        assertEquals("72mm", setting("tipo_impresora"));
        assertEquals("IMPRETIEMPOS", setting("impresora"));
        // The password is stored encrypted, so the row differs from the typed text, and
        // PasswordCrypto.decrypt gives it back.
        assertNotEquals("clave ñ", setting("passftp"));
        assertEquals("clave ñ", PasswordCrypto.decrypt(setting("passftp")));
        assertEquals(CrearPapelito.class.getName(), startedActivity(activity));
        // The null from the second call proves exactly one screen was started.
        assertNull(startedActivity(activity));

        // A fresh activity reads the saved rows back and shows the password decrypted in its
        // field.
        ConfigActivity reopened = open();
        assertEquals("Tiempos Lola", text(reopened, R.id.txtnegocio_CF));
        assertEquals("clave ñ", text(reopened, R.id.txtpassftp_CF));
        assertFalse(((Switch) reopened.findViewById(R.id.swtchsumamontos_CF)).isChecked());
        assertEquals("72mm", ((Spinner) reopened.findViewById(R.id.spnr_Tipo_impre_CF)).getSelectedItem());
    }

    @Test
    public void recibirLicenciaIsRefusedByTheServerAndLeavesValidaLicNo() {
        ConfigActivity activity = open();
        // The first dialog only asks for confirmation; the download runs after the positive button
        // and idle().
        activity.findViewById(R.id.btnrecibir_CF).performClick();
        assertEquals("Está Seguro que desea descargar el archivo de licencia?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // With the download failing, the latest dialog reports the error and valida_lic keeps its
        // installed 'no'.
        assertTrue(dialogMessage().startsWith("Error al descargar: "));
        assertEquals("no", setting("valida_lic"));
    }

    /**
     * Opens its own activity, starts the test with a long click on the encoding label, drains the
     * looper and returns the latest toast text.
     */
    private String encodingTest() {
        open().findViewById(R.id.lbl_encoding).performLongClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void encodingTestNeedsBluetoothAndTheConfiguredPrinter() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // With Bluetooth off, the check fails before any printer lookup.
        assertEquals("Debe de Encender el Bluetooth y/o configurar una Impresora Disponible", encodingTest());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Bluetooth on but only 'OTRA' paired: the configured name IMPRETIEMPOS is not bonded, so
        // the printer is reported missing.
        pairPrinter("OTRA", BluetoothClass.Device.Major.IMAGING);
        assertEquals("No se Encuentra la Impresora.", encodingTest());
    }

    @Test
    public void encodingTestPrintsTheSampleInTheConfiguredCharset() throws Exception {
        BluetoothDevice printer = pairPrinter("IMPRETIEMPOS", BluetoothClass.Device.Major.IMAGING);
        assertEquals("Finalizo Prueba de Encoding.", encodingTest());

        // The UUID passed does not matter here; the test relies on the shadow device handing back
        // the socket the helper wrote to, whose sink holds every byte sent.
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID()))
                .getOutputStreamSink();
        byte[] printed = new byte[sink.available()];
        sink.read(printed);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // Expected output is the two init bytes followed by the sample text encoded in the
        // configured GB18030, the same sequence printSample writes.
        expected.write(new byte[]{0x1B, 0x40});
        expected.write("GB18030\náéíóú ÁÉÍÓÚ ñÑ ü ¿? ¡!\n\n\n".getBytes(Charset.forName("GB18030")));
        assertArrayEquals(expected.toByteArray(), printed);
    }

    @Test
    public void qrButtonShowsTheDeviceIdAsAQrCode() throws Exception {
        ConfigActivity activity = open();
        activity.findViewById(R.id.btn_id_qr).performClick();
        // The QR button must start ID_QR with the displayed device id in the 'id_qr' extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ID_QR.class.getName(), intent.getComponent().getClassName());
        String id = text(activity, R.id.txt_id_cel_CF);
        assertEquals(id, intent.getStringExtra("id_qr"));

        ID_QR qr = Robolectric.buildActivity(ID_QR.class, intent).setup().get();
        // Reads the drawn bitmap back into ARGB pixels and decodes it with zxing, so the test
        // proves the image encodes the id and not only that an image was set.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(id, new QRCodeReader().decode(image).getText());
        assertEquals(id, ((TextView) qr.findViewById(R.id.lbl_id_qr)).getText().toString());
    }
}
