// Stand-in for Cling's org.fourthline.cling.support.model.SeekMode (DLNA library, not served by
// Maven): the unit of a Seek target.
package org.fourthline.cling.support.model;

/**
 * Only REL_TIME here; Cling's SeekMode also holds the other UPnP seek units.
 */
public enum SeekMode {
    /** Target is a time into the media, "H:MM:SS". */
    REL_TIME
}
