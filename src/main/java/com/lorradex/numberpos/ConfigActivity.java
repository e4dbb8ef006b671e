/*
 * Runs the settings screen of a sales terminal. It reads key/value rows from the configuracion
 * table through LotteryDbHelper and fills the text fields, switches and spinners. The save button
 * writes every control back as a ConfigEntry with a fixed id and description, then opens
 * CrearPapelito. Two AsyncTasks share the progressDialog field: one prints an encoding test
 * through PrinterEncodingHelper, and the other downloads a license file into the app's databases
 * folder and marks two config rows. onCreate must bind every view before loadSettings runs,
 * because loadSettings writes straight into those views.
 */
package com.lorradex.numberpos;

import app.lottery.ConfigEntry;

import app.lottery.LotteryDbHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import printer.PrinterEncodingHelper;

import crypto.PasswordCrypto;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * All view fields below are null until onCreate binds them with findViewById, so no method that
 * touches a view may run earlier.
 */
public class ConfigActivity extends  androidx.appcompat.app.AppCompatActivity {
    Button saveButton;
    Button receiveLicenseButton;
    EditText businessField;
    EditText phoneField;
    EditText printMessageField;
    EditText clientNameField;
    EditText bankerAmountField;
    EditText ftpUrlField;
    EditText ftpUserField;
    EditText ftpPasswordField;
    EditText webServiceField;
    EditText cellIdField;
    EditText myIdField;
    TextView encodingLabel;
    ImageButton qrButton;
    Switch oneInvoicePrintSwitch;
    Switch sumAmountsSwitch;
    Switch usePrinterSwitch;
    Switch roundSalesSwitch;
    Switch groupNumbersSwitch;
    Switch sellFirstNumbersSwitch;
    Switch validateGroupSwitch;
    Switch printQrSwitch;
    Switch soloSalesSwitch;
    Switch mmRevenSwitch;
    Switch onlineSwitch;
    Spinner printerSpinner;
    Spinner encodingSpinner;
    Spinner letterSizeSpinner;
    Spinner numberSizeSpinner;
    Spinner paperSizeSpinner;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Starts as "no" and flips between "no" and "si" on every change of soloSalesSwitch, whatever
     * isChecked says, so it records whether the number of changes is odd. onCreate resets it on
     * each creation.
     */
    String soloSalesState="no";
    /**
     * Shared by both AsyncTasks: each onPreExecute creates a new dialog and stores it here, and
     * the matching onPostExecute dismisses whatever this field holds at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Flips between "no" and "si" on every change of mmRevenSwitch, the same way soloSalesState
     * does.
     */
    String mmRevenState="no";
    /**
     * A single helper instance that EncodingTestTask uses on its background thread to check
     * Bluetooth, reach the printer, print and close the connection.
     */
    PrinterEncodingHelper printerHelper = new PrinterEncodingHelper();
    // Nombre de la clase mayor del dispositivo Bluetooth (WEARABLE se reporta como AUDIO_VIDEO)
    private String majorClassName(int majorClass) {
        // The label returned here is compared as a string in loadSettings. Only "IMAGING",
        // "UNCATEGORIZED" and "MISC" let a paired device into the printer list, and any constant
        // not listed below yields "unknown!", which is filtered out.
        switch (majorClass) {
            case BluetoothClass.Device.Major.MISC:
                return "MISC";
            case BluetoothClass.Device.Major.COMPUTER:
                return "COMPUTER";
            case BluetoothClass.Device.Major.PHONE:
                return "PHONE";
            case BluetoothClass.Device.Major.NETWORKING:
                return "NETWORKING";
            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                return "AUDIO_VIDEO";
            case BluetoothClass.Device.Major.PERIPHERAL:
                return "PERIPHERAL";
            case BluetoothClass.Device.Major.IMAGING:
                return "IMAGING";
            case BluetoothClass.Device.Major.WEARABLE:
                return "AUDIO_VIDEO";
            case BluetoothClass.Device.Major.TOY:
                return "TOY";
            case BluetoothClass.Device.Major.HEALTH:
                return "HEALTH";
            case BluetoothClass.Device.Major.UNCATEGORIZED:
                return "UNCATEGORIZED";
            default:
                return "unknown!";
        }
    }
    /**
     * Pulls every setting with its own query and pushes the values into the bound views. act is
     * used only to launch the system request to turn Bluetooth on.
     */
    public void loadSettings(Activity act){
        LotteryDbHelper db = LotteryDbHelper.getInstance(getApplicationContext());
        // The phone id with colons removed, followed by ANDROID_ID, forms the same identifier that
        // LicenseDownloadTask uses in the license file name. The QR button also passes this
        // field's text on.
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        cellIdField.setText(getPhoneId().replace(":","") + android_id);
        // Each query returns the parametros of one description. ifnull supplies the text default
        // shown in the quotes whenever parametros is NULL.
        String impresora=db.queryString("select ifnull(parametros,'No Configurado') from configuracion where descripcion='impresora'");
        String tipo_impresora=db.queryString("select ifnull(parametros,'No Configurado') from configuracion where descripcion='tipo_impresora'");
        String nuevalineaimpre=db.queryString("select ifnull(parametros,'No Configurado') from configuracion where descripcion='nuevalinea'");
        String negocio=db.queryString("select ifnull(parametros,'No Configurado') from configuracion where descripcion='negocio'");
        // sum() returns NULL when no row matches or every value is NULL, so ifnull then yields the
        // numeric default. For example, a missing tamanio_impre_letras row gives '14', which the
        // letter-size spinner below shows as "Pequeño".
        String tamano_letras=db.queryString("select ifnull(sum(parametros),'14') valor from configuracion where descripcion='tamanio_impre_letras'");
        String tamano_numeros=db.queryString("select ifnull(sum(parametros),'30') valor from configuracion where descripcion='tamanio_impre_nums'");
        String msj_impre=db.queryString("select ifnull(parametros,'No configurado') valor from configuracion where descripcion='msj_impre'");
        String telefono=db.queryString("select ifnull(parametros,'No Configurado') from configuracion where descripcion='telefono'");
        String webservices=db.queryString("select ifnull(parametros,'No Configurado') from configuracion where descripcion='webservices'");
        String unaodosfacturas=db.queryString("Select  ifnull(parametros,'No Configurado')  from configuracion where descripcion='unaodosfacturas'");
        String sumarmontos=db.queryString("Select  ifnull(parametros,'No Configurado')  from configuracion where descripcion='sumarmontos'");
        String encodingstr=db.queryString("Select  ifnull(parametros,'No Configurado')  from configuracion where descripcion='encoding'");
        String mi_id=db.queryString("Select  ifnull(parametros,'No Configurado')  from configuracion where descripcion='mi_id'");
        String usaimpre=db.queryString("Select  ifnull(parametros,'si')  from configuracion where descripcion='usa_impre'");
        String redonventas=db.queryString("Select  ifnull(parametros,'si')  from configuracion where descripcion='redonventas'");
        // monto_banquero also goes through sum(), so a missing row shows 75 in the banker amount
        // field.
        String monto_banquero=db.queryString("select ifnull(sum(parametros),'75') valor from configuracion where descripcion='monto_banquero'");
        String agruparnums=db.queryString("select ifnull(parametros,'no') valor from configuracion where descripcion='agrupa_nums'");
        String impreqr=db.queryString("select ifnull(parametros,'no') valor from configuracion where descripcion='imprimeqr'");
        String nomcliente=db.queryString("select ifnull(parametros,'no') valor from configuracion where descripcion='nom_cliente'");
        String vendeprinums=db.queryString("select ifnull(parametros,'no') valor from configuracion where descripcion='vende_pri_nums'");
        String validagrupo=db.queryString("select ifnull(parametros,'no') valor from configuracion where descripcion='valida_grupo'");
        String soloventa=db.queryString("select ifnull(parametros,'no') valor from configuracion where descripcion='opcionesventa'");
        String mmreven=db.queryString("select ifnull(parametros,'no') valor from configuracion where descripcion='mm_reven'");
        String enlinea=db.queryString("select ifnull(parametros,'si') valor from configuracion where descripcion='en_linea'");
        String urlftp = db.queryString("Select  ifnull(parametros,'no configurado')  from configuracion where descripcion='urlftp'");
        String userftp = db.queryString("Select  ifnull(parametros,'no configurado')  from configuracion where descripcion='usuarioftp'");
        // pass stays null if the lookup or decryption throws. setText(null) then leaves the
        // password field empty.
        String pass = null;
        try {
            pass = PasswordCrypto.decrypt(db.queryString("Select  ifnull(parametros,'no configurado')  from configuracion where descripcion='passftp'"));
        }
        catch(Exception ex)
        {
        }

        ftpUrlField.setText(urlftp);
        bankerAmountField.setText(monto_banquero);
        ftpUserField.setText(userftp);
        webServiceField.setText(webservices);
        ftpPasswordField.setText(pass);
        businessField.setText(negocio);
        clientNameField.setText(nomcliente);
        printMessageField.setText(msj_impre);
        phoneField.setText(telefono);
        myIdField.setText(mi_id);
        // Only the exact text "dos" unchecks this switch. "uno", the 'No Configurado' default or
        // any other value checks it, which matches the "uno"/"dos" pair that save writes.
        if(unaodosfacturas.equals("dos")){
            oneInvoicePrintSwitch.setChecked(false);
        }else{
            oneInvoicePrintSwitch.setChecked(true);
        }
        // For these switches the rule is reversed: only the exact text "no" unchecks them. "si", a
        // NULL turned into 'si', or any unexpected text leaves them checked.
        if(usaimpre.equals("no")){
            usePrinterSwitch.setChecked(false);
        }else{
            usePrinterSwitch.setChecked(true);
        }
        if(redonventas.equals("no")){
            roundSalesSwitch.setChecked(false);
        }else{
            roundSalesSwitch.setChecked(true);
        }
        if(sumarmontos.equals("no")){
            sumAmountsSwitch.setChecked(false);
        }else{
            sumAmountsSwitch.setChecked(true);
        }
        if(agruparnums.equals("no")){
            groupNumbersSwitch.setChecked(false);
        }else{
            groupNumbersSwitch.setChecked(true);
        }
        if(vendeprinums.equals("no")){
            sellFirstNumbersSwitch.setChecked(false);
        }else{
            sellFirstNumbersSwitch.setChecked(true);
        }
        if(validagrupo.equals("no")){
            validateGroupSwitch.setChecked(false);
        }else{
            validateGroupSwitch.setChecked(true);
        }
        if(impreqr.equals("no")){
            printQrSwitch.setChecked(false);
        }else{
            printQrSwitch.setChecked(true);
        }
        if(soloventa.equals("no")){
            soloSalesSwitch.setChecked(false);
        }else{
            soloSalesSwitch.setChecked(true);
        }
        if(mmreven.equals("no")){
            mmRevenSwitch.setChecked(false);
        }else{
            mmRevenSwitch.setChecked(true);
        }
        if(enlinea.equals("no")){
            onlineSwitch.setChecked(false);
        }else{
            onlineSwitch.setChecked(true);
        }

        //carga combo encoding
        List<String> encodings = new ArrayList<String>();
        // The stored encoding goes in first so the spinner opens on it at position 0. It appears a
        // second time further down, because availableCharsets returns every charset name in sorted
        // order.
        encodings.add(encodingstr);
        for (String encoding : Charset.availableCharsets().keySet()){
            encodings.add(encoding);
        }
        ArrayAdapter<String> encodingAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, encodings);
        encodingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        encodingSpinner.setAdapter(encodingAdapter);

