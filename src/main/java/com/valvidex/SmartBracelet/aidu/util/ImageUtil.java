/*
 * Names the image file extensions jpg and png as shared constants.
 */
package com.valvidex.SmartBracelet.aidu.util;

public class ImageUtil {
   
    public static final String JPG = "jpg";
    public static final String PNG = "png";
}
