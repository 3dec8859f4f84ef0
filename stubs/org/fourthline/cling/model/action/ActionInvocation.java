// Stand-in for Cling's org.fourthline.cling.model.action.ActionInvocation (DLNA library, not served
// by Maven): one action by name on a service, with its input arguments.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

import java.util.HashMap;
import java.util.Map;

public class ActionInvocation {

    private final Service service;
    private final String actionName;
    private final Map<String, Object> input = new HashMap<>();

    public ActionInvocation(Service service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public Service getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public void setInput(String argumentName, Object value) {
        input.put(argumentName, value);
    }

    public Object getInput(String argumentName) {
        // Gives the raw value, unlike Cling, which gives an ActionArgumentValue.
        return input.get(argumentName);
    }
}
