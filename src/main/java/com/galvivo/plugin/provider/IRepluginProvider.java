/*
 * Component provider for loading plugins: it lists PluginInstallTask entries or looks one up by
 * key, and reports whether a package is installed or running. For a package it can also start an
 * activity with a Bundle, return the package's Context, or create a Fragment or View by class
 * name.
 */
package com.galvivo.plugin.provider;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galvivo.plugin.IComponentProvider;
import com.galvivo.plugin.replugin.PluginInstallTask;

import java.util.List;

public interface IRepluginProvider extends IComponentProvider {

    List<PluginInstallTask> getInstallTasks();

    /**
     * Looks up one entry by the same key that PluginInstallTask.getKey returns.
     */
    PluginInstallTask getInstallTask(String pluginKey);

    boolean isInstalled(String pkg);

    boolean isPluginRunning(String pkg);

    void startPlugin(Context ctx, String pkg, String activity, Bundle bundle);

    Context getPluginContext(String pkg);

    Fragment createFragment(String pkg, String className);

    View createView(String pkg, String className);
}
