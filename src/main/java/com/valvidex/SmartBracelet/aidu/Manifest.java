/*
 * Exposes the identical location-service permission string under this package.
 */
package com.valvidex.SmartBracelet.aidu;

public final class Manifest { 
    public static final class permission { 
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
}
}
