/*
 * Customer-service dialog with three tabs from fixed data: a chat web page, a work-order web page
 * and a native FAQ view, shown one at a time in a shared container. onCreate fills the tab list,
 * builds one navigation tab view per entry, creates two web views that share one script bridge and
 * one chrome client feeding page titles to the header, then selects and shows the first tab. Tab
 * clicks go through selectByItem, which updates the highlight, clears the title and swaps the
 * content. Back steps through web history first, otherwise it dismisses and shows the float icon
 * again.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.customer.CustomerJsImpl;
import com.velvonex.plugin.redenvelopefloat.CustomRelativeLayout;
import com.velvonex.plugin.redenvelopefloat.CustomerFaqView;
import com.velvonex.plugin.redenvelopefloat.CustomerTabBean;
import com.velvonex.plugin.redenvelopefloat.CustomerTabView;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerDialog extends BaseFloatDialog implements View.OnClickListener {

    private TextView mTitle;
    private LinearLayout navigationBar;
    private ImageView mClose;
    private ImageView mBack;
    private RelativeLayout mRoot;
    /**
     * Content container that tab content is swapped into. The base class pads mRoot instead, so
     * the outer root, not this container, follows rotation.
     */
    private CustomRelativeLayout mWebRoot;
    /**
     * Filled once in onCreate. Its order sets the navigation order, and entry 0 is the default
     * tab.
     */
    private List<CustomerTabBean> customerTabBeanList = new ArrayList<>();
    /**
     * Holds the tab views in bean order. Each view's id equals its bean's index, so selectByItem
     * can match them.
     */
    private List<CustomerTabView> customerTabViews = new ArrayList<>();
    private String customerUrl;
    private String workOrderUrl;
    private CustomerJsImpl customerJs;
    private CustomerWebChromeClient customerWebChromeClient;
    private BaseWebView mWorkOrderWebView;
    /**
     * Both web views live for the whole dialog, but only the selected one is attached to mWebRoot.
     */
    private BaseWebView mCustomerWebView;
    /**
     * Created on the first FAQ selection and reused after that.
     */
    private CustomerFaqView faqView;

    public CustomerDialog(Context context, String customerUrl, String workOrderUrl) {
        super(context, R.style.jh_base_dialog_style);
        this.customerUrl = customerUrl;
        this.workOrderUrl = workOrderUrl;
    }

    /**
     * Empties the container and clears both histories before showing the chosen tab. onBackPressed
     * checks both web views whatever is shown, so this stops older pages from catching back
     * presses. Each selection reloads the tab's URL. An index other than 0 to 2 leaves the
     * container empty.
     */
    private void addView(CustomerTabBean bean) {
        mWebRoot.removeAllViews();
        mWorkOrderWebView.clearHistory();
        mCustomerWebView.clearHistory();
        if (bean.getIndex() == 0) {
            mCustomerWebView.loadUrl(customerUrl);
            mWebRoot.addView(mCustomerWebView);
        } else if (bean.getIndex() == 1) {
            mWorkOrderWebView.loadUrl(workOrderUrl);
            mWebRoot.addView(mWorkOrderWebView);
        } else if (bean.getIndex() == 2) {
            if (faqView == null) {
                faqView = new CustomerFaqView(mContext);
            }
            mWebRoot.addView(faqView);
            // The FAQ view loads no page that could report a title, so the header takes the bean's
            // title.
            mTitle.setText(bean.getTitle());
        }
    }

    /**
     * Both web views share one bridge, one chrome client and one LayoutParams object. setTitleTv
     * reads mTitle now, so the header view must already have been found.
     */
    private void initWebView() {
        customerJs = new CustomerJsImpl(mContext, true);
        customerWebChromeClient = new CustomerWebChromeClient(mContext);
        customerWebChromeClient.setOnLoadCallBack(new CustomerWebChromeClient.OnLoadCallBack() {
            @Override
            public void onTitle(String s) {
                mTitle.setText(s);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWorkOrderWebView = new StructureWebView.Builder(mContext).setBaseJs(customerJs).setSpecialWebViewClient().build();
        mWorkOrderWebView.addJsInterface();
        mWorkOrderWebView.setTitleTv(mTitle);
        mWorkOrderWebView.setWebChromeClient(customerWebChromeClient);
        mWorkOrderWebView.setLayoutParams(lp);

        mCustomerWebView = new StructureWebView.Builder(mContext).setBaseJs(customerJs).setSpecialWebViewClient().build();
        mCustomerWebView.addJsInterface();
        mCustomerWebView.setTitleTv(mTitle);
        mCustomerWebView.setWebChromeClient(customerWebChromeClient);
        mCustomerWebView.setLayoutParams(lp);
    }

    private void selectByItem(CustomerTabBean bean) {
        for (CustomerTabView tabView : customerTabViews) {
            if (bean.getIndex() == tabView.getId()) {
                // A tab is highlighted only when its id, the bean index, equals the selected
                // bean's index.
                tabView.select(true);
            } else {
                tabView.select(false);
            }
        }
        // Clearing the title first keeps the previous tab's title from showing until the new page
        // reports its own.
        mTitle.setText("");
        addView(bean);
    }

    /**
     * Indices 0, 1 and 2 must match the branches in addView, or a tab shows nothing.
     */
    private void setData() {
        CustomerTabBean tabBean1 = new CustomerTabBean();
        tabBean1.setIndex(0);
        tabBean1.setTitle("客服");
        tabBean1.setName("客服");
        tabBean1.setIcon(R.drawable.xingchen_red_envelope_cs);
        customerTabBeanList.add(tabBean1);

        CustomerTabBean tabBean2 = new CustomerTabBean();
        tabBean2.setIndex(1);
        tabBean2.setTitle("工单进度");
        tabBean2.setName("工单");
        tabBean2.setIcon(R.drawable.xingchen_red_envelope_work);
        customerTabBeanList.add(tabBean2);

        CustomerTabBean tabBean3 = new CustomerTabBean();
        tabBean3.setIndex(2);
        tabBean3.setTitle("常见问题");
        tabBean3.setName("FAQ");
        tabBean3.setIcon(R.drawable.xingchen_red_envelope_faq);
        customerTabBeanList.add(tabBean3);
    }

    private void setDefaultSelect() {
        // Only sets the highlight. onCreate adds the content separately, and get(0) needs
        // setNavigationBar to have built the views.
        customerTabViews.get(0).select(true);
    }

    private void setNavigationBar() {
        if (customerTabBeanList != null && customerTabBeanList.size() > 0) {
            navigationBar.removeAllViews();
            for (int i = 0; i < customerTabBeanList.size(); i++) {
                // Final, so each click listener keeps its own tab's bean.
                final CustomerTabBean customerTabBean = customerTabBeanList.get(i);
                CustomerTabView customerTabView = new CustomerTabView(mContext);
                customerTabView.setData(customerTabBean);
                customerTabView.setId(customerTabBean.getIndex());
                customerTabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectByItem(customerTabBean);
                    }
                });
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (CommonUtils.isScreenOrientationLandscape(mContext)) {
                    // Tabs split the screen evenly along the bar. For example, three tabs on a
                    // 1080-wide portrait screen are 360 wide each. The size is computed only here.
                    param.height = DensityUtil.getScreenHeight() / customerTabBeanList.size();
                } else {
                    param.width = DensityUtil.getScreenWidth() / customerTabBeanList.size();
                }
                param.gravity = Gravity.CENTER;
                customerTabView.setLayoutParams(param);
                navigationBar.addView(customerTabView);
                customerTabViews.add(customerTabView);
            }
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss disables the orientation listener. Both web views are then destroyed.
        super.dismiss();
        if (mCustomerWebView != null) {
            mCustomerWebView.onDestroy();
        }
        if (mWorkOrderWebView != null) {
            mWorkOrderWebView.onDestroy();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_customer_dialog;
    }

    @Override
    public void initVariable() {
        mTitle = (TextView) findViewById(R.id.xingchen_title);
        mRoot = (RelativeLayout) findViewById(R.id.xingchen_root);
        mWebRoot = (CustomRelativeLayout) findViewById(R.id.xingchen_web_root);
        mClose = (ImageView) findViewById(R.id.xingchen_close);
        mBack = (ImageView) findViewById(R.id.xingchen_back);
        navigationBar = (LinearLayout) findViewById(R.id.xingchen_navigation_bar);
        mClose.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // Padding must be set before setSize, because setSize uses the root stored here and would
        // fail on a null root.
        setWebRootPadding(mRoot);
        setSize();
    }

    @Override
    public void onBackPressed() {
        // Customer history is checked first even when the work-order tab is shown.
        if (mCustomerWebView != null && mCustomerWebView.canGoBack()) {
            mCustomerWebView.goBack();
        } else if (mWorkOrderWebView != null && mWorkOrderWebView.canGoBack()) {
            mWorkOrderWebView.goBack();
        } else {
            dismiss();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xingchen_back) {
            if (mCustomerWebView != null && mCustomerWebView.canGoBack()) {
                mCustomerWebView.goBack();
            } else if (mWorkOrderWebView != null && mWorkOrderWebView.canGoBack()) {
                mWorkOrderWebView.goBack();
            } else {
                dismiss();
                RedEnvelopeFloatIconManager.getInstance().showFloat();
            }
        } else if (v.getId() == R.id.xingchen_close) {
            dismiss();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: beans must exist before the navigation bar, tab views before the default
        // highlight, and web views before addView uses them.
        setData();
        setNavigationBar();
        initWebView();
        setDefaultSelect();
        addView(customerTabBeanList.get(0));
    }
}
