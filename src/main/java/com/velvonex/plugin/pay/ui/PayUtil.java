/*
 * Opens an external payment app for a given URL through an ACTION_VIEW intent in a new task. Both
 * methods first pass the current order id to the listener stored in PayPlugin. They dismiss the
 * PayPlugin dialog when the target app is installed, and otherwise record a failed-result event
 * and show a long toast with the matching message.
 */
package com.velvonex.plugin.pay.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.webview.PayJsImpl;

public class PayUtil {

    private static final String NO_INSTALL_ALIPAY_TIPS = "未安装支付宝,请下载安装";
    private static final String NO_INSTALL_WECHAT_TIPS = "请先安装微信客户端";
    static PayUtil payUtil;

    private PayUtil() {

    }

    private void aliPayFailEvent() {
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.
                xcPayResult(0, PayJsImpl.getVelvonexOrderId(), NO_INSTALL_ALIPAY_TIPS));
    }

    public static PayUtil getInstance() {
        if (payUtil == null) {
            payUtil = new PayUtil();
        }
        return payUtil;
    }

    private void wechatPayFailEvent(String orderId, String message) {
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.
                xcPayResult(0, orderId, message));
    }

    /**
     * The intent starts before the installation check, so the URL is opened regardless; the check
     * only chooses between dismissing the dialog and recording the not-installed event. Any
     * exception gives that same event and toast. This includes calling onPay on a null listener
     * before pay() has run, or finding no activity for the URL.
     */
    public void aliPay(Context mContext, String url) {
        Log.s("aliPay url is " + url);
        try {
            PayPlugin.getInstance().getOrderListener().onPay(PayJsImpl.getVelvonexOrderId());
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            // 打开支付链接
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            if (CommonUtils.isInstalledApp("com.eg.android.AlipayGphone")) {
                if (PayPlugin.getInstance().getPayDialog() != null) {
                    PayPlugin.getInstance().getPayDialog().dismiss();
                }
            } else {
                aliPayFailEvent();
                ToastUtil.getInstance(mContext).showLongToast(NO_INSTALL_ALIPAY_TIPS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            aliPayFailEvent();
            ToastUtil.getInstance(mContext).showLongToast(NO_INSTALL_ALIPAY_TIPS);
        }
    }

    /**
     * Unlike aliPay, installation is checked first and the dialog dismissed before launching, so
     * nothing is opened when the app is absent.
     */
    public void wechatPay(Context mContext, String url) {
        Log.s("wechatPay url is " + url);
        try {
            PayPlugin.getInstance().getOrderListener().onPay(PayJsImpl.getVelvonexOrderId());
            if (CommonUtils.isInstalledApp("com.tencent.mm")) {
                if (PayPlugin.getInstance().getPayDialog() != null) {
                    PayPlugin.getInstance().getPayDialog().dismiss();
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // 打开支付链接
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                //请先安装微信客户端
                wechatPayFailEvent(PayJsImpl.getVelvonexOrderId(), NO_INSTALL_WECHAT_TIPS);
                ToastUtil.getInstance(mContext).showLongToast(NO_INSTALL_WECHAT_TIPS);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            wechatPayFailEvent(PayJsImpl.getVelvonexOrderId(), NO_INSTALL_WECHAT_TIPS);
            ToastUtil.getInstance(mContext).showLongToast(NO_INSTALL_WECHAT_TIPS);
        } catch (Exception e) {
            e.printStackTrace();
            //微信支付异常，请使用支付宝支付
            String msg = "微信支付异常，请使用支付宝支付";
            wechatPayFailEvent(PayJsImpl.getVelvonexOrderId(), msg);
            ToastUtil.getInstance(mContext).showLongToast(msg);
        }
    }
}
