/*
 * Fills a RecyclerView with payment methods and keeps one row marked as selected. Layouts, view
 * ids and drawables are looked up by name at run time. Each row's icon is downloaded when it is
 * bound. The selected row is tracked in currentViewHolder. A click clears the old row's mark and
 * marks the new row, but only when a click listener is set. On bind, the row whose name matches
 * the PAY_MODEL value saved in SharedPreferences becomes the selected one. The marking style
 * depends on Util.isSwChannel(): a yellow border with no check icon when it is true, a green
 * border with the check icon when it is false.
 */
package com.game.sdk.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The list shown is the one passed in or set later; changing it does not notify the RecyclerView.
 */
public class PayAdapter extends RecyclerView.Adapter<PayAdapter.PayViewHolder> {

    /**
     * Only stored and read through its accessors; the adapter itself does not check it.
     */
    private boolean isOpenDiscount;


    /**
     * Returns the selected row's holder, or null before any row is selected.
     */
    public PayViewHolder getCurrentViewHolder() {
        return currentViewHolder == null ? null : currentViewHolder;
    }

    public void setCurrentViewHolder(PayViewHolder currentViewHolder) {
        this.currentViewHolder = currentViewHolder;
    }


    /**
     * Keeps the row's views together with the key, flag and callback URL of the payment method
     * bound to it, so a click handler can read them from the holder.
     */
    public class PayViewHolder extends RecyclerView.ViewHolder {
        // 每个ITEM中有一个TextView
        public TextView textView;
        public ImageView checkIV, imageView;
        public RelativeLayout itemLayout;
        public String parent_key = "";
        public String key = "";
        public String clent_flag = "";
        public String callbackurl = "";


