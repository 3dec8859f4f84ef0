// Stand-in for Cling's org.fourthline.cling.support.model.DIDLObject (DLNA library, not served by
// Maven): a media item described in DIDL-Lite metadata (id, parent, title, creator, resources).
package org.fourthline.cling.support.model;

import java.util.Arrays;
import java.util.List;

public abstract class DIDLObject {

    private final String id;
    private final String parentID;
    private final String title;
    private final String creator;
    private final List<Res> resources;

    protected DIDLObject(String id, String parentID, String title, String creator, Res... resources) {
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
        this.resources = Arrays.asList(resources);
    }

    public String getId() {
        return id;
    }

    public String getParentID() {
        return parentID;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    public List<Res> getResources() {
        return resources;
    }
}
