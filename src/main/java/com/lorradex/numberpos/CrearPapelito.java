/*
 * Sells one ticket. onCreate prefills the client and lists the active draw types, addLine checks
 * each number and amount into the lines map, showLines redraws the list and total, and saveTicket
 * writes one header row plus one detail row per number. The lines map and drawIds list are the
 * state these steps share, and drawIds must stay in the spinner's order because the selected
 * position indexes it. Nothing is stored until Guardar, and a saved ticket clears the lines but
 * keeps the client and draw.
 */
package com.lorradex.numberpos;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.lottery.LotteryDbHelper;
import app.lottery.TicketDetail;
import app.lottery.TicketHeader;

/**
 * Pantalla de venta: un tiquete de un sorteo activo con sus numeros (00 a 99) y montos.
 */
public class CrearPapelito extends AppCompatActivity {

    Spinner drawSpinner;
    EditText clientField;
    EditText numberField;
    EditText amountField;
    TextView linesLabel;
    /**
     * Filled in the same loop as the spinner names, so index i here is the id of the spinner's
     * item i.
     */
    final List<Integer> drawIds = new ArrayList<>();
    // numero -> monto; un numero repetido en el mismo tiquete se suma en una sola linea
    final Map<Integer, Integer> lines = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crearpapelito);

        drawSpinner = (Spinner) findViewById(R.id.spnr_sorteo);
        clientField = (EditText) findViewById(R.id.txt_cliente);
        numberField = (EditText) findViewById(R.id.txt_numero);
        amountField = (EditText) findViewById(R.id.txt_monto);
        linesLabel = (TextView) findViewById(R.id.lbl_lineas);

        LotteryDbHelper db = LotteryDbHelper.getInstance(getApplicationContext());
        // Uses the configured client name, or 'contado' when its parametros is null.
        clientField.setText(db.queryString("select ifnull(parametros,'contado') from configuracion where descripcion='nom_cliente'"));

        List<String> names = new ArrayList<>();
        // Only draws with estado_sorteo 'A' are offered, in id order; with none the spinner is
        // empty and saveTicket refuses to save.
        Cursor c = db.queryCursor("select id, descripcion from tipossorteo where estado_sorteo='A' order by id");
        while (c.moveToNext()) {
            drawIds.add(c.getInt(0));
            names.add(c.getString(1));
        }
        c.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drawSpinner.setAdapter(adapter);

        findViewById(R.id.btn_agregar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLine();
            }
        });
        findViewById(R.id.btn_guardar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTicket();
            }
        });
    }

    private void addLine() {
        int number;
        int amount;
        try {
            number = Integer.parseInt(numberField.getText().toString().trim());
            amount = Integer.parseInt(amountField.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Debe indicar un número y un monto", Toast.LENGTH_LONG).show();
            return;
        }
        // Rejects numbers outside 0..99 and zero or negative amounts; a blank or non-numeric field
        // was already stopped by the NumberFormatException above.
        if (number < 0 || number > 99 || amount <= 0) {
            Toast.makeText(this, "El número va de 00 a 99 y el monto debe ser mayor que cero", Toast.LENGTH_LONG).show();
            return;
        }
        // Entering 7 with 500 and then 7 with 300 leaves one entry 7 -> 800, still in its first
        // position.
        lines.merge(number, amount, Integer::sum);
        numberField.setText("");
        amountField.setText("");
        showLines();
    }

    private int total() {
        int total = 0;
        for (int amount : lines.values()) {
            total += amount;
        }
        return total;
    }

    private void showLines() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<Integer, Integer> line : lines.entrySet()) {
            // Pads the number to two digits, so 7 with 800 shows as "07  800", one line per entry,
            // followed by the total.
            text.append(String.format(Locale.US, "%02d  %d%n", line.getKey(), line.getValue()));
        }
        text.append("Total: ").append(total());
        linesLabel.setText(text);
    }

    private void saveTicket() {
        if (lines.isEmpty() || drawIds.isEmpty()) {
            Toast.makeText(this, "No hay números en el tiquete", Toast.LENGTH_LONG).show();
            return;
        }
        LotteryDbHelper db = LotteryDbHelper.getInstance(getApplicationContext());
        // The new ticket id is one above the highest header id, or 1 when the table is empty; the
        // same id keys all its detail rows.
        int id = Integer.parseInt(db.queryString("select ifnull(max(id),0)+1 from ventatiemposenc"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The spinner position maps straight into drawIds; the header amount is the sum of all
        // lines, e.g. 800 + 200 = 1000.
        TicketHeader header = new TicketHeader(id, drawIds.get(drawSpinner.getSelectedItemPosition()),
                clientField.getText().toString().trim(), "V", today, "vendedor", total(), "contado");
        // Details are only written once the header insert succeeds, so a failed header leaves no
        // detail rows.
        if (!db.insertHeader(header)) {
            Toast.makeText(this, "Error al guardar el tiquete", Toast.LENGTH_LONG).show();
            return;
        }
        for (Map.Entry<Integer, Integer> line : lines.entrySet()) {
            // Each detail gets the header id, the number, its summed amount and a revenAmount of
            // 0.
            db.insertDetail(new TicketDetail(id, line.getKey(), line.getValue(), 0));
        }
        Toast.makeText(this, "Tiquete " + id + " guardado", Toast.LENGTH_LONG).show();
        // Clearing lines starts the next ticket empty; the client field and draw selection stay as
        // they were.
        lines.clear();
        linesLabel.setText("");
    }
}
