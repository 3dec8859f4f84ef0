/*
 * Renders one comment as a card: author, relative time with episode, body with highlighted
 * mentions, up/down/report counters and a short inline reply preview. bindData stores the comment
 * and an optional drama, then calls bindView, which rebuilds every child view from the comment
 * bean. State changes work by changing the bean and calling bindView again, both for option taps
 * through submitOption and for a newly posted reply in onResult. The up/down/report selection is
 * stored per user and comment in KeyValueCacheService and read back on each bind. Taps post
 * EventBus events, send an option request or open the reply dialog; a long press opens a
 * copy/translate menu.
 */
package com.galvivo.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.event.CommentDetailEvent;
import com.galvivo.event.ShowImagePreviewsEvent;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.module.translate.TranslateDialogGoogle;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.CommentConfig;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.net.UserResp;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.popmenu.PopMenuManager;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class CommentCardImpl extends AbsCardItemView implements View.OnClickListener, CommomListener.Callback, View.OnLongClickListener {

   /**
    * Set by bindData; bindView does nothing while it is null, and the other handlers read it
    * directly.
    */
   public DramaCommentBean comment;
   public ViewHolder viewHolder;
   /**
    * Only assigned when the item's extra is a DramaBean; it supplies the title passed to the reply
    * dialog, which becomes "" when this is null.
    */
   protected DramaBean drama;

   /**
    * Read once in initView and used only to decide whether the bound comment belongs to the
    * current user.
    */
   private UserModel userModel;
   /**
    * Loaded once in initView; a null config or a show status of 0 hides the moderation status
    * label.
    */
   private CommentConfig commentConfig;

   /**
    * Holds the child views looked up once from the inflated layout, so bindView never searches the
    * view tree again.
    */
   static class ViewHolder {
      ImageView avatarView;
      TextView nameView;
      TextView timeView;
      TextView bodyView;
      TextDrawableView upView;
      TextDrawableView downView;
      TextDrawableView reportView;
      LinearLayout optionLayout;
      LinearLayout replayLayout;
      TextView statusView;
      TextView levelView;

      ViewHolder(View view) {
         avatarView = view.findViewById(R.id.iv_user_pic);
         nameView = view.findViewById(R.id.tv_name);
         timeView = view.findViewById(R.id.tv_time);
         bodyView = view.findViewById(R.id.tv_content);
         upView = view.findViewById(R.id.tv_up);
         downView = view.findViewById(R.id.tv_down);
         reportView = view.findViewById(R.id.tv_report);
         optionLayout = view.findViewById(R.id.layout_opt);
         replayLayout = view.findViewById(R.id.layout_replay);
         levelView = view.findViewById(R.id.tv_level);
         statusView = view.findViewById(R.id.tv_status);
      }
   }

   /**
    * Subclasses return false to skip building the inline reply rows in bindView.
    */
   protected boolean isShowingReplies() {
      return true;
   }

   /**
    * The key is prefixed with the user id when logged in, so each account keeps its own
    * selections, while logged-out use shares the unprefixed key. Example: user 42 liking comment 7
    * gives "42comment_opt_up_7"; logged out it is "comment_opt_up_7".
    */
   private String optionKey(String type) {
      String prefix = "";
      if(UserProvider.getInstance().isLogin())
         prefix = UserProvider.getInstance().getUserInfo().getUser().getId() + "";
      return prefix + "comment_opt_" + type + "_" + comment.getId();
   }

   /**
    * Only a stored value that parses to exactly 1 counts as selected; a missing, empty,
    * non-numeric or other numeric value yields false.
    */
   private boolean readOptionFlag(String key) {
      String value = KeyValueCacheService.getValue(key);
      if(TextUtils.isEmpty(value))
         return false;
      try {
         return Integer.parseInt(value) == 1;
      } catch (Exception ignored) { }
      return false;
   }

   // 计算高亮部分的文字和颜色
   private SpannableString highlightMentions(CharSequence replyBody) {
      // The pattern is greedy and "." stops at line breaks, so a match runs from the first '@' to
      // the last space after it on that line. Example: "@Ann hi @Bob ok" matches "@Ann hi @Bob ".
      // A mention with no space after it, such as "@Ann" at the end of the text, gets no color.
      SpannableString spannableString = new SpannableString(replyBody);
      Pattern pattern = Pattern.compile("@(.*) ");
      Matcher matcher = pattern.matcher(spannableString);
      final int colorBlue = 0xFF198ACB;
      ForegroundColorSpan span = new ForegroundColorSpan(colorBlue);
      while (matcher.find()) {
         spannableString.setSpan(span,
               matcher.start(),
               matcher.end(),
               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      return spannableString;
   }

   /**
    * Position 0 copies the text as displayed in the body view, as plain text without spans.
    * Position 1 translates the raw comment content. Any other position does nothing.
    */
   private void onPopMenuItemClick(View v, String msg, int pos) {
      if(pos == 0) { // 复制
         ClipboardManager clipboard = (ClipboardManager) GlobalApp.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
         ClipData clip = ClipData.newPlainText("Label", viewHolder.bodyView.getText().toString());
         clipboard.setPrimaryClip(clip);
         CommonToast.getInstance().showToast("复制成功!");
      } else if(pos == 1) { // 翻译
         TranslateDialogGoogle.showGoogleDialog(getContext(), comment.getContent());
      }
   }

   public CommentCardImpl(Context context) {
      super(context);
   }

   public CommentCardImpl(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public CommentCardImpl(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   protected int getLayoutId() {
      return R.layout.comment_card_impl;
   }

   @Override
   protected void initView(View view) {
      viewHolder = new ViewHolder(view);
      // User info and comment config are captured here only, so a later login, logout or config
      // change shows up only when the view is created again.
      userModel = com.galvivo.user.UserProvider.getInstance().getUserInfo();
      commentConfig = CommentConfig.load();
      // The card and the body both fall through to the reply dialog branch of onClick, while a
      // long press on either opens the copy menu.
      setOnClickListener(this);
      setOnLongClickListener(this);
      viewHolder.bodyView.setOnLongClickListener(this);
      viewHolder.bodyView.setOnClickListener(this);
      viewHolder.replayLayout.setOnClickListener(this);
      viewHolder.upView.setOnClickListener(this);
      viewHolder.downView.setOnClickListener(this);
      viewHolder.reportView.setOnClickListener(this);
      viewHolder.avatarView.setOnClickListener(this);
   }

   /**
    * Flips the chosen flag (0 up, 1 down, 2 report), moves its count by one and clamps it at 0,
    * then stores "1" or "0" under optionKey. It returns the new state, and any other opt changes
    * nothing and returns true. Example: up off with count 5 becomes on with 6, storing "1"; a
    * second call gives off, 5, "0". Up and down are toggled independently.
    */
   protected boolean toggleOption(int opt) {
      boolean isTrue = true;
      if (opt == 0) {
         comment.setUp(!comment.isUp());
         isTrue = comment.isUp();
         int itemVal = comment.getUpCount() + (isTrue ? 1 : -1);
         if (itemVal < 0) itemVal = 0;
         comment.setUpCount(itemVal);
         KeyValueCacheService.putValue(optionKey("up"), isTrue ? "1" : "0");
      }

      if (opt == 1) {
         comment.setDown(!comment.isDown());
         isTrue = comment.isDown();
         int itemVal = comment.getDownCount() + (isTrue ? 1 : -1);
         if (itemVal < 0) itemVal = 0;
         comment.setDownCount(itemVal);
         KeyValueCacheService.putValue(optionKey("down"), isTrue ? "1" : "0");
      }

      if (opt == 2) {
         comment.setReported(!comment.isReported());
         isTrue = comment.isReported();
         int itemVal = comment.getReportCount() + (isTrue ? 1 : -1);
         if (itemVal < 0) itemVal = 0;
         comment.setReportCount(itemVal);
         KeyValueCacheService.putValue(optionKey("report"), isTrue ? "1" : "0");
      }
      return isTrue;
   }

   /**
    * Selected options are red and others gray, for both the text and the drawable.
    */
   public void setOptionColor(TextDrawableView tv, boolean isRed) {
      tv.setTextColor(getResources().getColor(isRed ? R.color.colorRed : R.color.color_ff999999));
      tv.setDrawableColor(getResources().getColor(!isRed ? R.color.color_ff999999 : R.color.colorRed));
   }

   public void bindView() {
      if (comment == null) { return; }

      // Name and level are set only when a user is attached, and the avatar only when that user
      // also has a detail, falling back to the default icon.
      if (comment.getUser() != null) {
         viewHolder.nameView.setText(comment.getUser().getNickname());
         viewHolder.levelView.setText("LV" + comment.getUser().getLevel());

         if (comment.getUser().getDetail() != null)
            BirdImageLoader.loadImageWithFallback(viewHolder.avatarView, comment.getUser().getDetail().getAvatar(), R.mipmap.user_icon_default);
      }

      // 时间 + 集次
      StringBuilder time = new StringBuilder();
      // createTime is taken as epoch milliseconds by Date(long).
      time.append(RelativeDateFormat.format(new Date(comment.getCreateTime())));
      // The episode suffix is added only for a non-empty movieKey; a key of "3" appends "·第3集"
      // after the relative time.
      if(StringUtils.isNotEmpty(comment.getMovieKey())) {
         time.append("·");
         time.append(String.format("第%s集", comment.getMovieKey()));
      }
      viewHolder.timeView.setText(time.toString());

      // 内容
      viewHolder.bodyView.setText(highlightMentions(comment.getContent()));

      // 重置所有子view
      viewHolder.replayLayout.removeAllViews();

      // 是我的评论
      boolean isMyComment = false;
      // Stays false when no user is loaded, so a logged-out viewer never sees the status label.
      if (userModel != null && userModel.getUser() != null) {
         isMyComment = userModel.getUser().getId() == comment.getUserId();
      }

      // 隐藏评论操作
      boolean isHideCommentOption = commentConfig == null || commentConfig.getCommentShowStatus() == 0;

      // The status label shows only for the viewer's own comment with a nonzero status while the
      // config allows comment options.
      viewHolder.statusView.setVisibility(isMyComment && comment.getStatus() != 0 && !isHideCommentOption ? View.VISIBLE : View.GONE);

      // The flags are overwritten from the cache on every bind, so the locally stored selection
      // decides the highlight whatever flags the bean arrived with.
      comment.setUp(readOptionFlag(optionKey("up")));
      comment.setDown(readOptionFlag(optionKey("down")));
      comment.setReported(readOptionFlag(optionKey("report")));
      setOptionColor(viewHolder.upView, comment.isUp());
      setOptionColor(viewHolder.downView, comment.isDown());
      setOptionColor(viewHolder.reportView, comment.isReported());

      // A zero count shows "0" only when not selected. A selected option with a zero count is
      // raised to 1 in the bean, so a highlighted counter never reads 0. Example: cache says liked
      // and the server count is 0, so upCount becomes 1 and "1" is shown.
      if (comment.getUpCount() == 0 && !comment.isUp()) {
         viewHolder.upView.setText("0");
      } else {
         if (comment.isUp() && comment.getUpCount() == 0) { comment.setUpCount(1); }
         viewHolder.upView.setText(StringUtils.formatCount(comment.getUpCount()));
      }

      // Same zero-count rule as for up.
      if (comment.getDownCount() == 0 && !comment.isDown()) {
         viewHolder.downView.setText("0");
      } else {
         if (comment.isDown() && comment.getDownCount() == 0) { comment.setDownCount(1); }
         viewHolder.downView.setText(StringUtils.formatCount(comment.getDownCount()));
      }

      // Same zero-count rule as for up.
      if (comment.getReportCount() == 0 && !comment.isReported()) {
         viewHolder.reportView.setText("0");
      } else {
         if (comment.isReported() && comment.getReportCount() == 0) { comment.setReportCount(1); }
         viewHolder.reportView.setText(StringUtils.formatCount(comment.getReportCount()));
      }

      // 评论回复
      viewHolder.replayLayout.setVisibility(View.GONE);
      // Reply rows are rebuilt on every bind after the layout was emptied above. The area is
      // visible only for a non-empty list, with one newly inflated row per reply.
      if (isShowingReplies() && comment.getReplies() != null) {
         viewHolder.replayLayout.setVisibility(comment.getReplies().isEmpty() ? View.GONE : View.VISIBLE);
         for (int i = 0; i < comment.getReplies().size(); i++) {
            ItemViewHolder holder = new ItemViewHolder();
            holder.bindReply(comment.getReplies().get(i));
            viewHolder.replayLayout.addView(holder.getRootView());
         }
         // The summary row depends on the server's reply count, not the list size. Example:
         // replyCount 5 with three replies in the list gives three reply rows and then "共5条回复>".
         if (comment.getReplyCount() > 3) { // 仅部分回复
            ItemViewHolder holder = new ItemViewHolder();
            holder.showReplyCount(comment.getReplyCount());
            viewHolder.replayLayout.addView(holder.getRootView());
         }
      }
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.iv_user_pic) {
         // Previews only when the user and its detail are present, as bindView loads the avatar
         // only then.
         if (comment.getUser() != null && comment.getUser().getDetail() != null)
            EventBus.getDefault().post(new ShowImagePreviewsEvent(comment.getUser().getDetail().getAvatar()));
         return;
      }

      // Tapping the reply preview posts a detail event that carries this comment.
      if (v.getId() == R.id.layout_replay) {
         CommentDetailEvent event = new CommentDetailEvent(true, comment);
         EventBus.getDefault().post(event);
         return;
      }

      // The like task runs on every up tap, whether the tap selects or clears the like.
      if (v.getId() == R.id.tv_up) {
         submitOption(0);
         TaskHelper.getInstance().runTask(TaskHelper.TaskType.COMMENT_LIKE);
      } else if (v.getId() == R.id.tv_down) {
         submitOption(1);
      } else if (v.getId() == R.id.tv_report) {
         submitOption(2);
      } else {
         // Any other view, including the card itself and the body, opens the reply dialog with no
         // prefilled text; this card is the callback, so a posted reply comes back through
         // onResult.
         String movieTitle = drama != null ? drama.getName() : "";
         CommentInputDialog.show(getContext(), 2, comment,
               "", movieTitle, this);
      }
   }

   // 弹出复制对话框
   @Override
   public boolean onLongClick(final View v) {
      // The labels' order must match the positions handled in onPopMenuItemClick.
      final String[] labels = {"复制", "翻译"};
      CommentCardImpl that = this;
      // The menu is always anchored on the body view, whichever view was long-pressed.
      PopMenuManager.Companion.getInstance().showMenu(viewHolder.bodyView, Arrays.asList(labels), (view, label, position) -> {
         that.onPopMenuItemClick(view, label, position);
      });
      // Returning true consumes the long press, so no click follows it.
      return true;
   }

   @Override
   public void bindData(CardItemData data) {
      // The item's data must be a DramaCommentBean, or the cast throws.
      comment = (DramaCommentBean) data.getData();
      if (data.getExtra() instanceof DramaBean)
         drama = (DramaBean) data.getExtra();
      bindView();
   }

   protected void submitOption(final int opt) {
      // The returned value is the state after the toggle, and that is what the request sends.
      boolean prevVal = toggleOption(opt); // true for selected!
      // The card is updated and the cache written before the request, so the new state shows at
      // once whatever the response is.
      bindView();
      BirdApiService.getDataApi().optMovieComment(opt, comment.getId(), prevVal)
            .compose(RxTransformer.applySchedulers()).subscribe(new OnHttpStateListener<BaseResult<String>>() {
         @Override
         public void onSuccess(BaseResult<String> respData) throws Throwable {
            // Only a report shows a toast, and only when the request succeeds.
            if (opt == 2) {
               CommonToast.show("举报成功");
            }
         }
      });
   }

   @Override
   public void onResult(int type, Object data) {
      // 刷新回复列表
      if (type == 0 && data != null) {
         // The count is raised along with the list, so the summary row stays in line with the
         // added reply.
         comment.setReplyCount(comment.getReplyCount() + 1);
         // A local reply is built from the reply text in data and the current user's nickname,
         // level and avatar, so it shows without a reload.
         DramaCommentBean reply = new DramaCommentBean();
         reply.setMovieId(comment.getMovieId());
         reply.setMovieKey(comment.getMovieKey());
         reply.setContent((String) data);
         DramaCommentBean.UserBean userInfo = new DramaCommentBean.UserBean();
         DramaCommentBean.UserBean.UserDetailBean userDetail = new DramaCommentBean.UserBean.UserDetailBean();
         UserResp userModel = com.galvivo.user.UserProvider.getInstance().getUserInfo();
         userInfo.setNickname(userModel.getUser().getNickname());
         userInfo.setLevel(userModel.getUser().getLevel());
         if(userModel.getUserDetail() != null)
            userDetail.setAvatar(userModel.getUserDetail().getAvatar());
         userInfo.setDetail(userDetail);
         reply.setUser(userInfo);
         List<DramaCommentBean> replyList = comment.getReplies();
         if (replyList == null) replyList = new ArrayList<>();
         // Inserted at the front, so the newest reply is listed first.
         replyList.add(0, reply);
         comment.setReplies(replyList);
         bindView();
      }
   }

   /**
    * One row of the reply preview, holding either a single reply or the total-count summary.
    */
   public class ItemViewHolder {
      private View rootView;
      TextView contentView;
      TextView countView;

      public ItemViewHolder() {
         // Inflated without a parent, so the reply layout applies its default layout params when
         // the row is added.
         rootView = LayoutInflater.from(getContext()).inflate(R.layout.comment_reply_item_view, null);
         contentView = rootView.findViewById(R.id.tv_item_content);
         countView = rootView.findViewById(R.id.tv_item_count);
      }

      public void showReplyCount(int count) {
         contentView.setVisibility(View.GONE);
         countView.setVisibility(View.VISIBLE);
         countView.setText("共" + StringUtils.formatCount(count) + "条回复>");
      }

      /**
       * Builds "nickname：content" with the nickname in blue and then colors mentions; the reply
       * must have a user with a nickname.
       */
      public void bindReply(DramaCommentBean bean) {
         final int flag = Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
         String repliedText = bean.getUser().getNickname() + "：" + bean.getContent();
         SpannableString ss = new SpannableString(repliedText);
         int blueColor = 0xFF198ACB;
         ForegroundColorSpan fg = new ForegroundColorSpan(blueColor);
         ss.setSpan(fg, 0, bean.getUser().getNickname().length(), flag);
         // The nickname color survives because the SpannableString copy constructor keeps the
         // spans of a Spanned source.
         CharSequence text = highlightMentions(ss);
         contentView.setText(text);
         contentView.setVisibility(View.VISIBLE);
         countView.setVisibility(View.GONE);
      }

      public View getRootView() {
         return rootView;
      }
   }
}
