package com.bz.devieceinfomod.http;

/**
 * 请求状态：0 请求中，1 成功或无数据，2 失败
 */
public class ReqState {
    private int state;

    public void setState(int state) {
        this.state = state;
    }
}
