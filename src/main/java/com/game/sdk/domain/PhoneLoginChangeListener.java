/*
 * Single-method callback that receives an int position.
 */
package com.game.sdk.domain;

public interface PhoneLoginChangeListener {
    //切换布局的监听
    void changePhoneLogin(int position);
}
