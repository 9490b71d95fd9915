/*
 * Displays one message in full, with title, date and HTML-rendered body, plus a back control.
 * Content is filled from the JSON given to the constructor when the view is attached. A tap on the
 * back control calls the registered OnActionListener, which decides what to show next.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

public class MsgDetailView extends BaseRelativeLayout {

    private ImageView mIvClose;
    private TextView mTvMsgTitle;
    private TextView mTvMsgTime;
    private TextView mTvMsgContent;
    private OnActionListener onActionListener;

    /**
     * Assigned after the super constructor returns, so it may only be read from initView. initView
     * runs at attach time, after this field is set.
     */
    private final JSONObject mMsgContent;

    public MsgDetailView(Context context, JSONObject msgContent) {
        super(context);
        mMsgContent = msgContent;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.xingchen_float_msg_detail_view, this);
    }

    @Override
    public void initVariable() {
        mIvClose = findViewById(R.id.xingchen_back);
        mTvMsgTitle = findViewById(R.id.tv_msg_title);
        mTvMsgTime = findViewById(R.id.tv_msg_time);
        mTvMsgContent = findViewById(R.id.tv_msg_content);
    }

    @Override
    public void initView() {
        Drawable msgTimeIcon = mContext.getResources().getDrawable(R.drawable.xingchen_float_msg_time_icon);
        // Bounds must be set when using setCompoundDrawables, otherwise the icon is drawn with
        // empty bounds. Here it is 30 by 30 pixels.
        msgTimeIcon.setBounds(0, 0, 30, 30);
        mTvMsgTime.setCompoundDrawables(msgTimeIcon, null, null, null);
        mTvMsgTitle.setText(mMsgContent.optString("title"));
        String createdAt = mMsgContent.optString("created_at");
        if (!createdAt.isEmpty()) {
            // Same date trimming as the list rows: only the part before the first space is shown,
            // so list and detail match.
            mTvMsgTime.setText(createdAt.split(" ")[0]);
        }
        // The body is treated as HTML, so tags in "content" are rendered rather than shown as
        // text.
        mTvMsgContent.setText(Html.fromHtml(mMsgContent.optString("content")));
    }

    @Override
    public void initListener() {
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back taps go through the shared onClick inherited from the base. Taps on the panel
        // itself arrive here too and fail this id check.
        if (v.getId() == R.id.xingchen_back) {
            if (onActionListener != null) {
                onActionListener.onBack();
            }
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onBack();
    }
}
