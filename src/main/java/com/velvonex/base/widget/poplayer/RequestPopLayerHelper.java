/*
 * Requests pop-ups for a trigger type and hands them to PopLayerManager. request first checks the
 * type's scene against scene numbers cached in shared preferences. It then fetches the pop-up list
 * with the latest user's access token, and queues and shows the result under the type's tag.
 * CallBack receives false on each path that queues nothing and true when the shown queue ends; a
 * cancelled queue never calls it.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StateManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 弹窗触发入口
 */
public class RequestPopLayerHelper {

    /**
     * Scene numbers are loaded lazily. A null or empty array makes the next check reload them from
     * preferences.
     */
    private int[] cacheScene = null;

    private void createCacheScene(Context context) {
        if (cacheScene == null || cacheScene.length == 0) {
            try {
                String strCacheScene = SharedPreferencesHelper.getString("popup_scene");
                if (!TextUtils.isEmpty(strCacheScene)) {
                    JSONArray jsonArray = new JSONArray(strCacheScene);
                    cacheScene = new int[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The cast needs each element to be an Integer; any exception here is only
                        // printed.
                        cacheScene[i] = (int) jsonArray.opt(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when no scenes are cached, so every request is refused until the preference
     * holds a non-empty array.
     */
    private boolean hasScene(Context context, int scene) {
        createCacheScene(context);
        if (cacheScene != null) {
            for (int i : cacheScene) {
                if (scene == i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only queue end reports true. onPopLayerCancel is left empty, so an interrupted round never
     * reaches callBack.
     */
    private void showPopLayer(Context context, PopLayerType popLayerType, JSONArray data, final CallBack callBack) {
        PopLayerManager.getInstance(context).addAndShow(popLayerType.getTag(), data, new PopLayerQueueListener() {
            @Override
            public void onPopLayerCancel() {
            }

            @Override
            public void onPopLayerQueueEnd() {
                if (callBack != null) {
                    callBack.onResult(true);
                }
            }
        });
    }

    public void request(Context context, final PopLayerType popLayerType, String event) {
        request(context, popLayerType, event, null);
    }

    public void request(final Context context, final PopLayerType popLayerType, String event, final CallBack callBack) {
        Log.d("RequestPopLayerHelper request popLayer, tag is " + popLayerType.getTag() + ", scene is " + popLayerType
                .getScene());
        // 判断弹屏场景有效性
        if (hasScene(context, popLayerType.getScene())) {
            // The token stays empty when there is no stored user.
            String accessToken = "";
            User latestLoginUser = UserDao.getInstance().getLatestLoginUser(0);
            if (latestLoginUser != null) {
                accessToken = latestLoginUser.getAccessToken();
            }
            HttpHelperUtils.getPopupList(popLayerType.getScene(), event, accessToken, new HttpCallBack<JSONObject>() {
                @SuppressWarnings("all")
                @Override
                public void onFinished(ResponseResult<JSONObject> result) {
                    // Status code 1 is the only success path; any other code reports false.
                    if (result.getStatusCode() == 1) {
                        try {
                            JSONArray data = result.getData().getJSONArray("popup");
                            if (data != null && data.length() > 0) {
                                // Login is checked when the response arrives, so a logout during
                                // the request still cancels a LOGIN_AFTER round.
                                if (PopLayerType.LOGIN_AFTER == popLayerType && !StateManager.getInstance().isLogin()) {
                                    // 在需要登录后弹屏但用户未登录的情况，取消该轮弹屏展示
                                    if (callBack != null) {
                                        callBack.onResult(false);
                                    }
                                    return;
                                }
                                showPopLayer(context, popLayerType, data, callBack);
                            } else {
                                Log.d("popup list is empty, nothing to show");
                                if (callBack != null) {
                                    callBack.onResult(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callBack != null) {
                                callBack.onResult(false);
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onResult(false);
                        }
                    }
                }
            });
        } else {
            Log.d("RequestPopLayerHelper invalid scene in cacheScene");
            if (callBack != null) {
                callBack.onResult(false);
            }
        }
    }

    /**
     * Asks PopLayerManager to show for the tag without fetching anything. As with request,
     * cancellation never reaches callBack.
     */
    public void showPopLayer(Context context, PopLayerType popLayerType, final CallBack callBack) {
        PopLayerManager.getInstance(context).show(popLayerType.getTag(), new PopLayerQueueListener() {
            @Override
            public void onPopLayerCancel() {
            }

            @Override
            public void onPopLayerQueueEnd() {
                if (callBack != null) {
                    callBack.onResult(true);
                }
            }
        });
    }

    public interface CallBack {
        void onResult(boolean hasPop);
    }
}
