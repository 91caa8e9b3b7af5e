package app.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * The schema steps of a database opened through DatabaseHelper: its current version and how to reach it.
 */
public interface Migration {

    void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    int getVersion();
}
