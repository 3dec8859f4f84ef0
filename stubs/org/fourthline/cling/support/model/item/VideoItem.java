// Stand-in for Cling's org.fourthline.cling.support.model.item.VideoItem (DLNA library, not served by
// Maven): a video item of DIDL-Lite metadata.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;

/**
 * Extends DIDLObject directly; Cling's VideoItem extends Item.
 */
public class VideoItem extends DIDLObject {

    public VideoItem(String id, String parentID, String title, String creator, Res... resource) {
        super(id, parentID, title, creator, resource);
    }
}
