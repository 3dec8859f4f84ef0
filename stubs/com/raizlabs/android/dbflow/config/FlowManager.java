// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Finds the adapter and the database of each model class. init(Context) must run first, from
 * the Application; the databases and their adapters are made on first use.
 */
public final class FlowManager {

    private static Context context;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    /**
     * Called again (a new Application in a test run), it closes the databases opened before.
     */
    public static synchronized void init(Context context) {
        if (holder != null) {
            for (DatabaseDefinition database : holder.getDatabaseDefinitions()) {
                database.close();
            }
            holder = null;
        }
        FlowManager.context = context.getApplicationContext();
    }

    public static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(context) has not been called");
        }
        return context;
    }

    /**
     * @throws IllegalArgumentException when no database of the app holds the table
     */
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    /**
     * The same adapter as getModelAdapter; the generated adapters look up their type converters
     * through it.
     */
    public static <T> ModelAdapter<T> getInstanceAdapter(Class<T> table) {
        return getModelAdapter(table);
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition database = getHolder().getDatabaseForTable(table);
        if (database == null) {
            // DBFlow itself throws InvalidDBConfiguration for a model that no database holds; this
            // stub throws IllegalArgumentException.
            throw new IllegalArgumentException(table.getName() + " is not a table of any database");
        }
        return database;
    }

    private static synchronized DatabaseHolder getHolder() {
        getContext();
        if (holder == null) {
            holder = new GeneratedDatabaseHolder();
        }
        return holder;
    }
}
