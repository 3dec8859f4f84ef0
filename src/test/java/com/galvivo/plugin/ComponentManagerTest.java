package com.galvivo.plugin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.user.UserProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application, so no app startup registers providers before the test does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComponentManagerTest {

    @Test
    public void providerRegisteredByNameIsHandedOutByInterfaceAndAbsentClassGivesNull() {
        ComponentManager manager = ComponentManager.getInstance();

        // Registered by class name and looked up by the interface it implements.
        manager.registerProvider("com.galvivo.user.UserProvider");
        IUserProvider provider = manager.getProvider(IUserProvider.class);
        assertTrue(provider instanceof UserProvider);
        // UserProvider.getInstance hands out the registered provider instead of making another.
        assertSame(provider, UserProvider.getInstance());

        // An engine whose class is not in the build registers nothing (a fresh manager, as other
        // tests in this JVM may have registered a thunder provider with the shared one).
        ComponentManager fresh = new ComponentManager();
        // An unknown class name is ignored rather than thrown.
        fresh.registerProvider("com.galvivo.thunder.AbsentEngineProvider");
        assertNull(fresh.getProvider(IThunderProvider.class));
    }
}
