/*
 * Shows a fixed, in-code list of three FAQ entries in a ListView: binding a phone number, changing
 * the bound phone, and changing or resetting the password. initView inflates the layout, builds
 * the entries and sets the adapter. The nested adapter turns each FAQItem into a row and reuses
 * row views through a ViewHolder stored as the view's tag.
 */
package com.velvonex.plugin.floatmenu.submenu.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

public class SubmenuFAQView extends SubmenuContentView {

    private View contentView;

    public SubmenuFAQView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void initView() {
        // Inflated with a null root and attachToRoot false, so the tree stays unattached until the
        // caller adds the result of getView. getView returns null before initView runs.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.xingchen_float_faq_view, null, false);

        ListView mListView = contentView.findViewById(R.id.xingchen_faq_list_view);
        // Entries are added in display order; a new question needs another FAQItem added to this
        // list.
        List<FAQItem> items = new ArrayList<>();
        FAQItem item1 = new FAQItem();
        item1.title = "如何绑定手机号";
        item1.content = "在个人中心可以看到手机绑定状态，如果提示未绑定，请及时绑定手机号，绑定过程需要手机接受验证码信息。";
        items.add(item1);

        FAQItem item2 = new FAQItem();
        item2.title = "如何修改绑定手机号";
        item2.content = "在个人中心可以看到手机绑定状态，如果原手机号可用，可以换绑手机号，换绑过程需要原手机号接受验证信息。请注意换绑的新手机号必须未绑定过其他游戏账号，否则换绑失败。";
        items.add(item2);

        FAQItem item3 = new FAQItem();
        item3.title = "如何修改/重置密码";
        item3.content = "在个人中心可以通过验证旧的登录密码来修改密码。如果旧密码忘记可以通过绑定手机号重置密码，重置过程需要绑定的手机号接受验证信息。";
        items.add(item3);

        mListView.setAdapter(new ArrayAdapter(mContext, items));
    }

    /**
     * Keeps the list reference it is given without copying it, so each getCount and getView call
     * reads that same list.
     */
    static class ArrayAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<FAQItem> mFaqItems;

        ArrayAdapter(Context context, List<FAQItem> items) {
            mContext = context;
            mFaqItems = items;
        }

        @Override
        public int getCount() {
            return mFaqItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mFaqItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, which stays stable because the list is not modified
            // after the adapter is built.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder as its tag, so findViewById runs only
            // when a row is first inflated. Each newly inflated row gets its tag here, which keeps
            // the cast in the else branch valid.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.xingchen_float_faq_listview_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both texts are set on every bind, because a recycled row still shows the previous
            // item's text.
            viewHolder.mTitle.setText(mFaqItems.get(position).title);
            viewHolder.mContent.setText(mFaqItems.get(position).content);
            return convertView;
        }

        static class ViewHolder {
            TextView mTitle;
            TextView mContent;

            ViewHolder(View itemView) {
                mTitle = itemView.findViewById(R.id.xingchen_faq_title);
                mContent = itemView.findViewById(R.id.xingchen_faq_content);
            }
        }
    }

    /**
     * Plain holder for one question and its answer; the package-private fields are filled directly
     * in initView.
     */
    static class FAQItem {
        String title;
        String content;
    }
}
