/*
 * Stores delete and replace rules in a single SQLite table and serves them to the dialog code. The
 * constructor opens a writable database and creates the table, seeding four default rules only the
 * first time the table appears. Each row holds an action (Delete or Replace), the value to match,
 * and a replacement that is empty for Delete. New rows set IsActive to 1 and MatchCase to 0. The
 * add methods skip exact duplicates, removeEntry deletes by all three text columns, and the two
 * getters return rules in insertion order or null when there are none.
 */
package com.valnemex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseControler {

    /**
     * Opened once in the constructor and shared by every method until close is called.
     */
    private SQLiteDatabase _SqlDb;

    private DatabaseControlerDbHelper _DbHelper;
    private Context _Context;
    private final String _DatabaseName = "ValneMexDB.db";
    /**
     * Rows written here and the queries below must agree on these exact names and action strings.
     * The dialog passes the same Delete and Replace literals to removeEntry.
     */
    private final String _DeleteReplaceTableName = "DeleteReplace";
    private final String _ActionDelete = "Delete";
    private final String _ActionReplace = "Replace";
    private final String _ColAction = "Action";
    private final String _ColTheValue = "TheValue";
    private final String _ColTheValue1 = "TheValue1";
    private final String _ColIsActive = "IsActive";
    private final String _ColMatchCase = "MatchCase";

    public DatabaseControler(Context Context)
    {


            this._Context = Context;
            _DbHelper = new DatabaseControlerDbHelper(Context);
            // The helper's onCreate is empty, so the table comes only from createTable on the next
            // line.
            _SqlDb = _DbHelper.getWritableDatabase();

            createTable();


    }

    /**
     * Counts the sqlite_master rows of type table with the given name; any count above zero means
     * the table exists.
     */
    private boolean tableExists(String tableName) {

        Cursor c = _SqlDb.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
        if (!c.moveToFirst()) {
            return false;
        }

        int count = c.getInt(0);
        c.close();

        return count > 0;
    }

    /**
     * Version 3 with empty onCreate and onUpgrade: the helper only opens the file and leaves all
     * schema work to createTable.
     */
    private class DatabaseControlerDbHelper extends SQLiteOpenHelper {

        public DatabaseControlerDbHelper(Context Context) {
            super(Context, _DatabaseName, null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    private void createTable()
    {

        Integer intDefaultValue = 0;
        Integer intActive = 1;

        // Checked before the create statement, because once that statement runs the table always
        // exists and the defaults below would never be seeded.
        boolean tblExists = tableExists(_DeleteReplaceTableName);

        _SqlDb.execSQL("create table if not exists " + _DeleteReplaceTableName + "(\"" + _ColAction  + "\" varchar,\"" + _ColTheValue  + "\" varchar,\"" + _ColTheValue1  + "\" varchar" +
                        ",\"" + _ColIsActive  + "\" integer,\"" + _ColMatchCase  + "\" Integer)");


        // Runs only when the table was just created. Later constructions find the table and insert
        // nothing, so defaults the user removed stay removed.
        if (!tblExists)
        {
            ContentValues cv = new ContentValues();


            //Default entries
            cv.put(_ColAction, _ActionDelete);
            cv.put(_ColTheValue, "[");
            cv.put(_ColTheValue1, "");
            cv.put(_ColIsActive, intActive);
            cv.put(_ColMatchCase, intDefaultValue);
            _SqlDb.insert(_DeleteReplaceTableName, null, cv);

            cv = new ContentValues();
            cv.put(_ColAction, _ActionDelete);
            cv.put(_ColTheValue, "♪");
            cv.put(_ColTheValue1, "");
            cv.put(_ColIsActive, intActive);
            cv.put(_ColMatchCase, intDefaultValue);
            _SqlDb.insert(_DeleteReplaceTableName, null, cv);

            cv = new ContentValues();
            cv.put(_ColAction, _ActionReplace);
            cv.put(_ColTheValue, "Hello");
            cv.put(_ColTheValue1, "H***o");
            cv.put(_ColIsActive, intActive);
            cv.put(_ColMatchCase, intDefaultValue);
            _SqlDb.insert(_DeleteReplaceTableName, null, cv);


            cv = new ContentValues();
            cv.put(_ColAction, _ActionReplace);
            cv.put(_ColTheValue, "cry me a river");
            cv.put(_ColTheValue1, "you grumble a lot");
            cv.put(_ColIsActive, intActive);
            cv.put(_ColMatchCase, intDefaultValue);
            _SqlDb.insert(_DeleteReplaceTableName,null,cv);


        }

    }

    /**
     * Returns early when a Delete row with exactly this value already exists, so repeated adds
     * leave a single row. Text equality in SQLite is case-sensitive by default, so "a" and "A" are
     * stored as two rows.
     */
    public void addDelete(String Value)
    {

        try (Cursor c = _SqlDb.query(_DeleteReplaceTableName, new String[]{_ColTheValue},_ColAction + "=? and "+ _ColTheValue + "=?" ,
                new String[]{_ActionDelete,(Value)},null,null,null)) {
            if (c != null && c.getCount() > 0)
            {
                return;
            }
        }



        ContentValues cv = new ContentValues();
        cv.put(_ColAction,_ActionDelete);
        cv.put(_ColTheValue,Value);
        cv.put(_ColTheValue1,"");
        cv.put(_ColIsActive,1);
        cv.put(_ColMatchCase,0);

        _SqlDb.insert(_DeleteReplaceTableName,null,cv);

        return;
    }

    /**
     * Deduplicates on the full triple, so the same value with a different replacement is stored as
     * a separate row.
     */
    public void addReplace(String ValueToReplace, String ValueToReplaceWith)
    {
        try (Cursor c = _SqlDb.query(_DeleteReplaceTableName, new String[]{_ColTheValue},
                _ColAction + "=? and "+ _ColTheValue + "=? and " + _ColTheValue1 + "=?",
                new String[]{_ActionReplace,(ValueToReplace),(ValueToReplaceWith)},null,null,null)) {
            if (c != null && c.getCount() > 0)
            {
                return;
            }
        }



        ContentValues cv = new ContentValues();
        cv.put(_ColAction,_ActionReplace);
        cv.put(_ColTheValue,ValueToReplace);
        cv.put(_ColTheValue1,ValueToReplaceWith);
        cv.put(_ColIsActive,1);
        cv.put(_ColMatchCase,0);

        _SqlDb.insert(_DeleteReplaceTableName,null,cv);

        return;
    }

    /**
     * The dialog calls this on dismiss; any later query through this instance would run against a
     * closed database.
     */
    public void close()
    {
        if(_SqlDb != null){
            _SqlDb.close();
        }


    }

    /**
     * Deletes every row that matches all three columns. For a Delete rule the caller must pass an
     * empty TheValue1, because that is what addDelete and the defaults store.
     */
    public void removeEntry(String Action,String TheValue,String TheValue1)
    {

        _SqlDb.delete(_DeleteReplaceTableName,
                _ColAction + "=? and "+ _ColTheValue + "=? and " + _ColTheValue1 + "=?",
                new String[]{Action,TheValue,TheValue1});
    }

    /**
     * Returns the Delete values ordered by rowid, which is insertion order. It returns null rather
     * than an empty list when there are none, so callers must check for null.
     */
    public ArrayList getDeleteValues ()
    {
        ArrayList<String> lstToDelete = new ArrayList<>();

        try (Cursor c = _SqlDb.query(_DeleteReplaceTableName, new String[]{_ColTheValue},_ColAction + "=?" ,
                new String[]{_ActionDelete},null,null,"rowid")) {

            while (c.moveToNext())
            {
                lstToDelete.add(c.getString(0));
            }
        }

       if (lstToDelete.size() > 0)
        {
            return lstToDelete;
        }

       return null;
    }

    /**
     * Maps each Replace value to its replacement, reading rows in rowid order. When two rows share
     * a value, the later row's replacement overwrites the earlier one, and the HashMap keeps no
     * order. An exception during the query yields null, the same result as having no Replace rows.
     */
    public HashMap getReplaceValues ()
    {
        HashMap<String, String> lstToReplace = new HashMap<String, String>();
        try (Cursor c = _SqlDb.query(_DeleteReplaceTableName, new String[]{_ColTheValue, _ColTheValue1}, _ColAction + "=?",
                    new String[]{_ActionReplace}, null, null, "rowid")) {

            while (c.moveToNext()) {
                lstToReplace.put(c.getString(0), c.getString(1));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lstToReplace = null;
        }

        if (lstToReplace != null && lstToReplace.size() > 0)
        {
            return lstToReplace;
        }
        return null;
    }
}
