/*
 * Plain stand-in for the IGetter callback of Android_CN_OAID (com.github.gzuliyujiang.oaid), which no
 * registry this build uses serves. Only the two callbacks DeviceInfo implements.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
