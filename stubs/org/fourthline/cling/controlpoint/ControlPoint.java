// Stand-in for Cling's org.fourthline.cling.controlpoint.ControlPoint (DLNA library, not served by
// Maven): searches find the renderer kept in memory; actions go straight to it, no network.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.InMemoryRenderer;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.registry.Registry;

public class ControlPoint {

    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    /** Finds the renderer kept in memory and adds it to the registry, which tells its listeners. */
    public void search() {
        registry.addDevice(InMemoryRenderer.getDevice());
    }

    /**
     * Sends the callback's action to its service and calls success or failure on the calling
     * thread. A null service fails, as does a service of a device that does not answer.
     */
    public void execute(ActionCallback callback) {
        // Cling runs the callback on its executor and returns a Future. Here it runs inline.
        ActionInvocation invocation = callback.getActionInvocation();
        Service service = invocation.getService();
        if (service == null) {
            callback.failure(invocation, null, "No service for action " + invocation.getActionName());
        } else if (InMemoryRenderer.invoke(invocation)) {
            callback.success(invocation);
        } else {
            callback.failure(invocation, null, "Device did not answer " + invocation.getActionName());
        }
    }
}
