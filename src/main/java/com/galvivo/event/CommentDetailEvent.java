package com.galvivo.event;

import com.galvivo.net.data.DramaCommentBean;

/**
 * Opens (show true, with the comment whose replies are shown) or closes the comment detail drawer.
 */
public class CommentDetailEvent {
    public boolean show;
    public DramaCommentBean comment;

    /**
     * Leaves comment null. This form is for closing the drawer, where no comment is needed.
     */
    public CommentDetailEvent(boolean show) {
        this.show = show;
    }

    public CommentDetailEvent(boolean show, DramaCommentBean comment) {
        this.show = show;
        this.comment = comment;
    }
}
