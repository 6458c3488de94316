/*
 * Wraps a JSON server reply that Gson fills in: the "obj" payload of type T, plus a status code,
 * message, success flag and session id, and two extra typed slots X and Y. Success is judged from
 * the numeric code, not from the Success flag.
 */
package com.solrolin.weixuebao.model;

import com.google.gson.annotations.SerializedName;

public class Result<T, X, Y> implements com.solrolin.framework.Result<T, X, Y> {

    @SerializedName("Success")
    private boolean Success;

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String err_msg;    //错误信息

    @SerializedName("obj")
    private T result;

    /**
     * This field and list have no SerializedName, so Gson maps them from JSON keys named exactly
     * map and list.
     */
    private X map;

    private Y list;

    @SerializedName("sessionid")
    private String sessionid;

    public Y getList() {
        return list;
    }

    public void setList(Y list) {
        this.list = list;
    }

    public X getMap() {
        return map;
    }

    public void setMap(X map) {
        this.map = map;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }


    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getErrorMsg() {
        // Returns an empty string on success, so callers can show the message without checking the
        // outcome first; otherwise it returns the server's msg.
        return isSu() ? "" : getErr_msg();
    }

    @Override
    public boolean isSu() {
        return code == 200;
    }

    @Override
    public T getRe() {
        return null;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    @Override
    public int getCode() {
        return code;
    }
}
