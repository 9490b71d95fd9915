/*
 * Builds the portrait payment panel for one in-game purchase. It inflates a layout by resource
 * name, lists payment channels from TTWAppService.channels in a RecyclerView, shows the price with
 * voucher, discount and bean deductions, and then hands the order Bundle to one payment class.
 * Data enters through setBundle, which stores the order extras (money, productname) and runs
 * initData. setVisibility loads the discount info once through getPayGd and refreshes the coin and
 * bean balance on each call. updateMoney recomputes the payable amount from the bundle money, the
 * voucher fields in TTWAppService, discountRatio and the bean count, and writes it to the labels
 * that the pay path reads back. Much state lives in static fields of TTWAppService and
 * ChargeActivity, so each network callback that changes them calls initData or updateMoney again
 * to redraw.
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
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.GameRealName;
import com.game.sdk.domain.GameVouvher;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.GameVoucherActivity;
import com.game.sdk.ui.RealNameDialog;
import com.game.sdk.ui.SdkFullWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the balance label, the balance row, the back button, the pay button and the
 * saving-card row itself. Taps on a payment channel arrive through the adapter callback instead.
 */
public class PayDialogView_7723 extends LinearLayout implements View.OnClickListener {
    /**
     * Static, so every instance shares it, and it is set from outside this class. The back button
     * reports cancellation through it. A call made while it is null throws inside a try block that
     * swallows the exception.
     */
    public static OnPaymentListener paymentListener;
    private Context mContext;
    private Bundle bundle;
    private TextView remainderTxt;
    private TextView tvBeansName, tvBeansMoneyTxt, tvDisconutMoney, tvDisconut,tvTitle;
    private TextView userNameTxt;
    private TextView gameVoucherTxt;
    private TextView commodityTxt;
    private Button payBtn;
    private ImageView payBackBtn;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private PayAdapter_7723 mAdapter;
    private TextView moneyTxt, sumMoneyTxt, sumMoneyQibi;
    /**
     * List price copied from the bundle's money in initData. It is shown in moneyTxt and sent as
     * the money parameter of the voucher query.
     */
    private float sumMoney;
    private float rPayMoney;
    private View viewBestPay, viewShengQianKa, linQibiRemainder, viewInfo, linVoucher, linDiscount, viewQiDou, viewQiBi, viewNormalMoney;
    private Switch switchDiscount, switchQiDou;

    /**
     * 是否开启优惠
     */
    private boolean isOpenDiscount = false;
    /**
     * Discount id from getPayGd, left at 0 when the server returns none. When paying, it is put
     * into the bundle under Constants.DISCOUNT_ID.
     */
    private int discountId;
    private float discountAmount;
    /**
     * Holds the result of Util.getDiscountMoney(100, discountAmount) as text. When getPayGd uses
     * the server amounts without vouchers, it holds the server's amount_fen instead. It is passed
     * on under Constants.DISCOUNT_AMOUT_FEN.
     */
    private String discountAmountFen;
    private float discountAmountTtb;
    /**
     * Ratio passed to Util.getDiscountMoney together with the order money. It stays 1 until
     * getPayGd returns a non-zero discount id, which replaces it with the server's radio value.
     */
    private float discountRatio = 1;

    /**
     * 是否显示游戏券
     */
    private boolean showVorucher = false;
    /**
     * 是否获取到了优惠信息
     */
    private boolean hasReadGd = false;
    /**
     * 是否显示奇豆
     */
    private boolean showBeans = false;
    /**
     * 奇豆是否开启抵扣
     */
    private boolean isOpenQuDou = false;
    /**
     * 是否已经获取游戏券列表
     */
    private boolean hasReadVoucher = false;
    /**
     * URL opened in SdkFullWebActivity when the saving-card row is tapped. The row is made visible
     * only when getPayGd returns a non-empty value.
     */
    private String sqkurl = "";

    /**
     * Usable voucher with the largest money, found by getGameVoucherList. initData compares its
     * code with TTWAppService.voucherCode to decide whether the best-voucher row stays visible.
     */
    private GameVouvher.Vouvher maxVoucher = null;
    /**
     * 最优券code 默认为无最优券
     */
    private String maxVoucherCode = "-1";
    /**
     * 是否请求到优惠信息并调取接口
     */
    private boolean isHasReadGdInfo = false;

    /**
     * Amount left after the bean step in updateMoney. Without a discount it starts as the
     * voucher-reduced money, and it becomes 0 when the beans cover the whole amount. At payment it
     * goes into the bundle under Constants.DISCOUNT_AMOUT_QIDOU.
     */
    private float qidouMoney = 0;

    /**
     * Builds the widget tree at once. setBundle has to follow before the panel is shown, because
     * initData, getPayGd and the pay path all read the bundle.
     */
    public PayDialogView_7723(Context context) {
        super(context);
        init(context);
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Stores the order extras and fills the panel straight away through initData. initData does
     * nothing while no user is logged in, so the labels keep their layout defaults.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
        initData();
    }

    /**
     * Inflates the portrait layout into this view and then binds the widgets. Layouts, ids and
     * drawables are all resolved by name through getIdentifier. An unknown name yields 0, so
     * renamed resources break inflation or the view lookups.
     */
    private void init(Context context) {
        mContext = context;

        //始终使用竖版布局
        String baseLayoutName = "pay_portrait_layout";
        Util.isScreenPORTRAIT(mContext);
        int layout_id = context.getResources().getIdentifier(baseLayoutName, "layout", context.getPackageName());
        LayoutInflater.from(mContext).inflate(layout_id, this);

        initWidget();
    }

