/*
 * Builds a plain-text sales report once in onCreate: one line per draw date and draw type with the
 * ticket count and summed amount, then the grand total, or 'No hay ventas' when the query returns
 * no rows.
 */
package com.lorradex.numberpos;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.lottery.LotteryDbHelper;

/**
 * Reporte de ventas: por fecha de sorteo y sorteo, cuantos tiquetes y su monto, con el total.
 */
public class ReporteVentas extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reporteventas);

        LotteryDbHelper db = LotteryDbHelper.getInstance(getApplicationContext());
        // The inner join only counts headers whose tiposorteo matches a tipossorteo id; two
        // tickets of 1000 and 500 on the same date and draw give one line with 2 tiquetes and
        // 1500.
        Cursor c = db.queryCursor("select e.fechadesorteo, t.descripcion, count(*), sum(e.monto)" +
                " from ventatiemposenc e join tipossorteo t on t.id = e.tiposorteo" +
                " group by e.fechadesorteo, e.tiposorteo order by e.fechadesorteo, e.tiposorteo");
        StringBuilder report = new StringBuilder();
        long total = 0;
        while (c.moveToNext()) {
            report.append(c.getString(0)).append("  ").append(c.getString(1)).append(": ")
                    .append(c.getInt(2)).append(" tiquetes, ").append(c.getLong(3)).append('\n');
            // The grand total adds each group's sum as a long, so 1500 and 700 from two lines give
            // Total: 2200.
            total += c.getLong(3);
        }
        c.close();

        if (report.length() == 0) {
            report.append("No hay ventas");
        } else {
            report.append("Total: ").append(total);
        }
        ((TextView) findViewById(R.id.lbl_reporte)).setText(report);
    }
}
