package com.quatalix.function;

// What me.weyye.hipermission.HiPermission.checkMutiPermission reports: onGuarantee / onDeny for each asked permission
// the user granted / refused (the permission's name and its position in the list), onFinish when all the permissions
// are granted (at once when they already were), onClose when the user closed the dialog without asking.
public interface PermissionCallback {
    void onClose();

    void onFinish();

    boolean onDeny(String permission, int position);

    boolean onGuarantee(String permission, int position);
}
