/*
 * Supplies the identifier by binding to a service in another package and asking it for an "OUID".
 * isAvailable checks that the package is installed with a version code of at least 1. connect
 * builds the intent and binds through OuidServiceConnection. getOuid calls queryId on the bound
 * service, passing this app's package name and the SHA1 hex of its first signing certificate. The
 * fetched value and the availability answer are static fields, shared by all instances in the
 * process.
 */
package com.chuanglan.shanyan_sdk.c;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.tool.ProviderConfig;

import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;

public class OuidProvider implements OuidSource {
    /**
     * A single-count latch shared by all instances and handed to every OuidServiceConnection that
     * connect creates.
     */
    private static final CountDownLatch latch = new CountDownLatch(1);
    private String packageName;
    private String serviceClass;
    private String action;
    private String providerPackage;
    private String signatureHash;
    private OuidServiceConnection serviceConnection;
    private String serviceTag;
    /**
     * Static, so the availability answer, the check flag and the fetched identifier outlive any
     * one instance.
     */
    private static boolean supported;
    private static String cachedOuid;
    private static boolean checked;

    public OuidProvider(String packageName, String serviceClass, String action, String tag) {
        this.packageName = packageName;
        this.serviceClass = serviceClass;
        this.action = action;
        this.serviceTag = tag;
    }

    public String getIdentifierType() {
        return "OUID";
    }

    public int getSourceType() {
        return 1;
    }

    @Override
    public String getOuid(Context context) {
        // Once cachedOuid is non-empty, the service is never queried again.
        if (TextUtils.isEmpty(cachedOuid)) {
            if (serviceConnection != null && serviceConnection.getService() != null) {
                try {
                    // queryId receives the caller package, its signature hash, the type "OUID" and
                    // source type 1.
                    cachedOuid = serviceConnection.getService().queryId(this.getProviderPackage(context), this.getSignatureHash(context), this.getIdentifierType(), this.getSourceType());
                    if (!TextUtils.isEmpty(cachedOuid)) {
                        // Unbinds only after a non-empty answer; an empty reply leaves the
                        // connection bound for a later query.
                        context.unbindService(serviceConnection);
                    }
                } catch (Throwable throwable) {
                }

                // Exceptions from the query or the unbind are dropped; if queryId threw,
                // cachedOuid is unchanged and still empty.
                return cachedOuid;
            } else {
                return cachedOuid;
            }
        } else {
            return cachedOuid;
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        // After a finished check, the stored answer is returned without asking the package manager
        // again.
        if (checked) {
            return supported;
        } else {
            if (context != null && !TextUtils.isEmpty(this.packageName)) {
                boolean result = true;

                try {
                    // getPackageInfo throws when the package is not installed, and the catch turns
                    // that into false.
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(this.packageName, 0);
                    // API 28 replaced the int versionCode with getLongVersionCode.
                    if (Build.VERSION.SDK_INT >= 28) {
                        return packageInfo != null && packageInfo.getLongVersionCode() >= 1L ? result : false;
                    } else {
                        supported = packageInfo != null && packageInfo.versionCode >= 1 ? result : false;
                    }
                } catch (Throwable throwable) {
                    return false;
                }
            } else {
                supported = false;
            }

            checked = true;
            return supported;
        }
    }

    @Override
    public boolean connect(Context context) {
        // Without a context or target package nothing is bound and false is returned.
        if (context != null && !TextUtils.isEmpty(this.packageName)) {
            // The connection object is created once and reused on later connect calls.
            if (this.serviceConnection == null) {
                this.serviceConnection = new OuidServiceConnection(this.serviceTag, latch);
            }

            Intent intent = new Intent();
            // With no service class the intent is limited to the package; with one it names the
            // exact component.
            if (TextUtils.isEmpty(this.serviceClass)) {
                intent.setPackage(this.packageName);
            } else {
                intent.setComponent(new ComponentName(this.packageName, this.serviceClass));
            }

            if (!TextUtils.isEmpty(this.action)) {
                intent.setAction(this.action);
            }

            // The bind result becomes tokenReady in OuidManager, which decides whether getOuid is
            // ever called.
            return this.serviceConnection.bind(context, intent);
        } else {
            return false;
        }
    }

    public String getAlternateOuid(Context context) {
        return null;
    }

    public String getFallbackOuid(Context context) {
        return null;
    }

    public String getProviderPackage(Context context) {
        // The package name is fetched once from ProviderConfig and then cached.
        if (TextUtils.isEmpty(this.providerPackage)) {
            this.providerPackage = ProviderConfig.getInstance().getPackageName(context);
        }

        return this.providerPackage;
    }

    public String getSignatureHash(Context context) {
        if (TextUtils.isEmpty(this.signatureHash)) {
            try {
                this.providerPackage = this.getProviderPackage(context);
                // Flag 64 is PackageManager.GET_SIGNATURES; only the first signature is hashed.
                Signature[] signatures = context.getPackageManager().getPackageInfo(this.providerPackage, 64).signatures;
                if (signatures != null && signatures.length > 0) {
                    Signature signature = signatures[0];
                    MessageDigest digest = MessageDigest.getInstance("SHA1");
                    byte[] signatureBytes = signature.toByteArray();
                    byte[] digestBytes = digest.digest(signatureBytes);
                    StringBuilder builder = new StringBuilder();
                    byte[] bytes = digestBytes;
                    int length = digestBytes.length;

                    // two lowercase hex digits per byte
                    for (int index = 0; index < length; ++index) {
                        byte b = bytes[index];
                        // OR with 256 forces three hex digits so a leading zero survives: byte -1
                        // gives 0x1ff, "1ff", then "ff"; byte 5 gives 0x105, "105", then "05"; a
                        // 20-byte SHA1 becomes 40 characters.
                        int hexValue = (b & 255) | 256;
                        String hexString = Integer.toHexString(hexValue);
                        String truncatedHex = hexString.substring(1, 3);
                        builder.append(truncatedHex);
                    }

                    // Set only on success; with no signatures or any exception it stays empty, and
                    // the hash is tried again on the next call.
                    this.signatureHash = builder.toString();
                }
            } catch (Throwable throwable) {
            }
        }

        return this.signatureHash;
    }
}
