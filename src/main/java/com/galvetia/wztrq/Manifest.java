/*
 * Holds two custom permission names as string constants, for code that declares, checks or
 * requests them.
 */
package com.galvetia.wztrq;

public final class Manifest {
    public static final class permission {
        /**
         * 百度消息推送
         */
        public static final String wztrq = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.galvetia.wztrq";

        /**
         * 访问百度定位服务
         */
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
