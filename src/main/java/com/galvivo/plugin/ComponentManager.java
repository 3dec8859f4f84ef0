package com.galvivo.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the app's component providers. A provider is registered as an object or by class name
 * (created by reflection, so an engine that is not in the build is simply left out), and is handed
 * out by each provider interface it implements.
 */
public class ComponentManager {

    /**
     * Made eagerly, so getInstance needs no lock.
     */
    private static final ComponentManager instance = new ComponentManager();

    /**
     * Provider interface -> provider. Registration runs on worker threads at startup while screens
     * look providers up on the main thread.
     */
    private final Map<Class<?>, IComponentProvider> providers = new ConcurrentHashMap<>();

    public static ComponentManager getInstance() {
        return instance;
    }

    /**
     * Creates the provider class with its no-argument constructor and registers it. A class that is
     * absent or cannot be created registers nothing, so getProvider returns null for it.
     */
    public void registerProvider(String className) {
        try {
            // A constructor that cannot be reached throws a ReflectiveOperationException and
            // registers nothing.
            registerProvider((IComponentProvider) Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /**
     * Registers the provider under every interface of its class and superclasses that extends
     * IComponentProvider; a later provider of the same interface replaces the earlier one.
     */
    public void registerProvider(IComponentProvider provider) {
        // Walks the superclasses, because getInterfaces gives only those a class declares itself.
        for (Class<?> c = provider.getClass(); c != null; c = c.getSuperclass()) {
            addInterfaces(c, provider);
        }
    }

    private void addInterfaces(Class<?> type, IComponentProvider provider) {
        for (Class<?> i : type.getInterfaces()) {
            // IComponentProvider itself is skipped, so every provider is not stored under one
            // shared key.
            if (i != IComponentProvider.class && IComponentProvider.class.isAssignableFrom(i)) {
                providers.put(i, provider);
                // Recursion also registers parent provider interfaces, so one extending
                // IThirdAdProvider is found by IThirdAdProvider too.
                addInterfaces(i, provider);
            }
        }
    }

    /**
     * Returns the provider registered for the interface, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T extends IComponentProvider> T getProvider(Class<T> type) {
        // The unchecked cast holds, because a provider is stored only under interfaces it
        // implements.
        return (T) providers.get(type);
    }
}
