/*
 * Builds the content pane for one submenu entry. The entry's item code picks the
 * SubmenuContentView subclass, and the account, message and gift views also get extra data, either
 * from the shared SubmenuViewModel or from the entry's Base64-encoded JSON extend field. Every
 * branch ends by handing over the view model and calling initView, so callers get a pane that is
 * ready for show.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.utils.Base64;
import com.velvonex.plugin.floatmenu.submenu.account.SubmenuAccountView;
import com.velvonex.plugin.floatmenu.submenu.coupon.SubmenuCouponView;
import com.velvonex.plugin.floatmenu.submenu.customer.SubmenuCustomerView;
import com.velvonex.plugin.floatmenu.submenu.faq.SubmenuFAQView;
import com.velvonex.plugin.floatmenu.submenu.gift.SubmenuGiftView;
import com.velvonex.plugin.floatmenu.submenu.message.SubmenuMessageView;
import com.velvonex.plugin.floatmenu.submenu.moneycard.MoneyCardView;
import com.velvonex.plugin.floatmenu.submenu.redpacket.SubmenuRedPacketView;
import com.velvonex.plugin.floatmenu.submenu.vip.SubmenuVipView;
import com.velvonex.plugin.floatmenu.submenu.workorder.SubmenuWorkOrderView;

import org.json.JSONObject;

public class SubmenuContentFactory {

    /**
     * Never returns null: the welfare code and any unknown item code get a plain
     * SubmenuSimpleView.
     */
    public static SubmenuContentView create(FloatSubmenuData model, Context mContext, SubmenuViewModel submenuViewModel) {
        SubmenuContentView submenuContentView;
        switch (model.getItem()) {
            case SubmenuConfig.PAGE_ACCOUNT:
                SubmenuAccountView submenuAccountView = new SubmenuAccountView(mContext);
                submenuAccountView.setVipUrl(submenuViewModel.getVipUrl());
                // Stays empty when extend is absent, cannot be decoded, is not JSON or lacks a
                // delete_account object, so the account view always receives a non-null string.
                String deleteAccountUrl = "";
                if (!TextUtils.isEmpty(model.getExtend())) {
                    try {
                        // The decoded bytes must form a JSON object such as
                        // {"delete_account":{"url":...}}; they are turned into text with the
                        // platform default charset.
                        String extendStr = new String(Base64.decode(model.getExtend()));
                        JSONObject jsonObject = new JSONObject(extendStr);
                        JSONObject deleteAccountObj = jsonObject.optJSONObject("delete_account");
                        if (deleteAccountObj != null) {
                            deleteAccountUrl = deleteAccountObj.optString("url");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                submenuAccountView.setDeleteAccountUrl(deleteAccountUrl);

                submenuContentView = submenuAccountView;
                break;

            case SubmenuConfig.PAGE_MESSAGE:
                SubmenuMessageView submenuMessageView = new SubmenuMessageView(mContext);
                // Message data comes from the shared view model, not from the entry.
                submenuMessageView.setMsgData(submenuViewModel.getMsgData());
                submenuContentView = submenuMessageView;
                break;

            case SubmenuConfig.PAGE_COUPONS:
                submenuContentView = new SubmenuCouponView(mContext);
                break;

            case SubmenuConfig.PAGE_FAQ:
                submenuContentView = new SubmenuFAQView(mContext);
                break;

            case SubmenuConfig.PAGE_WORK_ORDER:
                submenuContentView = new SubmenuWorkOrderView(mContext);
                break;

            case SubmenuConfig.PAGE_VIP:
                submenuContentView = new SubmenuVipView(mContext);
                break;

            case SubmenuConfig.PAGE_WELFARE:
                submenuContentView = new SubmenuSimpleView(mContext);
                break;

            case SubmenuConfig.PAGE_RED_ENVELOPE:
                submenuContentView = new SubmenuRedPacketView(mContext);
                break;

            case SubmenuConfig.PAGE_MONEY_CARD:
                submenuContentView = new MoneyCardView(mContext);
                break;

            case SubmenuConfig.PAGE_GIFT:
                SubmenuGiftView submenuGiftView = new SubmenuGiftView(mContext);
                // The gift view's title is the entry's display name.
                submenuGiftView.setTitle(model.getName());

                if (!TextUtils.isEmpty(model.getExtend())) {
                    try {
                        String extendStr = new String(Base64.decode(model.getExtend()));
                        JSONObject jsonObject = new JSONObject(extendStr);
                        // If my_gift is missing this becomes null, the next call throws, and the
                        // catch leaves the my-gift URL unset.
                        jsonObject = jsonObject.optJSONObject("my_gift");
                        submenuGiftView.setMyGiftUrl(jsonObject.optString("url"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                submenuContentView = submenuGiftView;
                break;

            case SubmenuConfig.PAGE_CUSTOMER_SERVICE:
                submenuContentView = new SubmenuCustomerView(mContext);
                break;

            default:
                submenuContentView = new SubmenuSimpleView(mContext);
                break;

        }
        // setViewModel must come before initView, so the model is already in place while the view
        // is built.
        submenuContentView.setViewModel(submenuViewModel);
        submenuContentView.initView();

        return submenuContentView;
    }

}
