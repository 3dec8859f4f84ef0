/*
 * Header card for the comment detail screen. It renders the comment like CommentCardImpl from its
 * own layout, shows no inline replies and adds a "全部回复(N)" total. Its onResult runs the base
 * handling first and then forwards to an optional listener, which the detail list uses to reload.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.utils.StringUtils;

public class CommentDetailHeaderView extends CommentCardImpl {
   private TextView countView;
   private CommomListener.Callback callback;

   public CommentDetailHeaderView(Context context) {
      super(context);
   }
   public CommentDetailHeaderView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   protected boolean isShowingReplies() {
      return false;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.comment_detail_header_view;
   }

   @Override
   public void bindView() {
      super.bindView();
      // Runs after the base bind, so a reply added in onResult is already counted.
      countView.setText("全部回复(" + StringUtils.formatCount(comment.getReplyCount()) + ")");
   }

   @Override
   protected void initView(View view) {
      super.initView(view);
      // Looked up after the base initView, so the base view holder and listeners are already in
      // place.
      countView = findViewById(R.id.tv_count);
   }

   public void setEvenListener(CommomListener.Callback callback) {
      this.callback = callback;
   }

   @Override
   public void onResult(int type, Object data) {
      // The base handling inserts the reply and rebinds before the listener is told.
      super.onResult(type, data);
      if(callback != null)
         callback.onResult(type, data);
   }
}
