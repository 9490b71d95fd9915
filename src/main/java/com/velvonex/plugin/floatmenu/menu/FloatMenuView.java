/*
 * Renders the expanded float menu as a horizontal row holding a logo image and a scrollable strip
 * of items, each an icon above its name. The builder copies settings from FloatMenuConfig, sets
 * the listener and calls updateView, which loads the logo and builds one vertical layout per entry
 * into mLinearLayoutMap. showLogoLeft or showLogoRight must then be called to place those layouts
 * and the logo as children. Taps on the logo or an item go to the FloatMenuItemListener, which
 * decides what happens next.
 */
package com.velvonex.plugin.floatmenu.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.glide.Glide;
import com.velvonex.glide.request.RequestOptions;
import com.velvonex.plugin.floatmenu.FloatViewModel;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

public class FloatMenuView extends LinearLayout {

    /**
     * In dp; used as the strip's fixed width once there are more items than MAX_ITEM_SIZE.
     */
    public static final int MAX_SCROLL_WIDTH = 200;
    public static final int MAX_ITEM_SIZE = 4;
    private int mBackgroundRadius;
    private int mBackgroundColor;
    private List<FloatMenuData> mFloatMenuData = new ArrayList<>();

    private int mMarginLogoLeft;
    private int mMarginLogoRight;
    private int mLogoWidth;
    private String mLogoUrl;

    private int mItemIconSize;
    private int mItemTextSize;
    private int mItemMarginLeft;
    private int mItemMarginRight;
    private int mItemMarginTop;
    private int mItemMarginBottom;
    private int mTextMarginTop;

    /**
     * Item layouts built by initMenuItems, kept in menu order so updateItemView can re-add them
     * after clearing its containers.
     */
    private final List<LinearLayout> mLinearLayoutMap = new ArrayList<>();

    private FloatMenuItemListener mOnItemClickListener;
    private HorizontalScrollView nestedScrollView;

    private LinearLayout mLlMenuLayout;
    private FrameLayout.LayoutParams mMenuLayoutParams;
    private LinearLayout.LayoutParams mMenuScrollParams;
    private ImageView mIvLogo;

    public FloatMenuView(Context context) {
        this(context, null);
    }

