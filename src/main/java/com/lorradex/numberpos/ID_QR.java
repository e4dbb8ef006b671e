/*
 * Turns the text passed in the 'id_qr' extra into a 300 by 300 QR bitmap and shows it beside the
 * same text. If zxing throws WriterException, a toast shows its message and no image is set.
 */
package com.lorradex.numberpos;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Muestra como codigo QR el id del celular que llega en el extra "id_qr".
 */
public class ID_QR extends AppCompatActivity {

    private static final int SIZE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_qr);

        String id = getIntent().getStringExtra("id_qr");
        ((TextView) findViewById(R.id.lbl_id_qr)).setText(id);
        try {
            // The matrix is requested at SIZE by SIZE, so the loops below cover every pixel of it.
            BitMatrix matrix = new QRCodeWriter().encode(id, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Pixels are stored row by row: x=2, y=1 lands at index 1*300+2 = 302, black
                    // where the matrix bit is set and white elsewhere.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
            ((ImageView) findViewById(R.id.img_qr)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            Toast.makeText(this, "error " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
