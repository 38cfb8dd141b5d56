/*
 * Column names and content URIs for the contact provider's presence, capability and my-info
 * tables, grouped in nested classes that each build their CONTENT_URI from the shared AUTHORITY.
 * Callers pass these strings as projection and selection columns, so each value must match the
 * provider's real column name exactly. The Java name can differ from the column, as IS_SUPPORT_AS
 * maps to "bIsSuptAc". PresPeerType holds plain long codes with no URI.
 */
package com.huawei.rcs.contact;

import android.net.Uri;

public class ContactConsts {
    /**
     * Non-final and package-visible. Each nested class reads it once, during its own static
     * initialisation, so a change made after a nested class has loaded does not reach that class's
     * CONTENT_URI.
     */
    static String AUTHORITY = "org.gsma.joyn.contact";

    static public class Presence{
        static final String PATH_PRESENCE = "presence";
        private static final Uri URI = Uri.parse("content://" + AUTHORITY);
        public static final Uri CONTENT_URI = Uri.withAppendedPath(URI,
                PATH_PRESENCE);

        public static final String ID = "_id";
        public static final String GROUP = "sGroup";
        public static final String READ = "bRead";
        /**
         * Presence and Capability share this column name and SIP_NUMBER, so the same key string
         * works against either URI.
         */
        public static final String NUMBER_SUFFIX = "only_number";
        public static final String SIP_NUMBER = "sip_number";
        static final String IS_AUTO_DISCOVERED = "autoDiscoveryFlag";
        public static final String ICON_PATH = "iconPath";
        public static final String HDICON_PATH = "HDIconPath";
        static final String ICON_ETAG = "iconEtag";
        static final String HDICON_ETAG = "HDIconEtag";
        public static final String NICK_NAME = "nickName";
        static final String NOTE_NAME = "noteName";
        public static final String HOME_PAGE = "homePage";
        public static final String SOCIAL_NETWORK = "socialNetwork";
        public static final String NOTE = "note";
        public static final String RELATION = "relation";
        public static final String DEVICE_TYPE = "ideviceType";
        public static final String USER_TYPE = "userType";
    }

    static public class Capability{
        static final String PATH_CAPABILITY = "capability";
        private static final Uri URI = Uri.parse("content://" + AUTHORITY);
        public static final Uri CONTENT_URI = Uri.withAppendedPath(URI,
                PATH_CAPABILITY);

        public static final String ID = "_id";
        public static final String NUMBER_SUFFIX = "only_number";
        public static final String SIP_NUMBER = "sip_number";
        public static final String STATUS = "iActiveStatus";
        public static final String RCS_TYPE = "iRCSType";
        public static final String IS_SUPPORT_MT = "bIsSuptMt";
        public static final String IS_SUPPORT_FT = "bIsSuptFt";
        static final String IS_SUPPORT_FT_VIA_HTTP = "bIsSuptFTvHTTP";
        public static final String IS_SUPPORT_IS = "bIsSuptIs";
        public static final String IS_SUPPPORT_IM = "bIsSuptIm";
        public static final String IS_SUPPORT_CS = "bIsSuptCs";
        public static final String IS_SUPPORT_VC = "bIsSuptVc";
        public static final String IS_SUPPORT_DP = "bIsSuptDp";
        public static final String IS_SUPPORT_LS = "bIsSuptLs";
        public static final String IS_SUPPORT_VS = "bIsSuptVs";
        public static final String IS_SUPPORT_PS = "bIsSuptPs";
        public static final String IS_SUPPORT_AS = "bIsSuptAc";
        public static final String IS_SUPPORT_SP = "bIsSuptSp";
        public static final String IS_SUPPORT_NAB = "bIsSuptNab";
        static final String IS_SUPPORT_SMS = "bIsSuptSms";
        static final String LAST_CHECK_TIME = "iLastCheckTime";
    }

    /**
     * Plain long values from 0 to 4, not tied to any table URI.
     */
    public static final class PresPeerType{
        public static final long TYPE_UNKNWON = 0L;
        public static final long TYPE_ACTIVE = 1L;
        public static final long TYPE_PASSIVE = 2L;
        public static final long TYPE_INDIRECT = 3L;
        public static final long TYPE_DOUBLE = 4L;
    }

    static public class MyInfo {
        static final String PATH_MYINFO = "myinfo";
        private static final Uri URI = Uri.parse("content://" + AUTHORITY);
        public static final Uri CONTENT_URI = Uri.withAppendedPath(URI,
                PATH_MYINFO);
        public static final String ID = "_id";
        public static final String NICK_NAME = "nickName";
        public static final String STATUS = "status";
        public static final String HOME_PAGE = "homePage";
        public static final String SOCIAL_NETWORK = "socialNetwork";
        public static final String NOTE = "note";
        public static final String ICON_PATH = "iconPath";
        public static final String HDICON_PATH = "HDIconPath";
        public static final String SIP_NUMBER = "sip_number";
        static final String ICON_ETAG = "iconEtag";
        static final String HDICON_ETAG = "HDIconEtag";
    }
}
