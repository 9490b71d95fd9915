/*
 * Wraps one navigation-bar entry. The constructor inflates the item layout, setData stores the
 * entry and loads its icon and name, and select switches between the highlighted and normal
 * colours. Clicks reach the listener as the entry's name, not its position, and SubmenuView maps
 * that name back to an index.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.glide.Glide;
import com.velvonex.glide.request.RequestOptions;
import com.velvonex.sdk.mkt.R;

public class SubmenuItemViewModel {

    private final Context mContext;

    private View mView;
    private FloatSubmenuData mData;

    private OnClickListener mOnClickListener;

    /**
     * Set from the ending of the icon URL; gif icons load as animations and never get a colour
     * filter.
     */
    private boolean isGifIcon;

    private ImageView icon;
    private TextView name;

    public SubmenuItemViewModel(Context context) {
        mContext = context;

        initView();
    }

    private void check() {
        if (!isGifIcon) {
            icon.setColorFilter(mContext.getResources().getColor(R.color.xingchen_light_orange));
        }
        name.setTextColor(mContext.getResources().getColor(R.color.xingchen_light_orange));
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.xingchen_float_submenu_item, null);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before setData, or when no listener is set, are dropped.
                if (mOnClickListener != null && mData != null) {
                    mOnClickListener.onClick(mData.getName());
                }
            }
        });

        icon = mView.findViewById(R.id.xingchen_iv_icon);
        name = mView.findViewById(R.id.xingchen_tv_name);
    }

    private boolean isGif(String data) {
        // Only the last three characters count, and the check is case-sensitive: "a.gif" is a gif,
        // "a.GIF" is not, and "gif" alone (length 3) is not.
        if (TextUtils.isEmpty(data) || data.length() <= 3) {
            return false;
        }

        String type = data.substring(data.length() - 3);
        return "gif".equals(type);
    }

    private void normal() {
        if (!isGifIcon) {
            icon.clearColorFilter();
        }
        name.setTextColor(mContext.getResources().getColor(R.color.xingchen_white));
    }

    public View getView() {
        return mView;
    }

    public void select(boolean isSelect) {
        if (isSelect) {
            check();
        } else {
            normal();
        }
    }

    public void setData(FloatSubmenuData data) {
        mData = data;

        // A null entry keeps the previous gif flag, and updateView then returns without changing
        // anything.
        if (mData != null) {
            isGifIcon = isGif(data.getIcon());
        }
        updateView();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void updateView() {
        if (mData == null) {
            return;
        }

        if (isGifIcon) {
            Glide.with(mContext)
                    .asGif()
                    .load(mData.getIcon())
                    .into(icon);
        } else {
            RequestOptions mRequestOptions = new RequestOptions()
                    .error(R.drawable.xingchen_float_item_error);
            Glide.with(mContext)
                    .load(mData.getIcon())
                    .apply(mRequestOptions)
                    .into(icon);
        }

        name.setText(mData.getName());
        // Each refresh resets the item to the unselected look, so select(true) must be called
        // again to highlight it.
        normal();
    }

    public interface OnClickListener {
        void onClick(String name);
    }
}
