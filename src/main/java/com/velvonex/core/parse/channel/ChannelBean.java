/*
 * Holds the channel config that Gson fills from JSON, where the key class_name maps to className
 * and version keeps its field name. invokeGetInstance loads the named class by reflection and
 * builds it through its no-argument constructor. A blank name, a missing class or a failed
 * construction each becomes a VelvonexRuntimeException.
 */
package com.velvonex.core.parse.channel;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velvonex.base.exception.VelvonexRuntimeException;

/**
 * @desc: Channel 的bean 类，描述 Channel 的 className。
 */
public class ChannelBean {

    @SerializedName("class_name")
    private String className;
    private String version;


    public String getVersion() {
        return version;
    }

    Channel invokeGetInstance() {
        if (TextUtils.isEmpty(className)) {
            throw new VelvonexRuntimeException("invokeGetInstance: the class_name is blank");
        }
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new VelvonexRuntimeException("invokeGetInstance: do not found " + className);
        }

        try {
            // The class needs an accessible no-argument constructor, and a class that is not a
            // Channel subclass fails at this cast with an unwrapped ClassCastException.
            return (Channel) clazz.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new VelvonexRuntimeException("new Channel Instance error");
        }
    }
}
