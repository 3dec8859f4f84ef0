/*
 * Lists the user's withdrawal accounts from getMyList through BaseListFragment, one card of type
 * 50 per entry, with load-more turned off. Card button 0 hands the chosen RespAccountAddress back
 * as the host activity's result and finishes it. Card button 1 asks for confirmation, deletes by
 * id and reloads page 1. The add icon and the empty-state button both open the add form with
 * request code 1000, and any result for that code reloads the list.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.net.data.RespAccountAddressDelete;
import com.galvivo.net.data.RespAccountWrapper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.BirdCommentDialog;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class FragmentAccountAddress extends BaseListFragment implements View.OnClickListener {
    private ViewHolder viewHolder;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_address;
    }

    @Override
    public void onListReady() {
        // The empty-state button is found directly on the root view, since ViewHolder does not
        // hold it.
        viewHolder = new ViewHolder(getRootView());
        viewHolder.addIcon.setOnClickListener(this);
        viewHolder.backIcon.setOnClickListener(this);
        getRootView().findViewById(R.id.tv_empty_btn).setOnClickListener(v -> openAddAddress(v));
    }

    private void openAddAddress(View v) {
        // Request code 1000 must match the check in onActivityResult so the list reloads after the
        // form closes.
        BirdCommentDialog.startForResult(getActivity(), FragmentAccountAddressAdd.class, null, 1000);
    }

    @Override
    public String getRequestUrl() {
        return "api/withdraw/address/getMyList";
    }

    @Override
    public List<CardItemData> parseListData(String result) {
        RespAccountWrapper infoWrapper = GsonHelper.getInstance().fromJson(result,
                RespAccountWrapper.class);
        return convertToItems(infoWrapper);
    }

    /**
     * A null data field gives an empty list. Otherwise each element is wrapped as it is with card
     * type 50, keeping response order; three entries give three items.
     */
    private List<CardItemData> convertToItems(RespAccountWrapper infoWrapper) {
        List<CardItemData> infoList = new ArrayList<>();
        if (infoWrapper.getData() != null) {
            // Elements are not checked as RespAccountAddress here; the cast happens only when a
            // card action fires.
            for (int index = 0; index < ((List<?>) infoWrapper.getData()).size(); ++index) {
                CardItemData item2 = new CardItemData(50,
                        ((List<?>) infoWrapper.getData()).get(index));
                infoList.add(item2);
            }
        }
        return infoList;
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
    public void onCardItemAction(int buttonId, Object data, AbsCardItemView itemView) {
        super.onCardItemAction(buttonId, data, itemView);
        // Button 0 picks the account and button 1 deletes it; other ids reach only the base
        // handler.
        if (buttonId == 0) {
            Intent intent = new Intent();
            // The cast selects the putExtra overload; the receiving screen reads the account under
            // the data key.
            intent.putExtra("data", (RespAccountAddress) data);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (buttonId == 1) {
            SampleDialog dialog = new SampleDialog(getActivity());
            dialog.setTitleText("删除提示").setContentText("确定删除该账号？")
                    .setOnDialogListener(ok -> onDeleteConfirmed(data, dialog, ok)).show();
        }
    }

    /**
     * The dialog is dismissed on either answer; only a confirm sends the delete.
     */
    private void onDeleteConfirmed(Object data, SampleDialog dialog, boolean ok) {
        if (ok) {
            int adddressId = ((RespAccountAddress) data).getId();
            deleteAddress(adddressId);
        }
        dialog.dismiss();
    }

    private void deleteAddress(int adddressId) {
        BirdApiService.getDataApi().deleteAddress(adddressId)
                .compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<BaseResult<RespAccountAddressDelete>>() {
            @Override
            public boolean onFailure(Throwable throwable) {
                CommonToast.showToast(throwable.getMessage());
                return true;
            }

            @Override
            public void onSuccess(BaseResult<RespAccountAddressDelete> infoBaseResult) throws Throwable {
                // Any code other than 200 is thrown with the server's message, so the list is not
                // reloaded.
                if (infoBaseResult.getCode() != 200) {
                    throw new Exception(infoBaseResult.getMessage());
                }
                // Page 1 is reloaded so the deleted entry drops out of the list.
                listHelper.loadPage(1, true);
                CommonToast.showToast("删除成功");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code under request 1000, so closing the form without saving also
        // refreshes.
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
            // Opens the same form with the same request code as the empty-state button.
            BirdCommentDialog.startForResult(getActivity(), FragmentAccountAddressAdd.class, null, 1000);
        }
    }

    static class ViewHolder {
        ImageView backIcon;
        TextView titleText;
        ImageView addIcon;
        RelativeLayout titleLayout;
        StatefulLayout stateLayout;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;

        ViewHolder(View rootView) {
            backIcon = rootView.findViewById(R.id.iv_back);
            titleText = rootView.findViewById(R.id.tv_title);
            addIcon = rootView.findViewById(R.id.iv_add);
            titleLayout = rootView.findViewById(R.id.layout_title);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            refreshLayout = rootView.findViewById(R.id.layout_refresh);
            stateLayout = rootView.findViewById(R.id.layout_state);
        }
    }
}
