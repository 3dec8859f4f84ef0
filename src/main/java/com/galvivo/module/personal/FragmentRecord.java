/*
 * Shows the viewing history as a grid of cards and lets the user select and delete entries in an
 * edit mode. Data never comes from a request URL: loadRecords reads records from the local store
 * (after a remote history fetch when a user is logged in), turns them into JSON and hands that to
 * the list helper, which parses it back through parseListData. Edit mode flips only through an
 * EditEvent posted by the edit icon; the handler updates every item, then opens or closes the
 * drawer holding the select-all and delete buttons, whose listener adjusts the list's bottom
 * margin. Deletion goes to the local or remote store by login state and reloads the list on
 * success.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.event.EditEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentRecord extends BaseListFragment implements View.OnClickListener {
  private ViewHolder viewHolder;

  private boolean editMode = false;
  /**
   * Each callback acts only when editMode still matches the drawer's new state, so a callback from
   * an animation overtaken by another toggle leaves the margin and the icon alone.
   */
  public DrawerListener drawerListener = new DrawerListener() {
    @Override
    public void onDrawerOpened(View view) {
      if (editMode) {
        updateDrawerMargin();
        viewHolder.editIcon.setSelected(true);
      }
    }

    @Override
    public void onDrawerClosed(View view) {
      if (!editMode) {
        updateDrawerMargin();
        viewHolder.editIcon.setSelected(false);
      }
    }
  };

  public static void launch(Context context) {
    CommonFragmentActivity.start(context, FragmentRecord.class);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_record;
  }

  @Override
  public void onListReady() {
    // Views are bound and the EventBus registration made here, once the list is ready; onDestroy
    // removes the registration.
    viewHolder = new ViewHolder(getRootView());
    EventBus.getDefault().register(this);
    viewHolder.drawerView.setOnClickListener(this);
    viewHolder.backLayout.setOnClickListener(this);
    viewHolder.editIcon.setOnClickListener(this);
    viewHolder.allButton.setOnClickListener(this);
    viewHolder.deleteButton.setOnClickListener(this);
  }

  @Override
  public boolean isRefreshEnabled() {
    return false;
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
  public RecyclerView.LayoutManager getLayoutManager() {
    // The column count comes from DeviceCompatHelper, so it can differ between devices.
    return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanCount());
  }

  @Override
  public String getRequestUrl() {
    // No URL is needed: getRequestType returns REQUEST_LOCAL and data arrives through
    // loadLocalData.
    return null;
  }

  @Override
  public String[] getPageParamsNames() {
    return new String[]{"start", "size"};
  }

  @Override
  public List<CardItemData> parseListData(String result) {
    List<CardItemData> data = new ArrayList<>();
    // Parses the JSON that loadRecords built from the record list.
    List<VideoRecord> records = GsonHelper.getInstance().fromJsonList(result, VideoRecord.class);
    for (int i = 0; i < records.size(); i++) {
      CardItemData itemData = new CardItemData();
      itemData.setData(records.get(i));
      // Video type 0 maps to card type 14. Every other value, including negatives, maps to 13.
      int type = records.get(i).getVideoType() == 0 ? 14 : 13;
      itemData.setCardType(type);
      data.add(itemData);
    }
    // Items built on any reload take the current editMode, so reloading while editing keeps them
    // in edit mode.
    for (int i = 0; i < data.size(); i++) {
      data.get(i).setEditMode(editMode);
    }
    return data;
  }

  public void updateDrawerMargin() {
    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) viewHolder.stateLayout.getLayoutParams();
    // In edit mode the margin is the favorite_margin_bottom dimension minus 10 dp; for example
    // 60px with dp at 3 gives 60 - 30 = 30px. Outside edit mode it is 0.
    layoutParams.bottomMargin =
        editMode ? (int) getResources().getDimension(R.dimen.favorite_margin_bottom) - dp * 10 : 0;
    viewHolder.stateLayout.setLayoutParams(layoutParams);
  }

  @Override
  public BaseListHelper.RequestType getRequestType() {
    return BaseListHelper.RequestType.REQUEST_LOCAL;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.layout_back) {
      getActivity().finish();
    }
    if (v.getId() == R.id.iv_edit) {
      // The icon does not toggle editMode itself; it posts EditEvent(0) and onEditEvent performs
      // the toggle, so other EditEvent subscribers receive it too.
      EventBus.getDefault().post(new EditEvent(0));
    }
    if (v.getId() == R.id.tv_btn_all) {
      // Flips the button's selected state and copies it to every item, then swaps the label
      // between the select-all and select-none texts before redrawing the list.
      viewHolder.allButton.setSelected(!viewHolder.allButton.isSelected());
      for (int i = 0; i < getDataList().size(); i++) {
        getDataList().get(i).setSelected(viewHolder.allButton.isSelected());
      }
      viewHolder.allButton.setText(viewHolder.allButton.isSelected() ? "全不选" : "全选");
      notifyDataChanged();
    }
    if (v.getId() == R.id.tv_btn_delete) {
      deleteSelected();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEditEvent(EditEvent event) {
    // Only type 0 toggles; other types are ignored here. It runs on the main thread because it
    // touches views and the drawer.
    if (event.type == 0) {
      editMode = !editMode;
      for (int i = 0; i < getDataList().size(); i++) {
        getDataList().get(i).setEditMode(editMode);
      }
      notifyDataChanged();
      if (editMode) {
        viewHolder.drawerView.open(drawerListener);
      } else {
        viewHolder.drawerView.close(drawerListener);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Records are reloaded on every resume, so the list is refreshed each time the screen comes
    // back to the foreground, and the interstitial is requested each time as well.
    loadRecords();
    AdvInterstitialDialog.show(getActivity(), GlobalApp.getInteger(R.integer.ad_interstitial_record));
  }

  @Override
  public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The ad manager is called once per view creation, unlike the interstitial requested in
    // onResume.
    MaxAdsManager.getInstance().loadOrShowAdWithHistoryScene(getActivity());
  }

  private void loadRecords() {
    String username = UserProvider.getInstance().getUsername();
    // Without a username only the local store is read, with the same 0 and 100 arguments used on
    // every load path.
    if (TextUtils.isEmpty(username)) {
      VideoRecordService.loadRecords(0, 100, list -> onRecordsLoaded(list));
    } else {
      // With a username the remote history is fetched first; on success and on failure alike the
      // list shown is then read from the local store, and a failure also goes on to the default
      // handling in super.onFailure.
      VideoRecordService.fetchRemoteHistory(username, new OnHttpListener() {
        @Override
        public boolean onFailure(Throwable e) {
          VideoRecordService.loadRecords(0, 100, list -> reloadLocalRecords(list));
          return super.onFailure(e);
        }

        @Override
        public void onSuccess(Object result) throws Throwable {
          VideoRecordService.loadRecords(0, 100, list -> reloadLocalRecords(list));
        }

        private void reloadLocalRecords(List list) {
          listHelper.loadLocalData(GsonHelper.getInstance().toJson(list), true);
        }
      });
    }
  }

  private void onRecordsLoaded(List list) {
    listHelper.loadLocalData(GsonHelper.getInstance().toJson(list), true);
  }

  private void deleteSelected() {
    // The loading view shows only after the check below, so when nothing is selected no loader
    // appears and onDeleteResult never runs.
    final ArrayList<Integer> ids = new ArrayList<>();
    for (int i = 0; i < getDataList().size(); i++) {
      if (getDataList().get(i).isSelected()) {
        // Each selected item's data is cast to VideoRecord and its drama id collected; these ids
        // are what both delete calls receive.
        ids.add(((VideoRecord) getDataList().get(i).getData()).getVideoDramaId());
      }
    }
    if (ids.isEmpty()) {
      return;
    }
    viewHolder.stateLayout.showLoading();
    String username = UserProvider.getInstance().getUsername();
    // Guests delete from the local store and logged-in users through the remote call; both report
    // back to onDeleteResult.
    if (TextUtils.isEmpty(username)) {
      VideoRecordService.deleteRecords(ids, aBoolean -> onDeleteResult(aBoolean));
    } else {
      VideoRecordService.deleteRemoteRecords(username, ids, aBoolean -> onDeleteResult(aBoolean));
    }
  }

  private void onDeleteResult(boolean isSuccess) {
    // The loader shown in deleteSelected is cleared first on both outcomes. On success the list
    // reloads through loadRecords and a UserEvent of type 6 is posted; on failure a toast is shown
    // and the list is left as it was.
    viewHolder.stateLayout.showContent();
    if (isSuccess) {
      loadRecords();
      EventBus.getDefault().post(new UserEvent(6));
    } else {
      CommonToast.getInstance().show("删除失败，请重试");
    }
  }

  /**
   * view holder
   */
  static class ViewHolder {
    LinearLayout backLayout;
    ImageView editIcon;
    RelativeLayout titleLayout;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    StatefulLayout stateLayout;

    TextView allButton;
    TextView deleteButton;
    DrawerView drawerView;

    ViewHolder(View v) {
      backLayout = v.findViewById(R.id.layout_back);
      editIcon = v.findViewById(R.id.iv_edit);
      titleLayout = v.findViewById(R.id.layout_title);
      recyclerView = v.findViewById(R.id.recycler_view);
      refreshLayout = v.findViewById(R.id.layout_refresh);
      stateLayout = v.findViewById(R.id.layout_state);

      allButton = v.findViewById(R.id.tv_btn_all);
      deleteButton = v.findViewById(R.id.tv_btn_delete);
      drawerView = v.findViewById(R.id.drawer_view);
    }
  }
}
