/*
 * Holds channel and game settings read from two properties files, channel.cfg and game.cfg,
 * through SDKUtil.readProperties. It is a lazily created singleton kept for the process. A caller
 * gets it with getInstance and must call initConfigInfo with a Context first; until then every
 * getter returns null, because the fields are only filled there. Each initConfigInfo call reads
 * both files again and overwrites every field, so calling it again reloads the values. The getters
 * only return the stored strings and never read the files.
 */
package com.game.sdk.utils.info;

import android.content.Context;

import com.game.sdk.utils.SDKUtil;

import java.util.Properties;

public class ConfigInfo {
    private static Context mContext;
    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static ConfigInfo instance = null;
    /** 用于实现线程锁 */
    private static byte[] lock = new byte[0];

    /**
     * The outer null test skips locking once the instance exists. The inner test inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static ConfigInfo getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConfigInfo();
                }
            }
        }
        return instance;
    }

    private ConfigInfo() {
    }

    /**
     * 初始化得到配置信息
     * @param context 上下文
     */
    public void initConfigInfo(Context context) {
        // Both readers below load their files through this static Context, so it must be set
        // before they run.
        mContext = context;
        readChannelConfig();
        readGameConfig();
    }

    /**
     * Every field below stays null until initConfigInfo runs. After that, each one holds a value
     * from a file or a default string, never null.
     */
    private String data_publish_platform; // 发行渠道
    private String data_referer_type;
    private String data_referer;
    private String data_referer_param;
    private String data_adparam;
    private String data_adtype;
    private String data_adbid;
    private String data_adlid;
    private String data_platform;
    private String data_ptcode;
    private String data_game_id;
    private String data_game_key;
    private String data_game_name;
    private String data_game_url;
    private String data_transparent;
    private String data_version_alias;
    private String data_cgame_id;
    private String data_is_jrtt;
    private String data_jrtt_appid;
    private String data_jrtt_appname;
    private String data_gdt_actionid;
    private String data_gdt_secretkey;
    private String data_gdt_init;
    private String data_push_appkey;
    private String data_push_secret;
    private String data_push_mi_appid;
    private String data_push_mi_appkey;

    private void readChannelConfig() {
        // A null result sends every line below to its null-branch default. For two keys that
        // default differs from the missing-key default. PUBLISH_PLATFORM gives "h5_test" when the
        // file yields nothing, but "" when only the key is absent. REFERER gives "h5_test" in both
        // cases.
        Properties properties = SDKUtil.readProperties(mContext, "channel.cfg");

        data_publish_platform = properties == null ? "h5_test" : properties.getProperty("PUBLISH_PLATFORM","");
        data_referer_type = properties == null ? "" : properties.getProperty("REFERER_TYPE", "");
        data_referer = properties == null ? "h5_test" : properties.getProperty("REFERER", "h5_test");
        data_referer_param = properties == null ? "" : properties.getProperty("REFERER_PARAM", "");
        data_adparam = properties == null ? "" : properties.getProperty("AD_PARAM", "");
        data_adtype = properties == null ? "" : properties.getProperty("AD_TYPE", "");
        data_adbid = properties == null ? "" : properties.getProperty("BID", "");
        data_adlid = properties == null ? "" : properties.getProperty("LID", "");
        data_platform = properties == null ? "" : properties.getProperty("PLAT_FORM", "");
        data_ptcode = properties == null ? "" : properties.getProperty("PT_CODE", "");
        data_game_id = properties == null ? "" : properties.getProperty("GAME_ID", "");
        data_game_key = properties == null ? "" : properties.getProperty("GAME_KEY", "");
        data_game_name = properties == null ? "" : properties.getProperty("GAME_NAME", "");
        data_game_url = properties == null ? "" : properties.getProperty("GAME_URL", "");
        data_transparent = properties == null ? "" : properties.getProperty("TRANSPARENT", "");
        data_is_jrtt = properties == null ? "" : properties.getProperty("IS_JRTT", "");
        data_jrtt_appid = properties == null ? "" : properties.getProperty("JRTT_APPID", "");
        data_jrtt_appname = properties == null ? "" : properties.getProperty("JRTT_APPNAME", "");
        data_version_alias = properties == null ? "" : properties.getProperty("VERSION_ALIAS", "");
        // data_version_alias cannot be null here, since both branches of its assignment give a
        // string. For example, GAME_ID=123 with no VERSION_ALIAS gives "android.game.123".
        // VERSION_ALIAS=abc gives "android.game.abc" whatever the game id is.
        if (data_version_alias.equals("")) {
            data_cgame_id = "android.game." + data_game_id;
        } else {
            data_cgame_id = "android.game." + data_version_alias;
        }
    }

