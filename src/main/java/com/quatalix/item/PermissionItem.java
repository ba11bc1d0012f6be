/*
 * Serializable holder for one permission with its name, description, icon resource id and numeric
 * id, all exposed as public fields.
 */
package com.quatalix.item;

import java.io.Serializable;

public class PermissionItem implements Serializable{

    public String Permission;
    public String PermissionName;
    public String PermissionDesc;
    public int PermissionIconRes;
    public int PermissionId;

    public PermissionItem(String permission, String permissionName, int permissionIconRes, String permissionDesc, int permissionId) {
        Permission = permission;
        PermissionName = permissionName;
        PermissionIconRes = permissionIconRes;
        PermissionDesc = permissionDesc;
        PermissionId = permissionId;
    }

    /**
     * Sets only Permission; the other strings stay null, and the icon and id ints stay 0.
     */
    public PermissionItem(String permission) {
        Permission = permission;
    }
}
