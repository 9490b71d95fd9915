package com.pelvero.usersystem;

/**
 * 用户系统与C++之间的约定
 */
public interface UserSystemConfig {
    // 回调给C++的动作类型（序号与C++端枚举一致）
    enum USAction {
        kActionInit,
        kActionLogin,
        kActionLogout,
        kActionExtraApi,
        kActionSensor
    }
}
