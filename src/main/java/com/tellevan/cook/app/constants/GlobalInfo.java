/*
 * Static getters and setters over one private SharedPreferences file, through which the activities
 * share login data, the member flag, chat state, the ad link and material, an installation id and
 * a success counter. Each call looks up the file by name, and each setter writes a single key with
 * apply.
 */
package com.tellevan.cook.app.constants;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局保存的信息（登录用户、推啊广告链接、识别成功次数等）
 * All values live in one SharedPreferences file; a value never written reads as "", false or 0.
 */
public class GlobalInfo {
    //保存全局信息的文件名
    private static final String PREFERENCES_NAME = "cook_global";

    /**
     * Preference keys; renaming one makes values saved under the old name unreadable.
     */
    private static final String KEY_USER_PHONE = "UserPhone";
    private static final String KEY_USER_NAME = "UserName";
    private static final String KEY_HEAD_IMAGE_URL = "HeadImageUrl";
    private static final String KEY_USER_OBJECT_ID = "UserObjectId";
    private static final String KEY_IS_MEMBER = "IsMember";
    private static final String KEY_CHAT_TO_USER_ID = "ChatToUserId";
    private static final String KEY_NOTIFY_USER = "NotifyUser";
    private static final String KEY_TUIA_AD_URL = "TuiAADurl";
    private static final String KEY_TUIA_AD_SUCAI = "TuiAADSucai";
    private static final String KEY_BMOB_INSTALLATION_ID = "BmobInstallationId";
    private static final String KEY_TRANSLATE_SUC_TIMES = "TranslateSucTimes";

    /**
     * Android returns the same SharedPreferences instance for a name within a process, so repeated
     * lookups share one in-memory copy.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // Returns an empty string for a key never written.
        return getPreferences(context).getString(key, "");
    }

    private static void setString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following getter
        // already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    //用户手机号
    public static String getUserPhone(Context context) {
        return getString(context, KEY_USER_PHONE);
    }

    public static void setUserPhone(Context context, String userPhone) {
        setString(context, KEY_USER_PHONE, userPhone);
    }

    //用户昵称，为空表示未登录
    public static String getUserName(Context context) {
        // GoToPayActivity treats an empty name as not logged in.
        return getString(context, KEY_USER_NAME);
    }

    public static void setUserName(Context context, String userName) {
        setString(context, KEY_USER_NAME, userName);
    }

    //用户头像地址
    public static String getHeadImageUrl(Context context) {
        return getString(context, KEY_HEAD_IMAGE_URL);
    }

    public static void setHeadImageUrl(Context context, String headImageUrl) {
        setString(context, KEY_HEAD_IMAGE_URL, headImageUrl);
    }

    //用户在后台的objectId
    public static String getUserObjectId(Context context) {
        // GoToPayActivity uses this id to fetch the user record for the member update.
        return getString(context, KEY_USER_OBJECT_ID);
    }

    public static void setUserObjectId(Context context, String userObjectId) {
        setString(context, KEY_USER_OBJECT_ID, userObjectId);
    }

    //是否是会员
    public static boolean getIsMember(Context context) {
        // Defaults to false, so a user counts as a non-member until setIsMember(true) has been
        // stored.
        return getPreferences(context).getBoolean(KEY_IS_MEMBER, false);
    }

    public static void setIsMember(Context context, boolean isMember) {
        getPreferences(context).edit().putBoolean(KEY_IS_MEMBER, isMember).apply();
    }

    //当前聊天对象的用户id
    public static String getChatToUserId(Context context) {
        return getString(context, KEY_CHAT_TO_USER_ID);
    }

    public static void setChatToUserId(Context context, String chatToUserId) {
        setString(context, KEY_CHAT_TO_USER_ID, chatToUserId);
    }

    //是否通知栏提醒新消息（聊天界面在前台时不提醒）
    public static void setNotifyUser(Context context, boolean notifyUser) {
        getPreferences(context).edit().putBoolean(KEY_NOTIFY_USER, notifyUser).apply();
    }

    //推啊广告跳转链接
    public static String getTuiAADurl(Context context) {
        return getString(context, KEY_TUIA_AD_URL);
    }

    public static void setTuiAADurl(Context context, String tuiAADurl) {
        setString(context, KEY_TUIA_AD_URL, tuiAADurl);
    }

    //推啊广告素材
    public static String getTuiAADSucai(Context context) {
        return getString(context, KEY_TUIA_AD_SUCAI);
    }

    public static void setTuiAADSucai(Context context, String tuiAADSucai) {
        setString(context, KEY_TUIA_AD_SUCAI, tuiAADSucai);
    }

    //设备在后台的安装id
    public static String getBmobInstallationId(Context context) {
        return getString(context, KEY_BMOB_INSTALLATION_ID);
    }

    //识别成功的次数
    public static int getTranslateSucTimes(Context context) {
        // Starts at 0 when never written; the setter stores whatever count it is given, with no
        // incrementing here.
        return getPreferences(context).getInt(KEY_TRANSLATE_SUC_TIMES, 0);
    }

    public static void setTranslateSucTimes(Context context, int translateSucTimes) {
        getPreferences(context).edit().putInt(KEY_TRANSLATE_SUC_TIMES, translateSucTimes).apply();
    }
}
