package com.velvonex.project;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.utils.SwitchXingChenUtil;

import org.json.JSONObject;

/**
 * 具体项目：登录走渠道(或星辰)SDK，支付先在中间件下单再调起渠道支付(星辰支付由其收银台下单)
 * 由 assets/xc_jh_sdk/project_config.json 的 class_name 指定
 */
public class VelvonexProject extends Project {

    @Override
    protected void realLogin() {
        Log.d(getClass().getSimpleName() + " realLogin");
        //调用渠道登录埋点
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.invokeChannelLogin());

        CallBackListener<LoginInfo> callBackListener = new CallBackListener<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                Log.s("channel login success, loginInfo is " + loginInfo.getLoginParams());
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.channelLoginResult(1, ""));
                mLoginListener.onLoginSuccess(loginInfo.getLoginParams().toString());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                Log.e("channel login fail, code is " + errorCode + ", msg is " + msg);
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.channelLoginResult(0, msg));
                mLoginListener.onLoginFail(errorCode, msg);
            }
        };

        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().login(mContext, callBackListener);
        } else {
            mChannel.login(callBackListener);
        }
    }

    @Override
    public void pay(final Order order, PayListener payListener) {
        Log.s(getClass().getSimpleName() + " pay, order is " + order);
        final PayListener listener = getProjectDecorator().pay(payListener);

        if (SDKJudgeUtils.whetherSwitchXingchenPay()) {
            //星辰支付：收银台自己下单，玩家去支付的那一单才本地保存、轮询到账
            SwitchXingChenUtil.getInstance().pay(mContext, getUserInfo(), order, new PayListener() {
                @Override
                public void paySuccess(String orderId) {
                    order.setVelvonexOrderId(orderId);
                    OrderAction.getInstance().addOrder(order);
                    listener.paySuccess(orderId);
                }

                @Override
                public void payFail() {
                    listener.payFail();
                }
            });
            return;
        }

        //中间件下单，返回中间件订单号
        HttpHelperUtils.initOrder(mContext, order, mChannel.getAge(), getUserInfo().getAccessToken(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                if (responseResult.getStatusCode() != 1) {
                    Log.e("initOrder fail: " + responseResult.getMessage());
                    listener.payFail();
                    return;
                }
                JSONObject goData = responseResult.getData().optJSONObject("go");
                order.setVelvonexOrderId(goData == null ? "" : goData.optString("number"));

                //本地保存订单，用于轮询到账
                OrderAction.getInstance().addOrder(order);

                //调用渠道支付埋点
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.callChannelPay(
                        order.getProductId(), order.getCpOrderId(), order.getVelvonexOrderId()));

                mChannel.pay(order, listener);
            }
        });
    }
}