    /**
     * Binds every child view by name and wires the click listeners. It then styles the title and
     * pay button per channel, sets up the channel list, and restores the last used payment method
     * from SharedPreferences.
     */
    private void initWidget() {
        viewShengQianKa = findViewById(mContext.getResources().getIdentifier("line_shengqianka", "id", mContext.getPackageName()));//升钱卡
        viewBestPay = findViewById(mContext.getResources().getIdentifier("line_best_pay", "id", mContext.getPackageName()));//最优券按钮

        switchQiDou = (Switch) findViewById(mContext.getResources().getIdentifier("switch_qidou", "id", mContext.getPackageName()));
        tvBeansName = (TextView) findViewById(mContext.getResources().getIdentifier("tv_beans_name", "id", mContext.getPackageName()));
        tvBeansMoneyTxt = (TextView) findViewById(mContext.getResources().getIdentifier("tvBeansMoneyTxt", "id", mContext.getPackageName()));
        viewQiDou = findViewById(mContext.getResources().getIdentifier("view_qidou", "id", mContext.getPackageName()));

        moneyTxt = (TextView) findViewById(mContext.getResources().getIdentifier("moneyTxt", "id", mContext.getPackageName()));
        viewQiBi = findViewById(mContext.getResources().getIdentifier("view_qibi", "id", mContext.getPackageName()));
        viewNormalMoney = findViewById(mContext.getResources().getIdentifier("view_normal_money", "id", mContext.getPackageName()));

        //优惠信息
        switchDiscount = (Switch) findViewById(mContext.getResources().getIdentifier("switch_discount", "id", mContext.getPackageName()));
        tvDisconutMoney = (TextView) findViewById(mContext.getResources().getIdentifier("tv_disconut_money", "id", mContext.getPackageName()));
        tvDisconut = (TextView) findViewById(mContext.getResources().getIdentifier("tv_disconut", "id", mContext.getPackageName()));

        tvTitle = (TextView) findViewById(mContext.getResources().getIdentifier("tv_pay_title", "id", mContext.getPackageName()));

        payBackBtn = (ImageView) findViewById(mContext.getResources().getIdentifier("payBackBtn", "id", mContext.getPackageName()));
        userNameTxt = (TextView) findViewById(mContext.getResources().getIdentifier("userNameTxt", "id", mContext.getPackageName()));//已登陆账号

        linQibiRemainder = findViewById(mContext.getResources().getIdentifier("lin_qibi_remainder", "id", mContext.getPackageName()));//余额信息view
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
        recyclerView.setVisibility(View.VISIBLE);//默认显示支付方式

        // Only these five views are routed to onClick. The voucher label gets its own listener in
        // initData.
        remainderTxt.setOnClickListener(this);
        payBackBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        linQibiRemainder.setOnClickListener(this);
        viewShengQianKa.setOnClickListener(this);


        TTWAppService.channels.size();
        //设置样式
        if (Util.isSwChannel()) {//闪玩渠道
            // Title and pay-button colours depend only on the channel checks. getPayGd later
            // replaces the button background once the discount info has arrived or failed.
            tvTitle.setText("闪玩充值中心");
            payBtn.setTextColor(Color.parseColor("#333333"));
            payBtn.setBackgroundResource(mContext.getResources().getIdentifier("shape_corner_20dp_yellow_sel", "drawable", mContext.getPackageName()));
        } else if (Util.isCommonChannel()) {//通用渠道
            tvTitle.setText("充值中心");
            payBtn.setTextColor(Color.parseColor("#FFFFFF"));
            payBtn.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_rightbottom_999999", "drawable", mContext.getPackageName()));
        } else {
            tvTitle.setText("7723充值中心");//默认
            payBtn.setTextColor(Color.parseColor("#FFFFFF"));
            payBtn.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_rightbottom_999999", "drawable", mContext.getPackageName()));
        }

        // 设置LinearLayoutManager
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
        // The manager is horizontal with reverseLayout set, and the list direction is forced to
        // RTL, so both settings together govern the on-screen item order. The later scroll calls
        // use adapter positions.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);//从右到左布局
        recyclerView.setHasFixedSize(true);
        //关闭越界滚动效果
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 设置Adapter
        mAdapter = new PayAdapter_7723(mContext, TTWAppService.channels);
        // The adapter receives the static channel list itself. Changes to TTWAppService.channels
        // appear after notifyDataSetChanged, which getPayGd calls.
        recyclerView.setAdapter(mAdapter);
        // 设置Item点击监听和调用Item点击Item的回调接口
        mAdapter.setOnItemClickLitener(new PayAdapter_7723.OnItemClickLitener() {
            // Handles a channel tap. Outside isSwChannel it flips the visibility of the item's
            // check view and its label together. It then shows the coin price block when the
            // channel's parent_key contains "ttb" and the plain price block otherwise. With the
            // discount on, the coin label is refreshed from discountAmountTtb. On the isSwChannel
            // channel nothing here changes.
            @Override
            public void onItemClick(View view, int position) {
                View itemViewCB = view.findViewById(mContext.getResources().getIdentifier("payItemCB", "id", mContext.getPackageName()));
                TextView textView = (TextView) view.findViewById(mContext.getResources().getIdentifier("payItemTxt", "id", mContext.getPackageName()));
                if (!Util.isSwChannel()) {
                    if (itemViewCB.getVisibility() == GONE) {
                        itemViewCB.setVisibility(VISIBLE);
                        textView.setVisibility(VISIBLE);
                    } else if (itemViewCB.getVisibility() == VISIBLE) {
                        itemViewCB.setVisibility(GONE);
                        textView.setVisibility(GONE);
                    }

                    if (TTWAppService.channels.get(position).getParent_key().contains("ttb")) {
                        viewQiBi.setVisibility(VISIBLE);
                        viewNormalMoney.setVisibility(GONE);
                        if (isOpenDiscount) {
                            sumMoneyQibi.setText(discountAmountTtb + "");
                        }
                    } else {

                        viewQiBi.setVisibility(GONE);
                        viewNormalMoney.setVisibility(VISIBLE);
                    }
                }
            }
        });

        // Constants.PAY_MODEL holds the display name of the last used method and
        // Constants.PAY_POSITION its adapter index; the pay path writes both. A saved name
        // containing "奇币" selects the coin price block before any tap.
        SharedPreferences sp = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
        String payModel = sp.getString(Constants.PAY_MODEL, "");
        if (payModel.contains("奇币")) {//默认选择为奇币则显示兑换比例
            viewQiBi.setVisibility(VISIBLE);
            viewNormalMoney.setVisibility(GONE);
        } else {
            viewQiBi.setVisibility(GONE);
            viewNormalMoney.setVisibility(VISIBLE);
        }
        // Scrolls to position 0 when nothing is saved. setVisibility repeats this scroll each time
        // the panel is shown.
        recyclerView.smoothScrollToPosition(sp.getInt(Constants.PAY_POSITION, 0));

        //是否开启优惠
        switchDiscount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Toggling the discount switch mirrors its state into isOpenDiscount and the adapter,
            // then recomputes the totals. Switching it off also hides the best-voucher row.
            // getPayGd checks this switch in code, which runs the same listener when the state
            // changes.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isOpenDiscount = isChecked;
                mAdapter.setOpenDiscount(isChecked);
                updateMoney();
                if (isChecked == false) {//未选中就隐藏最优券
                    viewBestPay.setVisibility(View.GONE);
                }
            }
        });

        // Same pattern for beans: updateMoney reads isOpenQuDou, so the flag is set before it
        // runs. When switched off, the bean label goes back to the full bean count. updateMoney
        // itself unchecks this switch when the amount has too many decimals, which re-enters here.
        switchQiDou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isOpenQuDou = isChecked;
                updateMoney();
                if (isChecked == false) {//未选中就隐藏最优券
                    viewBestPay.setVisibility(View.GONE);
                    tvBeansName.setText("奇豆（" + TTWAppService.beans + "个）");//剩余奇豆个数
                }
            }
        });
    }

    /**
     * Recomputes what the user pays and writes it to sumMoneyTxt and sumMoneyQibi, which the coin
     * pay path reads back. It starts from the bundle money. The voucher in
     * TTWAppService.voucherMoney is subtracted and clamped at 0: money 30 with voucher 5 gives 25,
     * and voucher 40 gives 0. With the discount on this happens only when vouchers are shown.
     * discountRatio then applies with two-decimal rounding, and beans are deducted last.
     */
    public void updateMoney() {
        if (isOpenDiscount) {
            //不显示游戏券
            linVoucher.setVisibility(GONE);
            tvDisconut.setVisibility(View.VISIBLE);
            tvDisconutMoney.setVisibility(View.VISIBLE);
            // With discounts on but vouchers not offered, any voucher chosen earlier is dropped
            // from the shared TTWAppService fields, so no later step subtracts it. The label falls
            // back to the usable or claimable counts from ChargeActivity.
            if (!showVorucher) {//如果未开启游戏券，将手动添加的最优券数据置空
                TTWAppService.voucherMoney = 0;
                TTWAppService.voucherCode = "";
                TTWAppService.voucherLimitMoney = 0;
                TTWAppService.voucherIsSplit = "";
                if (TextUtils.isEmpty(TTWAppService.voucherCode)) {
                    if (ChargeActivity.usable_num != 0) {
                        gameVoucherTxt.setText(ChargeActivity.usable_num + "张可用");
                        gameVoucherTxt.setTextColor(Color.parseColor("#FF6600"));
                    } else if (ChargeActivity.receive_num != 0) {
                        gameVoucherTxt.setText(ChargeActivity.receive_num + "张可领取");
                        gameVoucherTxt.setTextColor(Color.parseColor("#FF6600"));
                    } else {
                        gameVoucherTxt.setText("暂无可用");
                        gameVoucherTxt.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
            if (showVorucher) {
                linVoucher.setVisibility(VISIBLE);
                // Voucher and discount stack here: the voucher comes off first, and the ratio
                // applies to what is left.
                int money = bundle.getInt("money");
                if (TTWAppService.voucherMoney != 0) {//减去券金额
                    if (money >= TTWAppService.voucherMoney) {
                        money = money - TTWAppService.voucherMoney;
                    } else {
                        money = 0;
                    }
                }

                // Rounding to two decimals here is what lets the isMoneyTrue check further down
                // accept the result. An unrounded product such as 12.345 would be rejected there.
                discountAmount = Util.getDiscountMoney(money, discountRatio);
                discountAmount = halfDownDiscountAmount(discountAmount);
                // The Fen and Ttb values both derive from the rounded amount through
                // Util.getDiscountMoney, using factor 100 and TTWAppService.ttbrate. The label
                // shows the money minus the amount as the saving.
                discountAmountFen = Util.getDiscountMoney(100, discountAmount) + "";
                discountAmountTtb = Util.getDiscountMoney(TTWAppService.ttbrate, discountAmount);
                tvDisconutMoney.setText("-￥" + Util.getDiscountMoney_Subtract(money, discountAmount) + "元");
            } else {

                int money = bundle.getInt("money");
                discountAmount = Util.getDiscountMoney(money, discountRatio);
                discountAmount = halfDownDiscountAmount(discountAmount);
                discountAmountFen = Util.getDiscountMoney(100, discountAmount) + "";
                discountAmountTtb = Util.getDiscountMoney(TTWAppService.ttbrate, discountAmount);
                tvDisconutMoney.setText("-￥" + Util.getDiscountMoney_Subtract(money, discountAmount) + "元");
            }
            // The totals are written before the decimal check, so they show even when the method
            // returns early.
            sumMoneyTxt.setText(discountAmount + "");
            sumMoneyQibi.setText(discountAmountTtb + "");
            // If the amount still has three or more decimals and beans are on, the bean switch is
            // turned off. Its listener calls updateMoney again with beans off, and a toast says
            // the bean count must be whole.
            if (!isMoneyTrue(discountAmount)) {
                if (isOpenQuDou) {//如果开启了 且有值，否则为0
                    if (TTWAppService.beans > 0) {
                        switchQiDou.setChecked(false);
                        tvBeansMoneyTxt.setText("");
                        tvBeansName.setText("奇豆（" + TTWAppService.beans + "个）");//剩余奇豆个数
                        Toast.makeText(mContext, "奇豆使用数量必须是整数才行", Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            // Beans count as hundredths of a unit, so the code compares amount*100 with the bean
            // count. Amount 9.0 with 300 beans: 900 >= 300, so 3.0 is subtracted, leaving 6.0 and
            // using 300 beans. Amount 1.5 with 300 beans: 150 < 300, so 1.5 is deducted, the count
            // shown is Util.getDiscountMoney(1.5, 100f), and the payable becomes 0.
            if (isOpenQuDou && TTWAppService.beans > 0) {//如果开启了 且有值，否则为0
                qidouMoney = discountAmount;
                if (qidouMoney * 100 >= TTWAppService.beans) {//如果大于这个值了，就减这个value的值，否则就归0
                    qidouMoney = Util.getDiscountMoney_Subtract(qidouMoney, TTWAppService.beans / 100f);
                    tvBeansMoneyTxt.setText("-￥" + TTWAppService.beans / 100f + "元");//剩余奇豆个数
                    tvBeansName.setText("奇豆（本次消耗" + TTWAppService.beans + "个）");//剩余奇豆个数
                } else {
                    tvBeansMoneyTxt.setText("-￥" + qidouMoney + "元");//剩余奇豆个数
                    tvBeansName.setText("奇豆（本次消耗" + Util.getDiscountMoney(discountAmount, 100f) + "个）");//剩余奇豆个数
                    qidouMoney = 0;
                }
                // discountAmount is overwritten with the post-bean value. The discount extras put
                // into the bundle at payment therefore already include the bean deduction.
                discountAmount = qidouMoney;
                discountAmountFen = Util.getDiscountMoney(100, discountAmount) + "";
                discountAmountTtb = Util.getDiscountMoney(TTWAppService.ttbrate, discountAmount);

                sumMoneyTxt.setText(qidouMoney + "");
                sumMoneyQibi.setText(discountAmountTtb + "");
            } else {//未开启奇豆就将奇豆标记为0
                tvBeansMoneyTxt.setText("");
            }
        } else {
            //曾经显示过优惠信息则将其消失
            tvDisconut.setVisibility(View.INVISIBLE);
            tvDisconutMoney.setVisibility(View.INVISIBLE);
            // Without a discount the voucher row is made visible only when isCommonChannel is
            // false. Otherwise the row keeps whatever visibility it had.
            if (!Util.isCommonChannel()) {
                linVoucher.setVisibility(VISIBLE);
            }
            // Same voucher clamp as in the discount branch. The result becomes the starting
            // qidouMoney as a float, so the bean step can leave fractions.
            int money = bundle.getInt("money");
            if (TTWAppService.voucherMoney != 0) {//减去券金额
                if (money >= TTWAppService.voucherMoney) {
                    money = money - TTWAppService.voucherMoney;
                } else {
                    money = 0;
                }
            }
            qidouMoney = (float) money;
            if (!isMoneyTrue(qidouMoney)) {
                if (isOpenQuDou) {//如果开启了 且有值，否则为0
                    if (TTWAppService.beans > 0) {
                        switchQiDou.setChecked(false);
                        tvBeansMoneyTxt.setText("");
                        tvBeansName.setText("奇豆（" + TTWAppService.beans + "个）");//剩余奇豆个数
                        Toast.makeText(mContext, "奇豆使用数量必须是整数才行", Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }

            // Same bean step as in the discount branch, applied to qidouMoney directly;
            // discountAmount is not touched here.
            if (isOpenQuDou && TTWAppService.beans > 0) {//如果开启了 且有值，否则为0
                if (qidouMoney * 100 >= TTWAppService.beans) {//如果大于这个值了，就减这个value的值，否则就归0
                    qidouMoney = Util.getDiscountMoney_Subtract(qidouMoney, TTWAppService.beans / 100f);
                    tvBeansMoneyTxt.setText("-￥" + TTWAppService.beans / 100f + "元");//剩余奇豆个数
                    tvBeansName.setText("奇豆（本次消耗" + TTWAppService.beans + "个）");//剩余奇豆个数
                } else {
                    tvBeansMoneyTxt.setText("-￥" + qidouMoney + "元");//剩余奇豆个数
                    tvBeansName.setText("奇豆（本次消耗" + Util.getDiscountMoney(qidouMoney, 100f) + "个）");//剩余奇豆个数
                    qidouMoney = 0;
                }
            } else {//未开启奇豆就将奇豆标记为0
                tvBeansMoneyTxt.setText("");
            }
            sumMoneyTxt.setText(qidouMoney + "");
            // The coin total derives from the final amount and ttbrate; dividing by 1f passes the
            // rate as a float argument.
            sumMoneyQibi.setText(Util.getDiscountMoney(qidouMoney, TTWAppService.ttbrate / 1f) + "");
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fills the panel from the logged-in user and the shared voucher state, then calls
        // updateMoney. getGameVoucherList and the balance callback in setVisibility run it again
        // whenever those fields change. hasReadVoucher keeps the voucher request from being sent
        // again on these re-runs.
        boolean isLogin = UserManager.getInstance(mContext).checkLogin();//判断是否登录
        if (isLogin) {//用户登录了就显示信息
            tvBeansName.setText("奇豆（" + TTWAppService.beans + "个）");//剩余奇豆个数
            userNameTxt.setText(UserManager.getInstance(mContext).getUserInfo().username);
            // Fires the password-status query. Its answer lands in TTWAppService.isHasPsd, which
            // the coin path reads later to choose between a password dialog and direct payment.
            postHasPsd();
            //余额
            remainderTxt.setText("余额：" + TTWAppService.ttb + "奇币");
            //商品名称
            commodityTxt.setText(bundle.getString("productname"));
            //如果没有选中的券，则显示可用或可领取数量
            if (TextUtils.isEmpty(TTWAppService.voucherCode)) {
                if (ChargeActivity.usable_num != 0) {
                    gameVoucherTxt.setText(ChargeActivity.usable_num + "张可用");
                    gameVoucherTxt.setTextColor(Color.parseColor("#FF6600"));
                } else if (ChargeActivity.receive_num != 0) {
                    gameVoucherTxt.setText(ChargeActivity.receive_num + "张可领取");
                    gameVoucherTxt.setTextColor(Color.parseColor("#FF6600"));
                } else {
                    gameVoucherTxt.setText("暂无可用");
                    gameVoucherTxt.setTextColor(Color.parseColor("#999999"));
                }
            } else {
                //游戏券金额
                if (TTWAppService.voucherLimitMoney == 0) {
                    // A limit of 0 means no threshold: limit 0 with money 5 shows "无门槛减5", and
                    // limit 50 shows "满50减5". An is-split value of "1" appends "(可拆分)".
                    gameVoucherTxt.setText("无门槛减" + TTWAppService.voucherMoney);
                } else {
                    gameVoucherTxt.setText("满" + TTWAppService.voucherLimitMoney + "减" + TTWAppService.voucherMoney);
                }
                //最优券可拆分
                if (!TextUtils.isEmpty(TTWAppService.voucherIsSplit) && TTWAppService.voucherIsSplit.equals("1")) {
                    gameVoucherTxt.setText(gameVoucherTxt.getText().toString() + "(可拆分)");
                }
                gameVoucherTxt.setTextColor(Color.parseColor("#333333"));
            }
            // Hides the best-voucher row once the user has picked a different voucher. While
            // maxVoucher is unset, maxVoucherCode decides instead. "-1" means the list is not
            // loaded yet, so nothing is hidden, and "" means no usable voucher. Any other value is
            // a code compared with the current selection.
            if (maxVoucher != null) {//判断操作后选择的优惠券是否是最优券
                if (!maxVoucher.getCode().equals(TTWAppService.voucherCode)) {//不是最优券
                    viewBestPay.setVisibility(View.GONE);
                }
            } else if (!"-1".equals(maxVoucherCode) && !maxVoucherCode.equals(TTWAppService.voucherCode)) {
                viewBestPay.setVisibility(View.GONE);
            }

            // Opens the voucher list with the order money. When nothing is usable but some
            // vouchers can be claimed, getvoucher=true is added. FLAG_ACTIVITY_NEW_TASK lets the
            // start work from a context that is not an Activity.
            gameVoucherTxt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent_view = new Intent(mContext, GameVoucherActivity.class);
                    intent_view.putExtra("url", "");
                    intent_view.putExtra("money", bundle.getInt("money"));
                    intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (ChargeActivity.usable_num == 0 && ChargeActivity.receive_num > 0) {
                        intent_view.putExtra("getvoucher", true);
                    }
                    mContext.startActivity(intent_view);
                }
            });

            // sumMoney must be set before getGameVoucherList runs, because that call sends it as
            // the money parameter.
            int money = bundle.getInt("money");
            sumMoney = money;
            getGameVoucherList();

            //商品金额
            moneyTxt.setText("¥" + sumMoney + "元");

            // Recomputes the totals with whatever voucher state is current. When a best voucher is
            // found later, its callback runs initData again, which reaches this point once more.
            updateMoney();
        }
    }

    /**
     * Asks the server whether the user has a coin payment password, using the game id and the
     * user's sdk uid, token and name. Success stores getIsset(). Failure stores "0", which sends
     * coin payments straight to QibiPay without a password dialog.
     */
    private void postHasPsd() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        OkhttpRequestUtil.post(mContext, ServiceInterface.postQibiPsd, params, new TCallback<GamePayResult>(mContext, GamePayResult.class) {

            @Override
            public void onSuccess(GamePayResult response, int id) {
                TTWAppService.isHasPsd = response.getIsset();
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                TTWAppService.isHasPsd = "0";
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every click first needs a network connection and a non-null bundle; after that, the view
        // id picks the action.
        if (!Util.isNetWorkConneted(mContext)) {
            Util.toastText(mContext, "网络连接错误，请检查当前网络状态！");
            return;
        }
        if (bundle == null) {
            Util.toastText(mContext, "支付bundle不能为空！");
            return;
        }
        // Opens the saving-card page with the URL that getPayGd stored.
        if (view.getId() == viewShengQianKa.getId()) {
            Intent intent = new Intent(mContext, SdkFullWebActivity.class);
            intent.putExtra("url", sqkurl);
            mContext.startActivity(intent);
        }

        // The balance label and the balance row both open the coin top-up page, but only while a
        // user is logged in with user info present.
        if (view.getId() == remainderTxt.getId() || view.getId() == linQibiRemainder.getId()) {
            if (UserManager.getInstance(mContext).checkLogin() && UserManager.getInstance(mContext).getUserInfo() != null) {
                Util.toFloatWebActivity(mContext, "奇币充值", Constants.URL_Chong_Zhi);
            } else {
                Util.toastText(mContext, "账号已掉线,请重新登录!");
            }

        }

        // Back reports cancellation to paymentListener with code 2 and the order money. It then
        // logs a cancel event through AppLog and finishes the host. The finish casts mContext to
        // Activity, so this panel must be created with an Activity context.
        if (view.getId() == payBackBtn.getId()) {
            PaymentErrorMsg msg_e = new PaymentErrorMsg();
            msg_e.code = 2;
            msg_e.msg = "支付取消";
            msg_e.money = bundle.getInt("money");

            // The listener call is wrapped so a missing or failing listener does not stop the
            // event log and the finish below.
            try {
                paymentListener.paymentError(msg_e);
            } catch (Exception e1) {
            }
            // gameId is added as an int only when the game id string is non-empty.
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
            AppLog.onEventV3("onEventChargeCancel", paramsObj);
            ((Activity) mContext).finish();
        } else if (view.getId() == payBtn.getId()) {//支付
            // Pay needs a selected channel holder and a finished getPayGd call; success and
            // failure both set isHasReadGdInfo. Otherwise a toast is shown and nothing is sent.
            if (mAdapter.getCurrentViewHolder() == null) {//当前支付方式
                Util.toastText(mContext, "请选择要支付的方式！");
                return;
            }

            if (!isHasReadGdInfo) {//没有获取到优惠信息时，先不发起请求
                Toast.makeText(mContext, "数据加载中，请稍等......", Toast.LENGTH_LONG).show();
                return;
            }
            // Disabled to block repeat taps while the real-name request is in flight. Every
            // callback path below enables it again.
            payBtn.setEnabled(false);

            // Channel details are read from the selected holder before the async call. key and
            // callbackurl go into the bundle that each payment class receives, and the callback
            // URL is also shared through TTWAppService.callbackUrl.
            final String parent_key = mAdapter.getCurrentViewHolder().parent_key;
            final String key = mAdapter.getCurrentViewHolder().key;
            final String clent_flag = mAdapter.getCurrentViewHolder().clent_flag;
            final int position = mAdapter.getCurrentViewHolder().getPosition();
            final String name = mAdapter.getCurrentViewHolder().textView.getText().toString();
            String callbackurl = mAdapter.getCurrentViewHolder().callbackurl;
            TTWAppService.callbackUrl = callbackurl;
            bundle.putString("key", key);
            bundle.putString("callbackurl", callbackurl);

            // Saves the method name and position that init and setVisibility read back to
            // preselect the coin price view and scroll to the last method.
            SharedPreferences sp = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(Constants.PAY_MODEL, name);
            editor.putInt(Constants.PAY_POSITION, position);
            editor.commit();

            // Sends an analytics event through MobclickAgent with game id, app name, product and
            // money as strings, at tap time before the real-name check.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("gameId", TTWAppService.getGameId(TTWSDKManager.mContext));
            map.put("gameName", Util.getCurrentApplicationName(mContext));
            map.put("productName", bundle.getString("productname"));
            map.put("money", bundle.getInt("money") + "");
            MobclickAgent.onEvent(mContext, "onEventChargeGame", map);

            UserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
            Map<String, Object> params = new HashMap<>();
            params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
            params.put("username", userInfo.username);
            params.put("flag", "2");
            // Runs a real-name check before paying, sending flag "2" with the game id and user
            // name. On failure it shows the error message and re-enables the button.
            OkhttpRequestUtil.get(mContext, ServiceInterface.isGameRealName, params, new TCallback<GameRealName>(mContext, GameRealName.class) {

                @Override
                public void onFaild(int code, String errorMsg) {
                    try {
                        Util.toastText(mContext, errorMsg + "");
                    } catch (Exception e) {
                    }
                    payBtn.setEnabled(true);
                }

                @Override
                public void onSuccess(GameRealName response, int id) {
                    // is_auth "1" means verification is needed. A RealNameDialog opens with the
                    // skip option, web URL and text from the response, and this tap starts no
                    // payment.
                    if ("1".equals(response.getIs_auth())) {
                        int style_id = mContext.getResources().getIdentifier("BzsdkDialogThemeTransparent", "style", mContext.getPackageName());
                        new RealNameDialog(mContext, "2",response.getIs_skip(), response.getWeb(), response.getAuth_text(), UserManager.getInstance(mContext).getUserInfo().loginToken, style_id).show();
                    } else {
                        // Logs the AppLog charge event, sent only when real-name verification is
                        // not required.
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
                        // Puts the discount and bean results into the bundle passed to each
                        // payment class. discountAmount already includes the vouchers, ratio and
                        // beans as updateMoney computed them.
                        bundle.putBoolean(Constants.IS_OPEN_DISCOUNT, isOpenDiscount);
                        bundle.putBoolean(Constants.IS_OPEN_BEANS, isOpenQuDou);
                        bundle.putInt(Constants.DISCOUNT_ID, discountId);
                        bundle.putFloat(Constants.DISCOUNT_AMOUT, discountAmount);
                        bundle.putString(Constants.DISCOUNT_AMOUT_FEN, discountAmountFen);
                        bundle.putFloat(Constants.DISCOUNT_AMOUT_TTB, discountAmountTtb);
                        bundle.putFloat(Constants.DISCOUNT_AMOUT_QIDOU, qidouMoney);
                        // Rejects the payment when the discount is on and the amount has three or
                        // more decimals.
                        if (isOpenDiscount && !isMoneyTrue(discountAmount)) {
                            payBtn.setEnabled(true);
                            Toast.makeText(mContext, "支付金额错误", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Clears the shared order id before a payment class is created.
                        TTWAppService.orderid = "";
                        // clent_flag "1" sends any channel to H5Pay. Otherwise parent_key picks
                        // the class, and an unlisted parent_key starts nothing. Each payment class
                        // is only constructed here; no method is called on the instance.
                        if ("1".equals(clent_flag)) {
                            H5Pay h5Pay = new H5Pay(mContext, bundle);
                        } else {
                            switch (parent_key) {
                                case "ttb":
                                    float chargeQiBi;
                                    if (!isOpenDiscount) {
                                        // Without a discount, the coin price comes from the label.
                                        // The cast binds before the multiplication, so the amount
                                        // is cut to an int first: "12.5" with a ttbrate of 10
                                        // gives 12*10 = 120. With the discount on, the precomputed
                                        // discountAmountTtb is used.
                                        chargeQiBi = (int) (float) Float.valueOf(sumMoneyTxt.getText().toString()) * TTWAppService.ttbrate;
                                    } else {
                                        chargeQiBi = discountAmountTtb;
                                    }
                                    // A price above the coin balance in TTWAppService.ttb stops
                                    // here with a toast.
                                    if (chargeQiBi > TTWAppService.ttb) {
                                        Util.toastText(mContext, "貌似奇币不够！快去充值吧，骚年!");
                                        payBtn.setEnabled(true);
                                        return;
                                    }
                                    // isHasPsd "1" opens QibiPayDialog. Its key listener returns
                                    // false, so key events keep their default handling. Any other
                                    // value pays through QibiPay directly.
                                    if ("1".equals(TTWAppService.isHasPsd)) {
                                        int style_id = mContext.getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style", mContext.getPackageName());
                                        QibiPayDialog qibiDialog = new QibiPayDialog(mContext, style_id, bundle);
                                        qibiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                                return false;
                                            }
                                        });
                                        qibiDialog.show();
                                    } else {
                                        QibiPay qibiPay = new QibiPay(mContext, bundle);
                                    }
                                    break;
                                case "alipay":
                                    AliPay aliPay = new AliPay(mContext, bundle);
                                    break;
                                case "wxpay":
                                    // On the isSwChannel channel, H5PayWeixin starts without a
                                    // package check. Elsewhere Util.checkPackage must find the
                                    // client package first.
                                    if (Util.isSwChannel()) {
                                        H5PayWeixin h5PayWeixin = new H5PayWeixin(mContext, bundle);
                                    } else {
                                        boolean isHavePackage1 = Util.checkPackage(mContext, "com.tencent.mm");
                                        if (!isHavePackage1) {
                                            Util.toastText(mContext, "您未安装微信客户端");
                                            payBtn.setEnabled(true);
                                            return;
                                        }
                                        H5PayWeixin h5PayWeixin = new H5PayWeixin(mContext, bundle);
                                    }
                                    break;
                                case "nowpay":
                                    if (Util.isSwChannel()) {
                                        NowPay nowPay = new NowPay(mContext, bundle);
                                    } else {
                                        // For nowpay, only keys containing "weixin" need the
                                        // client package; other keys go straight to NowPay.
                                        if (key.contains("weixin")) {//微信类型需要先检查是否安装微信
                                            boolean isHavePackage = Util.checkPackage(mContext, "com.tencent.mm");
                                            if (!isHavePackage) {
                                                Util.toastText(mContext, "您未安装微信客户端");
                                                payBtn.setEnabled(true);
                                                return;
                                            }
                                        }
                                        NowPay nowPay = new NowPay(mContext, bundle);
                                    }
                                    break;
                            }
                        }
                    }
                    // Reached after a started flow and after the real-name dialog, so the button
                    // is usable again once the dispatch returns.
                    payBtn.setEnabled(true);
                }
            });
        }
    }

    /**
     * Each call scrolls to the saved method and refetches the coin and bean balances; the first
     * call also loads the discount info. getPayGd and the balance request read the bundle and the
     * logged-in user, so setBundle and login must come before the panel is shown.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // recyclerView stays null until initWidget has run.
        if (recyclerView != null) {
            SharedPreferences sp = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
            recyclerView.smoothScrollToPosition(sp.getInt(Constants.PAY_POSITION, 0));
        }
        // hasReadGd makes getPayGd a single request per instance.
        if (!hasReadGd) {
            hasReadGd = true;
            getPayGd();
        }

        // The balance request sends the same user fields as postHasPsd and runs on each visibility
        // change, not just the first.
        Map<String, Object> params = new HashMap<>();
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        OkhttpRequestUtil.get(mContext, ServiceInterface.getGameTTB, params, new TCallback<GamePayResult>(mContext, GamePayResult.class) {

            @Override
            public void onSuccess(GamePayResult response, int id) {
                // Stores the coins and beans in TTWAppService. The bean row shows, with its switch
                // on, only when showBeans is set and the count is positive. It then redraws
                // through initData.
                TTWAppService.ttb = response.getTtb();
                TTWAppService.beans = response.getBeans();
                if (showBeans && TTWAppService.beans > 0) {
                    viewQiDou.setVisibility(View.VISIBLE);//显示奇豆
                    switchQiDou.setChecked(true);
                } else {
                    viewQiDou.setVisibility(View.GONE);
                    switchQiDou.setChecked(false);
                }
                initData();

                //拉起充值界面后继续支付
                if (TTWAppService.isContinuePay.contains("2")) {
                    // A value containing "2" marks a payment to resume after a top-up. It is set
                    // to "1" first, so a later balance refresh does not repeat it. The dispatch
                    // below mirrors the pay button path but skips the real-name check and the
                    // bundle discount extras, and leaves payBtn untouched.
                    TTWAppService.isContinuePay = "1";
                    final String parent_key = mAdapter.getCurrentViewHolder().parent_key;
                    final String key = mAdapter.getCurrentViewHolder().key;
                    final String clent_flag = mAdapter.getCurrentViewHolder().clent_flag;
                    final int position = mAdapter.getCurrentViewHolder().getPosition();
                    final String name = mAdapter.getCurrentViewHolder().textView.getText().toString();
                    String callbackurl = mAdapter.getCurrentViewHolder().callbackurl;
                    TTWAppService.callbackUrl = callbackurl;
                    bundle.putString("key", key);
                    bundle.putString("callbackurl", callbackurl);

                    SharedPreferences sp = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(Constants.PAY_MODEL, name);
                    editor.putInt(Constants.PAY_POSITION, position);
                    editor.commit();

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("gameId", TTWAppService.getGameId(TTWSDKManager.mContext));
                    map.put("gameName", Util.getCurrentApplicationName(mContext));
                    map.put("productName", bundle.getString("productname"));
                    map.put("money", bundle.getInt("money") + "");
                    MobclickAgent.onEvent(mContext, "onEventChargeGame", map);

                    // Resumed dispatch follows the same clent_flag and parent_key rules as the pay
                    // button path.
                    if ("1".equals(clent_flag)) {
                        H5Pay h5Pay = new H5Pay(mContext, bundle);
                    } else {
                        switch (parent_key) {
                            case "ttb":
                                float chargeQiBi;
                                if (!isOpenDiscount) {
                                    String chargeMoney = sumMoneyTxt.getText().toString();
                                    float tempQibi = Float.valueOf(chargeMoney);
                                    // Same int truncation as in the pay path before multiplying by
                                    // ttbrate.
                                    chargeQiBi = (int) tempQibi * TTWAppService.ttbrate;
                                } else {
                                    chargeQiBi = discountAmountTtb;
                                }
                                if (chargeQiBi > TTWAppService.ttb) {
                                    Util.toastText(mContext, "貌似奇币不够！快去充值吧，骚年!");
                                    return;
                                }
                                // Here the password flag is tested with contains("1") rather than
                                // an exact match.
                                if (TTWAppService.isHasPsd.contains("1")) {
                                    int style_id = mContext.getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style", mContext.getPackageName());
                                    QibiPayDialog qibiDialog = new QibiPayDialog(mContext, style_id, bundle);
                                    qibiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                            return false;
                                        }
                                    });
                                    qibiDialog.show();
                                } else {
                                    QibiPay qibiPay = new QibiPay(mContext, bundle);
                                }
                                break;
                            case "alipay":
                                AliPay aliPay = new AliPay(mContext, bundle);
                                break;
                            case "wxpay":
                                if (Util.isSwChannel()) {
                                    H5PayWeixin h5PayWeixin = new H5PayWeixin(mContext, bundle);
                                } else {
                                    boolean isHavePackage1 = Util.checkPackage(mContext, "com.tencent.mm");
                                    if (!isHavePackage1) {
                                        Util.toastText(mContext, "您未安装微信客户端");
                                        return;
                                    }
                                    H5PayWeixin h5PayWeixin = new H5PayWeixin(mContext, bundle);
                                }
                                break;
                            case "nowpay":
                                if (Util.isSwChannel()) {
                                    NowPay nowPay = new NowPay(mContext, bundle);
                                } else {
                                    if (key.contains("weixin")) {//微信类型需要先检查是否安装微信
                                        boolean isHavePackage = Util.checkPackage(mContext, "com.tencent.mm");
                                        if (!isHavePackage) {
                                            Util.toastText(mContext, "您未安装微信客户端");
                                            return;
                                        }
                                    }
                                    NowPay nowPay = new NowPay(mContext, bundle);
                                }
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

    private String getCurrentApplicationName(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Loads the discount and feature flags for this order amount. Either outcome sets
     * isHasReadGdInfo and the ready button background, which unlocks payment. Only success fills
     * the discount fields.
     */
    private void getPayGd() {
        int money = bundle.getInt("money");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        // The order money is sent as amount together with the game id.
        params.put("amount", money);
        OkhttpRequestUtil.get(mContext, ServiceInterface.getPayGd, params, new TCallback<GamePayResult>(mContext, GamePayResult.class) {

            @Override
            public void onSuccess(GamePayResult response, int id) {
                Log.e("7723sdk__", " get gd onSuccess");
                payBtn.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_rightbottom_23ba6f", "drawable", mContext.getPackageName()));
                isHasReadGdInfo = true;
                mAdapter.setOpenDiscount(true);

                // A non-empty saving-card URL reveals the saving-card row; an empty one leaves the
                // row as it was.
                sqkurl = response.getSqkurl();
                if (!TextUtils.isEmpty(sqkurl)) {
                    viewShengQianKa.setVisibility(VISIBLE);//显示升钱卡信息
                }
                // is_voucher and isbeans equal to 1 turn vouchers and beans on; any other value
                // turns them off.
                if (1 == response.getIs_voucher()) {
                    showVorucher = true;
                } else {
                    showVorucher = false;
                }
                if (1 == response.getIsbeans()) {
                    showBeans = true;
                } else {
                    showBeans = false;
                }
                // Bean visibility uses the balance known at this moment. The balance callback in
                // setVisibility applies the same rule again when it arrives.
                if (showBeans && TTWAppService.beans > 0) {
                    viewQiDou.setVisibility(View.VISIBLE);//显示奇豆
                    switchQiDou.setChecked(true);
                } else {
                    viewQiDou.setVisibility(View.GONE);
                    switchQiDou.setChecked(false);
                }

                // A discount id of 0 leaves the discount off. The method then returns after
                // refreshing the list, and no discount row is shown.
                if (response.getDiscount_id() != 0) {
                    discountId = response.getDiscount_id();
                    isOpenDiscount = true;
                    discountRatio = response.getRadio();
                }
                recyclerView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();

                if (!isOpenDiscount) {
                    return;
                }
                linVoucher.setVisibility(GONE);
                // With vouchers enabled, the discount is computed here from money and ratio,
                // before any voucher subtraction. Without them, the server's amount, amount_fen,
                // amount_ttb and discount_amount are used as given.
                if (showVorucher) {//显示游戏券时在本地按折扣比例计算优惠金额
                    linVoucher.setVisibility(VISIBLE);
                    discountAmount = Util.getDiscountMoney(money, discountRatio);
                    discountAmount = halfDownDiscountAmount(discountAmount);
                    discountAmountFen = Util.getDiscountMoney(100, discountAmount) + "";
                    discountAmountTtb = Util.getDiscountMoney(TTWAppService.ttbrate, discountAmount);
                    tvDisconutMoney.setText("-￥" + Util.getDiscountMoney_Subtract(money, discountAmount) + "元");
                } else {

                    discountAmount = response.getAmount();
                    discountAmountFen = response.getAmount_fen();
                    discountAmountTtb = response.getAmount_ttb();
                    tvDisconutMoney.setText("-￥" + response.getDiscount_amount() + "元");
                }
                sumMoneyTxt.setText(discountAmount + "");
                sumMoneyQibi.setText(discountAmountTtb + "");

                tvDisconut.setText(response.getDiscount_tips());
                mAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                linDiscount.setVisibility(View.VISIBLE);
                // Checking the switch fires its listener if the switch was off. That runs
                // updateMoney, which recomputes discountAmount from money and discountRatio and
                // replaces the server amounts written above.
                switchDiscount.setChecked(true);
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                // On failure the list is shown and payment is unlocked with no discount applied.
                recyclerView.setVisibility(View.VISIBLE);

                payBtn.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_rightbottom_23ba6f", "drawable", mContext.getPackageName()));
                isHasReadGdInfo = true;
            }

        });
    }

    public void aaaa() {
        for (int i = 1; i < 100000; i++) {

            float money = Util.getDiscountMoney(i, 0.01f);
            Log.e("money_", money + "");
        }

    }

    /**
     * Fetches the user's vouchers for this game and amount once per instance. initData calls this
     * on each run, and the flag is set before the request, so re-entrant initData calls return
     * here at once.
     */
    private void getGameVoucherList() {
        if (hasReadVoucher) {
            return;
        }
        hasReadVoucher = true;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("uid", UserManager.getInstance(mContext).getUserInfo().uid);
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("money", sumMoney);
        OkhttpRequestUtil.get(mContext, ServiceInterface.getGameVoucher, params, new TCallback<GameVouvher>(mContext, GameVouvher.class) {

            @Override
            public void onSuccess(final GameVouvher response, int id) {
                // The counts go into static ChargeActivity fields. initData and updateMoney read
                // them for the label when no voucher is selected.
                ChargeActivity.usable_num = response.getUsable_num();//可用数量
                ChargeActivity.receive_num = response.getReceive_num();//可领取数量

                if (response.getUsable_num() > 0) {//有可用券时候寻找最优券
                    // Picks the usable voucher with the largest money. The first usable entry
                    // seeds maxVoucher, and only a strictly larger one replaces it, so usable 5,
                    // 10, 10 keeps the first 10. Entries whose is_usable is not 1 are skipped.
                    for (GameVouvher.Vouvher vouvher : response.getList()) {//遍历可用优惠券找到最优可用券
                        if (maxVoucher == null && vouvher.getIs_usable() == 1) {
                            maxVoucher = vouvher;
                        }
                        if (vouvher.getIs_usable() == 1 && maxVoucher != null && vouvher.getMoney() > maxVoucher.getMoney()) {
                            maxVoucher = vouvher;
                        }
                    }
                    if (maxVoucher != null) {//找出了最优券
                        if (maxVoucher.getLimit_pay() == 0) {
                            gameVoucherTxt.setText("无门槛减" + maxVoucher.getMoney());
                        } else {
                            gameVoucherTxt.setText("满" + maxVoucher.getLimit_pay() + "减" + maxVoucher.getMoney());
                        }
                        //最优券可拆分
                        if (!TextUtils.isEmpty(maxVoucher.getIs_split()) && maxVoucher.getIs_split().equals("1")) {
                            gameVoucherTxt.setText(gameVoucherTxt.getText().toString() + "(可拆分)");
                        }
                        gameVoucherTxt.setTextColor(Color.parseColor("#333333"));
                        // The best voucher becomes the selected one in TTWAppService, so
                        // updateMoney subtracts it. initData then redraws the label and totals,
                        // and hasReadVoucher stops it from requesting the list again.
                        TTWAppService.voucherMoney = maxVoucher.getMoney();
                        TTWAppService.voucherCode = maxVoucher.getCode();
                        TTWAppService.voucherLimitMoney = maxVoucher.getLimit_pay();
                        TTWAppService.voucherIsSplit = maxVoucher.getIs_split();
                        maxVoucherCode = maxVoucher.getCode();
                        initData();//有最优券刷新价格
                    }
                } else {
                    // An empty maxVoucherCode marks the list as loaded with nothing usable,
                    // distinct from the "-1" default.
                    maxVoucherCode = "";
                    if (response.getReceive_num() > 0) {//有领取数量
                        gameVoucherTxt.setText(response.getReceive_num() + "张可领取");
                        gameVoucherTxt.setTextColor(Color.parseColor("#FF6600"));
                    } else {
                        gameVoucherTxt.setText("暂无可用");
                        gameVoucherTxt.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }

            @Override
            public void onFaild(int code, String errorMsg) {

            }
        });
    }

    /**
     * Returns false when the float's text has three or more characters after the point. For
     * 12.345f the text is "12.345": point at 2, length 6, 6-2-1 = 3, so false. "12.3" gives 1, so
     * true, and whole numbers print as "12.0" and pass. Exponent forms count their exponent
     * characters too: "1.0E-4" gives 4.
     */
    public boolean isMoneyTrue(float rPayMoney) {
        String money = String.valueOf(rPayMoney);
        int indexOf = money.indexOf(".");
        if (indexOf != -1 && (money.length() - indexOf - 1) >= 3) {
            System.out.println("money 的值小数点后有三位");
            return false;
        }
        return true;
    }

    /**
     * Applies the same digit test as isMoneyTrue. When it fails, the printed value is rounded to
     * two decimals with HALF_DOWN, so 12.345 becomes 12.34 and 12.346 becomes 12.35. Values with
     * two or fewer decimals come back unchanged.
     */
    public float halfDownDiscountAmount(float rPayMoney) {
        String money = String.valueOf(rPayMoney);
        int indexOf = money.indexOf(".");
        if (indexOf != -1 && (money.length() - indexOf - 1) >= 3) {
            System.out.println("money 的值小数点后有三位");
            BigDecimal bd = new BigDecimal(money).setScale(2, RoundingMode.HALF_DOWN);
            // A rounded result of zero, such as 0.004 becoming 0.00, is returned as 0.01 instead.
            if (bd.floatValue() != 0) {
                return bd.floatValue();
            } else {
                return 0.01f;
            }

        }
        return rPayMoney;
    }

}
