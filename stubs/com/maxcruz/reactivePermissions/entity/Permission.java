/* Stand-in for reactivePermissions' Permission: a permission name, the string resource explaining why it is asked, and whether it is required. */
package com.maxcruz.reactivePermissions.entity;

public class Permission {
    public final String name;
    public final int rationaleRes;
    public final boolean required;

    public Permission(String name, int rationaleRes, boolean required) {
        this.name = name;
        this.rationaleRes = rationaleRes;
        this.required = required;
    }
}
