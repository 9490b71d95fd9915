/*
 * Callback that receives the share switch, or a notice that fetching it failed.
 */
package com.velvonex.core.social;

import com.velvonex.base.bean.ShareSwitch;

/**
 * 获取分享开关
 */
public interface ShareSwitchListener
{
    void getShareSwitchSuccess(ShareSwitch shareSwitch);
    void getShareSwitchFailed();
}
