/* Stand-in for reactivePermissions' Permission: a permission name, the string resource explaining why it is asked, and whether the app can go on without it. */
package com.maxcruz.reactivePermissions.entity;

public class Permission {
    public final String permission;
    public final int explanationResource;
    public final boolean canContinue;

    public Permission(String permission, int explanationResource, boolean canContinue) {
        this.permission = permission;
        this.explanationResource = explanationResource;
        this.canContinue = canContinue;
    }
}
