/*
 * Plain stand-in for the Shanyan one-key-login SDK's connection to a device identifier service, used by the
 * first commit's c.OuidProvider: binds the service, waits up to two seconds for it (off the main thread), and exposes it when
 * the bound service answers with an in-process OuidService binder.
 */
package com.chuanglan.shanyan_sdk.c;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OuidServiceConnection implements ServiceConnection {

    /** What an identifier service answers. */
    public interface OuidService {
        String queryId(String packageName, String signatureHash, String identifierType, int sourceType);
    }

    private final String tag;
    private final CountDownLatch latch;
    private OuidService service;

    public OuidServiceConnection(String tag, CountDownLatch latch) {
        this.tag = tag;
        this.latch = latch;
    }

    public boolean bind(Context context, Intent intent) {
        try {
            if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                return false;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // the connection is delivered on the main thread: waiting here would only block it
                return true;
            }
            latch.await(2, TimeUnit.SECONDS);
            return service != null;
        } catch (Exception e) {
            return false;
        }
    }

    public OuidService getService() {
        return service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof OuidService) {
            service = (OuidService) binder;
        }
        latch.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
