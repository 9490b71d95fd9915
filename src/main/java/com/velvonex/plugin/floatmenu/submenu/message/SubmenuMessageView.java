/*
 * Swaps one container between the message list and a single message's detail, keeping the list
 * instance for reuse. The list is built on the first show from the data set by then, so setMsgData
 * must come first. Each tapped row creates a new detail view. Its back action puts the cached list
 * back. Re-adding the list re-runs its attach-time setup, so it refills from that first data.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

public class SubmenuMessageView extends SubmenuContentView {

    private RelativeLayout contentView;
    private MsgListView msgListView;

    private JSONObject mMsgData;

    public SubmenuMessageView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void initView() {
        contentView = (RelativeLayout) View.inflate(mContext, R.layout.xingchen_float_msg_container, null);
    }

    @Override
    public void show(String url) {
        showMessageList();
    }

    public void setMsgData(JSONObject msgData) {
        mMsgData = msgData;
    }

    private void showMessageList() {
        if (msgListView == null) {
            // Captures mMsgData once. Data set after this point never reaches the list.
            msgListView = new MsgListView(mContext, mMsgData);
            msgListView.setOnItemClickListener(new MsgListView.OnItemClickListener() {
                @Override
                public void onItemClick(JSONObject msgItem) {
                    showMessageDetail(msgItem);
                }
            });
        }
        // Clearing first keeps exactly one child, so the list and a detail view never appear
        // together.
        contentView.removeAllViews();
        contentView.addView(msgListView);
    }

    private void showMessageDetail(JSONObject msgItem) {
        // A new detail view per tap. Nothing holds on to it after back, so it is dropped once
        // removed.
        MsgDetailView msgDetailView = new MsgDetailView(mContext, msgItem);
        msgDetailView.setOnActionListener(new MsgDetailView.OnActionListener() {
            @Override
            public void onBack() {
                showMessageList();
            }
        });
        contentView.removeAllViews();
        contentView.addView(msgDetailView);
    }
}
