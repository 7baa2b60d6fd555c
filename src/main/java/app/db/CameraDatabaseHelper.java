/*
 * Keeps a SQLite database with two tables: a name/value Properties table and a Cameres table of
 * favourite camera ids. Callers get one shared helper from getInstance, then add, remove, list and
 * check favourite ids, and read or upsert properties. Each method opens the database itself,
 * catches any exception, logs it and returns a default (false, 0, an empty list or an empty
 * string) instead of throwing. A schema version change drops and recreates both tables, so stored
 * data does not survive an upgrade.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.util.Logger;

public class CameraDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Prefix for every log message from this class.
     */
    private static final String tag = CameraDatabaseHelper.class.getSimpleName();
    /**
     * Column order matters: getProperty reads the value with getString(1), the second column
     * listed here.
     */
    private static final String[] propertyColumns = new String[]{"name","value"};

    /**
     * name is the primary key, so a second insert with the same name fails; updateProperty uses
     * the update path for existing names.
     */
    String createPropertiesSql = "CREATE TABLE Properties (name TEXT PRIMARY KEY, value TEXT)";
    /**
     * No key or unique constraint, so the same id can be stored more than once.
     */
    String createCamerasSql = "CREATE TABLE Cameres (id TEXT)";

    private static final String databaseName = "MCTDB";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes both
     * tables.
     */
    private static final int databaseVersion = 4;

    public CameraDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    private static CameraDatabaseHelper instance;

    /**
     * Synchronized so concurrent first calls create a single helper; the context from the first
     * call is the one kept.
     */
    public static synchronized CameraDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CameraDatabaseHelper(context);
        }
        return instance;
    }


    /**
     * Returns true only when insert gives a row id; -1 from insert or any exception yields false.
     */
    public boolean addCamera(String id) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("id", id);
            long res = db.insert("Cameres", null, values);

            if(res==-1)
                db.close();
            else
                return true;

        } catch (Exception e) {
            Logger.error(tag + ": MySQLiteHelper -> error al inserir la camera favorita  -> " + id);
        }

        return false;
    }

    /**
     * The insert result is not checked, so a name that already exists keeps its old value and
     * nothing is logged.
     */
    public void insertProperty(String name, String value) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("value", value);
            db.insert("Properties", null, values);
            db.close();

        } catch (Exception e) {
            Logger.error(tag + ": MySQLiteHelper -> error al inserir la propietat  -> " + name + ", amb valor -> " + value);
        }

    }

    /**
     * Deletes every stored id not in the given list; an empty list skips the delete entirely,
     * leaving the table untouched.
     */
    public void removeMissingCameras(ArrayList<String> cameres){
        if(cameres.size() > 0) {
            try {
                SQLiteDatabase db = this.getWritableDatabase();

                // One bound placeholder per camera id that still exists
                String ids = "";
                for (String id : cameres) {

                    // Builds one placeholder per id, e.g. three ids give "?,?,?".
                    ids = ids.equals("") ? ids + "?" : ids + ",?";
                }

                // Ids are bound as arguments, so with ["a","b"] this runs DELETE ... NOT IN (?,?)
                // with "a" and "b".
                db.execSQL("DELETE FROM Cameres WHERE id NOT IN (" + ids + ")", cameres.toArray());
                db.close();

            } catch (Exception e) {
                Logger.error(tag + ": MySQLiteHelper -> error comprovant " +
                        "les cameres favorites inexistents");
            }
        }
    }

    /**
     * True when at least one row was deleted; duplicate rows with this id are all removed.
     */
    public boolean removeCamera(String id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            boolean res = db.delete("Cameres", "id=?", new String[]{id}) > 0;
            db.close();
            return res;
        } catch (Exception e) {
            Logger.error(tag + ": MySQLiteHelper -> error al esborrar la camera -> " + id);
        }

        return false;
    }

    /**
     * Returns ids in cursor order; if reading fails part way, the ids collected so far are
     * returned.
     */
    public ArrayList<String> getCameras() {

        ArrayList<String> cameres = new ArrayList<String>();

        try {

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from Cameres", null);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    cameres.add(cursor.getString(cursor.getColumnIndex("id")));
                    cursor.moveToNext();
                }
            }
            cursor.close();

        } catch (Exception e) {
            Logger.error(tag + ": MySQLiteHelper -> error a l'obtenir les cameres favorites");
        }

        return cameres;
    }

    /**
     * Returns the stored value, or "" when the name is absent or the query fails.
     */
    public String getProperty(String name) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("Properties", propertyColumns, "name = ?", new String[]{name}, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                Logger.info(tag + ": MySQLiteHelper.getProperty -> No hi ha la propietat  -> " + name);
                // Index 1 is the value column, per propertyColumns.
                String value = cursor.getString(1);
                cursor.close();
                return value;
            }
            if (cursor != null)
                cursor.close();

        } catch (Exception e) {
            Logger.error(tag + ": MySQLiteHelper -> error a l'obtenir la propietat  -> " + name);
        }

        return "";
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createPropertiesSql);
        db.execSQL(createCamerasSql);
    }

    /**
     * Ignores the version numbers and rebuilds both tables from scratch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Properties");
        db.execSQL("DROP TABLE IF EXISTS Cameres");

        db.execSQL(createPropertiesSql);
        db.execSQL(createCamerasSql);
    }

    /**
     * True when at least one row has this id.
     */
    public boolean isCameraFavorite(String id) {
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM Cameres WHERE id=?", new String[]{id});
            boolean res = cursor.moveToFirst();
            cursor.close();
            if(res)
                return true;

            db.close();
        }catch (Exception e){
            Logger.error(tag + ": MySQLiteHelper -> error comprovant camara favorita "+ id);
        }

        return false;
    }

    /**
     * Upsert: returns the number of updated rows, so 0 both when the property was newly inserted
     * and when an error occurred.
     */
    public int updateProperty(String name, String value) {
        int res = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("value", value);

            res = db.update("Properties", values, "name = ?", new String[]{name});
            db.close();

            // No row matched, so the name is new; insertProperty opens its own connection, as this
            // one was closed above.
            if(res == 0)
                insertProperty(name,value);

        } catch (Exception e) {
            Logger.error(tag + ": MySQLiteHelper -> error al fer update a la propietat  -> " + name);
            return 0;
        }
        return res;
    }

}
