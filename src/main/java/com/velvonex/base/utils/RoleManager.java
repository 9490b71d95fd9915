/*
 * Process-wide holder for the current Role, created lazily with double-checked locking. It starts
 * with an empty Role, so getRole returns a non-null value until setRole is given null.
 */
package com.velvonex.base.utils;

import com.velvonex.base.bean.Role;

/**
 * 角色缓存工具类
 */
public class RoleManager {

    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    private volatile static RoleManager mRoleManager= null;

    private Role mRole;

    private RoleManager() {
        mRole = new Role();
    }

    public static RoleManager getInstance() {
        if (mRoleManager == null) {
            synchronized (RoleManager.class) {
                if (mRoleManager == null) {
                    mRoleManager = new RoleManager();
                }
            }
        }
        return mRoleManager;
    }

    public Role getRole() {
        return mRole;
    }

    public void setRole(Role role) {
        mRole = role;
    }
}
