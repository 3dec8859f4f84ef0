/*
 * Shows download tasks from the thunder provider in two tabs, downloading (1) and finished (2),
 * with an edit mode for selecting and deleting tasks. Tasks are fetched off the main thread by
 * run() into taskModels, and a WorkHandler message then calls listHelper.loadLocalData;
 * parseListData builds card items from taskModels and ignores its url. Edit mode is toggled only
 * through EditEvent type 0 on EventBus, which also opens or closes the bottom drawer. onListReady
 * registers with EventBus and ThunderObserver, and onDestroy unregisters both.
 */
package com.galvivo.module.download;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dzxk.android.R;
import com.google.gson.Gson;
import com.galvivo.CardFactoryImpl;
import com.galvivo.MainTabActivity;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.BaseListHelper;
import com.galvivo.event.BtDownloadEvent;
import com.galvivo.event.EditEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.BirdCommentActivitySingleTop;
import com.galvivo.views.LayoutStorageInfo;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.download.DialogDownloadAdd;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentThunder extends BaseListFragment implements View.OnClickListener, Runnable, WorkHandler.IWorkHandler, IDownloadInterface {


	private Gson gson;
    /**
     * Flipped only in onEditEvent; parseListData copies it into each new card, so reloads keep the
     * current mode.
     */
    private boolean editMode = false;
    /**
     * 1 selects downloading tasks and 2 finished ones; run() reads it on the worker thread.
     */
    private int currentTab = 1;
    private IThunderProvider thunderProvider;
    /**
     * Written by run() on a worker thread and by deleteSelectedTasks; until the first load
     * finishes it is null and parseListData returns an empty list.
     */
    private List<ThunderTaskModel> taskModels;

    private WorkHandler workHandler;
    private ViewHolder viewHolder;

	@Override
	public int getLayoutId() {
		return R.layout.activity_thunder;
	}

	@Override
	public void onListReady() {
        // The holder must exist before anything below, since updateDrawerMargin,
        // refreshUnreadCount and the click handling all go through it.
        viewHolder = new ViewHolder(getRootView());
        // Inside the main tab host the back button and storage info are hidden; in other hosts
        // they stay visible.
        if (getActivity() instanceof MainTabActivity) {
            viewHolder.layoutBack.setVisibility(View.GONE);
            viewHolder.storageInfo.setVisibility(View.GONE);
        }
        // Top padding clears the status bar and bottom padding clears the tab bar, whatever the
        // host.
        getRootView().setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight(getActivity()));
        // Used without a null check here and in run() and refreshUnreadCount, so the thunder
        // provider must already be registered.
        thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        workHandler = new WorkHandler(this);
        gson = GsonWrapper.getGson();
        EventBus.getDefault().register(this);
        viewHolder.drawerView.setOnClickListener(this);
        viewHolder.layoutBack.setOnClickListener(this);
        viewHolder.editButton.setOnClickListener(this);
        viewHolder.addButton.setOnClickListener(this);
        viewHolder.selectAllButton.setOnClickListener(this);
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.subTitle1.setOnClickListener(this);
        viewHolder.subTitle2.setOnClickListener(this);
        viewHolder.selectAllButton.setOnClickListener(this);
        // Registers this fragment and its listHelper as a pair with the shared observer; onDestroy
        // removes the same pair.
        ThunderObserver.getInstance().addListener(this, listHelper);
        ((SimpleItemAnimator) viewHolder.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        handleIntentUrl();
        // Besides updating the badge, this starts the first task load through reloadTasks.
        refreshUnreadCount();

	}


	@Override
	public List<CardItemData> parseListData(String url) {
        List<CardItemData> list = new ArrayList<>();
        if (taskModels == null) {
            return list;
        }
        for (int i = 0; i < taskModels.size(); i++) {
            String task_string = taskModels.get(i).getDramaJson();
            DramaBean dramaBean;
            try {
            	dramaBean = GsonHelper.getInstance().fromJson(task_string, DramaBean.class);
            } catch (Exception e) {
                dramaBean = new DramaBean();
            }
            if (dramaBean == null) {
                list.add(new CardItemData(23, taskModels.get(i)));
            } else {
                list.add(new CardItemData(21, taskModels.get(i)));
            }
            if (!CollectionUtil.isEmpty(list)) {
                list.get(list.size() - 1).setEditMode(editMode);
            }
        }
        return list;
	}

    /**
     * In edit mode the stateful layout's bottom margin is favorite_margin_bottom minus
     * storage_layout_hight minus 10 * dp; otherwise it is 0. Example: dimensions of 150 and 50 px
     * with dp of 3 give 100 - 30 = 70.
     */
    public void updateDrawerMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.statefulLayout.getLayoutParams();
        int bottomMargin = (int) (getResources().getDimension(R.dimen.favorite_margin_bottom) - getResources().getDimension(R.dimen.storage_layout_hight));
        params.bottomMargin = editMode ? bottomMargin - dp * 10 : 0;
        viewHolder.statefulLayout.setLayoutParams(params);
    }

	@Override
	public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

	@Override
	public boolean isRefreshEnabled() {
		return false;
	}

	@Override
	public String getRequestUrl() {
        return null;
	}

	@Override
	public ICardItemFactory getCardFactory() {
		return CardFactoryImpl.getInstance();
	}

    /**
     * The badge shows only for a positive unread count from preferences; the finished total comes
     * from getTaskState(2), and the method ends by reloading the task list.
     */
    public void refreshUnreadCount() {
        int unReadCount = DefaultSPTools.getInstance().getInt("download_finish_unread_count", 0);
        viewHolder.unreadCountText.setVisibility(unReadCount > 0 ? View.VISIBLE : View.GONE);
        viewHolder.unreadCountText.setText(unReadCount + "");
        viewHolder.finishCountText.setText(thunderProvider.getTaskState(2) + "");
        reloadTasks();
    }

    /**
     * Each call starts its own thread running run(); calls are not serialised, so several loads
     * can be in flight at once.
     */
    public void reloadTasks() {
        new Thread(this).start();
    }

    /**
     * Opens the add-download dialog only when the host activity's intent carries a data URI,
     * passing it as a string; getActivity() must be non-null here.
     */
    private void handleIntentUrl() {
        if (getActivity().getIntent() == null) {
            return;
        }
        if (getActivity().getIntent().getData() == null) {
            return;
        }
        String intentUrl = getActivity().getIntent().getData().toString();
        DialogDownloadAdd.showWithUrl(getActivity(), intentUrl);
    }

	@Override
	public void onCardItemAction(int cardType, Object clickType, AbsCardItemView itemView) {
		super.onCardItemAction(cardType, clickType, itemView);
        if (cardType == 0) {
            ThunderTaskModel task = (ThunderTaskModel) clickType;
            SampleDialog dialog = new SampleDialog(getActivity());
            dialog.setTitleText("删除提示");
            dialog.setContentText("确认删除“" + task.getName() + "”?");
            dialog.setOnDialogListener(confirmDelete -> onDeleteConfirmed(task, dialog, confirmDelete));
            dialog.show();
        }
	}

    /**
     * The dialog is dismissed on both answers; only a confirmation removes the task and reloads.
     */
    private void onDeleteConfirmed(ThunderTaskModel task, SampleDialog dialog, boolean confirmDelete) {
        if (confirmDelete) {
            // The task id is passed to removeTask, the same call that deletes each selected task
            // in deleteSelectedTasks.
            thunderProvider.removeTask(task.getTaskId());
            reloadTasks();
        }
        dialog.dismiss();
    }


    /**
     * Each callback acts only when editMode already matches the drawer's new state, so the margin
     * and edit-button state follow the mode set in onEditEvent.
     */
    public DrawerListener drawerListener = new DrawerListener() {

        @Override
        public void onDrawerOpened(View drawerView) {
            if (editMode) {
                updateDrawerMargin();
                viewHolder.editButton.setSelected(true);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (!editMode) {
                updateDrawerMargin();
                viewHolder.editButton.setSelected(false);
            }
        }
    };

    /**
     * Collects the ids of selected cards from the current data list; with none selected it shows a
     * toast and returns. Otherwise it removes each task, posts EditEvent 0 and reloads.
     */
    private void deleteSelectedTasks() {
        thunderProvider.stopAllTask();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < getDataList().size(); i++) {
            if (getDataList().get(i).isSelected()) {
                list.add(((ThunderTaskModel) getDataList().get(i).getData()).getTaskId());
            }
        }
        if (list.isEmpty()) {
            CommonToast.show("您还没选中要删除项!");
            return;
        }
        listHelper.setState(AbsStatefulLayout.State.PROGRESS);
        for (int i = 0; i < list.size(); i++) {
            thunderProvider.removeTask(list.get(i));
        }
        CommonToast.show("删除成功!");
        // Posting EditEvent 0 flips editMode through onEditEvent, so from edit mode this leaves it
        // and closes the drawer.
        EventBus.getDefault().post(new EditEvent(0));
        // taskModels is set to all tasks here, but the reload thread then replaces it with the
        // current tab's tasks.
        taskModels = thunderProvider.getAllTasks();
        reloadTasks();
        listHelper.setState(AbsStatefulLayout.State.CONTENT);
    }

    private void switchTab(int tab) {
        currentTab = tab;
        viewHolder.subTitle1.setSelected(tab == 1);
        viewHolder.subTitle2.setSelected(tab == 2);
        viewHolder.subTitle1.setTextColor(getResources().getColor(tab == 1 ? R.color.color_red : R.color.color_gran));
        viewHolder.subTitle2.setTextColor(getResources().getColor(tab == 2 ? R.color.color_red : R.color.color_gran));
        reloadTasks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtDownloadEvent(BtDownloadEvent event) {
        reloadTasks();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }
        if (v.getId() == R.id.iv_edit) {
            // The edit button only posts EditEvent 0; onEditEvent does the actual toggle.
            EventBus.getDefault().post(new EditEvent(0));
        }
        if (v.getId() == R.id.iv_add) {
            DialogDownloadAdd.show(getActivity());
        }
        if (v.getId() == R.id.tv_btn_all) {
            viewHolder.selectAllButton.setSelected(!viewHolder.selectAllButton.isSelected());
            for (int i = 0; i < getDataList().size(); i++) {
                getDataList().get(i).setSelected(viewHolder.selectAllButton.isSelected());
            }
            viewHolder.selectAllButton.setText(viewHolder.selectAllButton.isSelected() ? "全不选" : "全选");
            notifyDataChanged();
        }
        if (v.getId() == R.id.tv_sub_title_1) {
            switchTab(1);
        }
        if (v.getId() == R.id.tv_sub_title_2) {
            // Opening the finished tab clears the stored unread count before refreshUnreadCount
            // reads it, so the badge hides; refreshUnreadCount also reloads, adding a second load
            // after switchTab's.
            switchTab(2);
            DefaultSPTools.getInstance().putInt("download_finish_unread_count", 0);
            refreshUnreadCount();
        }
        if (v.getId() == R.id.tv_btn_delete) {
            deleteSelectedTasks();
        }
    }


    @Override
    public void onDestroy() {
        // Undoes both registrations from onListReady, removing the same fragment and listHelper
        // pair so ThunderObserver no longer holds this fragment.
        super.onDestroy();
        ThunderObserver.getInstance().removeListener(this, listHelper);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(EditEvent event) {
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
        // Reloads each time the fragment resumes, so tasks changed elsewhere show up on return.
        super.onResume();
        reloadTasks();
    }

    // Loads the tasks of the selected tab off the main thread, then refreshes the list via the handler
    @Override
    public void run() {
        // currentTab 1 queries downloading tasks and any other value finished tasks; the result
        // replaces taskModels before the handler is notified.
        taskModels = currentTab == 1 ? thunderProvider.getDownloadingTasks(2) : thunderProvider.getFinishedTasks(2);
        workHandler.sendEmptyMessage(-1);
    }

    @Override
    public void handleMessage(Message msg) {
        // Handles every message the WorkHandler delivers, whatever its what code, by reloading the
        // list from local data.
        listHelper.loadLocalData(null, true);
    }

    /**
     * Looks up the fragment's views once from the root; an id missing from the layout leaves its
     * field null.
     */
    static class ViewHolder {

        LinearLayout layoutBack;
        TextView titleText;
        ImageView addButton;
        ImageView editButton;
        RelativeLayout titleLayout;
        TextView subTitle1;
        TextView subTitle2;
        RelativeLayout subTitleLayout;
        LayoutStorageInfo storageInfo;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout statefulLayout;
        TextView unreadCountText;
        TextView finishCountText;
        TextView selectAllButton;
        TextView deleteButton;
        DrawerView drawerView;

        ViewHolder(View root) {
            layoutBack = root.findViewById(R.id.layout_back);
            titleText = root.findViewById(R.id.tv_title);
            addButton = root.findViewById(R.id.iv_add);
            editButton = root.findViewById(R.id.iv_edit);
            titleLayout = root.findViewById(R.id.layout_title);
            subTitle1 = root.findViewById(R.id.tv_sub_title_1);
            subTitle2 = root.findViewById(R.id.tv_sub_title_2);
            subTitleLayout = root.findViewById(R.id.layout_sub_title);
            storageInfo = root.findViewById(R.id.layout_storage_info);
            recyclerView = root.findViewById(R.id.recycler_view);
            refreshLayout = root.findViewById(R.id.layout_refresh);
            statefulLayout = root.findViewById(R.id.layout_state);
            selectAllButton = root.findViewById(R.id.tv_btn_all);
            deleteButton = root.findViewById(R.id.tv_btn_delete);
            drawerView = root.findViewById(R.id.drawer_view);
            unreadCountText = root.findViewById(R.id.tv_unread_count);
            finishCountText = root.findViewById(R.id.tv_finish_count);
        }

    }

    public static void start2(Context activity) {
        BirdCommentActivitySingleTop.start(activity, FragmentThunder.class);
    }

}