        public PayViewHolder(final View v) {
            super(v);
            // getIdentifier returns 0 for an unknown name, and findViewById would then return
            // null, so the layout must define these four ids.
            textView = (TextView) v.findViewById(mContext.getResources().getIdentifier("payItemTxt", "id", mContext.getPackageName()));
            checkIV = (ImageView) v.findViewById(mContext.getResources().getIdentifier("payItemCB", "id", mContext.getPackageName()));
            imageView = (ImageView) v.findViewById(mContext.getResources().getIdentifier("payItemIcon", "id", mContext.getPackageName()));
            itemLayout = (RelativeLayout) v.findViewById(mContext.getResources().getIdentifier("payItemLayout", "id", mContext.getPackageName()));
            // Clicks are handled on the whole row view, not only the check icon.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the old selection first; in the non-Sw path only the check icon's
                    // visibility shows whether a row is marked.
                    if (currentViewHolder != null) {
                        // In the Sw path the check icon is never shown, so the border is reset
                        // without checking it.
                        if (Util.isSwChannel()) {
                            currentViewHolder.itemLayout.setBackgroundResource(
                                    mContext.getResources().getIdentifier("pay_item_stroke_white_line_bg",
                                            "drawable", mContext.getPackageName()));
                        } else {
                            if (currentViewHolder.checkIV.getVisibility() == View.VISIBLE) {
                                currentViewHolder.checkIV.setVisibility(View.GONE);
                                currentViewHolder.itemLayout.setBackgroundResource(
                                        mContext.getResources().getIdentifier("pay_item_stroke_white_line_bg",
                                                "drawable", mContext.getPackageName()));
                            }
                        }
                    }
                    // With no listener set the old row is cleared but no row is marked, so nothing
                    // is selected.
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(v, getPosition());
                        // The listener is called before the new row is marked, so within
                        // onItemClick getCurrentViewHolder still returns the previous row.
                        currentViewHolder = PayViewHolder.this;

                        if (Util.isSwChannel()) {
                            currentViewHolder.checkIV.setVisibility(View.GONE);
                            currentViewHolder.itemLayout.setBackgroundResource(
                                    mContext.getResources().getIdentifier("pay_item_stroke_yellow_line_bg",
                                            "drawable", mContext.getPackageName()));
                        } else {
                            currentViewHolder.checkIV.setVisibility(View.VISIBLE);
                            currentViewHolder.itemLayout.setBackgroundResource(
                                    mContext.getResources().getIdentifier("pay_item_stroke_green_line_bg",
                                            "drawable", mContext.getPackageName()));
                        }

                    }
                }
            });
        }

    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Receives the clicked row view and its position in the list.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private Context mContext;
    // 支付方式列表数据
    private ArrayList<GamePayResult.PayConfig> mDataset;
    /**
     * Set both by clicks and by onBindViewHolder when a row's name matches the saved payment
     * method.
     */
    private PayViewHolder currentViewHolder = null;
    /**
     * Set to whichever holder was last bound to position 0.
     */
    private PayViewHolder firstcViewHolder = null;
    private SharedPreferences sp = null;

    public PayAdapter(Context context, ArrayList<GamePayResult.PayConfig> channelItems) {
        mContext = context;
        mDataset = channelItems;
        // Only Constants.PAY_MODEL is read from this file, to restore the last chosen method.
        sp = context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);

    }

    /**
     * Picks the portrait or landscape row layout by the screen orientation at the moment each
     * holder is created.
     */
    @Override
    public PayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 根据屏幕方向加载对应的布局
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(mContext.getResources().getIdentifier((Util.isScreenPORTRAIT(mContext) ? "item_pay_config_portrait_layout" : "item_pay_config_landscape_layout"), "layout", mContext.getPackageName()), viewGroup, false);
        // 创建一个ViewHolder
        PayViewHolder holder = new PayViewHolder(view);
        return holder;
    }

    /**
     * Resets the check icon and border before reapplying the saved selection, so a recycled holder
     * does not keep the mark of an earlier row.
     */
    @Override
    public void onBindViewHolder(final PayViewHolder viewHolder, int position) {
        // Copies the method's keys into the holder so a click handler can read them without the
        // list.
        viewHolder.parent_key = mDataset.get(position).getParent_key();
        viewHolder.key = mDataset.get(position).getKey();
        viewHolder.clent_flag = mDataset.get(position).getClent_flag();
        viewHolder.textView.setText(mDataset.get(position).getName());
        if (!"".equals(TTWAppService.ttbRecord) && TTWAppService.ttbRecord != null) {
            if (mDataset.get(position).getName().contains("奇币")) {

            }
        }
        // Each bind starts a new icon download with 20-second timeouts; the request is tagged with
        // the context so it can be grouped under it.
        OkHttpUtils
                .get()
                .url(mDataset.get(position).getIcon())
                .tag(mContext)
                .build()
                .connTimeOut(20000)
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .execute(new BitmapCallback() {
                    // A failed download is only logged, and the icon keeps whatever image it had.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", e.toString() + "");
                    }

                    // Sets the bitmap on the holder captured at bind time.
                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        viewHolder.imageView.setImageBitmap(bitmap);
                    }
                });
        viewHolder.checkIV.setVisibility(View.GONE);
        viewHolder.callbackurl = mDataset.get(position).getCallbackurl();
        viewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_white_line_bg", "drawable", mContext.getPackageName()));

        // Records the first row's holder each time position 0 is bound.
        if (position == 0) {
            firstcViewHolder = viewHolder;
        }

        // The saved method is matched by display name, not by key; an empty saved value matches
        // only a row with an empty name.
        if (sp.getString(Constants.PAY_MODEL, "").equals(mDataset.get(position).getName())) {
            if (Util.isSwChannel()) {
                viewHolder.checkIV.setVisibility(View.GONE);
                viewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier(
                        "pay_item_stroke_yellow_line_bg", "drawable", mContext.getPackageName()));
            } else {
                viewHolder.checkIV.setVisibility(View.VISIBLE);
                viewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier(
                        "pay_item_stroke_green_line_bg", "drawable", mContext.getPackageName()));
            }

            // Restoring the saved row makes it the current selection, so the next click clears it.
            currentViewHolder = viewHolder;
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public ArrayList<GamePayResult.PayConfig> getmDataset() {
        return mDataset;
    }

    public void setmDataset(ArrayList<GamePayResult.PayConfig> mDataset) {
        this.mDataset = mDataset;
    }

    public PayViewHolder getFirstcViewHolder() {
        return firstcViewHolder;
    }

    public void setFirstcViewHolder(PayViewHolder firstcViewHolder) {
        this.firstcViewHolder = firstcViewHolder;
    }

    public boolean isOpenDiscount() {
        return isOpenDiscount;
    }

    public void setOpenDiscount(boolean openDiscount) {
        isOpenDiscount = openDiscount;
    }

}
