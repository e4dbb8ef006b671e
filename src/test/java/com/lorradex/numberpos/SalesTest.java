/*
 * Drives the sale and report screens under Robolectric as a user would, by typing into their
 * fields and clicking their buttons. It then reads the latest toast and, through db(), the rows
 * left in ventatiemposenc and ventatiemposdet. A ticket is built line by line on CrearPapelito and
 * is written only when it is saved.
 */
package com.lorradex.numberpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.lottery.TicketHeader;

public class SalesTest extends AppTest {

    /**
     * Fills both fields and presses add, so each call is one attempted ticket line.
     */
    private static void line(CrearPapelito screen, String number, String amount) {
        ((EditText) screen.findViewById(R.id.txt_numero)).setText(number);
        ((EditText) screen.findViewById(R.id.txt_monto)).setText(amount);
        screen.findViewById(R.id.btn_agregar).performClick();
    }

    @Test
    public void sellingTwoTicketsWritesTheHeadersAndTheSummedDetails() {
        CrearPapelito screen = Robolectric.buildActivity(CrearPapelito.class).setup().get();
        assertEquals("contado", ((EditText) screen.findViewById(R.id.txt_cliente)).getText().toString());
        line(screen, "05", "100");
        // "05" and "5" name the same number, and the detail table ends with one row 1:5:150, so
        // lines with a repeated number are summed: 100 + 50.
        line(screen, "5", "50");
        line(screen, "12", "200");
        // The running total is 100 + 50 + 200 = 350, which becomes the header's monto.
        assertTrue(((TextView) screen.findViewById(R.id.lbl_lineas)).getText().toString().endsWith("Total: 350"));
        screen.findViewById(R.id.btn_guardar).performClick();
        assertEquals("Tiquete 1 guardado", ShadowToast.getTextOfLatestToast());

        ((Spinner) screen.findViewById(R.id.spnr_sorteo)).setSelection(1);
        // The save cleared ticket 1's lines, so ticket 2 totals only this 300, and spinner
        // position 1 is stored as tiposorteo 2.
        line(screen, "7", "300");
        screen.findViewById(R.id.btn_guardar).performClick();
        assertEquals("Tiquete 2 guardado", ShadowToast.getTextOfLatestToast());

        assertEquals("1|1|contado|V|vendedor|350|contado;2|2|contado|V|vendedor|300|contado", db().queryString(
                "select group_concat(id||'|'||tiposorteo||'|'||cliente||'|'||estado||'|'||usuario||'|'||monto||'|'||condicion, ';')"
                        + " from (select * from ventatiemposenc order by id)"));
        assertEquals("1:5:150;1:12:200;2:7:300", db().queryString(
                "select group_concat(id||':'||numero||':'||monto, ';') from (select * from ventatiemposdet order by id, numero)"));
    }

    @Test
    public void aLineWithoutAValidNumberOrAmountOrATicketWithoutLinesWritesNothing() {
        CrearPapelito screen = Robolectric.buildActivity(CrearPapelito.class).setup().get();
        line(screen, "5", "");
        assertEquals("Debe indicar un número y un monto", ShadowToast.getTextOfLatestToast());
        // Both fields are filled, but 100 is outside 00 to 99, so this line is refused with the
        // second message.
        line(screen, "100", "50");
        assertEquals("El número va de 00 a 99 y el monto debe ser mayor que cero", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_guardar).performClick();
        assertEquals("No hay números en el tiquete", ShadowToast.getTextOfLatestToast());
        assertEquals("0", db().queryString("select count(*) from ventatiemposenc"));
        assertEquals("0", db().queryString("select count(*) from ventatiemposdet"));
    }

    /**
     * Builds a new activity on each call, so the label shows the rows present at that moment.
     */
    private static String report() {
        ReporteVentas screen = Robolectric.buildActivity(ReporteVentas.class).setup().get();
        return ((TextView) screen.findViewById(R.id.lbl_reporte)).getText().toString();
    }

    @Test
    public void theReportShowsEachDrawsCountAndSumAndTheTotal() {
        assertEquals("No hay ventas", report());
        db().insertHeader(new TicketHeader(1, 1, "contado", "V", "2026-12-14", "vendedor", 350, "contado"));
        db().insertHeader(new TicketHeader(2, 1, "contado", "V", "2026-12-14", "vendedor", 100, "contado"));
        db().insertHeader(new TicketHeader(3, 2, "contado", "V", "2026-12-14", "vendedor", 300, "contado"));
        // Sales are grouped by date and draw: draw 1 has tickets 1 and 2 (350 + 100 = 450), draw 2
        // has ticket 3 (300), and the total is 750.
        assertEquals("2026-12-14  Tica Dia: 2 tiquetes, 450\n2026-12-14  Tica Noche: 1 tiquetes, 300\nTotal: 750", report());
    }
}
