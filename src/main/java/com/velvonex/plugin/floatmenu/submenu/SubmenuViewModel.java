/*
 * Holds the floating submenu's entry list and decides which page the SubmenuView shows, calling
 * back into that view. setData replaces the list, and the query methods scan it for item codes 5,
 * 6 and 2 and for jump types 2 and 4. requestDefaultItem either hands a lone entry of any other
 * jump type to jumpToOtherAndShow, or, for a Base64 JSON item of "personal", starts message and
 * coupon requests whose callbacks pick the page, or otherwise selects the first page. Coupon and
 * message data are written only by network callbacks, so their getters return null until a
 * response has been stored.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmenuViewModel {

    private final SubmenuView mView;
    /**
     * Replaced wholesale by setData and may become null that way, which is why most readers check
     * for null first.
     */
    private List<FloatSubmenuData> menuData = new ArrayList<>();
    private JSONObject mCouponData;
    private JSONObject mMsgData;
    /**
     * Set to true by setShowCouponDialogState and never cleared in this class.
     */
    private boolean isShowCouponDialog;

    public SubmenuViewModel(SubmenuView view) {
        mView = view;
    }

    public void setShowCouponDialogState() {
        this.isShowCouponDialog = true;
    }

    public boolean isShowCouponDialog() {
        return isShowCouponDialog;
    }

    public boolean menuEquals(List<FloatSubmenuData> obj) {
         // Equality is by serialized field content and order, not identity, so the same entries in
         // a different order compare unequal.
         return new Gson().toJson(this.menuData).equals(new Gson().toJson(obj));
    }

    public void setData(List<FloatSubmenuData> list) {
        menuData = list;
    }

    /**
     * Returns the URL of the first entry with item code 5, or an empty string when there is none
     * or the list is null or empty.
     */
    public String getVipUrl(){
        String url = "";
        if (menuData != null && menuData.size() > 0) {
            for (int i = 0; i < menuData.size(); i++) {
                if (menuData.get(i).getItem() == 5) {
                    url = menuData.get(i).getUrl();
                    break;
                }
            }
        }
        return url;
    }
    /**
     * True as soon as any entry has item code 6.
     */
    public boolean getHasRedPacket(){
        boolean hasRedPacket = false;
        if (menuData != null && menuData.size() > 0) {
            for (int i = 0; i < menuData.size(); i++) {
                if (menuData.get(i).getItem() == 6) {
                    hasRedPacket = true;
                    break;
                }
            }
        }
        return hasRedPacket;
    }

    /**
     * 只有第一项跳转H5时 Submenu要隐藏
     */
    public boolean isOnlyJumpOther() {
        // Example: one entry of jump type 1 gives true, one of jump type 2 gives false, and any
        // list of two or more entries gives false.
        return menuData != null && menuData.size() == 1
                && menuData.get(0).getJumpType() != 2
                && menuData.get(0).getJumpType() != 4;
    }

    /**
     * @return 第一个默认展示的页面index
     */
    public int getFirstPage() {
        // Lists of fewer than two entries start at 0; otherwise the first entry with jump type 2
        // or 4 wins, e.g. types [1, 4, 2] give 1, and no match gives 0.
        if (menuData != null && menuData.size() >= 2) {
            for (int i = 0; i < menuData.size(); i++) {
                if (menuData.get(i).getJumpType() == 2
                        || menuData.get(i).getJumpType() == 4) {
                    return i;
                }
            }
        }
        return 0;
    }

    public List<FloatSubmenuData> getMenuData() {
        return menuData;
    }

    /**
     * The item is Base64-encoded JSON; a decode or parse failure is only printed and is treated as
     * if no item was given.
     */
    public void requestDefaultItem(String item) {
        if (isOnlyJumpOther()) {
            mView.jumpToOtherAndShow(0, true);
            return;
        }
        if (!TextUtils.isEmpty(item)){
            JSONObject object = null;
            try {
                String result = new String(Base64.decode(item));
                object = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For "personal" no page is selected here; the coupon callback makes the selection
            // once its response arrives.
            if (object!=null && "personal".equals(object.optString("item"))) {
                getMsgList();
                getAutoReceivedCoupon();
                return;
            }
        }
        int page = getFirstPage();
        // A non-zero first page also triggers jumpToOtherAndShow for entry 0 without showing it.
        if (page != 0) {
            mView.select(page);
            mView.jumpToOtherAndShow(0, false);
        } else {
            mView.select(0);
        }
        mView.select(getFirstPage());
    }

    private void getMsgList() {
        // Uses the access token of getLatestLoginUser(0); only status code 1 stores the result,
        // and other responses leave mMsgData unchanged.
        HttpHelperUtils.getMessageList(UserDao.getInstance().getLatestLoginUser(0).getAccessToken(),
                new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> result) {
                        if (result.getStatusCode() == 1){
                            mMsgData = result.getData();
                        }
                    }
                });
    }

    private void getAutoReceivedCoupon() {
        HttpHelperUtils.getAutoReceivedCouponList(UserDao.getInstance().getLatestLoginUser(0).getAccessToken(),
                new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> result) {
                        // Status code 0 counts as failure and falls back to page 0; any other
                        // status stores the data, even null, and opens the item-2 page only when
                        // its "list" array is non-empty.
                        if (result.getStatusCode() == 0) {
                            Log.e("自动获取优惠券接口请求错误");
                            mView.select(0);
                            return;
                        }
                        mCouponData = result.getData();
                        if (mCouponData != null) {
                            final JSONArray array = mCouponData.optJSONArray("list");
                            if (array != null && array.length() > 0) {
                                mView.selectByItem(2);
                                return;
                            }
                        }
                        mView.select(0);
                    }
                });
    }

    public JSONObject getCouponData() {
        return mCouponData;
    }

    public JSONObject getMsgData() {
        return mMsgData;
    }

    /**
     * item is an index into menuData and must be in range; an entry with item code 2 refetches
     * coupons first, and that callback stores the data whatever the status code before selecting
     * item 2.
     */
    public void requestServiceByShow(int item) {
        if (menuData.get(item).getItem() == 2) {
            HttpHelperUtils.getAutoReceivedCouponList(UserDao.getInstance().getLatestLoginUser(0).getAccessToken(),
                    new HttpCallBack<JSONObject>() {
                        @Override
                        public void onFinished(ResponseResult<JSONObject> result) {
                            mCouponData = result.getData();
                            mView.selectByItem(2);
                        }
                    });
        } else {
            mView.select(item);
        }
    }
}
