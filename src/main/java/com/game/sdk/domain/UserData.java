package com.game.sdk.domain;

/**
 * upsdk.db 中保存的账号：a 账号，b 密码，c 最近登录的应用名，p 手机号
 */
public class UserData {
    private String a;
    private String b;
    private String c;
    private String p;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
