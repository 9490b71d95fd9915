/*
 * Process-wide helper, created on the first getInstance call, that builds and shows CommonDialog
 * and ExitDialog. A new CommonDialog is created on every call to the tip methods. The exit dialog
 * is reused while the same Context is passed. It is shown only after a pop-layer request for the
 * exit slot reports that nothing else was shown.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.text.Spanned;

import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;

public class DialogUtils {

    /**
     * Lazily created instance that holds the dialog references across calls.
     */
    private static DialogUtils dialogUtils;
    private CommonDialog mCommonDialog;
    private CommonDialog mHtmlCommonDialog;
    private ExitDialog mExitDialog;
    /**
     * Remembers which Context built mExitDialog, so a call with a different Context builds a new
     * dialog instead of reusing one tied to the old Context.
     */
    private Context mExitDialogContext;

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils();
        }
        return dialogUtils;
    }

    public void showDialog(final Context context, String title, String content,
                           boolean isSingleButton, String negativeName, String positiveName,
                           CommonDialog.OnClickListener onClickListener) {
        // Only the stored reference is replaced; an earlier dialog is not dismissed here.
        if (mCommonDialog != null) {
            mCommonDialog = null;
        }
        mCommonDialog = new CommonDialog(context);
        mCommonDialog.setTitle(title)
                .setContent(content)
                .setSingleButton(isSingleButton)
                .setNegativeBtnName(negativeName)
                .setPositiveBtnName(positiveName)
                .setOnClickListener(onClickListener)
                .show();
    }

    public void showExitDialog(final Context context) {
        showExitDialog(context, null);
    }

    public void showExitDialog(final Context context, ExitDialog.OnClickListener onClickListener) {
        RequestPopLayerHelper popLayerHelper = new RequestPopLayerHelper();
        // The exit dialog is shown only from this callback, and only when the pop-layer request
        // reports that it showed nothing.
        popLayerHelper.request(context, PopLayerType.EXIT, "", new RequestPopLayerHelper.CallBack() {
            @Override
            public void onResult(boolean isPopLayerShown) {
                if (!isPopLayerShown) {
                    if (mExitDialog == null || mExitDialogContext != context) {
                        // Built with a null URL, so ExitDialog's web-content branch is never taken
                        // for dialogs created here.
                        mExitDialog = new ExitDialog(context, null);
                        mExitDialogContext = context;
                    }
                    // Set on every call, so a null listener here also clears one passed earlier.
                    // With no listener, the exit button ends the process.
                    mExitDialog.setOnClickListener(onClickListener);
                    mExitDialog.show();
                }
            }
        });
    }

    public void showHtmlTipsDialog(Context context, String title, Spanned content, String negativeName,
                                   String positiveName, CommonDialog.OnClickListener onClickListener) {
        if (mHtmlCommonDialog != null) {
            mHtmlCommonDialog = null;
        }
        mHtmlCommonDialog = new CommonDialog(context);
        // Passing a Spanned selects the CharSequence setContent overload. This variant always
        // shows two buttons.
        mHtmlCommonDialog.setTitle(title)
                .setContent(content)
                .setSingleButton(false)
                .setNegativeBtnName(negativeName)
                .setPositiveBtnName(positiveName)
                .setOnClickListener(onClickListener)
                .show();
    }

    public void showSingleTipsDialog(Context context, String title, String content,
                                     String positiveName, CommonDialog.OnClickListener onClickListener) {
        // The negative label is empty because single-button mode hides that button anyway.
        showDialog(context, title, content, true, "", positiveName, onClickListener);
    }

    public void showTipsDialog(Context context, String title, String content,
                               String negativeName, String positiveName, CommonDialog.OnClickListener onClickListener) {
        showDialog(context, title, content, false, negativeName, positiveName, onClickListener);
    }
}
