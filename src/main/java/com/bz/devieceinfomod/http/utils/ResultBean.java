package com.bz.devieceinfomod.http.utils;

/**
 * 接口返回的状态：code、msg，失败时 data 中的 sub_code、sub_msg
 */
public class ResultBean {
    private Integer code;
    private String msg;
    private String sub_code;
    private String sub_msg;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSub_code() {
        return sub_code;
    }

    public String getSub_msg() {
        return sub_msg;
    }
}
