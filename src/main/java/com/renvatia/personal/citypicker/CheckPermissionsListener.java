package com.renvatia.personal.citypicker;

import java.util.List;

/**
 * Result of a runtime permission check: either granted, or the list of refused permissions.
 */
public interface CheckPermissionsListener {
    /**
     * 授予权限
     */
    void onGranted();

    /**
     * 禁止权限
     *
     * @param deniedPermission the denied permissions
     */
    void onDenied(List<String> deniedPermission);
}
