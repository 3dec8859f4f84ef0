package com.galvivo.permissions;

import java.util.List;

/**
 * Result of a PermissionsChecker check or request.
 */
public interface PermissionsCallback {

    /**
     * Every permission asked for is granted.
     */
    void onGranted();

    /**
     * Some are not; nonPermissions lists them.
     */
    void onDenied(List<String> nonPermissions);
}
