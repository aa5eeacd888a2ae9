/*
 * Runnable with no action that carries a result code and an object to whoever posts it.
 */
package com.talrelin.youtiapp.Core;

public class MyCallBack implements Runnable {
    public int code;
    public Object obj;
    @Override
    public void run() { }
}
