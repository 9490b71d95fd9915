package com.velvonex.plugin.floatmenu.submenu.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velvonex.sdk.mkt.R;

public class CouponLoadListView extends ListView implements AbsListView.OnScrollListener {
    //加载中的底部布局
    View footerView;
    //没有更多的底部布局
    View endView;
    //总条数
    int totalItemCount;
    //最后可见条目的位置
    int lastVisibleItem;
    //正在加载
    boolean isLoading;
    //接口回调
    CouponLoadListView.ILoadListener iListener;

    public CouponLoadListView(Context context) {
        super(context);
        initView(context);
    }

    public CouponLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CouponLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(R.layout.xingchen_float_coupon_listview_loading_footer, null);
        endView = inflater.inflate(R.layout.xingchen_float_coupon_listview_end_footer, null);
        addFooterView(footerView);
        footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);
        addFooterView(endView);
        endView.findViewById(R.id.end_layout).setVisibility(View.GONE);
        //设置滑动监听
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!isLoading) {
                isLoading = true;
                footerView.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
                iListener.onLoad();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    //加载更多完成
    public void loadComplete(String listType) {
        isLoading = false;
        removeFooterView(footerView);
        if (CouponConstants.HISTORY.equals(listType)) {
            endView.findViewById(R.id.end_layout).setVisibility(View.VISIBLE);
        } else if (CouponConstants.USABLE.equals(listType)) {
            endView.findViewById(R.id.end_layout).setVisibility(View.GONE);
        }
    }

    public void removeEndView() {
        removeFooterView(endView);
    }

    public void removeFootView() {
        removeFooterView(footerView);
    }


    public void setInterface(CouponLoadListView.ILoadListener iListener) {
        this.iListener = iListener;
    }

    //接口回调（加载更多）
    public interface ILoadListener {
        //加载更多
        public void onLoad();
    }
}
