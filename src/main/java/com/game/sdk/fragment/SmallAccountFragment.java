/*
 * Shows the signed-in user's small accounts for this game and logs the game in with one of them.
 * On view creation it reads the cached user, styles the screen for the current channel, and sends
 * two requests: one fills mData, which the inner adapter draws, and one stores the user's
 * birthday. postUserLogin sets isToLogin, posts the chosen gid, and copies the reply into the
 * shared UserInfo and a preferences file. It then asks whether the game needs real-name checks,
 * and either opens RealNameDialog or reports success to both listeners and moves on. When
 * TTWSDKManager.isBTgame is false the screen starts in a loading state and can log in without a
 * tap: when exactly one account comes back, or when a bound row has a last-login time and
 * TTWAppService.isAutoLogin is set.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameRealName;
import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.RealNameDialog;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.ui.SmallAccountAddDialog;
import com.game.sdk.ui.SmallAccountHintDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick serves every header control, telling them apart by
 * comparing view ids.
 */
public class SmallAccountFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivLogo;
    private TextView tvToClient;
    private TextView tvLogout;
    private TextView tvUserName;
    private TextView tvChoseAccount;
    private TextView tvNewAccount,tvTitle;
    private ImageView ivProblem;
    private ImageView ivNewAccount;
    /**
     * Public, and reads the outer mData on every bind and count, so it always shows whatever list
     * that field holds at the time.
     */
    public  SmallAccountAdapter mAdapter;
    //  小号数据
    public ArrayList<GameSmallAccount> mData;
    private RecyclerView rvAccount;

    private UserInfo userInfo;
    private SharedPreferences sp;
    private OnLoginListener loginListener;
    private LogincallBack loginCallback;
    private TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;
    /**
     * Blocks overlapping login requests. postUserLogin sets it to true before it sends anything,
     * and only the two failure callbacks set it back to false, so row taps and auto-login during
     * binding are ignored while it is true.
     */
    private boolean isToLogin = false;
    /**
     * Used only when isBTgame is false: viewLoading stays up and viewInfo stays hidden until the
     * account fetch settles.
     */
    private View viewInfo,viewLoading;


    /**
     * @return 获得当前的fragment
     */
    public static final SmallAccountFragment newInstance() {
        SmallAccountFragment f = new SmallAccountFragment();
        return f;
    }


    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public TTWSDKManager.OnLoginFloatShowListener getOnLoginFloatShowListener() {
        return onLoginFloatShowListener;
    }

    public void setOnLoginFloatShowListener(TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener) {
        this.onLoginFloatShowListener = onLoginFloatShowListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by its resource name at run time through the base class, not
        // through a generated id.
        int layout_id = getLayoutId("login_small_account_layout");
        View loginView = inflater.inflate(layout_id, null);
        // Must run before initView, which reads phone and username from this object to fill the
        // header.
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        initView(loginView);
        // A JSONException can only come from put and is ignored; the page is tracked either way.
        JSONObject params = new JSONObject();
        try {
            params.put("onSdkSmallAccountFragment", "onSdkSmallAccountFragment");
        } catch (JSONException e) {
        }
        AppLog.trackPage(this, params);
        return loginView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView(View view) {
        // Every view is found by resource name through getViewId, so a renamed id in the layout
        // makes the lookup fail at this point.
        viewInfo = view.findViewById(getViewId("view_info"));
        viewLoading = view.findViewById(getViewId("view_loading"));
        tvTitle=(TextView) view.findViewById(getViewId("tv_small_account_title"));
        tvToClient= (TextView) view.findViewById(getViewId("tv_to_7723_client"));
        tvUserName= (TextView) view.findViewById(getViewId("tv_account_username"));
        tvLogout= (TextView) view.findViewById(getViewId("tv_account_logout"));
        tvChoseAccount= (TextView) view.findViewById(getViewId("tv_chose_account"));
        tvNewAccount= (TextView) view.findViewById(getViewId("tv_new_small_account"));
        ivLogo= (ImageView) view.findViewById(getViewId("iv_login_logo"));
        ivProblem= (ImageView) view.findViewById(getViewId("iv_account_problem"));
        ivNewAccount= (ImageView) view.findViewById(getViewId("iv_new_small_account"));
        rvAccount=(RecyclerView)view.findViewById(getViewId("id_stickynavlayout_innerscrollview"));
        // Starts as an empty list so the adapter reports zero rows until the fetch replaces it.
        mData=new ArrayList<>();
        rvAccount.setLayoutManager( new LinearLayoutManager(getContext()));
        rvAccount.setHasFixedSize(false);
        rvAccount.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Shows the phone number when there is one, otherwise the username; for example a phone of
        // "" shows the username.
        if(android.text.TextUtils.isEmpty(userInfo.phone)){
            tvUserName.setText(userInfo.username);
        }else{
            tvUserName.setText(userInfo.phone);
        }
        // Three styling cases. isSwChannel gets its own logo and colours. isCommonChannel swaps
        // the logo for a text title and hides the client link. Any other channel shows logo and
        // link. Both non-sw cases use bzColor.
        if (Util.isSwChannel()) {
            ivLogo.setImageResource(getDrawableId("shanwanlogin"));
            tvLogout.setTextColor(Color.parseColor(TTWAppService.swTextColor));
            ivNewAccount.setImageResource(getDrawableId("icon_yellow_new_small_account"));
            tvNewAccount.setTextColor(Color.parseColor(TTWAppService.swTextColor));
        } else {
            if (Util.isCommonChannel()) {
                ivLogo.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvToClient.setVisibility(View.GONE);
            }else{
                ivLogo.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                tvToClient.setVisibility(View.VISIBLE);
                ivLogo.setImageResource(getDrawableId("bazhanglogin"));
            }
            tvLogout.setTextColor(Color.parseColor(TTWAppService.bzColor));
            ivNewAccount.setImageResource(getDrawableId("icon_new_small_account"));
            tvNewAccount.setTextColor(Color.parseColor(TTWAppService.bzColor));
        }

        // With isBTgame false the add-account controls stay invisible, but they keep their space.
        // The loading view covers the list because the fetch may lead straight into a login.
        if(!TTWSDKManager.isBTgame){
            tvNewAccount.setVisibility(View.INVISIBLE);
            ivNewAccount.setVisibility(View.INVISIBLE);
            viewInfo.setVisibility(View.GONE);
            viewLoading.setVisibility(View.VISIBLE);
        }

        tvToClient.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvChoseAccount.setOnClickListener(this);
        ivProblem.setOnClickListener(this);
        tvNewAccount.setOnClickListener(this);
        ivNewAccount.setOnClickListener(this);

        // Built with the activity as its Context, which the adapter uses to resolve item layout
        // and view ids by name.
        mAdapter= new SmallAccountAdapter(getActivity());
        rvAccount.setAdapter(mAdapter);
        // The two requests run side by side. getUserRealName writes userInfo.birthday, which
        // postUserLogin later copies into loginCallback, so a login that finishes first sees the
        // earlier birthday value.
        getAccountList();
        getUserRealName();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    public void getAccountList(){
        // Sends the game id plus the cached user's uid, token and username. The reply is parsed
        // through a TypeToken into a list of GameSmallAccount. It runs on view creation and again
        // after an add or edit dialog is confirmed.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("sdk_uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(getActivity()).getUserInfo().loginToken);
        params.put("username", UserManager.getInstance(getActivity()).getUserInfo().username);
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getTrumpetTl, params, new TCallback<ArrayList<GameSmallAccount>>(getActivity(),
                new TypeToken<ArrayList<GameSmallAccount>>(){}.getType()) {
            @Override
            public void onFaild(int code, String errorMsg) {
                // Reveals the list area on failure so a non-BT game does not stay on the loading
                // view, then shows the server's message.
                if(!TTWSDKManager.isBTgame){
                    viewInfo.setVisibility(View.VISIBLE);
                    viewLoading.setVisibility(View.GONE);
                }
                makeToastShort(errorMsg);
            }
            @Override
            public void onSuccess(ArrayList<GameSmallAccount> response, int id) {
                mData = response;
                mAdapter.notifyDataSetChanged();
                // The label shows the count out of 10; for example, three accounts give
                // "选择小号(3/10)".
                tvChoseAccount.setText("选择小号(" + response.size() + "/10)");
                if(!TTWSDKManager.isBTgame){
                    // For a non-BT game, one account logs in at once and the loading view stays
                    // up. Any other count, zero included, reveals the list.
                    if (response.size() == 1) {
                        postUserLogin(response.get(0).getGid());
                    }else{
                        viewInfo.setVisibility(View.VISIBLE);
                        viewLoading.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

//    登录
    private void postUserLogin(String gid){
        // Set before the request so that row taps and adapter auto-login cannot start a second
        // login while this one is pending.
        isToLogin = true;
        // The gid is stored globally before the server answers, so it stays set even if this login
        // fails.
        TTWAppService.Gid = gid;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gid", gid);
        params.put("uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
        params.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("username", UserManager.getInstance(getActivity()).getUserInfo().username);
        // Takes the token from TTWAppService.loginToken, where the other requests in this class
        // read UserInfo.loginToken.
        params.put("token", TTWAppService.loginToken);

        params.put("imeil", UserManager.getInstance(getActivity()).getUserInfo().imeil);
        // POST to postTrumpetTct; the reply is parsed into one GameSmallAccount describing the
        // chosen account.
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postTrumpetTct, params, new TCallback<GameSmallAccount>(getActivity(), GameSmallAccount.class) {
            @Override
            public void onFaild(int code, String errorMsg) {
                // Clearing the flag lets the user tap a row again. Any exception thrown while
                // showing the toast is swallowed.
                isToLogin = false;
                try {
                    makeToastShort(errorMsg);
                }catch (Exception e){

                }

            }

            @Override
            public void onSuccess(GameSmallAccount response, int id) {

                // The whole success sequence sits in one try block; any exception ends it with no
                // message and no listener call.
                try {
                    sp=getActivity().getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
                    // A missing key defaults to true and counts as a first install; the flag is
                    // written as false once and not checked again here.
                    if (sp.getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, true)){
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, false);
                        editor.commit();
                    }

                    loginCallback = new LogincallBack();

                    // Writes the chosen account's fields into the shared UserInfo singleton, so
                    // later reads through UserManager see this account.
                    UserManager.getInstance(getActivity()).getUserInfo().gid = response.getGid();
                    UserManager.getInstance(getActivity()).getUserInfo().nickname = response.getNickname();
                    UserManager.getInstance(getActivity()).getUserInfo().avatar = response.getAvatar();
                    UserManager.getInstance(getActivity()).getUserInfo().sign = response.getSign();
                    UserManager.getInstance(getActivity()).getUserInfo().loginTime = response.getLogintime();

                    // Copies the user fields into a separate REAL_NAME_INFO preferences file. uid
                    // is stored as a string through concatenation, loginTime as a long, and commit
                    // writes the file before the code continues.
                    SharedPreferences sp = getActivity().getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("appuid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
                    editor.putString("loginToken", UserManager.getInstance(getActivity()).getUserInfo().loginToken);
                    editor.putString("uid", UserManager.getInstance(getActivity()).getUserInfo().uid+"");
                    editor.putString("username", UserManager.getInstance(getActivity()).getUserInfo().username);
                    editor.putString("nickname", UserManager.getInstance(getActivity()).getUserInfo().nickname);
                    editor.putString("gid", UserManager.getInstance(getActivity()).getUserInfo().gid);
                    editor.putString("avatar", UserManager.getInstance(getActivity()).getUserInfo().avatar);
                    editor.putString("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                    editor.putString("sign", UserManager.getInstance(getActivity()).getUserInfo().sign);
                    editor.putLong("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);
                    editor.putString("birthday", UserManager.getInstance(getActivity()).getUserInfo().birthday);
                    editor.commit();
                    loginCallback.sign = UserManager.getInstance(getActivity()).getUserInfo().sign;
                    loginCallback.logintime = UserManager.getInstance(getActivity()).getUserInfo().loginTime;
                    // The callback's username is set to the gid, not the account's username, so
                    // the game receives the small account's id.
                    loginCallback.username = UserManager.getInstance(getActivity()).getUserInfo().gid;
                    loginCallback.birthday = UserManager.getInstance(getActivity()).getUserInfo().birthday;
                    // Authentication is read from the birthday alone: null or empty gives false,
                    // anything else gives true.
                    if(android.text.TextUtils.isEmpty(loginCallback.birthday)){
                        loginCallback.isAuthenticated = false;
                    }else{
                        loginCallback.isAuthenticated = true;
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
                    params.put("username", UserManager.getInstance(getActivity()).getUserInfo().username);
                    params.put("sdk_uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
                    params.put("token", UserManager.getInstance(getActivity()).getUserInfo().loginToken);
                    // flag is "3" when TTWAppService.register contains "success". Otherwise it is
                    // "1" and register is overwritten with "fail". register must be non-null,
                    // since contains is called on it.
                    if (TTWAppService.register.contains("success")) {
                        params.put("flag", "3");
                    } else {
                        params.put("flag", "1");
                        TTWAppService.register = "fail";
                    }

                    // Asks whether this game requires real-name checks before the login is
                    // reported to the game.
                    OkhttpRequestUtil.get(getActivity(), ServiceInterface.isGameRealName, params, new TCallback<GameRealName>(getActivity(), GameRealName.class) {
                        @Override
                        public void onFaild(int code, String errorMsg) {
                            // Clearing the flag lets a row tap start a new login.
                            isToLogin = false;
                            makeToastShort(errorMsg);
                        }
                        @Override
                        public void onSuccess(final GameRealName response, int id) {

                            // is_skip is stored as a string on TTWSDKManager and passed on to
                            // RealNameDialog below.
                            TTWSDKManager.is_skip = response.getIs_skip()+"";
                            // When is_auth contains "1", the dialog opens and neither listener is
                            // called here. Before that, the float listener from SDKLoginActivity
                            // is copied into JsCommonInterface.
                            if (response.getIs_auth().contains("1")) {
                                JsCommonInterface.onLoginFloatShowListener = SDKLoginActivity.onLoginFloatShowListener;

                                try{
                                    // The style is resolved by name; getIdentifier returns 0 when
                                    // no style has that name.
                                    int style_id = getActivity().getResources().getIdentifier("BzsdkCustomDialog", "style", getActivity().getPackageName());
                                    RealNameDialog dialog = new RealNameDialog(getActivity(), "1", TTWSDKManager.is_skip, response.getWeb(), response.getAuth_text(),
                                            UserManager.getInstance(getActivity()).getUserInfo().loginToken, style_id);
                                    dialog.show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            } else {

                                // Fixed order: float event, the game's loginSuccess, the service
                                // started with the login_success extra, then either phone binding
                                // or finishing the activity.
                                onLoginFloatShowListener.loginSuccessFloatEvent(true);

                                loginListener.loginSuccess(loginCallback);
                                Intent app_intent = new Intent(getActivity(), TTWAppService.class);
                                app_intent.putExtra("login_success", "login_success");
                                getActivity().startService(app_intent);
                                // With no phone on the account, goBangding runs on the host after
                                // 300 ms, which needs the host to be SDKLoginActivity. Otherwise
                                // the activity finishes.
                                if (TextUtils.isEmpty(UserManager.getInstance(getActivity()).getUserInfo().phone)) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((SDKLoginActivity) getActivity()).goBangding();
                                        }
                                    }, 300);

                                } else {
                                    getActivity().finish();
                                }

                            }
                        }

                    });
                }catch (Exception e){
                }

            }
        });
    }


    /**
     * 获取用户实名制信息
     */
    private void getUserRealName() {
        // Failures are ignored, so userInfo.birthday keeps whatever value it already had.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("uid", UserManager.getInstance(getActivity()).getUserInfo().uid);
        params.put("sdk_uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(getActivity()).getUserInfo().loginToken);
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.isUserRealName, params, new TCallback<GameRealName>(getActivity(), GameRealName.class) {
            @Override
            public void onFaild(int code, String errorMsg) {
            }
            @Override
            public void onSuccess(final GameRealName response, int id) {
                // Only the birthday is taken from the reply; postUserLogin reads it later to set
                // isAuthenticated.
                UserManager.getInstance(getActivity()).getUserInfo().birthday = response.getBirthday();
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Separate if blocks, not else-if; a view can match more than one only if two controls
        // share an id.
        if (v.getId() == tvToClient.getId()) {
            Intent intent = new Intent();
            // The channel decides which client package is used. If that package is installed, its
            // launch intent opens in a new task; if not, a web page opens in the browser.
            if (Util.isSwChannel()) {
                if (Util.checkPackage(getActivity(), "com.shanwan.virtual")) {
                    intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.shanwan.virtual");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Uri uri = Uri.parse("https://www.client-portal-a.example");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            } else {
                if (Util.checkPackage(getActivity(), "com.upgadata.up7723")) {
                    intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Uri uri = Uri.parse("http://www.client-portal-b.example");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        }
        if (v.getId() == tvLogout.getId()) {
            // Sets the switch-account flag before asking the host to rebuild its fragments; the
            // cast requires the host to be SDKLoginActivity.
            TTWAppService.isSwitchAccoutl = true;
            ((SDKLoginActivity) getActivity()).initFragments();
        }
        if (v.getId() == tvChoseAccount.getId() || v.getId() == ivProblem.getId()) {
            // tvChoseAccount and ivProblem open the same hint dialog, with a style resolved by
            // name.
            int style_id = getActivity().getResources().getIdentifier("BzsdkDialogThemeTransparent", "style", getActivity().getPackageName());
            SmallAccountHintDialog smallAccountHintDialog = new SmallAccountHintDialog(getActivity(), style_id);
            smallAccountHintDialog.show();
        }
        // 添加小号
        if (v.getId() == tvNewAccount.getId() || v.getId() == ivNewAccount.getId()) {
            int style_id = getActivity().getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style", getActivity().getPackageName());
            // Opened with an empty gid, while rows pass their own gid to the same dialog.
            // Confirming it refetches the list.
            SmallAccountAddDialog smallAccountAddDialog = new SmallAccountAddDialog(getActivity(), "", style_id);
            // Returning false leaves every key, back included, to the dialog's default handling.
            smallAccountAddDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    return false;
                }
            });
            smallAccountAddDialog.setOnButtonClickListener(new SmallAccountAddDialog.OnDialogButtonClickListener() {
                @Override
                public void okButtonClick() {
                    getAccountList();
                }

                @Override
                public void cancelButtonClick() {
                }
            });
            smallAccountAddDialog.show();
        }
    }

    /**
     * 小号适配器
     */
    public  class SmallAccountAdapter extends RecyclerView.Adapter<SmallAccountAdapter.SmallAccountViewHolder> {

        /**
         * Used for every by-name resource lookup in the adapter and its holders.
         */
        private Context mContext;

        public SmallAccountAdapter(Context context) {
            this.mContext=context;
        }

        @Override
        public SmallAccountAdapter.SmallAccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with the parent for layout params but not attached, as RecyclerView
            // requires.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(mContext.getResources().getIdentifier("item_samll_account", "layout", mContext.getPackageName()), viewGroup, false);
            SmallAccountViewHolder holder = new SmallAccountViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final SmallAccountAdapter.SmallAccountViewHolder viewHolder, final int i) {
            // The position i is fixed for this bind, and the click listeners below read mData at
            // that index when they fire.
            viewHolder.tvName.setText(mData.get(i).getNickname());
            // The sw channel gets the yellow border, its own colour and a trailing icon; other
            // channels get the green border and bzColor.
            if (Util.isSwChannel()) {
                Drawable drawable = getActivity().getResources().getDrawable(getDrawableId("icon_sw_enter_game"));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.tvEnterGame.setCompoundDrawables(null, null, drawable, null);
                viewHolder.tvEnterGame.setTextColor(Color.parseColor(TTWAppService.swTextColor));
                viewHolder.relEnterGame.setBackgroundResource(getDrawableId("shape_yellow_border_layout"));
            } else {
                Drawable drawable = getActivity().getResources().getDrawable(getDrawableId("icon_enter_game"));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.tvEnterGame.setTextColor(Color.parseColor(TTWAppService.bzColor));
                viewHolder.relEnterGame.setBackgroundResource(getDrawableId("shape_green_border_layout"));
            }

            // A row with a last-login time is labelled "上次使用". Binding it can start a login when
            // none is pending, isAutoLogin is set and isBTgame is false. Because postUserLogin
            // sets isToLogin at once, only the first such row bound triggers it.
            if (!TextUtils.isEmpty(mData.get(i).getLogin_time())) {
                viewHolder.tvEnterGame.setText("上次使用");

                if (!isToLogin) {
                    //控制小号自动登陆
                    if(TTWAppService.isAutoLogin&&!TTWSDKManager.isBTgame)postUserLogin(mData.get(i).getGid());
                }
            } else {
                // Cleared because holders are recycled and could still show text from an earlier
                // row.
                viewHolder.tvEnterGame.setText("");
            }

            // A name tap opens the add dialog with this row's gid; confirming it refetches the
            // list.
            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int style_id = getActivity().getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style", getActivity().getPackageName());
                    SmallAccountAddDialog smallAccountAddDialog = new SmallAccountAddDialog(getActivity(), mData.get(i).getGid(), style_id);
                    // Returning false leaves key handling to the dialog's default.
                    smallAccountAddDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            return false;
                        }
                    });

                    smallAccountAddDialog.setOnButtonClickListener(new SmallAccountAddDialog.OnDialogButtonClickListener() {
                        @Override
                        public void okButtonClick() {
                            getAccountList();
                        }

                        @Override
                        public void cancelButtonClick() {
                        }
                    });
                    smallAccountAddDialog.show();
                }
            });
            viewHolder.relEnterGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignored while a login is pending, so repeated taps send only one request.
                    if (!isToLogin) {

                        postUserLogin(mData.get(i).getGid());
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Read from the outer mData, so it changes as soon as getAccountList replaces that
            // list.
            return mData.size();
        }

        /**
         * Holds the three views each row's bind sets up: name, enter label and clickable enter
         * area.
         */
        public class SmallAccountViewHolder extends RecyclerView.ViewHolder {

            public TextView tvName;
            public TextView tvEnterGame;
            public View relEnterGame;

            public SmallAccountViewHolder(View itemView) {
                super(itemView);
                // Ids are resolved by name through mContext, matching how the item layout itself
                // was found.
                this.tvName=(TextView) itemView.findViewById(mContext.getResources().getIdentifier("tv_small_account_name", "id", mContext.getPackageName()));
                this.tvEnterGame=(TextView)itemView.findViewById(mContext.getResources().getIdentifier("tv_small_account_enter_game", "id", mContext.getPackageName()));
                this.relEnterGame=itemView.findViewById(mContext.getResources().getIdentifier("rel_item_small_account", "id", mContext.getPackageName()));
            }
        }
    }

}
