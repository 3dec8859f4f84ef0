/*
 * Loads a view supplied by a plugin on a background thread and shows it inside this fragment.
 * initData reads the plugin name and view name from the arguments, shows the loading state and
 * starts run, which polls loadPluginView. Success and failure both post message -1 through
 * WorkHandler. handleMessage then attaches the view or shows the empty state.
 */
package com.galvivo.module;

import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.dzxk.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IRepluginProvider;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.StatefulLayout;

/**
 * <p>插件视图加载器
 *
 */
public class FragmentPlugin extends BaseFragment implements Runnable, WorkHandler.IWorkHandler {

    private ViewHolder viewHolder;
    private WorkHandler workHandler;

    private String pluginName;
    private String pluginViewName;
    private View pluginView;

    /**
     * With the 500 ms sleep between tries, polling gives up after about five seconds.
     */
    private int maxRetries = 10;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_plugin;
    }

    @Override
    protected void initData() {
        workHandler = new WorkHandler(this);
        viewHolder = new ViewHolder(getView());
        pluginName = getArguments().getString("fragment_plugin_name");
        pluginViewName = getArguments().getString("fragment_plugin_view_name");
        viewHolder.stateLayout.showLoading();
        Thread loadPutls = new Thread(this);
        loadPutls.start();
    }

    /**
     * Returns a view only when the provider exists and the plugin is both running and installed;
     * getPluginContext is called first and its result is not used. Returns null if a view is
     * already held.
     */
    private View loadPluginView() {
        IRepluginProvider repluginProvider = ComponentManager.getInstance().getProvider(IRepluginProvider.class);
        if (pluginView == null) {
            if (repluginProvider != null) {
                repluginProvider.getPluginContext(pluginName);
                if (repluginProvider.isPluginRunning(pluginName) && repluginProvider.isInstalled(pluginName)) {
                    pluginView = repluginProvider.createView(pluginName, pluginViewName);
                }
                return pluginView;
            }
        }
        return null;
    }

    @Override
    public void run() {
        try {
            // An exception here, including an interrupted sleep, is printed and ends the thread
            // without posting a message, so the loading view stays.
            for (int i = 0; i < maxRetries; i++) {
                if (pluginView == null) {
                    pluginView = loadPluginView();
                    DLog.d("加载插件：" + pluginName + " 第" + i + "次");
                    if (pluginView != null) {
                        workHandler.sendEmptyMessage(-1);
                        break;
                    } else {
                        Thread.sleep(500);
                    }
                }
            }
            if (pluginView == null) {
                workHandler.sendEmptyMessage(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleMessage(Message msg) {
        // The parent check stops a view that is already attached from being added a second time.
        if (pluginView != null && pluginView.getParent() == null) {
            viewHolder.stateLayout.showContent();
            viewHolder.contentLayout.addView(pluginView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            viewHolder.stateLayout.showEmpty();
        }
    }

    static class ViewHolder {
        FrameLayout contentLayout;
        StatefulLayout stateLayout;

        ViewHolder(View root) {
            contentLayout = (FrameLayout) root.findViewById(R.id.layout_content);
            stateLayout = (StatefulLayout) root.findViewById(R.id.layout_plugin_state);
        }
    }

}
