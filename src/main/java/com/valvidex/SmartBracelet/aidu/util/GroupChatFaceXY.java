/*
 * Supplies tile layouts for composing a group-chat face from one to nine member faces, keyed by
 * face count. Each value lists one tile per face as four comma-separated numbers ending in a
 * semicolon, x and y first, scaled to a 200-unit square; count 2, for example, yields two tiles.
 */
package com.valvidex.SmartBracelet.aidu.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 拼凑群聊头像时用到的坐标
 * 注意：坐标是以比例乘以200得来的
 */
public class GroupChatFaceXY {
    /**
     * 映射表
     */
    public static Map<Integer, String> xyMap = null;

    /**
     * 返回给定的头像数量所对应的x，y坐标字符串
     * @param count 头像数量
     * @return
     */
    public static synchronized String getGroupChatFaceXY(int count){
        // The table is built inside this synchronized method, so concurrent first lookups build it
        // only once.
        if(xyMap == null){
            initXYMap();
        }
        // Counts outside 1 to 9 have no entry and return null.
        return xyMap.get(count);
    }

    /**
     *初始化坐标表数据
     */
    public static void initXYMap(){
        xyMap = new HashMap<Integer, String>();
        xyMap.put(1, "5,5,190,190;");
        xyMap.put(2, "5,49,93,93;102,49,93,93;");
        xyMap.put(3, "55,5,92,92;5,102,92,92;102,102,92,92;");
        xyMap.put(4, "5,5,92,92;102,5,92,92;5,102,92,92;102,102,92,92;");
        xyMap.put(5, "37,36,61,61;102,36,61,61;5,101,61,61;69,101,61,61;134,101,61,61;");
        xyMap.put(6, "5,36,61,61;69,36,61,61;134,36,61,61;5,101,61,61;69,101,61,61;134,101,61,61;");
        xyMap.put(7, "69,5,61,61;5,69,61,61;69,69,61,61;134,69,61,61;5,134,61,61;69,134,61,61;134,134,61,61;");
        xyMap.put(8, "37,5,61,61;102,5,61,61;5,69,61,61;69,69,61,61;134,69,61,61;5,134,61,61;69,134,61,61;134,134,61,61;");
        xyMap.put(9, "5,5,61,61;69,5,61,61;134,5,61,61;5,69,61,61;69,69,61,61;134,69,61,61;5,134,61,61;69,134,61,61;134,134,61,61;");
    }
}
