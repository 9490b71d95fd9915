/*
 * Shows a list of country entries as RecyclerView rows and turns a tap on a row into the host
 * activity's result. Each row's layout, background drawable and view ids are looked up by resource
 * name in the host package. One row, chosen with setBgColorIndex, gets a flat grey background, and
 * the others get a selector drawable. A tap on a row with a nonzero mobile prefix returns the
 * entry's name, English name and prefix to the caller, then closes the activity.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.view.indexbar.CityBean;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    private final LayoutInflater mInflater;
    private Activity mContext;
    private static final int COUNTRY_RESULT_CODE = 1;
    private List<CityBean> mList;
    /**
     * Position of the row drawn with the flat grey background. As an int field it starts at 0, so
     * the first row is highlighted until setBgColorIndex changes it.
     */
    private int defaultcolorindex;

    public CountryAdapter(Activity context, List<CityBean> datas) {
        this.mContext = context;
        this.mList = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is found by name at runtime, so item_countrycity must exist in the host
        // package. It is inflated with a null parent, so the root gets no parent layout params.
        View view = View.inflate(parent.getContext(), mContext.getResources().getIdentifier("item_countrycity", "layout", mContext.getPackageName()), null);

        return new CountryViewHolder(view);
    }

    public List<CityBean> getDatas() {
        return mList;
    }

    /**
     * Swaps in the caller's list reference and redraws every row. It returns this so calls can be
     * chained.
     */
    public CountryAdapter setData(List<CityBean> datas) {
        this.mList = datas;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        final CityBean countryBean = mList.get(position);
        holder.mCountryName.setText(countryBean.getCity());

        if (this.defaultcolorindex == position) {
            holder.mContent.setBackgroundColor(Color.parseColor("#e7e7e7"));
        } else {
            // Every other row gets the named selector drawable, which is resolved by name on each
            // bind.
            int mRID = mContext.getResources().getIdentifier("bkg_e7e7e7_ffff_sel", "drawable", mContext.getPackageName());
            holder.mContent.setBackgroundResource(mRID);
        }
        holder.mContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (countryBean != null) {
                    // Rows whose prefix is 0 ignore the tap. One such row is the 常用国家 header that
                    // the activity inserts.
                    if (countryBean.getMobile_prefix() == 0) {
                        return;
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("name", countryBean.getCountry());
                intent.putExtra("en", countryBean.getEnglish_country());
                intent.putExtra("code", countryBean.getMobile_prefix());

                // The caller receives result code 1 with the name, en and code extras. The prefix
                // is also stored in the static TTWAppService.currentCountryCode before the
                // activity finishes.
                mContext.setResult(COUNTRY_RESULT_CODE, intent);//设置数据
                TTWAppService.currentCountryCode = countryBean.getMobile_prefix();

                mContext.finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mList != null ? mList.size() : 0;
    }

    public void setBgColorIndex(int index) {
        this.defaultcolorindex = index;
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        private final TextView mCountryName;
        private final View mContent;

        public CountryViewHolder(View itemView) {
            super(itemView);
            mCountryName = (TextView) itemView.findViewById(mContext.getResources().getIdentifier("country_name", "id", mContext.getPackageName()));

            // Each name view is stretched to the full screen width, which is read from the
            // activity's default display when the holder is created.
            DisplayMetrics outMetrics = new DisplayMetrics();
            WindowManager manager = mContext.getWindowManager();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            mCountryName.setWidth(outMetrics.widthPixels);
            mContent = itemView.findViewById(mContext.getResources().getIdentifier("content", "id", mContext.getPackageName()));
        }
    }
}
