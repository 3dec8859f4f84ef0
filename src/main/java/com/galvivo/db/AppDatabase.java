package com.galvivo.db;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.lang.reflect.Constructor;

/**
 * The app's one database, file AppDatabase.db, with the tables of com.galvivo.db and of the
 * download records.
 */
public final class AppDatabase extends DatabaseDefinition {

    /**
     * Returned by getDatabaseName.
     */
    public static final String NAME = "AppDatabase";

    /**
     * The schema version handed to SQLite. Table changes on installed apps need a higher value and
     * migrations.
     */
    public static final int VERSION = 1;

    /**
     * The table adapters, by class name so that this definition builds apart from them.
     */
    private static final String[] TABLE_ADAPTERS = {
            "com.galvivo.db.KeyValueCache_Table",
            "com.galvivo.db.SearchRecord_Table",
            "com.galvivo.db.VideoFollow_Table",
            "com.galvivo.db.VideoRecord_Table",
            "com.galvivo.db.WebFavorite_Table",
            "com.galvivo.db.WebHistory_Table",
            "com.galvivo.db.WebSearchHistory_Table",
            "com.galvivo.download.db.XDownloadGroupInfo_Table",
            "com.galvivo.download.db.XDownloadInfo_Table",
    };

    public AppDatabase(DatabaseHolder holder) {
        // Adapters are added in array order. One class that cannot be made fails the whole
        // constructor.
        for (String className : TABLE_ADAPTERS) {
            addModelAdapter(createAdapter(className, holder), holder);
        }
    }

    /**
     * An adapter with a converted column (a Date) takes the holder and this definition, the
     * others only this definition.
     */
    private ModelAdapter<?> createAdapter(String className, DatabaseHolder holder) {
        try {
            // Each adapter must have exactly one public constructor; getConstructors lists them in
            // no fixed order.
            Constructor<?> constructor = Class.forName(className).getConstructors()[0];
            // Two parameters means (DatabaseHolder, DatabaseDefinition), in that order, as in
            // KeyValueCache_Table.
            Object adapter = constructor.getParameterCount() == 2
                    ? constructor.newInstance(holder, this) : constructor.newInstance(this);
            return (ModelAdapter<?>) adapter;
        } catch (ReflectiveOperationException e) {
            // Unchecked, so a misspelled class name stops the database from being built at all.
            throw new IllegalStateException("Cannot create the table adapter " + className, e);
        }
    }

    @Override
    public String getDatabaseName() {
        return NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return VERSION;
    }
}
