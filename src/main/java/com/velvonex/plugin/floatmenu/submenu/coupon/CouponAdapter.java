package com.velvonex.plugin.floatmenu.submenu.coupon;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.List;

import org.json.JSONObject;

public class CouponAdapter extends BaseAdapter {
    private final Context mContext;
    private final String mCouponListType;
    private List<JSONObject> mCouponList;

    public CouponAdapter(Context context, List<JSONObject> couponList, String couponListType) {
        mContext = context;
        mCouponList = couponList;
        mCouponListType = couponListType;
    }

    private void setHistoryCouponView(View convertView, ViewHolder holder, JSONObject obj) {
        if (CouponConstants.HISTORY.equals(mCouponListType)) {
            // 如果不可用
            //全局灰色
            setTextViewGray(convertView);
            holder.tvCouponStatus.setVisibility(View.VISIBLE);
            if (2 == obj.optInt("status")) {
                holder.tvCouponStatus.setText("已使用");
                holder.tvCouponDate.setText("使用时间: " + obj.optString("use_at"));
                holder.tvCouponStatus.setBackgroundResource(R.drawable.xingchen_float_coupon_status_green_bg);
            } else if (3 == obj.optInt("status")) {
                holder.tvCouponStatus.setText("已过期");
                holder.tvCouponStatus.setBackgroundResource(R.drawable.xingchen_float_coupon_status_dark_gray_bg);
                holder.tvCouponDate.setText("过期时间: " + obj.optString("end_at"));
            } else if (4 == obj.optInt("status")) {
                holder.tvCouponStatus.setText("已失效");
                holder.tvCouponStatus.setBackgroundResource(R.drawable.xingchen_float_coupon_status_dark_gray_bg);
                holder.tvCouponDate.setText("过期时间: " + obj.optString("end_at"));
            }
            holder.tvCouponStatus.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvCouponType.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvCouponType.setBackgroundResource(R.drawable.xingchen_float_coupon_status_light_gray_bg);
        }
    }

    @Override
    public int getCount() {
        return mCouponList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mCouponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xingchen_float_person_coupon_item, null);
            holder = new ViewHolder();
            holder.tvCouponType = convertView.findViewById(R.id.tv_coupon_type);
            holder.tvCouponName = convertView.findViewById(R.id.tv_coupon_name);
            holder.tvCouponDate = convertView.findViewById(R.id.tv_coupon_date);
            holder.tvCouponStatus = convertView.findViewById(R.id.tv_coupon_status);
            holder.tvCouponValue = convertView.findViewById(R.id.tv_coupon_price);
            holder.tvCouponMinUseMoney = convertView.findViewById(R.id.tv_coupon_min_use_money);
            holder.rlCouponMaxCount = convertView.findViewById(R.id.rl_coupon_max_count);
            holder.tvCouponMaxDiscount = convertView.findViewById(R.id.tv_coupon_max_discount);
            holder.tvCouponCountDesc = convertView.findViewById(R.id.tv_coupon_count_desc2);
            holder.tvCouponMinUseDesc = convertView.findViewById(R.id.tv_coupon_min_use_desc1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject obj = mCouponList.get(position);

        if ("1".equals(obj.optString("type"))) {
            holder.tvCouponType.setText("满减");
            holder.tvCouponType.setBackgroundResource(R.drawable.xingchen_float_coupon_type_cyan_bg);
            holder.rlCouponMaxCount.setVisibility(View.GONE);
        } else if ("2".equals(obj.optString("type"))) {
            holder.tvCouponType.setText("折扣");
            holder.tvCouponType.setBackgroundResource(R.drawable.xingchen_float_coupon_type_red_bg);
            holder.rlCouponMaxCount.setVisibility(View.VISIBLE);
        } else if ("3".equals(obj.optString("type"))) {
            holder.tvCouponType.setText("充返");
            holder.tvCouponType.setBackgroundResource(R.drawable.xingchen_float_coupon_type_lan_bg);
            holder.rlCouponMaxCount.setVisibility(View.GONE);
        }
        holder.tvCouponName.setText(obj.optString("name"));
        if ("3".equals(obj.optString("type"))) {
            holder.tvCouponMinUseMoney.setText("无门槛使用");
            holder.tvCouponCountDesc.setVisibility(View.GONE);
            holder.tvCouponMinUseDesc.setVisibility(View.GONE);
        } else {
            holder.tvCouponMinUseMoney.setText(obj.optString("condition_amount"));
            holder.tvCouponCountDesc.setVisibility(View.VISIBLE);
            holder.tvCouponMinUseDesc.setVisibility(View.VISIBLE);
        }
        holder.tvCouponDate.setText(obj.optString("start_at") + " - " + obj.optString("end_at"));
        if ("2".equals(obj.optString("type"))) {
            holder.tvCouponValue.setText(obj.optInt("discount_ratio") / 10.0 + "折");
        } else {
            holder.tvCouponValue.setText("¥ " + obj.optString("reduce_amount"));
        }
        holder.tvCouponMaxDiscount.setText(obj.optString("max_discount_amount"));

        setHistoryCouponView(convertView, holder, obj);

        return convertView;
    }

    public void onCouponListChange(List<JSONObject> list) {
        mCouponList = list;
        notifyDataSetChanged();
    }

    public void setTextViewGray(View v) {
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(Color.parseColor("#C8C8C8"));
        }
        if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                setTextViewGray(viewchild);
            }
        }
    }

    static class ViewHolder {
        TextView tvCouponType;
        TextView tvCouponName;
        TextView tvCouponDate;
        TextView tvCouponStatus;
        TextView tvCouponValue;
        TextView tvCouponMinUseMoney;
        TextView tvCouponMaxDiscount;
        TextView tvCouponCountDesc;
        TextView tvCouponMinUseDesc;
        RelativeLayout rlCouponMaxCount;

    }
}
