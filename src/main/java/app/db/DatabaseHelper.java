/*
 * Opens an SQLite file through ORMLite and keeps at most one helper per file name in a static map.
 * A new file is built by onCreate from a raw SQL script, which readInitScript reads and splits,
 * and is then upgraded from version 1 to the migration's version. An existing older file goes
 * straight to the migration's onUpgrade. The schema version given to the base helper is the
 * migration's version, at least 1, or 1 when there is no migration.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.AppLog;

/**
 * ORMLite helper of one SQLite file: a new file runs its raw init script (schema version 1) and is
 * then brought to the migration's version; older files run the migration's steps.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Keyed by file name only, and used under the synchronized getInstance.
     */
    private static final Map<String, DatabaseHelper> INSTANCES = new HashMap<String, DatabaseHelper>();

    private final Context context;
    private final String tag;
    private final int initScriptRawId;
    private final Migration migration;

    public DatabaseHelper(Context context, String databaseName, int initScriptRawId, Migration migration) {
        this(context, databaseName, null, initScriptRawId, migration);
    }

    protected DatabaseHelper(Context context, String databaseName, String tag, int initScriptRawId,
                             Migration migration) {
        // A version of 0 or below is raised to 1, the lowest version the base helper accepts.
        super(context, databaseName, null, migration != null ? Math.max(1, migration.getVersion()) : 1);
        this.context = context;
        this.tag = tag;
        this.initScriptRawId = initScriptRawId;
        this.migration = migration;
    }

    /**
     * The open helper of the named file, made on first use and shared afterwards; tag only labels
     * its log lines.
     */
    public static synchronized DatabaseHelper getInstance(Context context, String databaseName, String tag,
                                                          int initScriptRawId, Migration migration) {
        // A later call for the same file returns the first helper, whatever context, script or
        // migration that call passes.
        DatabaseHelper helper = INSTANCES.get(databaseName);
        if (helper == null) {
            // The application context is kept when there is one, so the cached helper does not
            // hold on to an activity.
            Context appContext = context != null ? context.getApplicationContext() : null;
            helper = new DatabaseHelper(appContext != null ? appContext : context, databaseName, tag,
                    initScriptRawId, migration);
            INSTANCES.put(databaseName, helper);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        for (String sql : readInitScript()) {
            try {
                database.execSQL(sql);
            } catch (RuntimeException e) {
                AppLog.error(label() + e.toString());
                // Rethrowing stops the remaining statements and the migration, and passes the
                // failure on to whoever opened the database.
                throw e;
            }
        }
        // The script builds version 1; with a migration at version 3, for example, onUpgrade then
        // runs from 1 to 3.
        if (migration != null && migration.getVersion() > 1) {
            migration.onUpgrade(database, connectionSource, 1, migration.getVersion());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (migration != null) {
            migration.onUpgrade(database, connectionSource, oldVersion, newVersion);
        }
    }

    private String label() {
        return tag != null ? tag + " database: " : "database: ";
    }

    /**
     * The statements of the init script, split at semicolons, with "--" comment lines left out.
     */
    private List<String> readInitScript() {
        List<String> statements = new ArrayList<String>();
        // No context or a zero resource id means there is no script, so onCreate runs only the
        // migration.
        if (context == null || initScriptRawId == 0) {
            return statements;
        }
        StringBuilder script = new StringBuilder();
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(initScriptRawId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only whole lines that start with "--" after trimming are dropped; text after
                // "--" on a line that holds SQL is kept.
                if (!line.trim().startsWith("--")) {
                    script.append(line).append('\n');
                }
            }
        } catch (IOException | RuntimeException e) {
            // A read failure is logged, not thrown; the lines read before it are still split and
            // run.
            AppLog.error(label() + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The script is split at every semicolon, and blank pieces, such as the one after a final
        // semicolon, are dropped.
        for (String sql : script.toString().split(";")) {
            if (sql.trim().length() > 0) {
                statements.add(sql.trim());
            }
        }
        return statements;
    }
}
