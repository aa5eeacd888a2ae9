/*
 * An empty interface in the http package that declares no members.
 */
package com.talrelin.youtiapp.http;

public interface ApiService {
}
