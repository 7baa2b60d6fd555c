package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base de dades dels tràmits: països, províncies, municipis, tipus de via i tipus de document, amb
 * el codi i el nom de cada un. Es crea i s'omple una sola vegada amb assets/tramits_dades.txt.
 * Cada província penja d'un país i cada municipi d'una província (CODI_PARE).
 */
public class TramitsDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "tramits.db";
    private static final int DATABASE_VERSION = 1;
    private static final String DADES = "tramits_dades.txt";

    /** Cada taula amb la taula on es busca el nom del pare (null si no en té). */
    private static final Map<String, String> TAULES = new HashMap<>();

    static {
        TAULES.put("T_SCT_TRAMITS_PAISOS", null);
        TAULES.put("T_SCT_TRAMITS_PROVINCIES", "T_SCT_TRAMITS_PAISOS");
        TAULES.put("T_SCT_TRAMITS_MUNICIPIS", "T_SCT_TRAMITS_PROVINCIES");
        TAULES.put("T_SCT_TRAMITS_TIPUS_VIA", null);
        TAULES.put("T_SCT_TRAMITS_IDENTIFICADORS", null);
    }

    private static TramitsDatabaseHelper instance;
    private final Context context;

    private TramitsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized TramitsDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TramitsDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String taula : TAULES.keySet()) {
            db.execSQL("CREATE TABLE " + taula + " (CODI TEXT NOT NULL, NOM TEXT NOT NULL, CODI_PARE TEXT)");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DADES), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] camps = line.split("\\|", -1);
                ContentValues values = new ContentValues();
                values.put("CODI", camps[1]);
                values.put("NOM", camps[2]);
                values.put("CODI_PARE", camps[3].isEmpty() ? null : camps[3]);
                db.insertOrThrow(taula(camps[0]), null, values);
            }
        } catch (IOException e) {
            throw new IllegalStateException("No es poden llegir les dades dels tràmits", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String taula : TAULES.keySet()) {
            db.execSQL("DROP TABLE IF EXISTS " + taula);
        }
        onCreate(db);
    }

    /**
     * Els noms de la taula en l'ordre de les dades. Amb parentName, només els fills del pare que
     * té aquest nom (les províncies d'"Espanya"); amb parentCode, els fills del pare amb aquest
     * codi (els municipis de la província "08"); sense cap dels dos, tots.
     */
    public List<String> getValues(String table, String parentName, String parentCode) {
        String sql = "SELECT NOM FROM " + taula(table);
        String[] args = null;
        if (parentName != null) {
            sql += " WHERE CODI_PARE = (SELECT CODI FROM " + TAULES.get(table) + " WHERE NOM = ?)";
            args = new String[]{parentName};
        } else if (parentCode != null) {
            sql += " WHERE CODI_PARE = ?";
            args = new String[]{parentCode};
        }
        List<String> values = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql + " ORDER BY rowid", args)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /**
     * El codi del nom a la taula, o null si no hi és.
     */
    public String getCodi(String table, String name) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT CODI FROM " + taula(table) + " WHERE NOM = ?", new String[]{name})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static String taula(String table) {
        if (!TAULES.containsKey(table)) {
            throw new IllegalArgumentException("Taula desconeguda: " + table);
        }
        return table;
    }
}
