/*
 * A generic callback contract: onResponse receives a typed result, and onFail receives a message
 * string.
 */
package com.talrelin.youtiapp.http;

public interface CallBack<T>{
        void onResponse(T res);
        void onFail(String msg);
    }
