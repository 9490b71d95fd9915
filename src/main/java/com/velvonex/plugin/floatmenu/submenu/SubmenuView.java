/*
 * Lays out the submenu as a close button, a navigation bar of SubmenuItemViewModel entries and a
 * frame holding the current SubmenuContentView. setMenuData stores the entries in the
 * SubmenuViewModel and rebuilds the bar. select, selectByItem and selectByName all resolve to a
 * list index; app and browser entries are sent outside the submenu, and any other entry is
 * highlighted and gets a new content view loaded with its URL. showItemIndex and showData track
 * the page on screen, and onDestroy resets them.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

/** 二级菜单的主界面，包括下方的导航条，以及展示对应页面 */
public class SubmenuView extends RelativeLayout {

    /** 二级菜单平分显示的最大条目数 */
    public static final int MAX_ITEM_SIZE = 4;
    /** 未点击过二级菜单 */
    public static final int DEFAULT_ITEM_INDEX = -1;
    /** 记录当前显示的二级菜单列表位置 */
    private int showItemIndex;
    /** 记录当前显示的二级菜单数据对象 */
    private FloatSubmenuData showData = null;
    private final SubmenuViewModel mSubmenuViewModel;
    private final List<SubmenuItemViewModel> mItems = new ArrayList<>();
    private FrameLayout mContentView;
    private SubmenuContentView mSubmenuContentView;
    private LinearLayout navigationBar;
    private Context mContext;

    public SubmenuView(Context context) {
        super(context);

        mContext = context;
        mSubmenuViewModel = new SubmenuViewModel(this);
        showItemIndex = DEFAULT_ITEM_INDEX;

        initView();
    }

    /**
     * 显示不同的WebView
     *
     * @param data 二级菜单对应的数据对象
     */
    private void addContentView(FloatSubmenuData data) {
        // Does nothing before the layout is inflated; otherwise the previous pane is destroyed
        // before its views are removed and the factory builds the replacement.
        if (mContentView == null) {
            return;
        }
        if (mSubmenuContentView != null) {
            mSubmenuContentView.onDestroy();
        }
        mContentView.removeAllViews();
        mSubmenuContentView = SubmenuContentFactory.create(data, mContext, mSubmenuViewModel);
        mContentView.addView(mSubmenuContentView.getView());
        // 加载对应的URL
        mSubmenuContentView.show(data.getUrl());
    }

    /** 二级菜单的Item高度 */
    private int getItemHeight() {
        // With up to four items, each item gets a quarter of the screen height; with more, it gets
        // 2/9, with the integer division done first (for example 1080 / 9 * 2 = 240).
        if (mItems.size() <= MAX_ITEM_SIZE) {
            return DensityUtil.getScreenHeight() / MAX_ITEM_SIZE;
        }
        return DensityUtil.getScreenHeight() / 9 * 2;
    }

    /** 二级菜单的Item宽度 */
    private int getItemWidth() {
        // Width in portrait follows the same rule: 1080 px gives 270 per item for four items or
        // fewer, and 240 for more.
        if (mItems.size() <= MAX_ITEM_SIZE) {
            return DensityUtil.getScreenWidth() / MAX_ITEM_SIZE;
        }
        //若有五个item，分成9等分，前面两格为一组，后面三格为一组
        return DensityUtil.getScreenWidth() / 9 * 2;
    }

    /** 横屏且有刘海时，显示刘海占位视图 */
    private void initNavigationBar() {
        if (!CommonUtils.isScreenOrientationLandscape(mContext)) {
            return;
        }
        // The placeholder is made visible, as wide as the notch height and as tall as its parent.
        if (NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
            View view = findViewById(R.id.xingchen_notch_view);
            view.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    NotchScreenUtil.getNotchScreenHeight(mContext), ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
        }
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.xingchen_float_content, this, true);

        ImageView closeImageView = findViewById(R.id.xingchen_close);
        navigationBar = findViewById(R.id.xingchen_navigation_bar);
        mContentView = findViewById(R.id.xingchen_fl_content);
        initNavigationBar();

        closeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the submenu window and shows the floating button again.
                SubmenuManager.getInstance().hide();
                FloatViewManager.getInstance(mContext).showFloat();
            }
        });
    }

    /** 判断点击的菜单是否在二级菜单内展示页面 */
    private boolean isSelectPage(int position) {
        // Returns false after launching app, browser and browser-with-login entries, so callers do
        // not switch the in-menu page; any other jump type, or an exception such as a bad
        // position, gives true.
        try {
            FloatSubmenuData data = mSubmenuViewModel.getMenuData().get(position);

            if (data.getJumpType() == SubmenuConfig.JUMP_TYPE_APP) {
                // When the app cannot be opened, a short toast is shown instead, and the entry
                // still counts as handled outside.
                if (!CommonUtils.openApp(mContext, data.getUrl())) {
                    ToastUtil.getInstance(mContext).showShortToast("暂未开放敬请期待~");
                }
                return false;
            } else if (data.getJumpType() == SubmenuConfig.JUMP_TYPE_BROWSER) {
                CommonUtils.openBrowser(mContext, data.getUrl());
                return false;
            } else if (data.getJumpType() == SubmenuConfig.JUMP_TYPE_BROWSER_LOGIN) {
                CommonUtils.openBrowser(mContext, data.getUrl(), true);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /** 更新下导航条，添加菜单数据 */
    private void updateNavigationBar() {
        if (navigationBar == null) {
            return;
        }
        // A null or empty list leaves the existing bar and items as they are.
        if (mSubmenuViewModel.getMenuData() == null || mSubmenuViewModel.getMenuData().size() <= 0) {
            return;
        }
        navigationBar.removeAllViews();
        mItems.clear();

        for (int i = 0; i < mSubmenuViewModel.getMenuData().size(); i++) {
            SubmenuItemViewModel submenuItemViewModel = new SubmenuItemViewModel(mContext);
            submenuItemViewModel.setData(mSubmenuViewModel.getMenuData().get(i));
            // Items report clicks by name, and selectByName maps the name back to a position.
            submenuItemViewModel.setOnClickListener(new SubmenuItemViewModel.OnClickListener() {
                @Override
                public void onClick(String name) {
                    selectByName(name);
                }
            });
            mItems.add(submenuItemViewModel);
        }

        for (int i = 0; i < mItems.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Landscape sets only each item's height and portrait sets only its width; the other
            // dimension wraps its content.
            if (CommonUtils.isScreenOrientationLandscape(mContext)) {
                lp.height = getItemHeight();
            } else {
                lp.width = getItemWidth();
            }
            lp.gravity = Gravity.CENTER;

            View mView = mItems.get(i).getView();
            mView.setLayoutParams(lp);

            navigationBar.addView(mView);
        }
    }

    public FloatSubmenuData getShowData() {
        return showData;
    }

    /** 跳转到其他页面，并将二级菜单的页面进行隐藏 */
    public void jumpToOtherAndShow(int showItemIndex, boolean isShow) {
        Log.d("jump to other and show " + isShow);
        //根据索引跳转
        isSelectPage(showItemIndex);
        if (isShow) {
            //隐藏二级菜单页面
            SubmenuManager.getInstance().hide();
            //展示浮标
            FloatViewManager.getInstance(mContext).showFloat();
        }
    }

    /** 释放资源 */
    public void onDestroy() {
        if (mSubmenuContentView != null) {
            mSubmenuContentView.onDestroy();
            mSubmenuContentView = null;
        }
        if (navigationBar != null) {
            navigationBar.removeAllViews();
        }
        // Resetting the index to -1 keeps the next select from being skipped as a repeat of the
        // old position.
        showData = null;
        showItemIndex = DEFAULT_ITEM_INDEX;
    }

    /** 点击菜单条目后显示对应的页面 */
    public void select(int position) {
        Log.d("submenu select " + position);
        // External entries are launched, and the current page stays as it is.
        if (!isSelectPage(position)) {
            return;
        }
        // 如果点击的是已经展示的索引，就不进行处理
        if (showItemIndex == position) {
            return;
        }

        showItemIndex = position;
        showData = mSubmenuViewModel.getMenuData().get(position);

        // Loops over the menu data while indexing mItems, which updateNavigationBar built with one
        // item per entry.
        for (int i = 0; i < mSubmenuViewModel.getMenuData().size(); i++) {
            mItems.get(i).select(position == i);
        }

        addContentView(showData);
    }

    /**
     * 当不点击目录进入二级菜单时，选择默认的或者自定义的item进行展示
     *
     * @param extend 用户自定义二级菜单中的默认展示项数据
     * @param itemId 为0时展示默认项，否则按该项请求展示
     */
    public void selectByDefault(String extend, int itemId) {
        Log.d("submenu select by default " + itemId);
        if (mSubmenuViewModel != null) {
            // A non-zero itemId and the extend data go to different view-model requests; neither
            // branch selects a page here directly.
            if (itemId != 0) {
                //服务端配置请求
                mSubmenuViewModel.requestServiceByShow(itemId);
            } else {
                //展示默认项
                mSubmenuViewModel.requestDefaultItem(extend);
            }
        }
    }

    /** 点击菜单页后显示对应页面，因为不同状态下菜单可能会有变化，因此需要显示对应的页面数据 */
    public void selectByItem(int item) {
        Log.d("submenu select by item " + item);
        int index = -1;
        // Takes the first entry whose item code matches; an unknown code does nothing.
        for (int i = 0; i < mSubmenuViewModel.getMenuData().size(); i++) {
            int mItem = mSubmenuViewModel.getMenuData().get(i).getItem();
            if (mItem == item) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            select(index);
        }
    }

    public void selectByName(String name) {
        Log.d("submenu select by name " + name);
        int index = -1;
        // There is no break, so when names repeat the last matching entry wins; an unmatched name
        // does nothing.
        for (int i = 0; i < mSubmenuViewModel.getMenuData().size(); i++) {
            String mName = mSubmenuViewModel.getMenuData().get(i).getName();
            if (mName.equals(name)) {
                index = i;
            }
        }
        if (index != -1) {
            select(index);
        }
    }

    /** 改变数据，改变后会重新加载 */
    public void setMenuData(List<FloatSubmenuData> mDataList) {
        // A list that menuEquals judges unchanged is neither stored nor used to rebuild the bar.
        if (mSubmenuViewModel.menuEquals(mDataList)) {
            return;
        }
        mSubmenuViewModel.setData(mDataList);
        updateNavigationBar();
    }
}
