/*
 * Reads a device identifier from a source picked by the configured provider type and stores it
 * once in shared preferences under the device-token key. initOuid is the only public entry point.
 * It does nothing unless the feature flag is on and the stored value is still the "-1" sentinel.
 * It then runs loadOuid, which calls prepare (keep the application context, check availability,
 * connect) and then fetchOuid, which queries only after a successful connect. Failures at every
 * stage become false or null, so the sentinel stays and a later call tries again.
 */
package com.chuanglan.shanyan_sdk.c;

import android.content.Context;

import com.chuanglan.shanyan_sdk.a.SdkConfig;
import com.chuanglan.shanyan_sdk.a.SpKeys;
import com.chuanglan.shanyan_sdk.tool.ProviderConfig;
import com.chuanglan.shanyan_sdk.utils.Logger;
import com.chuanglan.shanyan_sdk.utils.SpUtils;
import com.chuanglan.shanyan_sdk.utils.StringUtils;

public class OuidManager {
    private Context context;
    private OuidSource provider;
    private boolean available = false;
    private boolean tokenReady = false;
    /**
     * Created lazily by getInstance on first use and reused after that.
     */
    private static OuidManager instance;

    public OuidManager() {
        this.provider = OuidSourceFactory.create(ProviderConfig.getInstance().getProviderType());
    }

    public static OuidManager getInstance() {
        if (instance == null) {
            instance = new OuidManager();
        }

        return instance;
    }

    /**
     * The application context is stored only when a provider exists; with no provider,
     * checkAvailable sees a null context and returns false.
     */
    private void prepare(Context context) {
        if (this.provider != null && context != null) {
            this.context = context.getApplicationContext();
        }

        // Assignment inside the condition records the check in available, and connect runs only
        // when it is true; otherwise tokenReady keeps whatever value it had.
        if (this.available = this.checkAvailable()) {
            this.tokenReady = this.provider.connect(this.context);
        }

    }

    private boolean checkAvailable() {
        try {
            return this.context != null && this.provider != null ? this.provider.isAvailable(this.context) : false;
        } catch (Throwable throwable) {
            return false;
        }
    }

    private String fetchOuid() {
        try {
            return this.context != null && this.provider != null && this.tokenReady ? this.provider.getOuid(this.context) : null;
        } catch (Throwable throwable) {
            return null;
        }
    }

    private String loadOuid(Context context) {
        this.prepare(context);
        // Returns null when the connect did not succeed, so an unbound source is never queried.
        return this.tokenReady ? this.fetchOuid() : null;
    }

    public void initOuid(Context context) {
        try {
            String localToken = SpUtils.getString(context, SpKeys.deviceToken, "-1");
            if (SdkConfig.ouidEnabled && "-1".equals(localToken)) {
                String loadedToken = this.loadOuid(context);
                Logger.info("ProcessShanYanLogger", "init token dv", loadedToken);
                // An empty result and the fixed all-zero value both write back the "-1" sentinel,
                // so the next initOuid call loads again.
                if (StringUtils.isEmpty(loadedToken) || "00000000-0000-0000-0000-000000000000".equals(loadedToken)) {
                    SpUtils.putString(context, SpKeys.deviceToken, "-1");
                } else {
                    SpUtils.putString(context, SpKeys.deviceToken, loadedToken);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }
}
