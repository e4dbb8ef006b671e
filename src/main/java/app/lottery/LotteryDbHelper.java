/*
 * A single shared SQLiteOpenHelper that owns a local database of lottery draw types, ticket
 * headers and details, restricted numbers, winning numbers and key/value settings. getInstance
 * hands out one helper bound to the application context. The first open runs onCreate, which
 * builds six tables and seeds the settings and draw-type rows. The insert methods turn
 * TicketHeader and TicketDetail objects into ContentValues through private mappers. executeSql,
 * queryString and queryCursor run raw SQL, and updateConfig rewrites one settings row. Every
 * public method fetches its own readable or writable handle into the shared database field, so no
 * open call has to come first.
 */
package app.lottery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Esta clase utiliza el patron Singleton para crear una unica instancia al almacen de datos
 */

public class LotteryDbHelper extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call and returned on every later call; nothing in this
     * class clears or replaces it.
     */
    private static LotteryDbHelper instance;
    /**
     * Overwritten by each public method with the handle it just obtained; this class never closes
     * it.
     */
    private SQLiteDatabase database;

    /**
     * Builds a row for ventatiemposenc keyed by that table's column names. The pagada column is
     * not set here, so inserted headers take its default 'no'.
     */
    private ContentValues headerValues(TicketHeader header) {

        ContentValues valores = new ContentValues();

        valores.put("id", header.getId());
        valores.put("tiposorteo", header.getDrawType());
        valores.put("cliente", header.getClient());
        valores.put("estado", header.getStatus());
        // The draw date goes in as the text that String.valueOf produces for whatever getDrawDate
        // returns, not as a value converted to a date.
        valores.put("fechadesorteo", String.valueOf(header.getDrawDate()));

        // Obtiene la marca de tiempo actual....
        String format = "dd-MM-yyyy h:mm a";
        // A fresh formatter is built on each call, so no SimpleDateFormat instance is shared
        // between calls. Locale.US keeps the AM/PM marker in English whatever the device language
        // is, so 15:05 is written as 3:05 PM after the day-month-year part.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);

        // tstamp records when the values were built, not the draw date. The column has no default
        // in onCreate, so this text is the only timestamp the header gets.
        valores.put("tstamp", sdf.format(new Date()));
        valores.put("usuario", header.getUser());
        valores.put("monto", header.getAmount());
        valores.put("condicion", header.getCondition());

        return valores;

    }

    /**
     * Builds a row for ventatiemposdet. Because (id, numero) is that table's primary key, a second
     * detail with the same id and number is rejected by insertDetail.
     */
    private ContentValues detailValues(TicketDetail detail) {

        ContentValues valores = new ContentValues();

        valores.put("id", detail.getId());
        valores.put("numero", detail.getNumber());
        valores.put("monto", detail.getAmount());
        valores.put("montoreven", detail.getRevenAmount());

        return valores;

    }

    /**
     * Opens or creates the database file "NumberPos" at schema version 1, with the default cursor
     * factory. Being private, it can only be reached through getInstance.
     */
    private LotteryDbHelper(Context context) {
        super(context, "NumberPos", null, 1);
    }


    /**
     * Keeps the application context rather than the caller's context, so the long-lived singleton
     * is not tied to the component that first asked for it.
     */
    public static LotteryDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LotteryDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Ejecuta el SQL pasado por parametro
     *
     * @param sql instruccion sql
     * @return bool
     */
    public boolean executeSql(String sql) {
        boolean res;
        // The first writable or readable open on a new install is what runs onCreate.
        database = getWritableDatabase();
        res = true;
        try {
            // execSQL returns no rows or counts, so a true result only means no SQLException was
            // thrown. Use queryString or queryCursor for statements that return data.
            database.execSQL(sql);
        } catch (SQLException ex) {
            res = false;
        }

        return res;
    }

    /**
     * Inserta un registro para detalle de tiquete en la bae de dtaos
     *
     * @param detail detalle del tiquete
     * @return boolean
     */
    public boolean insertDetail(TicketDetail detail) {
        boolean res;
        database = getWritableDatabase();
        res = true;

        try {
            // insertOrThrow throws SQLException on a constraint failure, such as a duplicate (id,
            // numero) or a NOT NULL column left empty, and that makes the method return false. The
            // new row id it returns is discarded.
            database.insertOrThrow("ventatiemposdet", null, detailValues(detail));
        } catch (SQLException ex) {
            res = false;
        }

        return res;
    }

    /**
     * Inserta un registro en la base de datos
     *
     * @param header encabezado del tiquete
     * @return boolean
     */
    public boolean insertHeader(TicketHeader header) {
        boolean res;
        database = getWritableDatabase();
        res = true;

        try {
            // A header whose id already exists breaks the primary key, so the insert throws and
            // false is returned.
            database.insertOrThrow("ventatiemposenc", null, headerValues(header));
        } catch (SQLException ex) {
            res = false;
        }

        return res;
    }

    /**
     * Crea un string con el resultado de la consulta...
     *
     * @param sql consulta sql
     * @return String: primera columna de la primera fila, o "error" si no hay cursor o filas
     */
    public String queryString(String sql) {
        // "error" comes back when rawQuery returns a null cursor or no rows.
        String val = "error";

        // The result starts as "error" and keeps that value when the cursor is null or has no
        // rows. A stored value that is literally "error" looks the same to the caller.
        database = getReadableDatabase();
        Cursor c = database.rawQuery(sql, null);

        if (c != null) {
            try {
                // Only the first column of the first row is read and any further rows are ignored.
                // If that column holds SQL NULL, getString gives null instead of "error".
                if (c.moveToFirst())
                    val = c.getString(0);
            } finally {
                // The cursor is closed here even if getString throws, so this method never leaks
                // it.
                c.close();
            }
        }

        return val;
    }

    /**
     * Regresa un Cursor para que se usen sus metodos
     *
     * @param sql consulta sql
     * @return Cursor con el resultado de la consulta
     */
    public Cursor queryCursor(String sql) {
        // The cursor is returned open; the caller owns it and must close it when done.
        database = getReadableDatabase();
        return database.rawQuery(sql, null);

    }

    /**
     * Creacion de las tablas de datos para el programa
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Crea las tablas para el sistema
        db.execSQL("CREATE TABLE tipossorteo (   id int(11) NOT NULL ," +
                "   descripcion varchar(100) NOT NULL," +
                "   retorno int(11) NOT NULL," +
                "   retornoreven int(11) NOT NULL default 200," +
                "   retornosegundo int(11) NOT NULL," +
                "   retornotercero int(11) NOT NULL," +
                "   usuario_modifica varchar(45) DEFAULT NULL," +
                "   hora_bloqueo varchar(10)," +
                "   tstamp timestamp NULL DEFAULT CURRENT_TIMESTAMP," +
                "   estado_sorteo varchar(1) DEFAULT 'A'," +
                "   es_reventado varchar(1) DEFAULT 'N'," +
                "   PRIMARY KEY (id) )");

        // Ticket header table. Its columns match headerValues plus pagada. The foreign key to
        // tipossorteo is declared, but SQLite only enforces foreign keys when they are switched on
        // for the connection, and this class does not switch them on.
        db.execSQL("CREATE TABLE ventatiemposenc  (" +
                "    id  int(11) NOT NULL," +
                "    tiposorteo  int(11) NOT NULL," +
                "    cliente  varchar(200) NOT NULL DEFAULT 'Contado'," +
                "    estado  varchar(1) NOT NULL DEFAULT 'V'," +
                "    fechadesorteo  date NOT NULL," +
                "    tstamp  timestamp," +
                "    usuario  varchar(45) NOT NULL DEFAULT 'vendedor'," +
                "    monto  int(11) NOT NULL," +
                "    pagada  varchar(20) default 'no'," +
                "    condicion  varchar(20) default 'contado'," +
                "   PRIMARY KEY ( id )" +
                "   FOREIGN KEY ( tiposorteo ) REFERENCES  tipossorteo( id ) )");


        // Ticket line table. The composite key lets one id hold many numbers, but each number only
        // once per id.
        db.execSQL("CREATE TABLE ventatiemposdet (" +
                " " +
                "  id int(11) NOT NULL," +
                "   numero int(11) NOT NULL," +
                "   monto int(11) NOT NULL," +
                "   montoreven int(11) not null default 0," +
                "   PRIMARY KEY (id,numero) )");

        // Settings are stored as id, name and value text; updateConfig finds rows by id.
        db.execSQL("CREATE TABLE configuracion (" +
                "   id int(11) NOT NULL ," +
                "   descripcion varchar(100) NOT NULL," +
                "   parametros varchar(200) NOT NULL," +
                "   PRIMARY KEY (id) )");

        // Restricted numbers, one row per draw and number pair. numero is stored as text here,
        // while the ticket tables store numbers as integers.
        db.execSQL("CREATE TABLE numsrestring (" +
                "   sorteo int(11) NOT NULL ," +
                "   numero varchar(100) NOT NULL," +
                "   porcentaje int(11)," +
                "   bloquear TEXT NOT NULL DEFAULT 'N'," +
                "   montopermitido int(11)," +
                "   tstamp timestamp NULL DEFAULT CURRENT_TIMESTAMP," +
                "   PRIMARY KEY (sorteo,numero)" +
                "   FOREIGN KEY ( sorteo ) REFERENCES  tipossorteo( id ) )");

        // This table has no primary key, so the same date, draw and number can be stored more than
        // once.
        db.execSQL("CREATE TABLE numeros_ganadores (" +
                "   fecha  date NOT NULL," +
                "   sorteo  int(11) NOT NULL," +
                "   numero int(11) NOT NULL )");

        // Inserta las configuraciones iniciales de la app
        db.execSQL("insert into configuracion values(1,'impresora','IMPRETIEMPOS')");    // Nombre impresora
        // The settings rows are inserted by position as (id, descripcion, parametros). Id 13 is
        // skipped, so the ids run 1–12 and 14–34, which makes 33 rows.
        db.execSQL("insert into configuracion values(2,'tipo_impresora','58mm')");
        db.execSQL("insert into configuracion values(3,'webservices','http://sudominio.com')");
        db.execSQL("insert into configuracion values(4,'negocio','Tiempos SU NOMBRE')");
        db.execSQL("insert into configuracion values(5,'telefono','')");
        db.execSQL("insert into configuracion values(6,'unaodosfacturas','uno')");  // si es uno o dos copias por venta
        db.execSQL("insert into configuracion values(7,'sumarmontos','si')"); // si deben sumararse o no los numeros repetidos
        db.execSQL("insert into configuracion values(8,'nuevalinea','nueva')");
        db.execSQL("insert into configuracion values(9,'encoding','GB18030')");
        db.execSQL("insert into configuracion values(10,'estilo','movil')");
        db.execSQL("insert into configuracion values(11,'fecha_ingreso','30/11/88')");
        db.execSQL("insert into configuracion values(12,'imagen_perfil','No Configurado')");
        db.execSQL("insert into configuracion values(14,'tamanio_impre_letras','14')");
        db.execSQL("insert into configuracion values(15,'tamanio_impre_nums','60')");
        db.execSQL("insert into configuracion values(16,'comodin','0')");
        db.execSQL("insert into configuracion values(17,'usa_impre','si')");
        db.execSQL("insert into configuracion values(18,'msj_impre','Es responsabilidad del cliente " +
                " revisar que fecha,sorteo y nu   meros sean los correctos')");
        db.execSQL("insert into configuracion values(19,'usuarioftp','usuarioftp')");
        db.execSQL("insert into configuracion values(20,'passftp','passftp')");
        db.execSQL("insert into configuracion values(21,'urlftp','urlftp')");
        db.execSQL("insert into configuracion values(22,'redonventas','si')");
        db.execSQL("insert into configuracion values(23,'monto_banquero','75')");
        db.execSQL("insert into configuracion values(24,'agrupa_nums','si')");  // Si se pueden agrupar montos si el numero se repite en la misma venta
        db.execSQL("insert into configuracion values(25,'nom_cliente','contado')"); // Selecciona un nombre del cliente por defecto.
        db.execSQL("insert into configuracion values(26,'vende_pri_nums','no')");
        db.execSQL("insert into configuracion values(27,'valida_grupo','no')");
        db.execSQL("insert into configuracion values(28,'imprimeqr','no')");
        db.execSQL("insert into configuracion values(29,'estado','activo')");
        db.execSQL("insert into configuracion values(30,'opcionesventa','si')");
        db.execSQL("insert into configuracion values(31,'mi_id','0000')");
        db.execSQL("insert into configuracion values(32,'mm_reven','no')");
        db.execSQL("insert into configuracion values(33,'valida_lic','no')");
        db.execSQL("insert into configuracion values(34,'en_linea','si')");


        // Only some columns are listed, so each draw type takes the defaults for the rest:
        // retornoreven 200, es_reventado 'N', tstamp set to the current time, and NULL for
        // usuario_modifica and hora_bloqueo.
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(1,'Tica Dia',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(2,'Tica Noche',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(3,'Nica 11AM',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(4,'Nica 3PM',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(5,'Nica 9PM',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(6,'Nica 6PM',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(7,'Domi Dia',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(8,'Domi Noche',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(9,'NY Dia',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(10,'NY Noche',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(11,'Pana',75,0,0,'A')");

        // Inserta 15 sorteos mas

        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(12,'otro2',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(13,'otro3',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(14,'otro4',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(15,'otro5',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(16,'otro6',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(17,'otro7',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(18,'otro8',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(19,'otro9',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(20,'otro20',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(21,'otro21',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(22,'otro22',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(23,'otro23',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(24,'otro24',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(25,'otro25',75,0,0,'A')");
        db.execSQL("insert into tipossorteo(id,descripcion,retorno,retornosegundo,retornotercero,estado_sorteo) " +
                "values(26,'otro26',75,0,0,'A')");

    }

    /**
     * This runs only when the version passed to the super constructor is higher than the one
     * stored on the device. With version 1 and an empty body, edits to onCreate reach only
     * databases created from scratch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Actualiza un valor de la tabla de configuracion
     *
     * @param entry objeto con los datos de la configuracion
     * @return boolean
     */
    public boolean updateConfig(ConfigEntry entry) {
        boolean val;
        // The row is picked by an id concatenated into the WHERE clause, and only descripcion and
        // parametros are rewritten.
        this.database = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("descripcion", entry.getDescription());
        cv.put("parametros", entry.getParameters());

        try {
            // The count of changed rows is ignored, so an id with no matching row still returns
            // true. Only an exception thrown by update gives false.
            this.database.update("configuracion", cv, "id=" + entry.getId(), null);
            val = true;
        } catch (Exception ex) {
            val = false;
        }

        return val;

    }
}
