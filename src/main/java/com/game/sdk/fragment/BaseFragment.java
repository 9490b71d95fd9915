/*
 * Base fragment for the SDK. It provides toast helpers that post to the UI thread, lookups of
 * resource ids by name in the host activity's package, and a privacy-agreement request. Every
 * helper calls getActivity(), so they work only while the fragment is attached; the toast helpers
 * catch the exception raised otherwise.
 */
package com.game.sdk.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {
    private Toast toast;

    /**
     * The int variants toast the number's decimal text, so 17 shows "17" rather than the string
     * resource with that id; the long and short variants behave identically because both call
     * Util.toastText.
     */
    protected void makeToastLong(final int resId) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Util.toastText(getActivity(), resId + "");
                }
            });
        } catch (Exception e) {
        }
    }

    protected void makeToastShort(final int resId) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Util.toastText(getActivity(), resId + "");
                }
            });
        } catch (Exception e) {
        }
    }

    protected void makeToastLong(final String content) {
        // Null or empty content returns before anything is posted, so no blank toast appears.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Util.toastText(getActivity(), content + "");
                }
            });
        } catch (Exception e) {
        }
    }

    protected void makeToastShort(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Util.toastText(getActivity(), content + "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 实现资源id解析，由Resources完成
    public int getViewId(String idName) {
        // getIdentifier returns 0 when no resource of that name and type exists; callers pass the
        // result straight to findViewById or to setters.
        return getActivity().getResources().getIdentifier(idName, "id", getActivity().getPackageName());
    }

    public int getLayoutId(String layoutName) {
        return getActivity().getResources().getIdentifier(layoutName, "layout", getActivity().getPackageName());
    }

    public int getStringId(String stringName) {
        return getActivity().getResources().getIdentifier(stringName, "string", getActivity().getPackageName());
    }

    public int getColorId(String colorName) {
        return getActivity().getResources().getIdentifier(colorName, "color", getActivity().getPackageName());
    }

    public int getDrawableId(String drawableName) {
        return getActivity().getResources().getIdentifier(drawableName, "drawable", getActivity().getPackageName());
    }

    /**
     * Posts the game id together with the stored user's sdk uid, token and username; success is
     * ignored, and only a failure shows a toast with the server's message.
     */
    public void AgreePrivacy() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("sdk_uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(getActivity()).getUserInfo().loginToken);
        params.put("username", UserManager.getInstance(getActivity()).getUserInfo().username);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberA, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

            @Override
            public void onSuccess(final GameUserResult response, int id) {

            }

            @Override
            public void onFaild(int code, String errorMsg) {
                makeToastShort(errorMsg);
            }

        });
    }
}
