package com.game.sdk.bzlogin;

import com.game.sdk.domain.LoginErrorMsg;

/**
 * 7723 盒子授权登录的回调
 */
public interface OnAuthLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}
