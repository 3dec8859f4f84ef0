/*
 * Shows the user's withdrawal records as a card list fetched from the withdraw list endpoint, with
 * load-more off. parseListData reads the response as a RespWithdrawWrapper and turns each element
 * of its data list into a card of type 52, or shows the server's message when the code is not 200
 * or data is missing. A click on the iv_add id opens FragmentAccountAddressAdd for a result with
 * request code 1000, and a result carrying that code reloads page 1.
 */
package com.galvivo.module.personal;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.net.BaseResult;
import com.galvivo.net.data.RespWithdrawWrapper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.BirdCommentDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class FragmentWithdrawRecord extends BaseListFragment implements View.OnClickListener {
  private ViewHolder viewHolder;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_withdraw_account;
  }

  @Override
  public void onListReady() {
    viewHolder = new ViewHolder(getRootView());
    viewHolder.backIcon.setOnClickListener(this);
  }

  @Override
  public boolean isLoadMoreEnabled() {
    return false;
  }

  @Override
  public ICardItemFactory getCardFactory() {
    return CardFactoryImpl.getInstance();
  }

  @Override
  public String getRequestUrl() {
    return "api/withdraw/getMyList";
  }


  @Override
  public List<CardItemData> parseListData(String result) {
    // The response is read through its BaseResult view for code, data and message; data is treated
    // as a raw List.
    BaseResult result1 =
        GsonHelper.getInstance().fromJson(result, RespWithdrawWrapper.class);

    List<CardItemData> data = new ArrayList<>();
    // A code of 200 with non-null data yields one card per element; any other code, or null data,
    // shows the message as a toast and returns an empty list.
    if (result1.getCode() == 200 && result1.getData() != null) {
      for (int i = 0; i < ((List) result1.getData()).size(); i++) {
        data.add(new CardItemData(52, ((List) result1.getData()).get(i)));
      }
    } else {
      CommonToast.showToast(result1.getMessage());
    }
    return data;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1000 is matched and the result code is not checked, so page 1 reloads
    // whatever result the add screen returns.
    if (requestCode == 1000) {
      listHelper.loadPage(1, true);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.iv_back) {
      getActivity().finish();
    }
    if (v.getId() == R.id.iv_add) {
      BirdCommentDialog.startForResult(getActivity(), FragmentAccountAddressAdd.class, null,
          1000);
    }
  }

  static class ViewHolder {
    ImageView backIcon;
    TextView titleText;
    RelativeLayout titleLayout;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    StatefulLayout stateLayout;

    ViewHolder(View v) {
      backIcon = v.findViewById(R.id.iv_back);
      titleText = v.findViewById(R.id.tv_title);
      titleLayout = v.findViewById(R.id.layout_title);
      recyclerView = v.findViewById(R.id.recycler_view);
      refreshLayout = v.findViewById(R.id.layout_refresh);
      stateLayout = v.findViewById(R.id.layout_state);
    }
  }
}
