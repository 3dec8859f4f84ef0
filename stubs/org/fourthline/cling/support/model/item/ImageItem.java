// Stand-in for Cling's org.fourthline.cling.support.model.item.ImageItem (DLNA library, not served by
// Maven): a image item of DIDL-Lite metadata.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;

/**
 * Extends DIDLObject directly; Cling's ImageItem extends Item.
 */
public class ImageItem extends DIDLObject {

    public ImageItem(String id, String parentID, String title, String creator, Res... resource) {
        super(id, parentID, title, creator, resource);
    }
}
