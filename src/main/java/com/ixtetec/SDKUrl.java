/*
 * Holds an XP base and a KR base for each of the four environments. CommonDefine.setUrlValue picks
 * the pair for the current environment and appends a fixed path to each, so these values end
 * without a slash.
 */
package com.ixtetec;

public class SDKUrl {
    public static final String PRODUCTION_XP = "https://main.adsdk.example/BOSS_CS_PP";
    public static final String PRODUCTION_KR = "https://sync.adsdk.example/BOSS_CS_KR_SDK";

    public static final String DEVELOP_XP = "http://203.0.113.45:8080/BOSS_CS_PP";
    public static final String DEVELOP_KR = "http://192.168.62.225:8081/krsdk";

    public static final String VERIFY_XP = "https://verify.adsdk.example/BOSS_CS_PP";
    public static final String VERIFY_KR = "http://192.168.33.186:8215/BOSS_CS_KR_SDK";

    public static final String RELEASE_XP = "http://192.168.36.59:9612/BOSS_CS_PP";
    public static final String RELEASE_KR = "http://192.168.36.59:9612/BOSS_CS_KR_SDK";
}
