package utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Description :省市区数据库（GetLocationService 写入 province / city / district 三张表）
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public DBHelper(Context context, String dbName) {
        super(context, dbName, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists province(pid integer, name text)");
        db.execSQL("create table if not exists city(cid integer, name text, pid integer)");
        db.execSQL("create table if not exists district(did integer, name text, cid integer, id text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists province");
        db.execSQL("drop table if exists city");
        db.execSQL("drop table if exists district");
        onCreate(db);
    }
}
