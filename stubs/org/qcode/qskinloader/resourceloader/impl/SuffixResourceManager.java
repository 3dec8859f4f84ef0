// Stand-in for QSkinLoader's SuffixResourceManager (org.qcode.qskinloader, a skin-switching library
// no Maven registry serves): the one member the app sets, the resource-name suffix of the day skin
// ("" means the plain names). Nothing in the app switches skins; its screens follow the system's
// night mode.
package org.qcode.qskinloader.resourceloader.impl;

public class SuffixResourceManager {

    /**
     * Suffix of the day skin's resource names; "" means the plain names.
     */
    public static String mDayModelSkinSuffix = "";
}
