/*
 * Version reply fields; version, name and installUrl match UpdateDialog's three arguments.
 */
package com.obreno.xiyangyang.common.model.response;

/**
 * 第一个更新源的版本信息
 */
public class ResponseVersionInfo {
    public int build;
    public String version;
    public String name;
    public String installUrl;
}