    /**
     * Reads "game.cfg" for the advertising and push settings. When the file yields no Properties,
     * every setting takes its default.
     */
    private void readGameConfig() {
        Properties properties = SDKUtil.readProperties(mContext, "game.cfg");
        // Swapping in an empty Properties lets each line below rely only on its getProperty
        // default, instead of testing for null per line as readChannelConfig does.
        if (properties == null) {
            properties = new Properties();
        }

        data_gdt_actionid = properties.getProperty("GDT_ACTION_ID", "");
        data_gdt_secretkey = properties.getProperty("GDT_SECRET_KEY", "");
        // IS_INIT_GDT is the only setting in this file with a non-empty default, the string "0".
        data_gdt_init = properties.getProperty("IS_INIT_GDT", "0");

        // These keys are lower case, unlike the upper-case keys above, and Properties lookup is
        // case-sensitive, so the file must match them exactly.
        data_push_appkey = properties.getProperty("umeng_push_appkey", "");
        data_push_secret = properties.getProperty("umeng_push_secret", "");

        data_push_mi_appid = properties.getProperty("mi_push_appid", "");
        data_push_mi_appkey = properties.getProperty("mi_push_appkey", "");
    }

    /**
     * Like every getter here, this returns null before initConfigInfo has run.
     */
    public String getData_referer_type() {
        return data_referer_type;
    }

    public String getData_referer() {
        return data_referer;
    }

    public String getData_referer_param() {
        return data_referer_param;
    }

    public String getData_adparam() {
        return data_adparam;
    }

    public String getData_adtype() {
        return data_adtype;
    }

    public String getData_adbid() {
        return data_adbid;
    }

    public String getData_adlid() {
        return data_adlid;
    }

    public String getData_platform() {
        return data_platform;
    }

    public String getData_ptcode() {
        return data_ptcode;
    }

    public String getData_game_url() {
        return data_game_url;
    }

    public String getData_game_key() {
        return data_game_key;
    }

    public String getData_game_name() {
        return data_game_name;
    }

    public String getData_transparent() {
        return data_transparent;
    }

    public String getData_version_alias() {
        return data_version_alias;
    }

    public String getData_is_jrtt() {
        return data_is_jrtt;
    }

    public String getData_jrtt_appid() {
        return data_jrtt_appid;
    }

    public String getData_jrtt_appname() {
        return data_jrtt_appname;
    }

    public String getData_publish_platform() {
        return data_publish_platform;
    }

    public String getData_game_id() {
        return data_game_id;
    }

    /**
     * Built in readChannelConfig from VERSION_ALIAS, or from GAME_ID when the alias is empty.
     */
    public String getData_cgame_id() {
        return data_cgame_id;
    }

    public String getData_gdt_actionid() {
        return data_gdt_actionid;
    }

    public String getData_gdt_secretkey() {
        return data_gdt_secretkey;
    }

    public String getData_gdt_init() {
        return data_gdt_init;
    }

    public String getData_push_appkey() {
        return data_push_appkey;
    }

    public String getData_push_secret() {
        return data_push_secret;
    }

    public String getData_push_mi_appid() {
        return data_push_mi_appid;
    }

    public String getData_push_mi_appkey() {
        return data_push_mi_appkey;
    }
}
