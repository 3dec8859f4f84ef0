// Stand-in for QSkinLoader's IActivitySkinEventHandler (org.qcode.qskinloader, a skin-switching
// library no Maven registry serves): the type only, as the app holds a field of it and calls none
// of its members.
package org.qcode.qskinloader;

public interface IActivitySkinEventHandler {
}
