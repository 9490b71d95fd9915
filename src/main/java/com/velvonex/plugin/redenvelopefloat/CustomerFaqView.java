package com.velvonex.plugin.redenvelopefloat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

/**
 * 客服弹窗中的常见问题页
 */
public class CustomerFaqView extends RelativeLayout {

    private static final String[][] FAQ_ITEMS = {
            {"如何绑定手机号", "在个人中心可以看到手机绑定状态，如果提示未绑定，请及时绑定手机号，绑定过程需要手机接受验证码信息。"},
            {"如何修改绑定手机号", "在个人中心可以看到手机绑定状态，如果原手机号可用，可以换绑手机号，换绑过程需要原手机号接受验证信息。请注意换绑的新手机号必须未绑定过其他游戏账号，否则换绑失败。"},
            {"如何修改/重置密码", "在个人中心可以通过验证旧的登录密码来修改密码。如果旧密码忘记可以通过绑定手机号重置密码，重置过程需要绑定的手机号接受验证信息。"}
    };

    public CustomerFaqView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.xingchen_customer_faq_view, this, true);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ListView listView = findViewById(R.id.xingchen_faq_list_view);
        listView.setAdapter(new FaqAdapter());
    }

    private class FaqAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return FAQ_ITEMS.length;
        }

        @Override
        public Object getItem(int position) {
            return FAQ_ITEMS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.xingchen_float_faq_listview_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.xingchen_faq_title)).setText(FAQ_ITEMS[position][0]);
            ((TextView) convertView.findViewById(R.id.xingchen_faq_content)).setText(FAQ_ITEMS[position][1]);
            return convertView;
        }
    }
}
