/*
 * Picks a random opaque colour from a fixed palette of five, built once as "#rrggbb" strings in
 * the static initializer.
 */
package com.talrelin.youtiapp.Core;

import android.graphics.Color;

import java.util.Random;

public class ColorTool {
    //定义一个数组存放颜色
    private static String[] colors;
    private static Random random=new Random();//随机数对象
    static {
        //给数组赋值颜色
        int[] c={
                0xf00056,
                0xff6712,
                0x29cfaa,
                0xf2a948,
                0x140a0a
        };
        colors=new String[c.length];
        for (int i=0;i<colors.length;i++){
            //将颜色转换为16进制的字符串
            colors[i]="#"+Integer.toHexString(c[i]);
        }
    }
    public static int getNextColor(){
        //先找到一个随机数
        int i=random.nextInt(5);
        // The index comes from nextInt(5), which must match the palette length; a colour added
        // without changing that bound is never chosen.
        return Color.parseColor(colors[i]);
    }
}
