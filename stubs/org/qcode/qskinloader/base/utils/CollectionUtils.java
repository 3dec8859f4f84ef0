// Stand-in for QSkinLoader's CollectionUtils (org.qcode.qskinloader, a skin-switching library no
// Maven registry serves): the one helper the app calls.
package org.qcode.qskinloader.base.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
