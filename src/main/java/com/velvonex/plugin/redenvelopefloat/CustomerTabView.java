package com.velvonex.plugin.redenvelopefloat;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

/**
 * 客服弹窗底部导航的标签：图标 + 名称，选中时高亮
 */
public class CustomerTabView extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mName;

    public CustomerTabView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.xingchen_customer_tab_item, this, true);
        mIcon = findViewById(R.id.xingchen_iv_icon);
        mName = findViewById(R.id.tv_customer_name);
        select(false);
    }

    public void setData(CustomerTabBean bean) {
        if (bean == null) {
            return;
        }
        mIcon.setImageResource(bean.getIcon());
        mName.setText(bean.getName());
    }

    public void select(boolean isSelect) {
        if (isSelect) {
            int color = getResources().getColor(R.color.xingchen_light_orange);
            mIcon.setColorFilter(color);
            mName.setTextColor(color);
        } else {
            mIcon.clearColorFilter();
            mName.setTextColor(getResources().getColor(R.color.xingchen_white));
        }
    }
}