    public FloatMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FloatMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initMenuItems() {

        // An empty list asks the listener to close the menu and builds nothing; during create, the
        // manager's listener finds showMenu still false, so its hide call does nothing, and it
        // then shows the float again.
        if (mFloatMenuData.size() == 0) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onHideMenu();
            }
            return;
        }

        for (int i = 0; i < mFloatMenuData.size(); i++) {

            final FloatMenuData floatMenuData = mFloatMenuData.get(i);
            // Null entries are skipped, so the item count can be lower than the list size.
            if (null != floatMenuData) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams linearLayoutLp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                linearLayoutLp.setMargins(DensityUtil.dip2px(mItemMarginLeft),
                        DensityUtil.dip2px(mItemMarginTop),
                        DensityUtil.dip2px(mItemMarginRight),
                        DensityUtil.dip2px(mItemMarginBottom));
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(linearLayoutLp);

                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(
                        DensityUtil.dip2px(mItemIconSize), DensityUtil.dip2px(mItemIconSize));
                // GIF icons load as animations; other icons fall back to the error drawable if
                // loading fails.
                if (isGif(floatMenuData.getIcon())) {
                    Glide.with(getContext()).asGif().load(floatMenuData.getIcon()).into(imageView);
                } else {
                    RequestOptions options = new RequestOptions().error(R.drawable.xingchen_float_item_error);
                    Glide.with(getContext()).load(floatMenuData.getIcon()).apply(options).into(imageView);
                }

                imageViewLp.gravity = Gravity.CENTER_HORIZONTAL;
                imageView.setLayoutParams(imageViewLp);

                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textViewLp.setMargins(0, DensityUtil.dip2px(mTextMarginTop), 0, 0);
                textViewLp.gravity = Gravity.CENTER_HORIZONTAL;
                textView.setText(floatMenuData.getName());
                // Plain setTextSize treats the value as sp, so the default 10 gives 10sp text,
                // unlike the dp margins around it.
                textView.setTextSize(mItemTextSize);
                textView.setTextColor(Color.WHITE);
                textView.setLayoutParams(textViewLp);

                linearLayout.addView(imageView);
                linearLayout.addView(textView);
                // The click reads mOnItemClickListener when tapped, so a listener set later is
                // still used; it reports the entry's name, not its index.
                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(floatMenuData.getName());
                        }
                    }
                });

                mLinearLayoutMap.add(linearLayout);
            }
        }
    }

    private void initView() {

        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // findViewById on this finds the content and scroll views.
        LayoutInflater.from(getContext()).inflate(R.layout.xingchen_float_window_view, this, true);
        mLlMenuLayout = (LinearLayout) findViewById(R.id.xingchen_content);
        nestedScrollView = (HorizontalScrollView) findViewById(R.id.xingchen_scroll);
        mMenuLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mMenuScrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        setOrientation(HORIZONTAL);
        mIvLogo = new ImageView(getContext());
        // The logo closes the menu through the listener rather than acting itself.
        mIvLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onHideMenu();
                }
            }
        });
        setBackground(getResources().getDrawable(R.drawable.xingchen_float_menu_bg));
        // Clips the view to rounded corners with a fixed 25dp radius.
        UiUtils.setRoundRect(this, DensityUtil.dip2px(25.0F));
        mLlMenuLayout.setLayoutParams(mMenuLayoutParams);
    }

    /**
     * The check is case sensitive: "a.gif" counts as a GIF but "a.GIF" does not, and null or empty
     * URLs never do.
     */
    private boolean isGif(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.endsWith(".gif");
        }
        return false;
    }

    private void updateItemView(boolean isRight) {
        // Five or more items fix the strip at 200dp so it scrolls; four or fewer let it wrap its
        // content.
        mMenuScrollParams.width = mLinearLayoutMap.size() > MAX_ITEM_SIZE ? DensityUtil.dip2px(MAX_SCROLL_WIDTH) : LayoutParams.WRAP_CONTENT;
        nestedScrollView.setLayoutParams(mMenuScrollParams);
        // The 30 is raw pixels, applied only with the logo first and four or fewer items.
        final int padding = (isRight && mLinearLayoutMap.size() <= MAX_ITEM_SIZE) ? 30 : 0;
        mLlMenuLayout.setPadding(0, 0, padding, 0);

        // mLlMenuLayout is emptied before the items are re-added, since a view that still has a
        // parent cannot be added again; this lets the row be rebuilt on every call.
        mLlMenuLayout.removeAllViews();
        for (int i = 0; i < mLinearLayoutMap.size(); i++) {
            mLlMenuLayout.addView(mLinearLayoutMap.get(i));
        }

        // isRight puts the logo before the strip, otherwise the strip comes first and the logo
        // last.
        removeAllViews();
        if (isRight) {
            addView(mIvLogo);
            addView(nestedScrollView);
        } else {
            addView(nestedScrollView);
            addView(mIvLogo);
        }
    }

    /**
     * Empties the item cache too, so a later updateView starts from an empty list.
     */
    public void clearViews() {
        mLlMenuLayout.removeAllViews();
        mLinearLayoutMap.clear();
        removeAllViews();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setBackgroundRadius(int backgroundRadius) {
        mBackgroundRadius = backgroundRadius;
    }

    public void setFloatMenuData(List<FloatMenuData> floatMenuData) {
        mFloatMenuData = floatMenuData;
    }

    public void setFloatMenuItemListener(FloatMenuItemListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setItemIconSize(int itemIconSize) {
        mItemIconSize = itemIconSize;
    }

    public void setItemMarginBottom(int itemMarginBottom) {
        mItemMarginBottom = itemMarginBottom;
    }

    public void setItemMarginLeft(int itemMarginLeft) {
        mItemMarginLeft = itemMarginLeft;
    }

    public void setItemMarginRight(int itemMarginRight) {
        mItemMarginRight = itemMarginRight;
    }

    public void setItemMarginTop(int itemMarginTop) {
        mItemMarginTop = itemMarginTop;
    }

    public void setItemTextSize(int itemTextSize) {
        mItemTextSize = itemTextSize;
    }

    public void setLogoUrl(String logoUrl) {
        mLogoUrl = logoUrl;
    }

    public void setLogoWidth(int logoWidth) {
        mLogoWidth = logoWidth;
    }

    public void setmMarginLogoLeft(int marginLogoLeft) {
        mMarginLogoLeft = marginLogoLeft;
    }

    public void setmMarginLogoRight(int marginLogoRight) {
        mMarginLogoRight = marginLogoRight;
    }

    public void setmTextMarginTop(int textMarginTop) {
        mTextMarginTop = textMarginTop;
    }

    /**
     * Places the items first and the logo at the end of the row.
     */
    public void showLogoLeft() {
        Log.d("showLogoLeft");
        updateItemView(false);
    }

    /**
     * Places the logo first, then the items.
     */
    public void showLogoRight() {
        Log.d("showLogoRight");
        updateItemView(true);
    }

    /**
     * The logo is a square of mLogoWidth dp, so 50 gives 50dp on each side.
     */
    public void updateView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mLogoWidth),
                DensityUtil.dip2px(mLogoWidth));
        mIvLogo.setLayoutParams(layoutParams);

        // The chosen drawable serves as both placeholder and error image, so it shows while
        // mLogoUrl loads and stays if the load fails.
        int redPacket = FloatViewModel.getInstance().isHasRedPacket() ? R.drawable.xingchen_float_logo_red_packet : R.drawable.xingchen_float_logo;

        // The red packet image wins in both branches; MetaInfo.isBaiYou only swaps the default
        // logo.
        if (MetaInfo.isBaiYou()) {
            redPacket = FloatViewModel.getInstance().isHasRedPacket() ? R.drawable.xingchen_float_logo_red_packet : R.drawable.xingchen_float_baiyou_logo;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(redPacket)
                .error(redPacket);

        Glide.with(getContext())
                .load(mLogoUrl)
                .apply(options)
                .into(mIvLogo);
        // mLinearLayoutMap is not cleared here, so each call appends another set of items;
        // clearViews empties it.
        initMenuItems();
    }

    public static final class Builder {

        private FloatMenuConfig mFloatMenuConfig;
        private FloatMenuItemListener mOnItemClickListener;

        /**
         * Without a config the view keeps its field defaults and an empty entry list, which makes
         * updateView ask the listener to close the menu.
         */
        public FloatMenuView create(Activity activity) {
            FloatMenuView floatMenuView = new FloatMenuView(activity);
            if (null != mFloatMenuConfig) {
                floatMenuView.setBackgroundRadius(mFloatMenuConfig.getBackgroundRadius());
                floatMenuView.setBackgroundColor(mFloatMenuConfig.getBackgroundColor());
                floatMenuView.setFloatMenuData(mFloatMenuConfig.getMenuData());
                floatMenuView.setmMarginLogoLeft(mFloatMenuConfig.getMarginLogoLeft());
                floatMenuView.setmMarginLogoRight(mFloatMenuConfig.getMarginLogoRight());
                floatMenuView.setItemIconSize(mFloatMenuConfig.getItemIconSize());
                floatMenuView.setItemTextSize(mFloatMenuConfig.getItemTextSize());
                floatMenuView.setItemMarginLeft(mFloatMenuConfig.getItemMarginLeft());
                floatMenuView.setItemMarginRight(mFloatMenuConfig.getItemMarginRight());
                floatMenuView.setItemMarginTop(mFloatMenuConfig.getItemMarginTop());
                floatMenuView.setItemMarginBottom(mFloatMenuConfig.getItemMarginBottom());
                floatMenuView.setmTextMarginTop(mFloatMenuConfig.getTextMarginTop());
                floatMenuView.setLogoWidth(mFloatMenuConfig.getIconSize());
                floatMenuView.setLogoUrl(mFloatMenuConfig.getIconUrl());
            }
            // The listener is set before updateView so the empty-list case in initMenuItems can
            // reach it.
            floatMenuView.setFloatMenuItemListener(mOnItemClickListener);
            floatMenuView.updateView();
            return floatMenuView;
        }

        public Builder setFloatMenuConfig(FloatMenuConfig floatMenuConfig) {
            mFloatMenuConfig = floatMenuConfig;
            return this;
        }

        public Builder setFloatMenuItemListener(FloatMenuItemListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
            return this;
        }
    }

}
