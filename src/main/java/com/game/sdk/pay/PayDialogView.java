/*
 * Drives the payment chooser shown inside a charge screen. The constructor inflates a layout
 * chosen by channel and orientation and wires the widgets. setBundle then fills in the user and
 * order data from the bundle. setVisibility queries the server for the discount and voucher state
 * and refreshes the coin balance. The discount switch, the method list and the pay button all read
 * and write shared figures here and static fields on TTWAppService, such as the voucher money, the
 * coin rate and balance, and the password flag. The pay button runs a real-name check and then
 * hands the bundle to the payment class chosen by the selected row's client_flag and parent_key.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.GameRealName;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.GameVoucherActivity;
import com.game.sdk.ui.RealNameDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialogView extends LinearLayout implements View.OnClickListener {

    /**
     * Static and shared by every instance; the back button reports cancellation through it with
     * code 2, and that call sits in a try block, so an unset listener does not stop the cancel
     * path.
     */
    public static OnPaymentListener paymentListener;
    private TextView tvTitle;
    private ImageView payBackBtn;
    private TextView userNameTxt;
    private View viewInfo, linQibiRemainder, linVoucher;
    private TextView remainderTxt;
    private TextView commodityTxt;
    private TextView gameVoucherTxt;
    private TextView sumMoneyTxt, sumMoneyQibi;
    private RecyclerView recyclerView;
    private Button payBtn;
    private LinearLayoutManager mLayoutManager;
    private PayAdapter mAdapter;
    /**
     * Order data, read by key: "money" is the order amount, plus "productname" and "usable_num".
     * It must be set before the first setVisibility call, because getPayGd reads "money" from it;
     * the pay flow later writes the chosen key, the callback url and the discount fields into it.
     */
    private Bundle bundle;
    /**
     * Pixel height picked in init from the channel and orientation; it is only stored here.
     */
    private int viewHeight;
    private Context mContext;
    private float discountAmount; // 折扣后的金额
    private float discountAmountTtb; //折扣后的金额对应的奇币数
    private String discountAmountFen;
    private float discountRatio; // 折扣比例
    private int discountId; //是否有折扣活动，没有则返回0
    private boolean isOpenDiscount = false; //是否打开折扣服务
    private boolean showVorucher = false; // 是否展示可用的代金券
    private View linDiscount; //折扣信息等
    private Switch switchDiscount;//打开折扣
    private TextView tvDisconutMoney;//折扣金额
    private TextView tvDisconut;//折扣信息
    /**
     * Holds the undiscounted order amount as copied in initData, before any voucher is taken off.
     */
    private float sumMoney;
    /**
     * Guards getPayGd so the discount query runs on the first setVisibility call only, even though
     * setVisibility is called again and again.
     */
    private boolean hasReadGd=false;
    /**
     * Per-item pixel size of a payment method cell; getPayGd multiplies the width by the item
     * count to size the horizontal list exactly.
     */
    private int payItemWidth;
    private int payItemHeight;

    /**
     * Builds and wires the view only; no data is shown until setBundle supplies the order.
     */
    public PayDialogView(Context context) {
        super(context);
        init(context);
    }


    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Stores the order bundle and fills the fields from it at once, so the caller must pass a
     * non-null bundle here before the view is shown.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
        initData();
    }


    /**
     * Resolves the layout by resource name, not by R constant, so the same class works with
     * whichever variant is packaged. Three channel styles each have a portrait and landscape
     * layout and height, giving six combinations; for example, a common channel in landscape gets
     * pay_common_landscape_layout and 265dp.
     */
    private void init(Context context) {
        this.mContext = context;
        int layout_id;
        String layout_name_portrait;
        String layout_name_landscape;
        int viewHeight_portrait;
        int viewHeight_landscape;
        // Channel checks run in a fixed order: the Sw channel wins over the common channel, and
        // any other channel falls through to the default layouts and heights.
        if (Util.isSwChannel()) {
            layout_name_portrait = "pay_sw_portrait_layout";
            layout_name_landscape = "pay_sw_landscape_layout";
            viewHeight_portrait = DensityUtil.dip2px(mContext, 340f);
            viewHeight_landscape = DensityUtil.dip2px(mContext, 290f);
        } else if (Util.isCommonChannel()) {
            layout_name_portrait = "pay_common_portrait_layout";
            layout_name_landscape = "pay_common_landscape_layout";
            viewHeight_portrait = DensityUtil.dip2px(mContext, 300f);
            viewHeight_landscape = DensityUtil.dip2px(mContext, 265f);
        } else {
            layout_name_portrait = "pay_portrait_layout";
            layout_name_landscape = "pay_landscape_layout";
            viewHeight_portrait = DensityUtil.dip2px(mContext, 365f);
            viewHeight_landscape = DensityUtil.dip2px(mContext, 300f);
        }
        // getIdentifier looks the layout up by name in the host package; the orientation is read
        // at construction time, so a later rotation does not switch layouts.
        layout_id = context.getResources().getIdentifier(Util.isScreenPORTRAIT
                (mContext) ? layout_name_portrait : layout_name_landscape, "layout", context
                .getPackageName());
        viewHeight = Util.isScreenPORTRAIT(mContext) ? viewHeight_portrait :
                viewHeight_landscape;
        // Cell sizes in dp before conversion: 78x68 in portrait and 74x65 in landscape; getPayGd
        // uses them to size the list.
        payItemWidth = DensityUtil.dip2px(mContext, Util.isScreenPORTRAIT(mContext) ? 78 : 74);
        payItemHeight = DensityUtil.dip2px(mContext, Util.isScreenPORTRAIT(mContext) ? 68 : 65);
        LayoutInflater.from(mContext).inflate(layout_id, this);
        initWidget();
    }


    /**
     * Looks up every widget by resource name and then applies the per-channel styling. It also
     * attaches the list adapter, the item-click handler and the discount-switch listener, which
     * recompute the totals shown.
     */
    private void initWidget() {
        switchDiscount = (Switch) findViewById(mContext.getResources().getIdentifier("switch_discount", "id", mContext.getPackageName()));
        switchDiscount.setTrackResource(mContext.getResources().getIdentifier("bzsdk_switch_setting_circle_selector_shanwan", "drawable", mContext.getPackageName()));
        tvDisconutMoney = (TextView) findViewById(mContext.getResources().getIdentifier("tv_disconut_money", "id", mContext.getPackageName()));
        tvDisconut = (TextView) findViewById(mContext.getResources().getIdentifier("tv_disconut", "id", mContext.getPackageName()));
        tvTitle = (TextView) findViewById(mContext.getResources().getIdentifier("tv_pay_title", "id", mContext.getPackageName()));
        payBackBtn = (ImageView) findViewById(mContext.getResources().getIdentifier("payBackBtn", "id", mContext.getPackageName()));
        userNameTxt = (TextView) findViewById(mContext.getResources().getIdentifier("userNameTxt", "id", mContext.getPackageName()));
        linQibiRemainder = findViewById(mContext.getResources().getIdentifier("lin_qibi_remainder", "id", mContext.getPackageName()));
        viewInfo = findViewById(mContext.getResources().getIdentifier("view_info", "id", mContext.getPackageName()));
        linDiscount = findViewById(mContext.getResources().getIdentifier("lin_discount", "id", mContext.getPackageName()));
        linVoucher = findViewById(mContext.getResources().getIdentifier("lin_voucher", "id", mContext.getPackageName()));
        remainderTxt = (TextView) findViewById(mContext.getResources().getIdentifier("remainderTxt", "id", mContext.getPackageName()));
        commodityTxt = (TextView) findViewById(mContext.getResources().getIdentifier("commodityTxt", "id", mContext.getPackageName()));
        gameVoucherTxt = (TextView) findViewById(mContext.getResources().getIdentifier("gameVoucherTxt", "id", mContext.getPackageName()));
        sumMoneyTxt = (TextView) findViewById(mContext.getResources().getIdentifier("sumMoneyTxt", "id", mContext.getPackageName()));
        sumMoneyQibi = (TextView) findViewById(mContext.getResources().getIdentifier("sumMoneyQibi", "id", mContext.getPackageName()));
        recyclerView = (RecyclerView) findViewById(mContext.getResources().getIdentifier("recyclerView", "id", mContext.getPackageName()));
        payBtn = (Button) findViewById(mContext.getResources().getIdentifier("payBtn", "id", mContext.getPackageName()));
        // The method list stays hidden until getPayGd returns, so it first appears already sized
        // to its item count.
        recyclerView.setVisibility(GONE);
        remainderTxt.setOnClickListener(this);
        payBackBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        // Sets the top and bottom margins of the discount row per channel and orientation, in dp:
        // Sw gets 8/5 in portrait and 4/4 in landscape, common gets 10/5 and 4/4, and the default
        // gets 8/5 and 2/4.
        LinearLayout.LayoutParams discountParams = (LinearLayout.LayoutParams) linDiscount.getLayoutParams();
        if (Util.isSwChannel()) {
            if (Util.isScreenPORTRAIT(mContext)) {
                discountParams.setMargins(0, DensityUtil.dip2px(mContext, 8f), 0, DensityUtil.dip2px(mContext, 5));
            } else {
                discountParams.setMargins(0, DensityUtil.dip2px(mContext, 4f), 0, DensityUtil.dip2px(mContext, 4));
            }
        } else if (Util.isCommonChannel()) {
            if (Util.isScreenPORTRAIT(mContext)) {
                discountParams.setMargins(0, DensityUtil.dip2px(mContext, 10f), 0, DensityUtil.dip2px(mContext, 5));
            } else {
                discountParams.setMargins(0, DensityUtil.dip2px(mContext, 4f), 0, DensityUtil.dip2px(mContext, 4));
            }
        } else {
            if (Util.isScreenPORTRAIT(mContext)) {
                discountParams.setMargins(0, DensityUtil.dip2px(mContext, 8f), 0, DensityUtil.dip2px(mContext, 5));
            } else {
                discountParams.setMargins(0, DensityUtil.dip2px(mContext, 2f), 0, DensityUtil.dip2px(mContext, 4));
            }

        }
        linDiscount.setLayoutParams(discountParams);

        /**
         * 各个渠道的样式
         */
        TTWAppService.channels.size();
        // Picks the title, whether the coin balance row is shown, and the pay button colours. The
        // coin balance row is visible only on the default channel; Sw gets dark text on yellow,
        // and the others get white text on green.
        if (Util.isSwChannel()) {
            tvTitle.setText("星辰充值中心");
            linQibiRemainder.setVisibility(GONE);
            payBtn.setTextColor(Color.parseColor("#333333"));
            payBtn.setBackgroundResource(mContext.getResources().getIdentifier("shape_corner_20dp_yellow_sel", "drawable", mContext.getPackageName()));
        } else {
            if (Util.isCommonChannel()) {
                tvTitle.setText("充值中心");
                linQibiRemainder.setVisibility(GONE);
            } else {
                tvTitle.setText("云游充值中心");
                linQibiRemainder.setVisibility(VISIBLE);
            }
            payBtn.setTextColor(Color.parseColor("#FFFFFF"));
            payBtn.setBackgroundResource(mContext.getResources().getIdentifier("shape_corner_20dp_green_sel", "drawable", mContext.getPackageName()));
        }

        // Horizontal list whose adapter is backed directly by the shared TTWAppService.channels
        // list, so the positions here index that list.
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mAdapter = new PayAdapter(mContext, TTWAppService.channels);
        recyclerView.setAdapter(mAdapter);
        // On a tap, outside the Sw channel, the row's payItemCB view is flipped between GONE and
        // VISIBLE. The coin amount beside the total is shown only when the tapped method's
        // parent_key contains "ttb".
        mAdapter.setOnItemClickLitener(new PayAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                View itemViewCB = view.findViewById(mContext.getResources().getIdentifier("payItemCB", "id", mContext.getPackageName()));
                if (!Util.isSwChannel()) {
                    if (itemViewCB.getVisibility() == GONE) {
                        itemViewCB.setVisibility(VISIBLE);
                    } else if (itemViewCB.getVisibility() == VISIBLE) {
                        itemViewCB.setVisibility(GONE);
                    }
                }
                if (!Util.isSwChannel()) {
                    // When the discount is on, the coin figure is rewritten from
                    // discountAmountTtb; otherwise it keeps whatever text it last had.
                    if (TTWAppService.channels.get(position).getParent_key().contains("ttb")) {
                        sumMoneyQibi.setVisibility(VISIBLE);
                        if (isOpenDiscount) {
                            sumMoneyQibi.setText(" (" + discountAmountTtb + "奇币)");
                        }
                    } else {
                        sumMoneyQibi.setVisibility(GONE);
                    }
                }
            }
        });
        // Restores the last used method saved by the pay button. The coin amount starts visible
        // when the saved method name contains "奇币", and the list scrolls to the saved position,
        // which defaults to 0.
        SharedPreferences sp = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
        if (sp.getString(Constants.PAY_MODEL, "").contains("奇币")) {
            sumMoneyQibi.setVisibility(VISIBLE);
        } else {
            sumMoneyQibi.setVisibility(GONE);
        }
        recyclerView.smoothScrollToPosition(sp.getInt(Constants.PAY_POSITION, 0));

        // Keeps the adapter, the voucher row and the totals in step with the switch. This listener
        // also fires when getPayGd calls setChecked(true) and the state actually changes.
        switchDiscount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isOpenDiscount = isChecked;
                mAdapter.setOpenDiscount(isChecked);
                if (isChecked) {
                    linVoucher.setVisibility(GONE);
                    tvDisconut.setVisibility(View.VISIBLE);
                    tvDisconutMoney.setVisibility(View.VISIBLE);
                    int moneyLeft_temp = 0;
                    // Without usable vouchers the discount and a voucher cannot be combined, so
                    // any chosen voucher is cleared globally and the row falls back to showing the
                    // usable count. The check right after the clear therefore always takes the
                    // count branch.
                    if (!showVorucher) {
                        TTWAppService.voucherMoney = 0;
                        TTWAppService.voucherCode = "";
                        if (TextUtils.isEmpty(TTWAppService.voucherCode)) {
                            // The count recorded on ChargeActivity is preferred; the bundle's
                            // "usable_num" is used only when that count is 0.
                            if (ChargeActivity.usable_num != 0) {
                                gameVoucherTxt.setText(ChargeActivity.usable_num + "张可用");
                            } else {
                                gameVoucherTxt.setText(bundle.getInt("usable_num") + "张可用");
                            }
                        }
                    }
                    if (showVorucher) {
                        linVoucher.setVisibility(View.VISIBLE);
                        moneyLeft_temp = bundle.getInt("money");
                        // Takes the voucher off the order amount and floors the result at 0. For
                        // example, money 30 with voucher 10 gives 20, voucher 50 gives 0, and
                        // voucher 0 leaves 30.
                        moneyLeft_temp = (TTWAppService.voucherMoney != 0) ? ((moneyLeft_temp >= TTWAppService.voucherMoney) ? (moneyLeft_temp - TTWAppService.voucherMoney) : 0) : moneyLeft_temp;
                        // Recomputes the discounted total, its form passed with 100, and its coin
                        // form from the amount left after the voucher. The saving is shown as the
                        // difference from that amount.
                        discountAmount = Util.getDiscountMoney(moneyLeft_temp, discountRatio);
                        discountAmountFen = Util.getDiscountMoney(100, discountAmount) + "";
                        discountAmountTtb = Util.getDiscountMoney(TTWAppService.ttbrate, discountAmount);
                        tvDisconutMoney.setText("-￥" + Util.getDiscountMoney_Subtract(moneyLeft_temp, discountAmount) + "元");
                    }
                    // When showVorucher is false, these still show the server-supplied figures
                    // that getPayGd stored.
                    sumMoneyTxt.setText("" + discountAmount);
                    sumMoneyQibi.setText(" (" + discountAmountTtb + "奇币)");

                } else {
                    // Switching the discount off hides the discount texts but keeps their space.
                    // The coin balance row comes back only on the default channel, and the voucher
                    // row comes back on every channel but the common one.
                    tvDisconut.setVisibility(View.INVISIBLE);
                    tvDisconutMoney.setVisibility(View.INVISIBLE);
                    if (!Util.isSwChannel() && !Util.isCommonChannel()) {
                        linQibiRemainder.setVisibility(View.VISIBLE);
                    }
                    if (!Util.isCommonChannel()) {
                        linVoucher.setVisibility(View.VISIBLE);
                    }
                    // The undiscounted total is the order amount minus the voucher, floored at 0
                    // as above.
                    int moneyLeft_temp = bundle.getInt("money");
                    moneyLeft_temp = (TTWAppService.voucherMoney != 0) ? ((moneyLeft_temp >= TTWAppService.voucherMoney) ? (moneyLeft_temp - TTWAppService.voucherMoney) : 0) : moneyLeft_temp;
                    sumMoneyTxt.setText("" + moneyLeft_temp);
                    // Coin price is the rate times the integer total; for example, a rate of 10
                    // and a total of 20 gives 200.
                    sumMoneyQibi.setText(" (" + TTWAppService.ttbrate * moneyLeft_temp + "奇币)");
                }
            }
        });
    }

    /**
     * Fills the user, balance, product and voucher texts and the totals from the bundle and the
     * shared fields. It does nothing unless a user is logged in. setVisibility calls it again
     * after the balance refresh, so it has to be safe to repeat.
     */
    private void initData() {
        if (UserManager.getInstance(mContext).checkLogin()) {
            userNameTxt.setText(UserManager.getInstance(mContext).getUserInfo().username);
            // Starts the password-flag request; its result arrives later and is only read when a
            // coin payment is made.
            postHasPsd();
            remainderTxt.setText(TTWAppService.ttb + "奇币");
            commodityTxt.setText(bundle.getString("productname"));
            // With no voucher chosen, the row shows how many are usable; with one chosen, it shows
            // the amount taken off.
            if(TextUtils.isEmpty(TTWAppService.voucherCode)){
                if(ChargeActivity.usable_num!=0){
                    gameVoucherTxt.setText(ChargeActivity.usable_num+"张可用");
                }else{
                    gameVoucherTxt.setText(bundle.getInt("usable_num") + "张可用");
                }
            } else {
                gameVoucherTxt.setText("-"+TTWAppService.voucherMoney+" 元");
            }
            // Opens the voucher picker as a new task with the order amount; the picked voucher
            // comes back through the TTWAppService voucher fields, which the next initData or
            // switch change reads.
            gameVoucherTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent_view = new Intent(mContext, GameVoucherActivity.class);
                    intent_view.putExtra("url", "");
                    intent_view.putExtra("money", bundle.getInt("money"));
                    intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent_view);
                }
            });
            // sumMoney keeps the amount before the voucher; moneyLeft then has the voucher taken
            // off and is floored at 0.
            int moneyLeft = bundle.getInt("money");
            sumMoney = moneyLeft;
            moneyLeft = (TTWAppService.voucherMoney != 0) ? ((moneyLeft >= TTWAppService.voucherMoney) ? (moneyLeft - TTWAppService.voucherMoney) : 0) : moneyLeft;
            // With the discount on, the figures are recomputed only when vouchers are usable;
            // otherwise the server figures stored by getPayGd are shown as they are.
            if (isOpenDiscount) {
                if (showVorucher) {
                    discountAmount = Util.getDiscountMoney(moneyLeft, discountRatio);
                    discountAmountFen = Util.getDiscountMoney(100, discountAmount) + "";
                    discountAmountTtb = Util.getDiscountMoney(TTWAppService.ttbrate, discountAmount);
                }
                sumMoneyTxt.setText("" + discountAmount);
                sumMoneyQibi.setText(" (" + discountAmountTtb + "奇币)");
                tvDisconutMoney.setText("-￥" + Util.getDiscountMoney_Subtract(moneyLeft, discountAmount) + "元");
            } else {
                sumMoneyTxt.setText("" + moneyLeft);
                sumMoneyQibi.setText(" (" + TTWAppService.ttbrate * moneyLeft + "奇币)");
            }
        }
    }

    /**
     * Asks the server whether the user has set a coin payment password and stores the answer in
     * TTWAppService.isHasPsd, which the coin branch uses to choose between the password dialog and
     * a direct QibiPay.
     */
    private void postHasPsd() {
        Map<String, Object> applyParams = new HashMap<>();
        applyParams.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        applyParams.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        applyParams.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        applyParams.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        OkhttpRequestUtil.post(mContext, ServiceInterface.postQibiPsd, applyParams, new TCallback<GamePayResult>
                (mContext, GamePayResult.class) {

            @Override
            public void onSuccess(GamePayResult response, int id) {
                // A failed request sets the flag to "0", so a failure is treated like "no password
                // set".
                TTWAppService.isHasPsd = response.getIsset();  //1 是设置过，0是没设置
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                TTWAppService.isHasPsd = "0";
            }
        });
    }

    /**
     * Handles the balance text, the back button and the pay button. A missing network connection
     * or a null bundle stops every one of them before any branch runs.
     */
    @Override
    public void onClick(View view) {
        if (!Util.isNetWorkConneted(mContext)) {
            Util.toastText(mContext, "网络连接错误，请检查当前网络状态！");
            return;
        }
        if (bundle == null) {
            Util.toastText(mContext, "支付bundle不能为空！");
            return;
        }

        // Tapping the balance opens the coin top-up web page, but only when the user is logged in
        // and user info exists.
        if (view.getId() == remainderTxt.getId()) {
            if (UserManager.getInstance(mContext).checkLogin()
                    && UserManager.getInstance(mContext).getUserInfo() != null) {
                Util.toFloatWebActivity(mContext, "奇币充值", Constants.URL_Chong_Zhi);
            } else {
                Util.toastText(mContext, "账号已掉线,请重新登录!");
            }
        }

        // Back reports a code-2 cancel with the order money and logs a cancel event through
        // AppLog. It then finishes the hosting context, which therefore must be an Activity.
        if (view.getId() == payBackBtn.getId()) {
            PaymentErrorMsg msg_e = new PaymentErrorMsg();
            msg_e.code = 2;
            msg_e.msg = "支付取消";
            msg_e.money = bundle.getInt("money");
            try {
                paymentListener.paymentError(msg_e);
            } catch (Exception e) {
            }
            JSONObject paramsObj = new JSONObject();
            try {
                // The game id is added only when non-empty; a non-numeric id would make parseInt
                // throw, which this catch does not handle.
                if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                    int gameid = Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext));
                    paramsObj.put("gameId", gameid);
                }
                paramsObj.put("gameName", Util.getCurrentApplicationName(mContext));
                paramsObj.put("productName", bundle.getString("productname"));
                paramsObj.put("money", bundle.getInt("money") + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppLog.onEventV3("onEventChargeCancel", paramsObj);
            ((Activity) mContext).finish();
        } else if (view.getId() == payBtn.getId()) {
            // The adapter's current holder is the selected method; with none selected, the tap
            // only shows a hint.
            if (mAdapter.getCurrentViewHolder() == null) {
                Util.toastText(mContext, "请选择要支付的方式！");
                return;
            }
            // Disabled to block double submission; every later exit path re-enables it, including
            // the failed real-name query, the missing-package returns and the end of onSuccess.
            payBtn.setEnabled(false);
            final String parent_key = mAdapter.getCurrentViewHolder().parent_key;
            final String key = mAdapter.getCurrentViewHolder().key;
            final String clent_flag = mAdapter.getCurrentViewHolder().clent_flag;
            final int position = mAdapter.getCurrentViewHolder().getPosition();
            final String name = mAdapter.getCurrentViewHolder().textView.getText().toString();
            final String callbackurl = mAdapter.getCurrentViewHolder().callbackurl;
            // The callback url goes both into the shared field and into the bundle, and the key
            // goes into the bundle, so the payment class can read them.
            TTWAppService.callbackUrl = callbackurl;
            bundle.putString("key", key);
            bundle.putString("callbackurl", callbackurl);
            // Saves the chosen method name and position with commit, which writes synchronously;
            // init and setVisibility read them back to preselect and scroll.
            SharedPreferences sp = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(Constants.PAY_MODEL, name);
            editor.putInt(Constants.PAY_POSITION, position);
            editor.commit();

            HashMap<String, String> map = new HashMap<>();
            map.put("gameId", TTWAppService.getGameId(TTWSDKManager.mContext));
            map.put("gameName", Util.getCurrentApplicationName(mContext));
            map.put("productName", bundle.getString("productname"));
            map.put("money", bundle.getInt("money") + "");
            MobclickAgent.onEvent(mContext, "onEventChargeGame", map);

            //实名认证
            UserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
            // Asks the server whether real-name verification is required before paying, passing
            // flag "2"; no payment starts until it answers.
            Map<String, Object> params = new HashMap<>();
            params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
            params.put("username", userInfo.username);
            params.put("flag", "2");
            OkhttpRequestUtil.get(mContext, ServiceInterface.isGameRealName, params, new TCallback<GameRealName>
                    (mContext, GameRealName.class) {

                // On failure the server message is shown and the user can try again.
                @Override
                public void onFaild(int code, String errorMsg) {
                    try {
                        Util.toastText(mContext, "" + errorMsg);
                    } catch (Exception e) {
                    }
                    payBtn.setEnabled(true);
                }

                @Override
                public void onSuccess(GameRealName response, int id) {
                    // When is_auth is "1", only the verification dialog is shown and no payment
                    // starts; the user has to press pay again.
                    if ("1".equals(response.getIs_auth())) {  //0不需要认证  1要认证实名
                        int style_id = mContext.getResources().getIdentifier
                                ("BzsdkDialogThemeTransparent", "style", mContext.getPackageName());
                        RealNameDialog realNameDialog = new RealNameDialog(mContext, "2", response.getIs_skip(), response.getWeb(), response.getAuth_text(), UserManager.getInstance(mContext).getUserInfo().loginToken, style_id);
                        realNameDialog.show();
                    } else {
                        JSONObject paramsObj = new JSONObject();
                        try {
                            if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                                int gameid = Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext));
                                paramsObj.put("gameId", gameid);
                            }
                            paramsObj.put("gameName", Util.getCurrentApplicationName(mContext));
                            paramsObj.put("productName", bundle.getString("productname"));
                            paramsObj.put("money", bundle.getInt("money") + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppLog.onEventV3("onEventChargeGame", paramsObj);
                        // The discount fields are copied into the bundle only on this path, just
                        // before the payment class is built, so they reflect the switch and the
                        // totals at that moment.
                        bundle.putBoolean(Constants.IS_OPEN_DISCOUNT, isOpenDiscount);//是否打开折扣
                        bundle.putInt(Constants.DISCOUNT_ID, discountId);//折扣活动id
                        bundle.putFloat(Constants.DISCOUNT_AMOUT, discountAmount);//折扣后的总金额
                        bundle.putString(Constants.DISCOUNT_AMOUT_FEN, discountAmountFen); //折扣后的单位为分的总金额字符串类型
                        bundle.putFloat(Constants.DISCOUNT_AMOUT_TTB, discountAmountTtb); //折扣后的总金额对应的奇币数
                        // A client_flag of "1" sends every method through H5Pay; otherwise
                        // parent_key chooses, and an unknown key starts nothing.
                        if ("1".equals(clent_flag)) {
                            new H5Pay(mContext, bundle);
                        } else {
                            switch (parent_key) {
                                case "alipay"://支付宝
                                    new AliPay(mContext, bundle);
                                    break;
                                case "wxpay"://微信支付
                                    if (Util.isSwChannel()) {
                                        new H5PayWeixin(mContext, bundle);
                                    } else {
                                        // Outside the Sw channel, the package com.tencent.mm must
                                        // be installed for "wxpay"; without it the flow stops with
                                        // a hint.
                                        boolean isHavePackage = Util.checkPackage(mContext, "com.tencent.mm");//com.tencent.mm微信包名
                                        if (!isHavePackage) {
                                            Util.toastText(mContext, "您未安装微信客户端");
                                            payBtn.setEnabled(true);
                                            return;
                                        }
                                        new H5PayWeixin(mContext, bundle);
                                    }
                                    break;
                                case "ttb"://奇币
                                    // Without the discount, the coin price comes from the shown
                                    // total, truncated to an integer and multiplied by the rate.
                                    // For example, "12.5" becomes 12, and with a rate of 10 that
                                    // is 120 coins; with the discount on, the stored coin figure
                                    // is used.
                                    float chargeQiBi;
                                    if (!isOpenDiscount) {
                                        String chargeMoney = sumMoneyTxt.getText().toString();
                                        float tempQibi = Float.valueOf(chargeMoney);
                                        int temp = (int) tempQibi;
                                        chargeQiBi = temp * TTWAppService.ttbrate;
                                    } else {
                                        chargeQiBi = discountAmountTtb;
                                    }
                                    // A price above the cached balance stops the payment; the
                                    // balance is the one last fetched by setVisibility.
                                    if (chargeQiBi > TTWAppService.ttb) {
                                        Util.toastText(mContext, "貌似奇币不够！快去充值吧，骚年!");
                                        payBtn.setEnabled(true);
                                        return;
                                    }
                                    // Exactly "1" means a password is set and the password dialog
                                    // takes over; any other value pays directly with QibiPay.
                                    if ("1".equals(TTWAppService.isHasPsd)) {
                                        int style_id = mContext.getResources().getIdentifier
                                                ("BzsdkPayDialogThemeTransparent", "style", mContext.getPackageName());
                                        QibiPayDialog qibiDialog = new QibiPayDialog(mContext, style_id, bundle);
                                        // The key listener returns false, so every key, including
                                        // back, still gets the dialog's default handling.
                                        qibiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                                return false;
                                            }
                                        });
                                        qibiDialog.show();
                                    } else {
                                        new QibiPay(mContext, bundle);
                                    }
                                    break;
                                case "nowpay"://现在支付
                                    if (Util.isSwChannel()) {
                                        new NowPay(mContext, bundle);
                                    } else {
                                        // For "nowpay" outside the Sw channel, the package check
                                        // applies only when the key contains "weixin".
                                        if (key.contains("weixin")) {
                                            boolean isHavePackage = Util.checkPackage(mContext, "com.tencent.mm");//com.tencent.mm微信包名
                                            if (!isHavePackage) {
                                                Util.toastText(mContext, "您未安装微信客户端");
                                                payBtn.setEnabled(true);
                                                return;
                                            }
                                        }
                                        new NowPay(mContext, bundle);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Runs after any path that did not return early, including after the real-name
                    // dialog is shown.
                    payBtn.setEnabled(true);
                }
            });
        }

    }

    /**
     * Besides changing visibility, every call scrolls to the saved method and refreshes the coin
     * balance from the server. The first call also starts the discount query. Callers therefore
     * use it to re-enter the screen after returning from top-up or voucher pages.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The null check covers calls made before initWidget has run.
        if (recyclerView != null) {
            SharedPreferences sp = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
            recyclerView.smoothScrollToPosition(sp.getInt(Constants.PAY_POSITION, 0));
        }
        if(!hasReadGd){
            hasReadGd=true;
            getPayGd();
        }
        //奇币接口
        Map<String, Object> params = new HashMap<>();
        // Needs a logged-in user, since the user info fields are read directly to build the
        // balance request.
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        OkhttpRequestUtil.get(mContext, ServiceInterface.getGameTTB, params, new TCallback<GamePayResult>
                (mContext, GamePayResult.class) {

            @Override
            public void onSuccess(GamePayResult response, int id) {
                // The fresh balance is stored globally and the texts are rebuilt, so the totals
                // reflect any voucher chosen meanwhile.
                TTWAppService.ttb = response.getTtb();
                initData();
                // An isContinuePay value containing "2" requests an automatic resume of payment.
                // It is reset to "1" first, so a later refresh does not start the payment a second
                // time.
                if (TTWAppService.isContinuePay.contains("2")) {
                    TTWAppService.isContinuePay = "1";
                    // Reads the method that is still selected in the adapter, saves it as in
                    // onClick, logs the event, then dispatches the same way as the pay button.
                    String parent_key = mAdapter.getCurrentViewHolder().parent_key;
                    String key = mAdapter.getCurrentViewHolder().key;
                    String clent_flag = mAdapter.getCurrentViewHolder().clent_flag;
                    int position = mAdapter.getCurrentViewHolder().getPosition();
                    String name = mAdapter.getCurrentViewHolder().textView.getText().toString();
                    String callbackurl = mAdapter.getCurrentViewHolder().callbackurl;
                    TTWAppService.callbackUrl = callbackurl;
                    bundle.putString("key", key);
                    bundle.putString("callbackurl", callbackurl);
                    SharedPreferences sp = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(Constants.PAY_MODEL, name);
                    editor.putInt(Constants.PAY_POSITION, position);
                    editor.commit();

                    HashMap<String, String> map = new HashMap<>();
                    map.put("gameId", TTWAppService.getGameId(TTWSDKManager.mContext));
                    map.put("gameName", Util.getCurrentApplicationName(mContext));
                    map.put("productName", bundle.getString("productname"));
                    map.put("money", bundle.getInt("money") + "");
                    MobclickAgent.onEvent(mContext, "onEventChargeGame", map);

                    // Same dispatch table as the pay button: H5Pay for client_flag "1", otherwise
                    // by parent_key, with the same package and balance checks; the button state is
                    // not changed here.
                    if ("1".equals(clent_flag)) {
                        new H5Pay(mContext, bundle);
                    } else {
                        switch (parent_key) {
                            case "alipay"://支付宝
                                new AliPay(mContext, bundle);
                                break;
                            case "wxpay"://微信支付
                                if (Util.isSwChannel()) {
                                    new H5PayWeixin(mContext, bundle);
                                } else {
                                    boolean isHavePackage = Util.checkPackage(mContext, "com.tencent.mm");//com.tencent.mm微信包名
                                    if (!isHavePackage) {
                                        Util.toastText(mContext, "您未安装微信客户端");
                                        return;
                                    }
                                    new H5PayWeixin(mContext, bundle);
                                }
                                break;
                            case "ttb"://奇币
                                float chargeQiBi;
                                if (!isOpenDiscount) {
                                    String chargeMoney = sumMoneyTxt.getText().toString();
                                    float tempQibi = Float.valueOf(chargeMoney);
                                    int temp = (int) tempQibi;

                                    chargeQiBi = temp * TTWAppService.ttbrate;
                                } else {
                                    chargeQiBi = discountAmountTtb;
                                }
                                // Compared against the balance just returned in this response.
                                if (chargeQiBi > TTWAppService.ttb) {
                                    Util.toastText(mContext, "貌似奇币不够！快去充值吧，骚年!");
                                    return;
                                }
                                if (TTWAppService.isHasPsd.contains("1")) {
                                    int style_id = mContext.getResources().getIdentifier
                                            ("BzsdkPayDialogThemeTransparent", "style", mContext.getPackageName());
                                    QibiPayDialog qibiDialog = new QibiPayDialog(mContext, style_id, bundle);
                                    qibiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                            return false;
                                        }
                                    });
                                    qibiDialog.show();
                                } else {
                                    new QibiPay(mContext, bundle);
                                }
                                break;
                            case "nowpay"://现在支付
                                if (Util.isSwChannel()) {
                                    new NowPay(mContext, bundle);
                                } else {
                                    if (key.contains("weixin")) {
                                        boolean isHavePackage = Util.checkPackage(mContext, "com.tencent.mm");//com.tencent.mm微信包名
                                        if (!isHavePackage) {
                                            Util.toastText(mContext, "您未安装微信客户端");
                                            return;
                                        }
                                    }

                                    new NowPay(mContext, bundle);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFaild(int code, String errorMsg) {
            }
        });
    }

    /**
     * Reads the host application's label through the package manager.
     */
    private String getCurrentApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Fetches the discount and voucher state for this game and order amount once, then reveals the
     * list sized to its items. When a discount applies, it also fills and shows the discount row
     * and turns the switch on.
     */
    private void getPayGd(){
        final int money=bundle.getInt("money");
        Map<String, Object> gdParams = new HashMap<>();
        gdParams.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        gdParams.put("amount", money);
        OkhttpRequestUtil.get(mContext, ServiceInterface.getPayGd, gdParams, new TCallback<GamePayResult>
                (mContext, GamePayResult.class) {

            @Override
            public void onSuccess(GamePayResult response, int id) {
                // The adapter is put in discount mode on every successful response, even when no
                // discount applies.
                mAdapter.setOpenDiscount(true);
                if(1== response.getIs_voucher()){ // 有可用代金券
                    showVorucher=true;
                }else {
                    showVorucher=false;
                }
                // A discount_id of 0 means no discount activity, in which case discountId and the
                // ratio keep their old values.
                if (response.getDiscount_id() != 0) {
                    discountId = response.getDiscount_id();
                    isOpenDiscount = true;
                    discountRatio = response.getRadio();
                }
                // No discount: show the list at its fixed item size and stop, leaving the discount
                // row hidden.
                if (!isOpenDiscount) {

                    recyclerView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams recyclerParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    // Width is item count times cell width; for example, 4 methods at 78dp give a
                    // 312dp wide list.
                    recyclerParams.width = mAdapter.getItemCount() * payItemWidth;
                    recyclerParams.height = payItemHeight;
                    recyclerView.setLayoutParams(recyclerParams);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                // With usable vouchers, the discounted figures are computed locally from the full
                // order amount and the ratio; without them, the server's amount, amount_fen,
                // amount_ttb and discount_amount are used as given.
                if (showVorucher) {
                    linVoucher.setVisibility(View.VISIBLE);
                    discountRatio = response.getRadio();
                    discountAmount = Util.getDiscountMoney(money, discountRatio);
                    discountAmountFen = Util.getDiscountMoney(100, discountAmount) + "";
                    discountAmountTtb = Util.getDiscountMoney(TTWAppService.ttbrate, discountAmount);
                    tvDisconutMoney.setText("-￥" + Util.getDiscountMoney_Subtract(money, discountAmount) + "元");
                } else {
                    discountAmount = response.getAmount();
                    discountAmountFen = response.getAmount_fen();
                    discountAmountTtb = response.getAmount_ttb();
                    tvDisconutMoney.setText("-￥" + response.getDiscount_amount() + "元");
                }
                sumMoneyTxt.setText("" + discountAmount);
                sumMoneyQibi.setText(" (" + discountAmountTtb + "奇币)");
                tvDisconut.setText(response.getDiscount_tips());
                mAdapter.notifyDataSetChanged();

                LinearLayout.LayoutParams recyclerParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                recyclerParams.width = mAdapter.getItemCount() * payItemWidth;
                recyclerParams.height = payItemHeight;
                recyclerView.setLayoutParams(recyclerParams);
                recyclerView.setVisibility(View.VISIBLE);
                linDiscount.setVisibility(View.VISIBLE);
                // Turning the switch on fires its listener when the state changes, so the voucher
                // row and the totals are recomputed once more with the current voucher.
                switchDiscount.setChecked(true);

            }

            @Override
            public void onFaild(int code, String errorMsg) {
                // On failure the list is still sized and shown, and the discount row stays hidden,
                // so paying without a discount remains possible.
                LinearLayout.LayoutParams recyclerParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                recyclerParams.width = mAdapter.getItemCount() * payItemWidth;
                recyclerParams.height = payItemHeight;
                recyclerView.setLayoutParams(recyclerParams);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Logs the result of Util.getDiscountMoney with ratio 0.01 for every amount from 1 to 99999 at
     * error level, one line per amount.
     */
    public void printDiscountMoneyTable() {
        float money;
        for (int i = 1; i < 100000; i++) {
            money = Util.getDiscountMoney(i, 0.01f);
            Log.e("money_", money + "");
        }
    }
}
