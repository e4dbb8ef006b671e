/*
 * Exercises the database helper returned by db() in AppTest through its boolean results. A write
 * that breaks a key or a not-null rule returns false and leaves the tables unchanged, which the
 * row counts confirm.
 */
package com.lorradex.numberpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.lottery.ConfigEntry;
import app.lottery.TicketDetail;
import app.lottery.TicketHeader;

public class LotteryDbHelperTest extends AppTest {

    private static TicketHeader header(int id, String client) {
        // Only id and client vary, and every other column gets a fixed, non-null value, so the
        // insert results turn on those two.
        return new TicketHeader(id, 1, client, "V", "2026-12-14", "vendedor", 100, "contado");
    }

    @Test
    public void insertsRejectDuplicateKeysAndNullRequiredColumns() {
        assertTrue(db().insertHeader(header(1, "contado")));
        assertFalse(db().insertHeader(header(1, "otro")));
        assertFalse(db().insertHeader(header(2, null)));

        assertTrue(db().insertDetail(new TicketDetail(1, 5, 100, 0)));
        assertFalse(db().insertDetail(new TicketDetail(1, 5, 50, 0)));
        // This is accepted although no header 2 exists, so the detail table does not check its id
        // against the headers.
        assertTrue(db().insertDetail(new TicketDetail(2, 5, 50, 0)));
        assertEquals("1", db().queryString("select count(*) from ventatiemposenc"));
        assertEquals("2", db().queryString("select count(*) from ventatiemposdet"));
    }

    @Test
    public void updateConfigChangesTheRowWithThatIdAndMissingRowsOrFailedSqlAreReported() {
        ConfigEntry entry = new ConfigEntry();
        entry.setId(4);
        entry.setDescription("negocio");
        entry.setParameter("Tiempos Lola");
        assertTrue(db().updateConfig(entry));
        assertEquals("Tiempos Lola", setting("negocio"));
        assertEquals("IMPRETIEMPOS", setting("impresora"));
        // A query that finds no row yields the text error.
        assertEquals("error", db().queryString("select parametros from configuracion where id=99"));

        assertFalse(db().executeSql("insert into configuracion values(4,'negocio','repetido')"));
    }
}
