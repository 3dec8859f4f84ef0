/*
 * Reply row in the comment detail list. It hides the up/down/report bar, and a tap on any of its
 * views opens the reply dialog prefilled with "@nickname " and aimed at the parent comment. A
 * posted reply is not inserted locally; it is sent on as card action 0, which makes
 * CommentDetailLayout reload.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.views.CommentInputDialog;

public class CommentDetailReplyCardImpl extends CommentCardImpl {

   public CommentDetailReplyCardImpl(Context context) {
      super(context);
   }

   public CommentDetailReplyCardImpl(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public CommentDetailReplyCardImpl(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   protected void initView(View view) {
      super.initView(view);
      // Hides the option bar; the base initView has already set the click listeners, and those
      // taps now all reach the onClick below.
      viewHolder.optionLayout.setVisibility(View.GONE);
   }

   @Override
   public void onClick(View v) {
      // Sets the bean's target to its parent id on each tap, so the reply is attached under the
      // thread's top comment.
      comment.setTargetId(comment.getParentId());
      String replyToUserName = "@" + comment.getUser().getNickname() + " ";
      String movieTitle = drama != null ? drama.getName() : "";
      CommentInputDialog.show(getContext(), 2, comment,
            replyToUserName, movieTitle, this);
   }

   /**
    * Dispatches the posted text as action 0, which the detail layout answers by reloading the
    * list.
    */
   @Override
   public void onResult(int type, Object data) {
      // 刷新回复列表
      dispatchEventWithData(0, data);
   }
}
