package com.galvivo.plugin;

import android.content.Context;

/**
 * A component that ComponentManager hands out by the provider interface it implements.
 */
public interface IComponentProvider {

    /**
     * Called by the code that uses the provider, once its settings are given; registering does not
     * call it.
     */
    void init(Context context);
}
