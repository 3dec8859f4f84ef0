/*
 * Detail panel for one comment: the header card at the top and the comment's replies loaded from
 * the comment list endpoint below it. bindHeader must run first, because getRequestUrl reads the
 * comment it stores; it binds the header and then loads page 1. When a reply is posted, from the
 * header's onResult or from a reply card action of type 0, refreshFlag is set and page 1 is
 * reloaded with a refreshCache parameter. The close button posts a CommentDetailEvent that closes
 * the panel.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListLayout;
import com.galvivo.event.CommentDetailEvent;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.net.data.RespDramaComment;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommentDetailLayout extends BaseListLayout implements View.OnClickListener, CommomListener.Callback {

   private DramaCommentBean comment;

   static class ViewHolder {
      ImageView closeView;
      ViewHolder(View layout) {
         closeView = layout.findViewById(R.id.iv_close);
      }
   }

   private ViewHolder viewHolder;
   private Map<String, String> requestParams;
   private CommentDetailHeaderView headerView;

   /**
    * Set just before a reload after posting, and consumed by the next getRequestParams call.
    */
   private boolean refreshFlag = false;  // 是否需要刷新

   public CommentDetailLayout(Context context) {
      super(context);
   }

   public CommentDetailLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public CommentDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   public int getLayoutId() {
      return R.layout.comment_detail_card_impl;
   }

   @Override
   public void onListReady() {
      viewHolder = new ViewHolder(this);
      setOnClickListener(this);
      viewHolder.closeView.setOnClickListener(this);
   }

   @Override
   public boolean isRefreshEnabled() {
      return true;
   }

   @Override
   public boolean isLoadMoreEnabled() {
      return false;
   }

   @Override
   public boolean isCacheEnabled() {
      return true;
   }

   /**
    * Each reply is wrapped as card type 29; a response that fails to parse or has no list gives an
    * empty list.
    */
   @Override
   public List<CardItemData> parseListData(String text) {
      List<CardItemData> dataList = new ArrayList<>();
      RespDramaComment data = GsonHelper.getInstance().fromJson(text, RespDramaComment.class);
      if(data == null || data.getList() == null)
         return dataList;
      for(int i = 0;i < data.getList().size();i++) {
         dataList.add(new CardItemData(29, data.getList().get(i)));
      }
      return dataList;
   }

   @Override
   public String getRequestUrl() {
      // Built from the bound comment's id, movie id and episode key, so it fails if called before
      // bindHeader.
      return "/api/comment/getMovieCommentList.do?desc=true&" +
            "commentId=" + comment.getId() +
            "&movieId=" + comment.getMovieId() +
            "&movieKey=" + comment.getMovieKey();
   }

   @Override
   public Map<String, String> getRequestParams() {
      if (requestParams == null) {
         requestParams = new HashMap<>();
      }
      // The map is reused, so the timestamp is removed on ordinary requests. Only the single
      // request after a post carries a fresh value, which makes its parameters differ from any
      // cached ones.
      if(refreshFlag) {
         requestParams.put("refreshCache", "" + System.currentTimeMillis());
      } else {
         requestParams.remove("refreshCache");
      }
      refreshFlag = false;
      return requestParams;
   }

   @Override
   public RecyclerView.LayoutManager getLayoutManager() {
      return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
   }

   /**
    * headerView is created in getHeaderView, which must have run before this; the header is bound
    * before page 1 of the replies is requested.
    */
   public void bindHeader(CardItemData headerData) {
      comment = (DramaCommentBean) headerData.data;
      headerView.bindData(new CardItemData(comment));
      listHelper.loadPage(1, true);
   }

   @Override
   public void onCardItemAction(int type, Object data, AbsCardItemView itemView) {
      super.onCardItemAction(type, data, itemView);
      // Type 0 comes from a reply card after a reply is posted and triggers a reload that goes
      // past the cache.
      if(type == 0) {
         refreshFlag = true;
         listHelper.loadPage(1, true);
      }
   }

   /**
    * Shows the loading state again before retrying page 1.
    */
   private void onRetryClick(View v) {
      listViewHolder.statusView.showLoading();
      listHelper.loadPage(1, true);
   }

   @Override
   public void onLoadError(int reqType, Throwable e) {
      // Only request types 0 and 1 replace the list with the error view; errors of other types are
      // left unhandled here.
      if(reqType == 0 || reqType == 1) {
         listViewHolder.statusView.showError(this::onRetryClick);
      }
   }

   @Override
   public ICardItemFactory getCardFactory() {
      return CardFactoryImpl.getInstance();
   }

   @Override
   public View getHeaderView() {
      // The header is created here and registered as its listener, so a reply posted from the
      // header reaches onResult below.
      headerView = new CommentDetailHeaderView(getContext());
      headerView.setEvenListener(this);
      return headerView;
   }

   @Override
   public View getFooterView() {
      return LayoutInflater.from(getContext()).inflate(R.layout.comment_footer_view, null);
   }

   @Override
   public void onClick(View v) {
      // Only the close button reacts; taps on the panel itself are consumed without effect.
      if(v.getId() == R.id.iv_close) {
         CommentDetailEvent event = new CommentDetailEvent(false);
         EventBus.getDefault().post(event);
      }
   }

   @Override
   public void onResult(int type, Object data) {
      // Same refresh path as a card action of type 0.
      if(type == 0) {
         refreshFlag = true;
         listHelper.loadPage(1, true);
      }
   }
}
