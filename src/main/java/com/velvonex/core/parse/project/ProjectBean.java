/*
 * Holds a class name read through the Gson name "class_name" and creates the named Project
 * subclass by reflection with its no-argument constructor, turning lookup and creation errors into
 * VelvonexRuntimeException.
 */
package com.velvonex.core.parse.project;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velvonex.base.exception.VelvonexRuntimeException;

public class ProjectBean {

    @SerializedName("class_name")
    private String className;

    /**
     * A blank name, an unknown class, or a class that cannot be instantiated each throws; a class
     * that is not a Project fails at the cast instead.
     */
    Project invokeGetInstance() {
        if (TextUtils.isEmpty(className)) {
            throw new VelvonexRuntimeException("invokeGetInstance: the class_name is blank");
        }
        Class<?> aClass;
        try {
            aClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new VelvonexRuntimeException("invokeGetInstance: not not found " + className);
        }

        Object o;
        try {
            o = aClass.newInstance();
            return (Project) o;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new VelvonexRuntimeException("new Project Instance error");
        }
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

}
