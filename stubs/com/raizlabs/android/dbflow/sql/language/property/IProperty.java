// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

/**
 * A column of a table, as the generated *_Table adapters list them.
 */
public interface IProperty {

    /**
     * DBFlow's IProperty declares many more members; only this one is kept.
     */
    NameAlias getNameAlias();
}
