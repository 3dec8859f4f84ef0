/*
 * Pairs a DramaBean with a source string for a cached-video item click; both are set once in the
 * constructor and only read afterwards.
 */
package com.galvivo.event;

import com.galvivo.net.data.DramaBean;

public class CacheVideoItemClickEvent {
    private DramaBean drama;
    private String source;

    public CacheVideoItemClickEvent(DramaBean drama, String source) {
        this.drama = drama;
        this.source = source;
    }

    public DramaBean getDrama() {
        return drama;
    }

    public String getSource() {
        return source;
    }
}
