/*
 * Base for message panels that inflate their layout in the constructor but defer finding views,
 * filling content and wiring listeners until the view is attached to a window. The deferral lets
 * subclass fields assigned after super(context) be used during setup. Setup runs again on every
 * attach. It also routes clicks to onClick and shows or hides the shared loading dialog.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.plugin.widget.IDialog;

public abstract class BaseRelativeLayout extends RelativeLayout implements View.OnClickListener, IDialog {

    protected Context mContext;

    public BaseRelativeLayout(Context context) {
        super(context);

        mContext = context;

        // Makes the panel itself clickable. Its clicks go to onClick, which does nothing unless
        // overridden.
        setOnClickListener(this);

        // Runs before any subclass field is assigned, so implementations may only inflate and must
        // not read their own fields.
        getContentView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The three steps run in this order because initView and initListener use the views that
        // initVariable looks up.
        initVariable();

        initView();

        initListener();
    }

    /**
     * 获得 View 内容 的布局文件
     */
    public abstract void getContentView();

    /**
     * 初始化组件，如从View的布局文件里面findViewById
     */
    public abstract void initVariable();

    /**
     * 初始化布局内容
     */
    public abstract void initView();

    /**
     * 初始化事件监听
     */
    public abstract void initListener();

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showMyDialog() {
        LoadingDialog.showLoadingDialog(mContext);
    }

    @Override
    public void hideMyDialog() {
        LoadingDialog.dismissLoadingDialog();
    }
}
