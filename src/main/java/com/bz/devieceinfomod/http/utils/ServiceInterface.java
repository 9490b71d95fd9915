package com.bz.devieceinfomod.http.utils;

/**
 * 可缓存的接口标识
 */
public interface ServiceInterface {
}
