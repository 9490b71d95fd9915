/*
 * Builds the red-envelope panel: it inflates the layout, sizes the inner panel by screen
 * orientation, shows or hides a notch spacer, and embeds a web view wired to RedEnvelopeJsImpl
 * that loads the configured page with the login token. The constructor order matters, since
 * initVariable must find the views before every later step uses them. Tapping the outer root or
 * releasing the back key hides the panel and shows the floating icon. An orientation listener
 * keeps the notch spacer updated until the view is detached, and in portrait a keyboard observer
 * pads the root.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.base.utils.UrlUtil;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.sdk.mkt.R;

/**
 * 红包主界面view
 */
public class RedEnvelopeMainView extends RelativeLayout implements View.OnClickListener {
  private RelativeLayout mWebRoot;
  private CustomRelativeLayout mRoot;
  private CustomRelativeLayout mLayout;
  private BaseWebView mWebView;
  /**
   * Query values appended to the page URL only when non-empty; refresh replaces them for one load.
   */
  private String type;
  private String index;

  public RedEnvelopeMainView(Context context, String type, String index) {
    super(context);
    this.type = type;
    this.index = index;
    // Inflating with this view as root attaches the layout's children here, so initVariable can
    // find them.
    LayoutInflater.from(getContext()).inflate(R.layout.xingchen_red_envelope_main_view, this);
    initVariable();
    setWebRootWidthAndHeight();
    setNavigationBarState();
    initWebView();
    setOrientationEventListener();
    // The keyboard listener is registered only if the screen is not landscape at construction
    // time.
    if (!CommonUtils.isScreenOrientationLandscape(getContext())) {
      setSoftKeyBoardListener();
    }
  }

  private void initWebView() {
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    // RedEnvelopeJsImpl handles the page's native calls and is given this view's context for its
    // dialogs and intents.
    mWebView = new StructureWebView.Builder(getContext())
        .setBaseJs(new RedEnvelopeJsImpl(getContext()))
        .build();
    mWebView.addJsInterface();
    mWebView.setLayoutParams(layoutParams);
    mWebRoot.addView(mWebView);
    UiUtils.setRoundRect(mWebRoot, 18.0F);
    loadUrl(type, index);
  }

  private void loadUrl(String type, String index) {
    if (mWebView != null) {
      User user = UserDao.getInstance().getLatestLoginUser(0);
      // The URL is the configured base passed through stitchingUrl, then the token, then optional
      // type and index, e.g. type "2" and empty index give base + "token=T&type=2".
      String url = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRedEnvelopeUrl();
      url = UrlUtil.stitchingUrl(url);
      url += "token=" + user.getAccessToken();
      if (!TextUtils.isEmpty(type)){
        url += "&type=" + type;
      }
      if (!TextUtils.isEmpty(index)){
        url += "&index=" + index;
      }
      mWebView.loadUrl(url);
    }
  }

  private View notchView;

  /**
   * 刘海屏适配
   */
  private void setNavigationBarState() {
    // notchView is set in initVariable; if the layout lacks it, notch handling is skipped.
    if (notchView == null) {
      return;
    }
    if (CommonUtils.isLeftLandscape()) {
      notchView.setVisibility(VISIBLE);
      // In left landscape the spacer is as wide as the notch height and as tall as its parent.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(NotchScreenUtil.getNotchScreenHeight(getContext()), RelativeLayout.LayoutParams.MATCH_PARENT);
      notchView.setLayoutParams(layoutParams);
    } else {
      notchView.setVisibility(GONE);
    }
  }


  private OrientationEventListener orientationEventListener;

  private void setOrientationEventListener() {
    orientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
      @Override
      public void onOrientationChanged(int orientation) {
        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device lies flat,
        // so no update is made then.
        if (orientation == -1) {
          return;
        }
        setNavigationBarState();
      }
    };

    // Sensor updates are enabled only if the device can report orientation.
    if (orientationEventListener.canDetectOrientation()) {
      orientationEventListener.enable();
    } else {
      orientationEventListener.disable();
    }
  }

  /**
   * 监听键盘弹起，布局上移
   */
  private void setSoftKeyBoardListener() {
    // The cast requires this view's context to be an Activity.
    KeyboardStateObserver observer = KeyboardStateObserver.getKeyboardStateObserver((Activity) getContext());
    observer.setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
      @Override
      public void onKeyboardShow(int height) {
        // Bottom padding equal to the keyboard height moves the root's content up above the
        // keyboard.
        mRoot.setPadding(0, 0, 0, height);
      }

      @Override
      public void onKeyboardHide() {
        mRoot.setPadding(0, 0, 0, 0);
      }
    });
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only the key-up of back is consumed, returning true; the key-down and other keys go to the
    // default handling.
    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
      RedEnvelopeFloatIconManager.getInstance().hideRedEnvelopeMainView();
      RedEnvelopeFloatIconManager.getInstance().showFloat();
      return true;
    } else {
      return super.dispatchKeyEvent(event);
    }
  }

  public void initVariable() {
    // 刘海屏父布局
    notchView = findViewById(R.id.xingchen_notch_view);
    mWebRoot = (RelativeLayout) findViewById(R.id.xingchen_web_root);
    mRoot = (CustomRelativeLayout) findViewById(R.id.xingchen_root);
    mLayout = (CustomRelativeLayout) findViewById(R.id.xingchen_layout);
    mRoot.setOnClickListener(this);
    mWebRoot.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.xingchen_root) {
      RedEnvelopeFloatIconManager.getInstance().hideRedEnvelopeMainView();
      RedEnvelopeFloatIconManager.getInstance().showFloat();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops sensor updates once detached; nothing re-enables them if the view is attached again.
    if (orientationEventListener != null) {
      orientationEventListener.disable();
    }
  }

  public void refresh(String type, String index) {
    loadUrl(type, index);
  }

  public void setWebRootWidthAndHeight() {
    // mLayout must already carry RelativeLayout params from the inflated layout. A 1920 px wide
    // landscape screen gives a full-height panel 1267 px wide; a 2000 px tall portrait screen
    // gives a full-width panel 1520 px tall.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
    if (CommonUtils.isScreenOrientationLandscape(getContext())) {
      layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutParams.width = (int) (DensityUtil.getScreenWidth() * 0.66);
    } else {
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutParams.height = (int) (DensityUtil.getScreenHeight() * 0.76);
    }
    mLayout.setLayoutParams(layoutParams);
  }
}
