/*
 * Supplies message rows to a list, each built from a JSON object. The title comes from its "title"
 * field and the date from the first space-separated part of "created_at". Row views are reused
 * through a tag holder, so each inflation looks up the two text views only once.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.List;

import org.json.JSONObject;

public class MsgAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Read directly on every call rather than copied, so edits the caller makes to this list show
     * up on the next redraw.
     */
    private final List<JSONObject> mMsgList;

    public MsgAdapter(Context context, List<JSONObject> msgList) {
        mContext = context;
        mMsgList = msgList;
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id because the JSON items carry no id the list relies on.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xingchen_float_msg_listview_item, null);
            viewHolder.tvMsgTitle = convertView.findViewById(R.id.tv_msg_title);
            viewHolder.tvMsgTime = convertView.findViewById(R.id.tv_msg_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // optString returns an empty string for a missing field, so a message without a title
        // shows blank text instead of failing.
        viewHolder.tvMsgTitle.setText(mMsgList.get(position).optString("title"));
        String createdAt = mMsgList.get(position).optString("created_at");
        if (!createdAt.isEmpty()) {
            // Keeps only the text before the first space. A value like "A B" shows "A", and a
            // value with no space shows whole. An empty value is skipped, leaving the time text as
            // it was.
            viewHolder.tvMsgTime.setText(createdAt.split(" ")[0]);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvMsgTitle;
        TextView tvMsgTime;
    }
}
