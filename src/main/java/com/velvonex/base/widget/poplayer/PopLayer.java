/*
 * Describes one pop-up: the dialog to show, its URL, display rules such as frequency, intervals,
 * scene, priority and level, content fields, and the JSONObject it was read from. Instances come
 * from getBuilder(), whose setters each store one value and return the builder, and build() passes
 * the builder to the constructor, which copies every field across. Only the interval strategy can
 * change afterwards, through setIntervalStrategy.
 */
package com.velvonex.base.widget.poplayer;

import android.app.Dialog;
import android.content.Context;

import com.velvonex.base.widget.poplayer.strategy.IIntervalStrategy;

import org.json.JSONObject;

/**
 * @description 弹窗详情类
 */
public class PopLayer {
    /**
     * Taken from the builder as is; null when setContext was not called.
     */
    private final Context mContext;
    /**
     * The same Dialog object the builder held, shared rather than copied.
     */
    private final Dialog mPopLayerDialog;
    private final String mPopLayerUrl;
    private final int mPopLayerFrequency;
    private final int mPopLayerInterval;
    /**
     * Kept as a string, unlike the integer interval above it, and passed through without parsing.
     */
    private final String mPopLayerDayInterval;
    private final int mPopLayerId;
    private final int mPopLayerPriority;
    private final int mPopLayerScene;
    private final int mPopLayerForm;
    private final int mPopLayerIsClose;
    private final String mPopLayerTitle;
    private final String mPopLayerJumpPath;
    private final String mPopLayerContent;
    private final String mPopLayerImage;
    private final int mPopLayerJumpType;
    private final String mPopLayerLandingUrl;
    private final int mPopLayerLevel;
    private final String mDownloadUrl;

    /**
     * Not filled by the builder; stays null until setIntervalStrategy is called.
     */
    private IIntervalStrategy mIntervalStrategy;
    /**
     * The builder's JSONObject reference, so later changes to that object are visible here.
     */
    private JSONObject mOriginalData;

    /**
     * Each builder field is copied once; int fields never set on the builder arrive as 0 and
     * object fields as null. Later setter calls on the same builder do not change an instance
     * already built.
     */
    public PopLayer(Builder builder) {
        mContext = builder.mContext;
        mPopLayerId = builder.mPopLayerId;
        mPopLayerPriority = builder.mPopLayerPriority;
        mPopLayerDialog = builder.mPopLayerDialog;
        mPopLayerUrl = builder.mPopLayerUrl;
        mPopLayerFrequency = builder.mPopLayerFrequency;
        mPopLayerInterval = builder.mPopLayerInterval;
        mPopLayerDayInterval = builder.mPopLayerDayInterval;
        mPopLayerScene = builder.mPopLayerScene;
        mPopLayerForm = builder.mPopLayerForm;
        mPopLayerIsClose = builder.mPopLayerIsClose;
        mPopLayerTitle = builder.mPopLayerTitle;
        mPopLayerJumpPath = builder.mPopLayerJumpPath;
        mPopLayerContent = builder.mPopLayerContent;
        mPopLayerImage = builder.mPopLayerImage;
        mPopLayerJumpType = builder.mPopLayerJumpType;
        mPopLayerLandingUrl = builder.mPopLayerLandingUrl;
        mPopLayerLevel = builder.mPopLayerLevel;
        mDownloadUrl = builder.mDownloadUrl;
        mOriginalData = builder.mOriginalData;
    }

