// Stand-in for the RePlugin plug-in framework's provider (the framework is not here); no plug-in is
// installed or running, so the app's plug-in screens find nothing to show.
package com.galvivo.replugin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galvivo.plugin.provider.IRepluginProvider;
import com.galvivo.plugin.replugin.PluginInstallTask;

import java.util.ArrayList;
import java.util.List;

public class RepluginProvider implements IRepluginProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public List<PluginInstallTask> getInstallTasks() {
        return new ArrayList<>();
    }

    @Override
    public PluginInstallTask getInstallTask(String pluginKey) {
        return null;
    }

    @Override
    public boolean isInstalled(String pkg) {
        return false;
    }

    @Override
    public boolean isPluginRunning(String pkg) {
        return false;
    }

    /**
     * No plug-in is installed: nothing starts.
     */
    @Override
    public void startPlugin(Context ctx, String pkg, String activity, Bundle bundle) {
    }

    @Override
    public Context getPluginContext(String pkg) {
        return null;
    }

    @Override
    public Fragment createFragment(String pkg, String className) {
        return null;
    }

    @Override
    public View createView(String pkg, String className) {
        return null;
    }
}
