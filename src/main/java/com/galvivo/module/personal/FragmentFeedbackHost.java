/*
 * Hosts a two-page feedback screen: a pager whose first page is the feedback form and whose second
 * lists the user's earlier feedback, with a line in the colorRed resource drawn under the current
 * tab title. setupViews builds the pages, registers with EventBus and, for a logged-in user,
 * stores the message count in preferences. While titles are drawn, onDrawTitle lets
 * PagerIndexHelper work out the indicator position and hands it this fragment, which draws the
 * line in drawIndicator. When a FeedbackSuccessEvent arrives, the pager moves to the list page and
 * that page reloads; the registration made in setupViews is undone in onDestroy.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dzxk.android.R;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.event.FeedbackSuccessEvent;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentFeedbackHost extends PagerHostFragment<FeedbackTitleView> implements View.OnClickListener,
    PagerIndexHelper.OnCovertCallback {
  private PagerIndexHelper indexHelper;
  private Paint paint;

  private ViewHolder viewHolder;
  private UserModel userModel;

  /**
   * Packs the id, name and source into the bundle under movieId, movieName and source, and opens
   * this fragment inside a CommonFragmentActivity.
   */
  public static void launch(Context context, int id, String name, String source) {
    Bundle bundle = new Bundle();
    bundle.putInt("movieId", id);
    bundle.putString("movieName", name);
    bundle.putString("source", source);
    CommonFragmentActivity.start(context, FragmentFeedbackHost.class, bundle);
  }

  public static void launchWithSource(Context context, String source) {
    // Passes -1 as the id and an empty name, so only the source carries a value.
    launch(context, -1, "", source);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_feedback_host;
  }

  @Override
  protected void setupViews() {
    viewHolder = new ViewHolder(getView());
    viewHolder.backLayout.setOnClickListener(this);

    indexHelper = new PagerIndexHelper();

    // fragments is inherited and may already hold pages; it is created when null and cleared so a
    // repeated setup does not append a second pair.
    if (fragments == null) {
      fragments = new ArrayList<>();
    }
    fragments.clear();
    fragments.add(new FragmentFeedbackEdit());
    fragments.add(new FragmentFeedbackReply());

    // Each tag gives its page a tab title and an index; index 1 is the page onFeedbackSuccessEvent
    // jumps to.
    fragments.get(0).setPagerTag(new PagerTag("反馈问题", 0));
    fragments.get(1).setPagerTag(new PagerTag("我的反馈", 1));

    setFragments(fragments);

    EventBus.getDefault().register(this);

    // The count is copied only for a logged-in user whose info and message info are both non-null;
    // otherwise the stored value stays as it was.
    if (UserProvider.getInstance().isLogin()) {
      userModel = UserProvider.getInstance().getUserInfo();
      if (userModel != null && userModel.getMessageInfo() != null) {
        DefaultSPTools.getInstance().put("user_local_message_count", userModel.getMessageInfo().getCount());
      }
    }
  }

  @Override
  public void drawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
    // Paint and dpUnit are built on the first draw and reused on later frames.
    if (paint == null) {
      dpUnit = DensityUtil.dp2px(1.0F);
      paint = new Paint();
      paint.setColor(getResources().getColor(R.color.colorRed));
      paint.setStrokeWidth(dpUnit * 2);
      paint.setAntiAlias(true);
      paint.setStrokeCap(Paint.Cap.ROUND);
    }
    // The line is centred on the tab: with dpUnit 3px it spans 36px, from startX-18 to
    // startX+18, raised 9px above the given top and bottom.
    int startX = left + (right - left) / 2;
    int startY = top;
    int stopY = bottom;
    int mLineLenth = 6;
    canvas.drawLine(startX - dpUnit * mLineLenth, startY - dpUnit * 3, startX + dpUnit * mLineLenth,
        stopY - dpUnit * 3, paint);
  }

  @Override
  public void onDrawTitle(PagerTitleScroller scroller, Canvas canvas, int position,
      float offset, int pixels) {
    // indexHelper is null until setupViews runs, so titles drawn before that get no indicator.
    // Position is computed first, then draw calls back into this fragment, which implements the
    // helper's callback interface.
    if (indexHelper != null) {
      indexHelper.computePosition(scroller, canvas, position, offset);
      indexHelper.draw(this);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.layout_back) {
      getActivity().finish();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Declared without a thread mode, so EventBus runs it on the posting thread. It smooth-scrolls
   * to page 1 and, if that page is a FragmentFeedbackReply, has it fetch its first page again.
   */
  @Subscribe
  public void onFeedbackSuccessEvent(FeedbackSuccessEvent event) {
    viewHolder.viewPager.setCurrentItem(1, true);
    if (fragments.get(1) instanceof FragmentFeedbackReply) {
      ((FragmentFeedbackReply) fragments.get(1)).reloadData();
    }
  }

  /**
   * view holder
   */
  static class ViewHolder {
    LinearLayout backLayout;
    TextView titleText;
    RelativeLayout topLayout;
    HorizontalScrollView titleView;
    ViewPager viewPager;

    ViewHolder(View v) {
      backLayout = v.findViewById(R.id.layout_back);
      titleText = v.findViewById(R.id.tv_title);
      topLayout = v.findViewById(R.id.layout_top);
      titleView = v.findViewById(R.id.title_view);
      viewPager = v.findViewById(R.id.view_pager);
    }
  }
}
