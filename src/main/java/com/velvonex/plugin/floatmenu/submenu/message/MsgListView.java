/*
 * Lists messages taken from the JSON "content" array given to the constructor. If that array is
 * missing or empty, it shows a placeholder image and text instead. Setup happens on attach and
 * builds a fresh adapter each time. A tapped row's JSON object is read back from the adapter and
 * handed to the registered OnItemClickListener.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListView extends BaseRelativeLayout implements AdapterView.OnItemClickListener {

    private ListView mLvMsg;
    private View mDivide;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;
    private OnItemClickListener onItemClickListener;

    /**
     * Read only in initView, after the constructor has assigned it, because the base class defers
     * setup until attach.
     */
    private JSONObject mMsgData;

    public MsgListView(Context context, JSONObject msgData) {
        super(context);
        mMsgData = msgData;
    }

    private void setContentView(JSONArray jsonArray) {
        // Clears any empty state left from a previous attach, because the view can be attached
        // repeatedly.
        mLvMsg.setVisibility(View.VISIBLE);
        mDivide.setVisibility(View.VISIBLE);
        mIvEmpty.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.GONE);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject yields null for an entry that is not an object, and such a null is
            // added to the list as-is.
            list.add(jsonArray.optJSONObject(i));
        }
        MsgAdapter msgAdapter = new MsgAdapter(mContext, list);
        mLvMsg.setAdapter(msgAdapter);
    }

    private void setEmptyView() {
        mLvMsg.setVisibility(View.GONE);
        mDivide.setVisibility(View.GONE);
        mIvEmpty.setVisibility(View.VISIBLE);
        mTvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.xingchen_float_msg_view, this);
    }

    @Override
    public void initVariable() {
        mLvMsg = findViewById(R.id.lv_msg);
        mDivide = findViewById(R.id.v_divide);
        mIvEmpty = findViewById(R.id.iv_empty);
        mTvEmpty = findViewById(R.id.tv_empty);
    }

    @Override
    public void initView() {
        // All three checks are needed: null data, a missing or non-array "content", and an empty
        // array each lead to the placeholder.
        if (mMsgData != null && mMsgData.optJSONArray("content") != null && mMsgData.optJSONArray("content").length() > 0) {
            setContentView(mMsgData.optJSONArray("content"));
        } else {
            setEmptyView();
        }
    }

    @Override
    public void initListener() {
        mLvMsg.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the adapter so the object passed on is exactly the one the row was
        // built from.
        JSONObject msgItem = (JSONObject) parent.getAdapter().getItem(position);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(msgItem);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject msgItem);
    }
}
