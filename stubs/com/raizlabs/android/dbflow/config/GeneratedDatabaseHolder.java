// Stands in for the holder that DBFlow's annotation processor (not served by any Maven registry)
// writes for an app: it names the app's database and the type converters of its columns.
package com.raizlabs.android.dbflow.config;

import com.galvivo.db.AppDatabase;
import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;

/**
 * The converters are put first: the table adapters that AppDatabase makes take theirs from here.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        // Only Date here; DBFlow's generated holder also registers Boolean, Calendar and other
        // default converters.
        typeConverters.put(Date.class, new DateConverter());
        new AppDatabase(this);
    }
}