        // Position 0 always holds the configured printer name so it is the default selection,
        // unless an exception below leaves the list empty.
        List<String> printers = new ArrayList<String>();
        try
        {
            // getDefaultAdapter returns null on a device without Bluetooth. The isEnabled call
            // then throws, and the catch below leaves printers empty.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The enable request does not wait for the user to answer, so the bonded devices are
            // read right after it with whatever state the adapter has at that moment.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                act.startActivityForResult(enableIntent, 0);
            }
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0)
            {
                // The configured name comes first, and the loop skips any paired device with that
                // same name so it is not listed twice.
                printers.add(impresora);
                // solo dispositivos IMAGING, UNCATEGORIZED o MISC distintos de la impresora ya configurada
                for (BluetoothDevice pairedDevice : pairedDevices) {
                    // A paired device is offered only if its major class maps to IMAGING,
                    // UNCATEGORIZED or MISC and its name differs from the configured printer. For
                    // example, a paired headset reports AUDIO_VIDEO and is skipped.
                    if((majorClassName(pairedDevice.getBluetoothClass().getMajorDeviceClass()).equals("IMAGING") || (majorClassName(pairedDevice.getBluetoothClass().getMajorDeviceClass()).equals("UNCATEGORIZED")) || (majorClassName(pairedDevice.getBluetoothClass().getMajorDeviceClass()).equals("MISC")))&&(pairedDevice.getName().equals(impresora)==false))
                    {
                        printers.add(pairedDevice.getName());
                    }
                }
            }
            else
            {
                // With no paired devices, the configured name is followed by a placeholder entry.
                // Save stores whichever of the two is selected as the printer name.
                printers.add(impresora);
                printers.add("no hay impresoras instaladas");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        ArrayAdapter<String> printerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, printers);
        printerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        printerSpinner.setAdapter(printerAdapter);

        //carga combo tipo impresora
        List<String> paperSizes = new ArrayList<String>();
        // The stored paper width is listed first so it becomes the selection. Any value other than
        // "58mm", including 'No Configurado', puts "72mm" first.
        if(tipo_impresora.equals("58mm")) {
            paperSizes.add("58mm");
            paperSizes.add("72mm");
        } else{
            paperSizes.add("72mm");
            paperSizes.add("58mm");
        }
        ArrayAdapter<String> paperSizeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, paperSizes);
        paperSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paperSizeSpinner.setAdapter(paperSizeAdapter);

        //carga combo tamaño letras
        List<String> letterSizes = new ArrayList<String>();
        // Stored sizes 60, 30 and 14 map to Grande, Mediano and Pequeño. The matching label is
        // listed first so the spinner preselects it, and save maps the labels back to the same
        // numbers.
        if(tamano_letras.equals("60")) {
            letterSizes.add("Grande");
            letterSizes.add("Mediano");
            letterSizes.add("Pequeño");
        } else {
            if(tamano_letras.equals("30")) {
                letterSizes.add("Mediano");
                letterSizes.add("Pequeño");
                letterSizes.add("Grande");
            }else{
                if(tamano_letras.equals("14")) {
                    letterSizes.add("Pequeño");
                    letterSizes.add("Grande");
                    letterSizes.add("Mediano");
                }
            }
        }
        ArrayAdapter<String> letterSizeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, letterSizes);
        letterSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        letterSizeSpinner.setAdapter(letterSizeAdapter);

        //carga combo tamaño numeros
        List<String> numberSizes = new ArrayList<String>();
        // Uses the same 60/30/14 to Grande/Mediano/Pequeño mapping as the letter sizes, applied to
        // the number print size.
        if(tamano_numeros.equals("60")) {
            numberSizes.add("Grande");
            numberSizes.add("Mediano");
            numberSizes.add("Pequeño");
        } else {
            if(tamano_numeros.equals("30")) {
                numberSizes.add("Mediano");
                numberSizes.add("Pequeño");
                numberSizes.add("Grande");
            }else{
                if(tamano_numeros.equals("14")) {
                    numberSizes.add("Pequeño");
                    numberSizes.add("Grande");
                    numberSizes.add("Mediano");
                }
            }
        }
        ArrayAdapter<String> numberSizeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, numberSizes);
        numberSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        numberSizeSpinner.setAdapter(numberSizeAdapter);


    }
    /**
     * Returns the telephony device id. It returns a fixed fallback string when the id is null or
     * when the call throws, for example a SecurityException when the phone-state permission is
     * missing.
     */
    public String getPhoneId()
    {
        String IMEI = "123456789012345";
        TelephonyManager tm = null;
        try {
            // Both loadSettings and LicenseDownloadTask build the device identifier from this
            // value, so both always use the same text.
            tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            IMEI = deviceId != null ? deviceId : "123456789012345";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IMEI;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracionlayout);
        // Resets the toggle trackers each time the activity is created, before any listener can
        // flip them.
        soloSalesState="no";
        mmRevenState="no";
        // Every view must be bound here, before loadSettings runs below, because loadSettings
        // calls setText, setChecked and setAdapter on these fields.
        printerSpinner = (Spinner)findViewById(R.id.spnr_impresora_CF);
        paperSizeSpinner=(Spinner)findViewById(R.id.spnr_Tipo_impre_CF);
        encodingSpinner=(Spinner)findViewById(R.id.spnr_encoding_CF);
        letterSizeSpinner=(Spinner)findViewById(R.id.spnr_Tamanio_letras_CF);
        numberSizeSpinner=(Spinner)findViewById(R.id.spnr_Tamanio_nums_CF);
        clientNameField=(EditText)findViewById(R.id.txt_nom_cliente_CF);
        printMessageField=(EditText)findViewById(R.id.txt_msj_impre_CF);
        saveButton=(Button)findViewById(R.id.btnguardar_CF);
        receiveLicenseButton=(Button)findViewById(R.id.btnrecibir_CF);
        businessField=(EditText)findViewById(R.id.txtnegocio_CF);
        phoneField=(EditText)findViewById(R.id.txttelefono_CF);
        oneInvoicePrintSwitch=(Switch)findViewById(R.id.swtchUnaImpresion);
        sumAmountsSwitch=(Switch)findViewById(R.id.swtchsumamontos_CF);
        usePrinterSwitch=(Switch)findViewById(R.id.swtchUsaImpre_CF);
        roundSalesSwitch=(Switch)findViewById(R.id.swtchRedonVentas_CF);
        groupNumbersSwitch=(Switch)findViewById(R.id.swtchAgrupaNums_CF);
        sellFirstNumbersSwitch=(Switch)findViewById(R.id.swtchVendePriNums_CF);
        validateGroupSwitch=(Switch)findViewById(R.id.swtchValidaGrupo_CF);
        printQrSwitch=(Switch)findViewById(R.id.swtchimprime_QR_CF);
        soloSalesSwitch=(Switch)findViewById(R.id.swtchsoloventa_CF);
        mmRevenSwitch=(Switch)findViewById(R.id.swtchmm_reven_CF);
        onlineSwitch=(Switch)findViewById(R.id.swtchenlinea_CF);
        encodingLabel=(TextView)findViewById(R.id.lbl_encoding);
        cellIdField=(EditText)findViewById(R.id.txt_id_cel_CF);
        bankerAmountField=(EditText)findViewById(R.id.txt_monto_banquero_CF);
        webServiceField = (EditText)findViewById(R.id.txtws_CF);
        ftpUrlField = (EditText)findViewById(R.id.txturl_CF);
        ftpPasswordField = (EditText)findViewById(R.id.txtpassftp_CF);
        ftpUserField = (EditText)findViewById(R.id.txtusuftp_CF);
        myIdField = (EditText)findViewById(R.id.txt_mi_id_CF);
        qrButton = (ImageButton)findViewById(R.id.btn_id_qr);

        // Cargar las configuraciones desde la base de datos...
        loadSettings(this);

        // Suprimir el teclado de aparecer por defecto...
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The listener is attached only after loadSettings, so the setChecked calls made while
        // loading do not flip soloSalesState. Only changes made afterwards count.
        soloSalesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips on each change without reading isChecked. Two changes in a row bring the
                // value back to "no".
                soloSalesState = soloSalesState.equals("no") ? "si" : "no";

            }
        });
        // Attached after loadSettings for the same reason as the listener above, so only changes
        // made after loading flip mmRevenState.
        mmRevenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mmRevenState = mmRevenState.equals("no") ? "si" : "no";

            }
        });
        // A long press on the encoding label runs the sample print (mode "0"). Only the first
        // argument is read by the task.
        encodingLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new EncodingTestTask().execute("0","0","0");
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the id field's current text, so any edit made to that field before tapping
                // is what the QR screen receives.
                Intent intent = new Intent(ConfigActivity.this, ID_QR.class);
                intent.putExtra("id_qr",cellIdField.getText().toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
        receiveLicenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog cannot be dismissed by touching outside it, so the user must answer
                // SI or NO. Only SI starts the download.
                AlertDialog.Builder dialogo1 = new AlertDialog.Builder(ConfigActivity.this);
                dialogo1.setMessage("Está Seguro que desea descargar el archivo de licencia?")
                        .setCancelable(false)
                        .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogo1, int id) {
                                // The three empty arguments are ignored; the task builds its URL
                                // from the device identifier.
                                new LicenseDownloadTask().execute("", "", "");
                            }
                        })
                        .setNegativeButton("NO", null)
                        .show();
            }
        });
        // Writes each setting with its own updateConfig call, in the order below. Each
        // id/description pair must name the same row that loadSettings reads by description. Ids
        // 29 and 33 are written only by LicenseDownloadTask.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LotteryDbHelper db = LotteryDbHelper.getInstance(getApplicationContext());
                ConfigEntry  ce = new ConfigEntry();
                ce.setId(1);
                ce.setDescription("impresora");
                // Stores the spinner's visible text, so whatever entry is selected becomes the
                // printer name read back by loadSettings.
                ce.setParameter(printerSpinner.getSelectedItem().toString());
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(2); ce.setParameter(paperSizeSpinner.getSelectedItem().toString());
                ce.setDescription("tipo_impresora");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(3);ce.setParameter(webServiceField.getText().toString().trim());
                ce.setDescription("webservices");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(4);ce.setParameter(businessField.getText().toString().trim());
                ce.setDescription("negocio");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(5);ce.setParameter(phoneField.getText().toString().trim());
                ce.setDescription("telefono");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                // Writes "uno" or "dos". On the next load only "dos" unchecks the switch.
                ce.setId(6);ce.setParameter(oneInvoicePrintSwitch.isChecked()?"uno":"dos");
                ce.setDescription("unaodosfacturas");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(7);
                if(sumAmountsSwitch.isChecked()) {
                    ce.setParameter("si");
                }else{
                    ce.setParameter("no");
                }
                ce.setDescription("sumarmontos");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                // Stores the selected charset name. On reload it goes back to position 0 of the
                // encoding list.
                ce.setId(9);ce.setParameter(encodingSpinner.getSelectedItem().toString());
                ce.setDescription("encoding");
                db.updateConfig(ce);

                // Three chained conditionals turn the label back into a size, starting from "".
                // For example, "Mediano" fails the first test (""), passes the second ("30") and
                // fails the third (keeps "30"), so "30" is stored.
                String tamaniolet=(letterSizeSpinner.getSelectedItem().toString().equals("Grande"))?("60"):("");
                tamaniolet=(letterSizeSpinner.getSelectedItem().toString().equals("Mediano"))?("30"):(tamaniolet);
                tamaniolet=(letterSizeSpinner.getSelectedItem().toString().equals("Pequeño"))?("14"):(tamaniolet);
                ce = new ConfigEntry();
                ce.setId(14);ce.setParameter(tamaniolet);
                ce.setDescription("tamanio_impre_letras");
                db.updateConfig(ce);

                // Same label-to-size chain as the letter size: "Grande" gives 60, "Mediano" 30,
                // "Pequeño" 14, and any other text gives "".
                String tamanionum=(numberSizeSpinner.getSelectedItem().toString().equals("Grande"))?("60"):("");
                tamanionum=(numberSizeSpinner.getSelectedItem().toString().equals("Mediano"))?("30"):(tamanionum);
                tamanionum=(numberSizeSpinner.getSelectedItem().toString().equals("Pequeño"))?("14"):(tamanionum);
                ce = new ConfigEntry();
                ce.setId(15);ce.setParameter(tamanionum);
                ce.setDescription("tamanio_impre_nums");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(17);
                if(usePrinterSwitch.isChecked()){ce.setParameter("si");}else{ce.setParameter("no");}
                ce.setDescription("usa_impre");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(18);
                ce.setParameter(printMessageField.getText().toString().trim());
                ce.setDescription("msj_impre");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(19);
                ce.setParameter(ftpUserField.getText().toString().trim());
                ce.setDescription("usuarioftp");
                db.updateConfig(ce);
                ce = new ConfigEntry();
                ce.setId(20);
                try
                {
                    Toast toast = Toast.makeText(ConfigActivity.this, "contraseña " + PasswordCrypto.encrypt( ftpPasswordField.getText().toString().trim()), Toast.LENGTH_LONG);
                    toast.show();
                    // The password is stored encrypted, and loadSettings runs
                    // PasswordCrypto.decrypt on it when the screen reopens.
                    ce.setParameter(PasswordCrypto.encrypt(ftpPasswordField.getText().toString().trim()));
                } catch(Exception ex)
                {
                    Toast toast = Toast.makeText(ConfigActivity.this, "error al guardar contraseña " + ex.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                }
                ce.setDescription("passftp");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(21);
                ce.setParameter(ftpUrlField.getText().toString().trim());
                ce.setDescription("urlftp");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(22);
                if(roundSalesSwitch.isChecked()){ce.setParameter("si");}else{ce.setParameter("no");}
                ce.setDescription("redonventas");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                // Stored as trimmed text. loadSettings reads it back through sum(), which treats
                // it as a number.
                ce.setId(23); ce.setParameter(bankerAmountField.getText().toString().trim());
                ce.setDescription("monto_banquero");
                db.updateConfig(ce);
                ce = new ConfigEntry();
                ce.setId(24);
                if(groupNumbersSwitch.isChecked()){ce.setParameter("si");}else{ce.setParameter("no");}
                ce.setDescription("agrupa_nums");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(25); ce.setParameter(clientNameField.getText().toString().trim());
                ce.setDescription("nom_cliente");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(26); if(sellFirstNumbersSwitch.isChecked()){ce.setParameter("si");}else{ce.setParameter("no");}
                ce.setDescription("vende_pri_nums");db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(27); if(validateGroupSwitch.isChecked()){ce.setParameter("si");}else{ce.setParameter("no");}
                ce.setDescription("valida_grupo");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(28);if(printQrSwitch.isChecked()){ce.setParameter("si");}else{ce.setParameter("no");}
                ce.setDescription("imprimeqr");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(31);ce.setParameter(myIdField.getText().toString().trim());
                ce.setDescription("mi_id");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(34); if(onlineSwitch.isChecked()){ce.setParameter("si");}else{ce.setParameter("no");}
                ce.setDescription("en_linea");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                // Id 30 is written after 34 and before 32. Each write is independent, so the order
                // of these calls does not change the stored values.
                ce.setId(30); if(soloSalesSwitch.isChecked()){ce.setParameter("si");}else{ce.setParameter("no");}
                ce.setDescription("opcionesventa");
                db.updateConfig(ce);


                ce = new ConfigEntry();
                ce.setId(32); if(mmRevenSwitch.isChecked()){ce.setParameter("si");}else{ce.setParameter("no");}
                ce.setDescription("mm_reven");db.updateConfig(ce);
                // Reached only after every updateConfig call above has returned without throwing.
                Toast.makeText(getApplicationContext(),"Datos Actualizados", Toast.LENGTH_LONG).show();
                // Opens CrearPapelito after saving. This activity is not finished, so it stays on
                // the back stack.
                Intent intent = new Intent(ConfigActivity.this, CrearPapelito.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Prints an encoding test on the Bluetooth printer off the UI thread. params[0] picks the
     * sample ("0") or alternate ("1") print. doInBackground returns "ok", an error code or an
     * error text, and onPostExecute turns that into a toast.
     */
    class EncodingTestTask extends AsyncTask<String, String, String> {
        String mode;
        @Override
        protected String doInBackground(String... params) {
            String message="";
            mode=params[0];
            // Checks run in order: first Bluetooth readiness ("error_ba" if it fails), then
            // printer availability ("error_ei"), and only then the print itself.
            if (printerHelper.isBluetoothReady(ConfigActivity.this))
            {
                if(printerHelper.isPrinterAvailable(ConfigActivity.this)) {
                    try {
                        // Any mode other than "0" or "1" prints nothing but still returns "ok".
                        if (mode.equals("0")){ printerHelper.testEncodingSample(ConfigActivity.this); }
                        if (mode.equals("1")){ printerHelper.testEncodingAlternate(ConfigActivity.this); }
                        message="ok";
                        printerHelper.closeConnection();
                    } catch(IOException ioe) {
                        // An IOException from the print becomes a message that onPostExecute's
                        // default branch shows as it is.
                        message="Error al Probar Encoding:"+ioe.getMessage();
                    }
                }else{
                    message="error_ei";
                }
            }else{
                message="error_ba";
            }
            try {
                // Runs on every path, so the connection is closed even after the "error_ba" and
                // "error_ei" results or a failed print. After a success it follows the close
                // above.
                printerHelper.closeConnection();
            } catch(IOException ioe) {
                ioe.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread and dismisses the dialog created in onPreExecute, stored in
            // the shared field.
            progressDialog.dismiss();
            Log.e("onPostExecute=", ""+result);
            Toast toast;
            // The two error codes and "ok" get fixed texts. Any other result, such as the
            // IOException message, is shown as it is.
            switch (result) {
                case "error_ba":
                    toast=Toast.makeText(getApplicationContext(), "Debe de Encender el Bluetooth y/o configurar una Impresora Disponible", Toast.LENGTH_LONG);
                    break;
                case "error_ei":
                    toast=Toast.makeText(getApplicationContext(), "No se Encuentra la Impresora.", Toast.LENGTH_LONG);
                    break;
                case "ok":
                    toast = Toast.makeText(ConfigActivity.this, "Finalizo Prueba de Encoding.", Toast.LENGTH_SHORT);
                    break;
                default:
                    toast = Toast.makeText(ConfigActivity.this, result, Toast.LENGTH_SHORT);
                    break;
            }
            toast.show();
        }
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. The non-cancelable dialog stays up
            // until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(ConfigActivity.this);
            progressDialog.setTitle("Probando Encoding");
            progressDialog.setMessage("Favor Espere....");
            progressDialog.setIcon(R.mipmap.ic_launcher);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    /**
     * Downloads the license file for this device into the app's databases folder. On success it
     * writes valida_lic=si (id 33) and estado=activo (id 29). Any exception turns into an error
     * text that onPostExecute shows in a dialog.
     */
    class LicenseDownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... f_url) {
            try
            {
                // mkdir creates only the last folder level, so this relies on the app data
                // directory already existing.
                String destinationPath = getApplicationInfo().dataDir + "/databases";
                File direct = new File(destinationPath);
                if(!direct.exists()){
                    try { direct.mkdir(); } catch(SecurityException e){}
                }
                String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // Built the same way as cellIdField in loadSettings, so the file requested matches
                // the id shown on screen.
                String licensetoDownload=getPhoneId().replace(":","") + android_id;
                String URL = "http://license-server.example/BD/t_"+licensetoDownload+".encrypted";
                URL url = new URL(URL);
                // This connection is used only to read the content length. The data itself is read
                // through url.openStream(), which opens a separate connection.
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Any earlier license file is deleted first, so the new download fully replaces
                // it.
                File databaseFile = new File(destinationPath + "/lic_noborrar.encrypted");
                if(databaseFile.exists()){
                    databaseFile.delete();
                }
                OutputStream output = new FileOutputStream(direct + "/lic_noborrar.encrypted");
                // Reads in 1024-byte chunks and writes only the count bytes actually read, so a
                // short final chunk adds no leftover bytes.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1)
                {
                    total += count;
                    // Reports percent done. For example, with a content length of 4096, the first
                    // 1024-byte chunk gives total 1024 and 1024*100/4096 = 25.
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();


                // Reached only after the whole file has been written and both streams closed. Any
                // earlier exception skips both config updates.
                LotteryDbHelper db = LotteryDbHelper.getInstance(getApplicationContext());
                ConfigEntry  ce = new ConfigEntry();
                ce.setId(33); ce.setDescription("valida_lic");ce.setParameter("si");
                db.updateConfig(ce);

                ce = new ConfigEntry();
                ce.setId(29); ce.setDescription("estado");ce.setParameter("activo");
                db.updateConfig(ce);

                return "Archivo de Licencia Recibido";
            } catch (Exception e){
                Log.e("Error: ", e.getMessage());
                return "Error al descargar: "+e.getMessage();
            }
        }
        @Override
        protected void onPostExecute(String fullPath) {
            // Dismisses the download dialog, then shows the result text, either success or an
            // error, in a dialog that can only be closed with "Listo".
            progressDialog.dismiss();
            Log.e("onPostExecute=", ""+fullPath);
            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(ConfigActivity.this);
            dialogo1.setMessage(fullPath)
                    .setCancelable(false)
                    .setPositiveButton("Listo", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogo1, int id) {

                        }
                    }).show();
        }
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download starts and replaces the shared
            // progressDialog reference with this task's non-cancelable dialog.
            progressDialog = new ProgressDialog(ConfigActivity.this);
            progressDialog.setTitle("Descargando");
            progressDialog.setMessage("Recibiendo Licencia....");
            progressDialog.setIcon(R.mipmap.ic_launcher);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
