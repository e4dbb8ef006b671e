/*
 * Checks a device licence before opening the sales screen, and runs startup work for a lottery
 * point-of-sale app. On create it asks for permissions one at a time and applies schema changes
 * and seed rows to the local database. A tap on the login button starts a background POST of a
 * device identifier to a licence server. It then compares that identifier with the decrypted
 * contents of a licence file and opens CrearPapelito on a match. The background result is written
 * to the configuracion row 'estado', which the next tap reads to refuse a removed licence. A long
 * press opens the sales report, and the floating button opens configuration once Bluetooth is on.
 */
package com.lorradex.numberpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import crypto.FileCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import app.lottery.ConfigEntry;
import app.lottery.LotteryDbHelper;

/**
 * Entry screen: owns the permission queue, the licence check state and the navigation to
 * CrearPapelito, ReporteVentas and ConfigActivity.
 */
public class LicenseActivity extends AppCompatActivity 
{
    Button loginButton;
    FloatingActionButton settingsButton;
    private ProgressDialog progressDialog;
    BluetoothAdapter bluetoothAdapter;

    /**
     * Last licence server reply, written by validateLicense on the task's worker thread and read
     * by LicenseCheckTask.onPostExecute on the main thread; starts empty.
     */
    String licenseStatus;
    {
        Calendar.getInstance();
        this.licenseStatus = "";
    }

    /**
     * Stores the default adapter in the field and, if it is off, asks the system to turn it on.
     * The request is not awaited, so callers see the adapter still off right after this returns.
     */
    private void enableBluetooth(final Activity activity) {
        if (!(this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()).isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
        }
    }

    /**
     * Permissions still to ask for, keyed by request code. Being a HashMap, the order in which
     * they are asked follows hashing of the keys, not the order of put calls.
     */
    Map<Integer, String> pendingPermissions = new HashMap<>();


    /**
     * One permission per request; the system's answer arrives in onRequestPermissionsResult, which
     * drives the next step of the queue.
     */
    private void requestPermission(String permission, int requestCode) {
        requestPermissions(new String[]{permission}, requestCode);
    }

