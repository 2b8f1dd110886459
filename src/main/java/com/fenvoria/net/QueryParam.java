/*
 * A request parameter as a key and value pair; both fields are public and can be changed after
 * construction.
 */
package com.fenvoria.net;

/**
 * 请求参数
 */
public class QueryParam {
    public String key;
    public String value;

    public QueryParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
