package com.galvivo.module.home;

/**
 * What a home page carries in its pager tag: the category id, the page type (1 sends typeId1),
 * the page colour and the page's config object (a ConfigCateList.CateBean or ConfigIndexTopics).
 */
public class HomePageData {
    public int typeId;
    public int pageType;
    public int mainColor;
    /**
     * This is either a ConfigCateList.CateBean or a ConfigIndexTopics, so check the type before
     * casting.
     */
    public Object data;
}
