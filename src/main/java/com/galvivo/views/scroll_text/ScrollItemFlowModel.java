package com.galvivo.views.scroll_text;

/**
 * One text of a {@link ScrollTextView}, with what a click on it leads to (may be null).
 */
public class ScrollItemFlowModel {
    public String text;
    /**
     * Handed back unchanged to the ScrollTextView callback on a click; this class never reads it.
     */
    public Object click;

    public ScrollItemFlowModel(String text) {
        this.text = text;
    }

    public ScrollItemFlowModel(String text, Object click) {
        this.text = text;
        this.click = click;
    }
}
