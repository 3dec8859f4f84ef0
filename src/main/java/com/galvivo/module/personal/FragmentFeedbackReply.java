/*
 * Lists the user's submitted feedback as cards, fetched from the feedback list endpoint with
 * type=0, with pull-to-refresh and load-more both on. Each response is parsed into a RespFeedback
 * and every entry becomes one card of type 44. reloadData lets the host screen force a fresh first
 * page after a new submission.
 */
package com.galvivo.module.personal;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentFeedbackReply extends PagerListFragment {

  @Override
  public String getRequestUrl() {
    return "api/v1/feedback/getList?type=0";
  }

  @Override
  public List<CardItemData> parseListData(String result) {
    List<CardItemData> data = new ArrayList<>();
    // A null wrapper, a null list or an empty list all yield an empty result rather than an
    // exception.
    RespFeedback repRecommendWrapper = GsonHelper.getInstance().fromJson(result, RespFeedback.class);
    if (repRecommendWrapper != null && repRecommendWrapper.getList() != null && !repRecommendWrapper.getList().isEmpty()) {
      for (int i = 0; i < repRecommendWrapper.getList().size(); i++) {
        data.add(new CardItemData(44, repRecommendWrapper.getList().get(i)));
      }
    }
    return data;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_feedback_reply;
  }


  @Override
  public boolean isRefreshEnabled() {
    return true;
  }

  @Override
  public boolean isLoadMoreEnabled() {
    return true;
  }

  public void reloadData() {
    // Shows the loading state first, then requests page 1 through the list helper with the true
    // flag.
    listHolder.stateLayout.showLoading();
    listHelper.loadPage(1, true);
  }

  @Override
  public ICardItemFactory getCardFactory() {
    return CardFactoryImpl.getInstance();
  }

  @Override
  public void onRetry() {

  }

  @Override
  public void onCardItemAction(int index, Object data, AbsCardItemView view) {
    super.onCardItemAction(index, data, view);
  }
}
