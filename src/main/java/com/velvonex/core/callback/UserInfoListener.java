/*
 * Single callback that receives a User object to be saved.
 */
package com.velvonex.core.callback;

import com.velvonex.base.bean.User;

public interface UserInfoListener {
    void onSaveUserInfo(User user);
}
