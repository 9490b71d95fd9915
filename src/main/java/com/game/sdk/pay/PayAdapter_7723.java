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

import com.game.sdk.domain.GamePayResult;
import com.game.sdk.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 7723 充值页的支付方式列表（竖版图标样式，选中项显示勾选和名称）
 */
public class PayAdapter_7723 extends RecyclerView.Adapter<PayAdapter_7723.PayViewHolder> {

    private boolean isOpenDiscount;
    private Context mContext;
    // 支付方式列表数据
    private ArrayList<GamePayResult.PayConfig> mDataset;
    private PayViewHolder currentViewHolder = null;
    private SharedPreferences sp = null;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public class PayViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView checkIV, imageView;
        public RelativeLayout itemLayout;
        public String parent_key = "";
        public String key = "";
        public String clent_flag = "";
        public String callbackurl = "";

        public PayViewHolder(final View v) {
            super(v);
            textView = (TextView) v.findViewById(mContext.getResources().getIdentifier("payItemTxt", "id", mContext.getPackageName()));
            checkIV = (ImageView) v.findViewById(mContext.getResources().getIdentifier("payItemCB", "id", mContext.getPackageName()));
            imageView = (ImageView) v.findViewById(mContext.getResources().getIdentifier("payItemIcon", "id", mContext.getPackageName()));
            itemLayout = (RelativeLayout) v.findViewById(mContext.getResources().getIdentifier("payItemLayout", "id", mContext.getPackageName()));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentViewHolder != null && currentViewHolder != PayViewHolder.this) {
                        unselect(currentViewHolder);
                    }
                    if (mOnItemClickLitener != null) {
                        //由点击回调切换勾选和名称的显示
                        unselect(PayViewHolder.this);
                        mOnItemClickLitener.onItemClick(v, getPosition());
                        currentViewHolder = PayViewHolder.this;
                        itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_green_line_bg", "drawable", mContext.getPackageName()));
                    }
                }
            });
        }
    }

    private void unselect(PayViewHolder holder) {
        holder.checkIV.setVisibility(View.GONE);
        holder.textView.setVisibility(View.GONE);
        holder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_white_line_bg", "drawable", mContext.getPackageName()));
    }

    public PayAdapter_7723(Context context, ArrayList<GamePayResult.PayConfig> channelItems) {
        mContext = context;
        mDataset = channelItems;
        sp = context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
    }

    public PayViewHolder getCurrentViewHolder() {
        return currentViewHolder;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setOpenDiscount(boolean openDiscount) {
        isOpenDiscount = openDiscount;
    }

    @Override
    public PayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(mContext.getResources().getIdentifier("item_pay_config_portrait_layout_7723", "layout", mContext.getPackageName()), viewGroup, false);
        return new PayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PayViewHolder viewHolder, int position) {
        GamePayResult.PayConfig config = mDataset.get(position);
        viewHolder.parent_key = config.getParent_key();
        viewHolder.key = config.getKey();
        viewHolder.clent_flag = config.getClent_flag();
        viewHolder.callbackurl = config.getCallbackurl();
        viewHolder.textView.setText(config.getName());
        OkHttpUtils
                .get()
                .url(config.getIcon())
                .tag(mContext)
                .build()
                .connTimeOut(20000)
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", e.toString() + "");
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        viewHolder.imageView.setImageBitmap(bitmap);
                    }
                });
        //上次使用的支付方式默认选中
        if (sp.getString(Constants.PAY_MODEL, "").equals(config.getName())) {
            viewHolder.checkIV.setVisibility(View.VISIBLE);
            viewHolder.textView.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_green_line_bg", "drawable", mContext.getPackageName()));
            currentViewHolder = viewHolder;
        } else {
            unselect(viewHolder);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
