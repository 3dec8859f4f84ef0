package com.galvivo.views.fragment;

/**
 * What a pager page stands for: the title shown for it, its place among the pages and the object
 * the page works on (a category id, a bean, a list ...).
 */
public class PagerTag {
    public String name;
    /**
     * Left at 0 by the two-argument constructor.
     */
    public int index;
    public Object obj;

    /**
     * switchToPage finds a page by this tag object's identity, not by name or index.
     */
    public PagerTag(String name, Object obj) {
        this.name = name;
        this.obj = obj;
    }

    public PagerTag(String name, int index, Object obj) {
        this.name = name;
        this.index = index;
        this.obj = obj;
    }
}
