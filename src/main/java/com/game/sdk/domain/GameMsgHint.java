package com.game.sdk.domain;

/**
 * 开关提示（is_open 为 "1" 时开启）
 */
public class GameMsgHint {
    private String is_open;

    public String getIs_open() {
        return is_open;
    }
}