    public Context getContext() {
        return mContext;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    /**
     * Returns null unless a strategy was set after construction.
     */
    public IIntervalStrategy getIntervalStrategy() {
        return mIntervalStrategy;
    }

    /**
     * Returns the stored reference, not a copy.
     */
    public JSONObject getOriginalData() {
        return mOriginalData;
    }

    public String getPopLayerContent() {
        return mPopLayerContent;
    }

    public String getPopLayerDayInterval() {
        return mPopLayerDayInterval;
    }

    /**
     * Returns the same dialog instance on every call.
     */
    public Dialog getPopLayerDialog() {
        return mPopLayerDialog;
    }

    public int getPopLayerForm() {
        return mPopLayerForm;
    }

    public int getPopLayerFrequency() {
        return mPopLayerFrequency;
    }

    public int getPopLayerId() {
        return mPopLayerId;
    }

    public String getPopLayerImage() {
        return mPopLayerImage;
    }

    public int getPopLayerInterval() {
        return mPopLayerInterval;
    }

    public int getPopLayerIsClose() {
        return mPopLayerIsClose;
    }

    public String getPopLayerJumpPath() {
        return mPopLayerJumpPath;
    }

    public int getPopLayerJumpType() {
        return mPopLayerJumpType;
    }

    public String getPopLayerLandingUrl() {
        return mPopLayerLandingUrl;
    }

    public int getPopLayerLevel() {
        return mPopLayerLevel;
    }

    /**
     * The value as given to the builder; nothing here compares or limits it.
     */
    public int getPopLayerPriority() {
        return mPopLayerPriority;
    }

    public int getPopLayerScene() {
        return mPopLayerScene;
    }

    public String getPopLayerTitle() {
        return mPopLayerTitle;
    }

    public String getPopLayerUrl() {
        return mPopLayerUrl;
    }

    /**
     * The only mutator on a built PopLayer; it replaces any earlier strategy.
     */
    public void setIntervalStrategy(IIntervalStrategy intervalStrategy) {
        this.mIntervalStrategy = intervalStrategy;
    }

    @Override
    public String toString() {
        // Lists only id, priority, dialog, URL, frequency, interval and scene; text, image, jump,
        // level and download fields are left out.
        return "PopLayer{mPopLayerId=" + mPopLayerId + ", mPopLayerPriority=" + mPopLayerPriority + ", mDialog=" + mPopLayerDialog + ", mPopLayerUrl='" + mPopLayerUrl + "', mPopLayerFrequency=" + mPopLayerFrequency + ", mPopLayerInterval=" + mPopLayerInterval + ", mPopLayerScene=" + mPopLayerScene + "}";
    }

    /**
     * Mutable holder for the values; each setter overwrites one field and returns this for
     * chaining. A builder can be reused, and each build() gives a separate PopLayer from its
     * current values.
     */
    public static class Builder {
        private Context mContext;
        private String mDownloadUrl;
        private JSONObject mOriginalData;
        private String mPopLayerContent;
        private String mPopLayerDayInterval;
        private Dialog mPopLayerDialog;
        private int mPopLayerForm;
        private int mPopLayerFrequency;
        private int mPopLayerId;
        private String mPopLayerImage;
        private int mPopLayerInterval;
        private int mPopLayerIsClose;
        private String mPopLayerJumpPath;
        private int mPopLayerJumpType;
        private String mPopLayerLandingUrl;
        private int mPopLayerLevel;
        private int mPopLayerPriority;
        private int mPopLayerScene;
        private String mPopLayerTitle;
        private String mPopLayerUrl;

        /**
         * Private, so getBuilder is the only way to obtain a builder.
         */
        private Builder() {
        }

        /**
         * No value is checked here; fields never set keep their defaults.
         */
        public PopLayer build() {
            return new PopLayer(this);
        }

        /**
         * The context is held by the builder and then by every PopLayer built from it.
         */
        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            mDownloadUrl = downloadUrl;
            return this;
        }

        /**
         * The reference is stored as is, not copied.
         */
        public Builder setOriginalData(JSONObject originalData) {
            mOriginalData = originalData;
            return this;
        }

        public Builder setPopLayerContent(String popLayerContent) {
            mPopLayerContent = popLayerContent;
            return this;
        }

        public Builder setPopLayerDayInterval(String popLayerDayInterval) {
            mPopLayerDayInterval = popLayerDayInterval;
            return this;
        }

        /**
         * The dialog is stored by reference and handed to the built PopLayer unchanged.
         */
        public Builder setPopLayerDialog(Dialog dialog) {
            mPopLayerDialog = dialog;
            return this;
        }

        public Builder setPopLayerForm(int popLayerForm) {
            mPopLayerForm = popLayerForm;
            return this;
        }

        public Builder setPopLayerFrequency(int popLayerFrequency) {
            mPopLayerFrequency = popLayerFrequency;
            return this;
        }

        public Builder setPopLayerId(int popLayerId) {
            mPopLayerId = popLayerId;
            return this;
        }

        public Builder setPopLayerImage(String popLayerImage) {
            mPopLayerImage = popLayerImage;
            return this;
        }

        public Builder setPopLayerInterval(int popLayerInterval) {
            mPopLayerInterval = popLayerInterval;
            return this;
        }

        public Builder setPopLayerIsClose(int popLayerIsClose) {
            mPopLayerIsClose = popLayerIsClose;
            return this;
        }

        public Builder setPopLayerJumpPath(String popLayerJumpPath) {
            mPopLayerJumpPath = popLayerJumpPath;
            return this;
        }

        public Builder setPopLayerJumpType(int popLayerJumpType) {
            mPopLayerJumpType = popLayerJumpType;
            return this;
        }

        public Builder setPopLayerLandingUrl(String popLayerLandingUrl) {
            mPopLayerLandingUrl = popLayerLandingUrl;
            return this;
        }

        public Builder setPopLayerLevel(int popLayerLevel) {
            mPopLayerLevel = popLayerLevel;
            return this;
        }

        public Builder setPopLayerPriority(int popLayerPriority) {
            mPopLayerPriority = popLayerPriority;
            return this;
        }

        public Builder setPopLayerScene(int popLayerScene) {
            mPopLayerScene = popLayerScene;
            return this;
        }

        public Builder setPopLayerTitle(String popLayerTitle) {
            mPopLayerTitle = popLayerTitle;
            return this;
        }

        public Builder setPopLayerUrl(String popLayerUrl) {
            mPopLayerUrl = popLayerUrl;
            return this;
        }
    }

    /**
     * Returns a fresh builder with every field at its default.
     */
    public static Builder getBuilder() {
        return new Builder();
    }
}
