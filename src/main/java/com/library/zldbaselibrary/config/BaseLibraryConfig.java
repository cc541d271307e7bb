package com.library.zldbaselibrary.config;

/**
 * desc   ：配置
 */
public interface BaseLibraryConfig {

}
