/*
 * Talks to a paired Bluetooth printer over an RFCOMM serial socket to print an encoding sample.
 * Calls go in order: isBluetoothReady, then isPrinterAvailable, which finds the configured printer
 * by name and keeps its socket and output stream in this instance, then one or both test methods,
 * then closeConnection. The print methods write to that stored stream, so they need a prior
 * isPrinterAvailable that returned true.
 */
package printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.lottery.LotteryDbHelper;

/**
 * Prueba de encoding en la impresora Bluetooth configurada (ESC/POS por el puerto serie).
 */
public class PrinterEncodingHelper {

    /**
     * The well-known Serial Port Profile UUID, used to open the printer's serial channel.
     */
    private static final UUID SERIAL_PORT =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final byte[] ESC_INIT = {0x1B, 0x40};

    private BluetoothSocket socket;
    private OutputStream output;

    /** Hay un adaptador Bluetooth y esta encendido. */
    public boolean isBluetoothReady(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Conecta con el dispositivo emparejado cuyo nombre es el de la configuracion 'impresora'. */
    public boolean isPrinterAvailable(Context context) {
        String name = LotteryDbHelper.getInstance(context).queryString(
                "select ifnull(parametros,'') from configuracion where descripcion='impresora'");
        // Only the first bonded device whose name equals the configured one is tried; if its
        // connect fails the method returns false without trying other devices.
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            if (name.equals(device.getName())) {
                try {
                    socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                    socket.connect();
                    output = socket.getOutputStream();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /** Imprime la muestra con el charset de la configuracion 'encoding'. */
    public void testEncodingSample(Context context) throws IOException {
        // The configured value must name a charset Java knows; an empty or unknown value makes
        // Charset.forName throw.
        printSample(Charset.forName(LotteryDbHelper.getInstance(context).queryString(
                "select ifnull(parametros,'') from configuracion where descripcion='encoding'")));
    }

    /** Imprime la misma muestra en UTF-8, para comparar en papel. */
    public void testEncodingAlternate(Context context) throws IOException {
        printSample(StandardCharsets.UTF_8);
    }

    private void printSample(Charset charset) throws IOException {
        // The first printed line names the charset, so each printout shows which encoding produced
        // the accented letters under it.
        String sample = charset.name() + "\náéíóú ÁÉÍÓÚ ñÑ ü ¿? ¡!\n\n\n";
        // The init bytes go first on every sample, ahead of the encoded text.
        output.write(ESC_INIT);
        output.write(sample.getBytes(charset));
        output.flush();
    }

    public void closeConnection() throws IOException {
        // Each reference is set to null after closing, so a second call does nothing.
        if (output != null) {
            output.close();
            output = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