    // Show a rationale dialog
    private void showPermissionRationale(String title, String message, final String permission, final int requestCode) {
        // Non-cancelable only in effect through the OK button, which re-requests the same
        // permission. The entry is left in the map on this path, so it comes back up after the
        // result callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(permission, requestCode);
                    }
                });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores which codes were granted or denied and just moves the queue on; the map state
        // decides what is asked next.
        processPendingPermissions();
    }

    // Start processing pending permissions
    private void processPendingPermissions() {
        // An empty map ends the chain, so nothing more is requested after the last entry is
        // removed.
        if (!pendingPermissions.isEmpty()) {
            // Takes whichever entry the map yields first; any order of asking works because each
            // step re-reads the map.
            Map.Entry<Integer, String> entry = pendingPermissions.entrySet().iterator().next();
            int requestCode = entry.getKey();
            String permission = entry.getValue();

            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    // Show an explanation to the user
                    showPermissionRationale("Permiso denegado", "se requiere el permiso para acceder a funciones de la aplicacion", permission, requestCode);
                } else {
                    // Request the permission
                    requestPermission(permission, requestCode);
                    // Removed once requested, so a denial without rationale is not asked again and
                    // the next callback moves to another entry.
                    pendingPermissions.remove(requestCode);  // Remove the current permission from the map
                }
            } else {
                // Permission already granted, remove from the map
                pendingPermissions.remove(requestCode);
                // Granted entries are skipped by recursion without waiting for a callback; depth
                // is bounded by the map size, seven at most.
                processPendingPermissions();  // Process next permission if any
            }
        }
    }

    //Tambien se hace necesario incluir el permiso de android.permission.READ_PHONE_STATE en el AndroidManifest.xml
    public String getDeviceId2() {
        // Returns the telephony device id, or a fixed fallback string when the lookup throws (for
        // example SecurityException without READ_PHONE_STATE) or yields null, so callers never get
        // null.
        String deviceId;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e){

            e.printStackTrace();
            return "123456789012345";
        }

        if (deviceId != null)
            return deviceId;
        else
            return "123456789012345" ;
    }

    /**
     * Blocking OkHttp call, so it must run off the main thread; LicenseCheckTask.doInBackground is
     * its caller. Returns the body for a 2xx reply, "Error: code-message" for other codes, and
     * "error" on IOException. licenseStatus is set only in the first two cases, so after an
     * IOException it keeps its earlier value.
     */
    public String validateLicense(String imeiParam)
    {
        String fabricante=android.os.Build.MANUFACTURER;

        LotteryDbHelper myHelperLocal = LotteryDbHelper.getInstance(this.getApplicationContext());
        // ifnull turns a null parametros into 'No Configurado', so the business name and phone
        // sent to the server are then that text.
        String nombreNegocio=myHelperLocal.queryString("select ifnull(parametros,'No Configurado') from configuracion where descripcion='negocio'");
        String telNegocio=myHelperLocal.queryString("select ifnull(parametros,'No Configurado') from configuracion where descripcion='telefono'");

        OkHttpClient client = new OkHttpClient();
        String url ="https://license.example/tiempos/verifica_lic.php";

        // The form fields are imei, modelo, nombre and celular; the imei field carries the
        // combined device string built in the login click, not only the telephony id.
        FormBody formBody = new FormBody.Builder()
                .add("imei", imeiParam)
                .add("modelo", fabricante)
                .add("nombre", nombreNegocio)
                .add("celular", telNegocio)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        try {
            Response response = client.newCall(request).execute();
            // Success test on the status code's first digit: 200 or 204 pass, while 301 or 500
            // fall to the error branch.
            if (String.valueOf(response.code()).startsWith("2"))
            {
                this.licenseStatus =response.body().string();
                return licenseStatus;
            }
            else
            {
                // For a 500 reply with message "Internal Server Error" this stores "Error:
                // 500-Internal Server Error", which onPostExecute treats as not equal to
                // "eliminar".
                this.licenseStatus =   "Error: " + String.valueOf(response.code()) +"-" +  response.message();
                return licenseStatus;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "error";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The layout must provide btningresar and fab; both are looked up right after this.
        setContentView(R.layout.principallayout);

        loginButton =(Button) findViewById(R.id.btningresar);
        settingsButton =(FloatingActionButton) findViewById(R.id.fab);

        // Request codes 11 to 77 only identify queue entries; onRequestPermissionsResult does not
        // check them.
        pendingPermissions.put(11, "android.permission.READ_PHONE_STATE");
        pendingPermissions.put(22, "android.permission.ACCESS_NETWORK_STATE");
        pendingPermissions.put(33, "android.permission.WRITE_EXTERNAL_STORAGE");
        pendingPermissions.put(44, "android.permission.READ_EXTERNAL_STORAGE");
        pendingPermissions.put(55, "android.permission.CAMERA");
        pendingPermissions.put(66, "android.permission.BLUETOOTH_CONNECT");
        pendingPermissions.put(77, "android.permission.MANAGE_EXTERNAL_STORAGE");


        // Start processing the permissions
        processPendingPermissions();

        // Statements run in order inside one try. If any executeSql call throws, the statements
        // after it are skipped and a toast shows the message.
        LotteryDbHelper myHelperPost = LotteryDbHelper.getInstance(this.getApplicationContext());
        try {
            myHelperPost.executeSql("alter table ventatiemposenc add column montopermitido int(11)");
            myHelperPost.executeSql("alter table tipossorteo add column hora_bloqueo varchar(10)");
            myHelperPost.executeSql("alter table tipossorteo add column retornoreven int(11) NOT NULL default 200");
            myHelperPost.executeSql("alter table numsrestring add column hora_bloqueo varchar(10)");
            myHelperPost.executeSql("alter table tipossorteo add column estado_sorteo varchar(1) DEFAULT 'A'");
            myHelperPost.executeSql("alter table tipossorteo add column es_reventado varchar(1) DEFAULT 'N' ");
            //sorteos nuevos
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(5,'Domi Noche',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(6,'Domi Dia',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(7,'Kantos',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(8,'Pulga Nica',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(9,'Nacional los 3',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(10,'Pana los 3',75,0,0,'A')");
            //endsorteos nuevos
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(11,'otro1',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(12,'otro2',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(13,'otro3',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(14,'otro4',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(15,'otro5',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(16,'otro6',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(17,'otro7',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(18,'otro8',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(19,'otro9',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(20,'otro20',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(21,'otro21',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(22,'otro22',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(23,'otro23',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(24,'otro24',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(25,'otro25',75,0,0,'A')");
            myHelperPost.executeSql("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) values(26,'otro26',75,0,0,'A')");

            // Seed rows for configuracion: id 29 'estado' is the row onPostExecute rewrites by id,
            // 33 'valida_lic' gates the licence-file check and 26 'vende_pri_nums' is read after a
            // match.
            myHelperPost.executeSql("insert into configuracion values(26,'vende_pri_nums','no')");
            myHelperPost.executeSql("insert into configuracion values(27,'valida_grupo','no')");
            myHelperPost.executeSql("insert into configuracion values(28,'imprimeqr','no')");
            myHelperPost.executeSql("insert into configuracion values(29,'estado','activo')");
            myHelperPost.executeSql("insert into configuracion values(30,'opcionesventa','si')");
            myHelperPost.executeSql("insert into configuracion values(31,'mi_id','0000')");
            myHelperPost.executeSql("insert into configuracion values(32,'mm_reven','no')");
            myHelperPost.executeSql("insert into configuracion values(33,'valida_lic','no')");
            myHelperPost.executeSql("insert into configuracion values(34,'en_linea','si')");
            myHelperPost.executeSql("alter table ventatiemposenc add column pagada varchar(20) default 'no'");
            myHelperPost.executeSql("alter table ventatiemposenc add column condicion varchar(20) default 'contado'");
            myHelperPost.executeSql("alter table ventatiemposdet add column  montoreven int(11) not null default 0");
            myHelperPost.executeSql("alter table numeros_ganadores add column numerodos int(11)");
            myHelperPost.executeSql("alter table numeros_ganadores add column numerotres int(11)");


            // Created after the two ALTERs on the same table, so those ALTERs only work where the
            // table already exists.
            myHelperPost.executeSql("CREATE TABLE numeros_ganadores (" +
                    "   fecha  date NOT NULL," +
                    "   sorteo  int(11) NOT NULL," +
                    "   numero int(11) NOT NULL " +
                    ")");

        }
        catch (Exception ex){
            Toast.makeText( this, "Error en actualización: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }

        // Login flow: start the server check, stop if the stored state is 'eliminado', show the
        // purchase dialog if valida_lic is 'no', otherwise compare the decrypted licence file with
        // the device string.
        loginButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) 
            {
                LotteryDbHelper myHelperLocal = LotteryDbHelper.getInstance(LicenseActivity.this.getApplicationContext());
                String exclude = ":";
                // Combined identifier: the device id with colons removed, followed by ANDROID_ID.
                // For example "AB:CD" and "f00" give "ABCDf00".
                String device = getDeviceId2().replace(exclude, "");
                device+=   Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                LicenseCheckTask task = new LicenseCheckTask();
                // Only the third parameter is read by doInBackground; the first two are
                // placeholders.
                task.execute("", "", device);
                // execute returns at once, and onPostExecute runs on this thread only after the
                // handler ends, so this reads 'estado' as stored before this click's server reply.
                String estado =myHelperLocal.queryString("select ifnull(parametros,'No Configurado') from configuracion where descripcion='estado'");

                String valida_lic =myHelperLocal.queryString("select ifnull(parametros,'no') from configuracion where descripcion='valida_lic'");
                if (estado.equals("eliminado"))
                {
                    Toast.makeText(LicenseActivity.this, "El sistema no pudo validar su licencia" , Toast.LENGTH_LONG).show(); 
                }
                else
                {
                    // With valida_lic 'no' the licence file is never opened; the dialog is shown
                    // and the handler returns.
                    if (valida_lic.equals("no")) {

                        // 1. Instantiate an AlertDialog.Builder with its constructor
                        AlertDialog.Builder builder = new AlertDialog.Builder(LicenseActivity.this);

                        // 2. Chain together various setter methods to set the dialog characteristics
                        builder.setMessage("Se debe adquirir una licencia para poder usar el sistema. debe de contactar a +506 5555 0100")
                                .setCancelable(false)
                                .setPositiveButton("Contactar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent browserIntent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/50655550100"));
                                        startActivity(browserIntent);
                                    }
                                })

                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id)
                                    {

                                    }
                                })


                        ;

                        // 3. Create the dialog and show it
                        AlertDialog dialog = builder.create();
                        dialog.show();

                        // Ends the click here, so the file check below runs only when valida_lic
                        // has some other value.
                        return;
                    }

                    try
                    {
                        // The encrypted licence file and the plain-text output both live in the
                        // app's databases directory.
                        String ruta=getApplicationInfo().dataDir+ "/databases";
                        File encryptedFile = new File(ruta + "/lic_noborrar.encrypted");
                        File ft = new File(ruta  + "/decrypted-text.txt");
                        // Makes sure the output file exists before FileCipher writes the decrypted
                        // bytes into it.
                        ft.createNewFile();
                        // Define a Secret password to read the file
                        String secretKey = "YOUR_16_BYTE_KEY";
                        // Decrypts the licence file into ft, then reads ft back as text. A failure
                        // in crypt or in opening the reader jumps to the catch below, skipping the
                        // comparison.
                        try
                        {
                            //Per form the decryption
                            FileCipher.crypt(
                                    Cipher.DECRYPT_MODE,
                                    secretKey,
                                    encryptedFile,
                                    ft
                                    );

                            BufferedReader br = new BufferedReader(new FileReader(ft));
                            String stringLine;
                            StringBuilder sbResult = new StringBuilder();
                            try
                            {
                                // readLine strips line breaks, so a file of "AB" and "CD" on two
                                // lines becomes "ABCD" before the comparison.
                                while ((stringLine = br.readLine()) != null)
                                {
                                    sbResult.append(stringLine);
                                }
                                br.close();
                                // The licence is accepted only when the whole decrypted text
                                // equals the combined device string built at the start of the
                                // click.
                                if (sbResult.toString().equals(device))
                                {
                                    //el archivo desencriptado coincide con las validacoes de seguridad generadas por el servidor.
                                    String muestra2primeros = myHelperLocal.queryString("Select  ifnull(parametros,'no')  from configuracion where descripcion='vende_pri_nums'");
                                    if(muestra2primeros.equals("no")) {
                                       Intent intent = new Intent(LicenseActivity.this, CrearPapelito.class);
                                       startActivity(intent);

                                        }
                                        else{
                                        Intent intent = new Intent(LicenseActivity.this, CrearPapelito.class);
                                        startActivity(intent);
                                            }
                                }

                                else
                                {
                                    // Includes the device string so it can be passed on to whoever
                                    // issues the licence file.
                                    Toast.makeText( LicenseActivity.this, "el servidor no pude validar su licencia " + device  , Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText( LicenseActivity.this, "error " + e.getMessage().toString() , Toast.LENGTH_LONG).show();
                            }
                        try
                        {
                                // Reached after a match, a mismatch or a read error, and deletes
                                // the plain-text copy.
                                ft.delete();
                         }  catch (Exception e)
                        {
                        Toast.makeText( LicenseActivity.this, "error " + e.getMessage().toString() , Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                         }
                        } catch (Exception e)
                        {
                            Toast.makeText( LicenseActivity.this, "error " + e.getMessage().toString() , Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText( LicenseActivity.this, "error " + e.getMessage().toString() , Toast.LENGTH_LONG).show();
                    }
                }
            }

        });
         
        // Long press opens the sales report directly, with no licence check; returning true stops
        // the normal click from also firing.
        loginButton.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v) 
            {
                Intent intent = new Intent(LicenseActivity.this, ReporteVentas.class);
                startActivity(intent);
                return true;
            }
        });

        // Configuration needs Bluetooth on. With no adapter nothing happens. If it is off, the
        // enable request is made and the activity opens only on a later tap once isEnabled reports
        // true.
        settingsButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) 
            {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter!=null) 
                {
                if (!mBluetoothAdapter.isEnabled()) 
                {
                    Toast.makeText(getApplicationContext(),"Debe de Encender el Bluetooth para Ingresar a Configuración", Toast.LENGTH_LONG).show();
                    enableBluetooth(LicenseActivity.this);
                }

                if (mBluetoothAdapter.isEnabled()) 
                {
                    Intent intent = new Intent(LicenseActivity.this, ConfigActivity.class);
                    startActivity(intent);
                }
                }
            }
        });
    }  

    /**
     * Background side of the login check: sends the device string to the server and writes the
     * outcome into configuracion row 29.
     */
    class LicenseCheckTask extends AsyncTask<String, String, String> 
    {
        String deviceImei;
        @Override
        protected String doInBackground(String... params) {
            // The device identifier is the third element in the array

             deviceImei = params[2];

            // Runs on the worker thread; the returned value is passed to onPostExecute, which
            // reads licenseStatus instead.
            return validateLicense(deviceImei);
        }
        @Override
        protected void onPostExecute(String value) 
        {
            LotteryDbHelper myHelperLocal = LotteryDbHelper.getInstance(getApplicationContext());

            // Only an exact "eliminar" reply, ignoring surrounding whitespace, marks the licence
            // removed. Any other reply, including error text or "error", sets 'estado' back to
            // 'activo'.
            if(licenseStatus.trim().equals("eliminar") )
            {
                // Id 29 matches the 'estado' row seeded in onCreate, so updateConfig rewrites that
                // row, which the next login click reads.
                ConfigEntry configLocal=new  ConfigEntry();
                configLocal.setId(29);
                configLocal.setParameter("eliminado");
                configLocal.setDescription("estado");
                myHelperLocal.updateConfig(configLocal);

                String ruta=getApplicationInfo().dataDir+ "/Reportes";
                File encrypted = new File(ruta + "/lic_noborrar.encrypted");
                encrypted.delete();
            }
            else
            {//estado
                // For example, a 2xx body of "ok" or a stored "Error: 500-..." both land here and
                // store 'activo'.
                ConfigEntry configLocal=new  ConfigEntry();
                configLocal.setId(29);
                configLocal.setParameter("activo");
                configLocal.setDescription("estado");
                myHelperLocal.updateConfig(configLocal);
            }
        }

        @Override
        protected void onPreExecute() 
        {
            // Builds a non-cancelable progress dialog before the request starts and keeps it in
            // the activity field.
            progressDialog = new ProgressDialog(LicenseActivity.this);
            progressDialog.setTitle("Ingresando al Sistema");
            progressDialog.setMessage("Autenticando....");
            progressDialog.setIcon(R.mipmap.ic_launcher);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }
    }



}
