/*
 * Builds PopLayer objects from a server JSON array for one tag. create turns each element, either
 * a bare url string or an object, into a JSON object with a cleaned url, then picks an exit dialog
 * or a pop-up dialog and has setPopLayer fill a builder. Objects that carry a form field count as
 * the new format, and only they get the full field set and a frequency strategy from
 * createIntervalStrategy. Each layer is reported through onAdd as it is built, and the whole list
 * through onFinish.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.UrlUtil;
import com.velvonex.base.webview.entity.WebExtendEntity;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.base.widget.dialog.ExitDialog;
import com.velvonex.base.widget.poplayer.strategy.DayIntervalStrategy;
import com.velvonex.base.widget.poplayer.strategy.DefaultStrategy;
import com.velvonex.base.widget.poplayer.strategy.ExitStrategy;
import com.velvonex.base.widget.poplayer.strategy.IIntervalStrategy;
import com.velvonex.base.widget.poplayer.strategy.IntervalStrategy;
import com.velvonex.base.widget.poplayer.strategy.OnceStrategy;
import com.velvonex.base.widget.poplayer.strategy.PopupIntervalStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopLayersFactory {

    private Context mContext;
    private List<PopLayer> popLayers;

    /**
     * Frequencies 1 to 4 pick a strategy by the PopLayerTask constants. Any other value leaves it
     * null, and PopLayerTask then shows the layer without a frequency check.
     */
    private IIntervalStrategy createIntervalStrategy(int frequency, String tag, PopLayer popLayer) {
        PopupIntervalStrategy strategy = null;
        if (frequency == PopLayerTask.POP_LAYER_DEFAULT) {
            strategy = new DefaultStrategy(popLayer);
        } else if (frequency == PopLayerTask.POP_LAYER_ONCE) {
            strategy = new OnceStrategy(popLayer);
        } else if (frequency == PopLayerTask.POP_LAYER_INTERVAL) {
            strategy = new IntervalStrategy(popLayer);
        } else if (frequency == PopLayerTask.POP_LAYER_DAY) {
            strategy = new DayIntervalStrategy(popLayer);
        }

        // EXIT layers always get an ExitStrategy wrapping the frequency strategy, even when that
        // strategy is null.
        if (PopLayerType.EXIT.getTag().equals(tag)) {
            return new ExitStrategy(popLayer, strategy);
        }

        return strategy;
    }

    /**
     * 修改扩展字段数据
     */
    private WebExtendEntity extendPopupData(PopLayer popLayer) {
        WebExtendEntity webExtendEntity = new WebExtendEntity();
        webExtendEntity.setPopLayerForm(popLayer.getPopLayerForm());
        // Form 2 is always full page and skips the url parsing.
        if (popLayer.getPopLayerForm() == 2) {
            webExtendEntity.setFullPage(true);
            return webExtendEntity;
        }
        String url = "";
        if (!TextUtils.isEmpty(popLayer.getPopLayerUrl())) {
            url = popLayer.getPopLayerUrl();
        }
        Uri uri = Uri.parse(url);
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        // With no query parameters, the full-page flag is left unset.
        if (queryParameterNames.isEmpty()) {
            return webExtendEntity;
        }
        uri = Uri.parse(url);
        if (uri == null) {
            return webExtendEntity;
        }

        try {
            // parseBoolean yields true only for "true" in any letter case, so a missing or
            // different isFullPage value gives false.
            webExtendEntity.setFullPage(Boolean.parseBoolean(uri.getQueryParameter("isFullPage")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webExtendEntity;
    }

    private int getPriority(String tag) {
        // USER_LIMIT layers get level 102 and every other tag gets level 1. In PopLayerTask,
        // levels above 100 skip the frequency check and only levels below 100 send a show event.
        return PopLayerType.USER_LIMIT.getTag().equals(tag) ? 102 : 1;
    }

    private PopLayer setPopLayer(BaseDialog baseDialog, JSONObject jsonObject, String tag, int index) {
        PopLayer.Builder builder = PopLayer.getBuilder().setContext(mContext).setPopLayerPriority(jsonObject.optInt
                ("priority")).setPopLayerLevel(getPriority(tag)).setPopLayerDialog(baseDialog).setPopLayerUrl
                (jsonObject.optString("url"));
        // Without form, only context, url, priority, level, dialog and the raw JSON are set.
        if (jsonObject.opt("form") != null) { // 兼容旧版本，当进入该请求时代表按新版本创建PopLayer
            Log.d("PopLayersFactory build popLayer by new version");
            builder.setPopLayerScene(jsonObject.optInt("scene1")).setPopLayerForm(jsonObject.optInt("form"))
                    .setPopLayerId(jsonObject.optInt("popup_id")).setPopLayerIsClose(jsonObject.optInt("is_close"))
                    .setPopLayerFrequency(jsonObject.optInt("frequency")).setPopLayerInterval(jsonObject.optInt
                    ("interval")).setPopLayerDayInterval(jsonObject.optString("frequency_day"))
                    .setPopLayerTitle(jsonObject.optString("title")).setPopLayerContent(jsonObject.optString
                    ("content")).setPopLayerImage(jsonObject.optString("image"))
                    .setPopLayerJumpType(jsonObject.optInt("jump_type"))
                    .setPopLayerJumpPath(jsonObject.optString("jump_path"))
                    .setDownloadUrl(jsonObject.optString("android_url"))
                    .setPopLayerLandingUrl(jsonObject.optString("landing_url"));
        }

        builder.setOriginalData(jsonObject);
        PopLayer popLayer = builder.build();

        // 仅新版本数据设置频率策略
        if (jsonObject.opt("form") != null) {
            popLayer.setIntervalStrategy(createIntervalStrategy(popLayer.getPopLayerFrequency(), tag, popLayer));
        }
        return popLayer;
    }

    public void create(Context context, String tag, JSONArray jsonArray, PopLayerManager.OnAddListener onAddListener) {
        this.mContext = context;
        int length = jsonArray.length();
        // The list is replaced on every call, so onFinish sees only this call's layers.
        popLayers = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            BaseDialog baseDialog;
            Object value = jsonArray.opt(i);
            // Null elements are skipped and produce no layer.
            if (value == null) {
                continue;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                if (value instanceof String) {
                    String fixedUrl = UrlUtil.splitInfo((String) value);
                    jsonObject.put("url", fixedUrl);
                } else {
                    jsonObject = new JSONObject(value.toString());
                    String fixedUrl = UrlUtil.splitInfo(jsonObject.optString("url"));
                    jsonObject.put("url", fixedUrl);
                }
            } catch (Exception e) {
                Log.e("get popLayer entity error");
                e.printStackTrace();
            }
            String url = jsonObject.optString("url");
            // EXIT tags get an ExitDialog and no extension entity. Every other tag gets a
            // PopLayerDialog whose entity carries the form, the full-page flag and the tag.
            if (PopLayerType.EXIT.getTag().equals(tag)) {
                baseDialog = new ExitDialog(mContext, url);
            } else {
                baseDialog = new PopLayerDialog(mContext, url);
            }
            PopLayer popLayer = setPopLayer(baseDialog, jsonObject, tag, i);
            popLayers.add(popLayer);

            if (!PopLayerType.EXIT.getTag().equals(tag)) {
                WebExtendEntity webExtendEntity = extendPopupData(popLayer);
                webExtendEntity.setTag(tag);
                baseDialog.setWebExtendEntity(webExtendEntity);
            }

            if (onAddListener != null) {
                onAddListener.onAdd(popLayer);
            }
        }
        if (onAddListener != null) {
            onAddListener.onFinish(popLayers);
        }
    }
}
