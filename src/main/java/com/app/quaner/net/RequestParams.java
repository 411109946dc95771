/*
 * Holds request fields with defaults, lets setters be chained because each returns this, and
 * serializes the whole object to JSON with Gson using the field names as keys.
 */
package com.app.quaner.net;

import com.app.quaner.net.request.InfoBean;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 请求参数
 */
public class RequestParams implements Serializable {

    /**
     * Static, so Gson leaves it out of the JSON.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Left null unless setInfo is called, and Gson's default settings drop null fields, so the
     * "info" key is absent in that case.
     */
    protected List<InfoBean> info;
    protected String action = "";
    protected String invoker = "";
    /**
     * Defaults mean new RequestParams().setAction("x").toJSONString() yields
     * {"action":"x","invoker":"","page":1,"limit":10}.
     */
    protected Integer page = 1;
    protected Integer limit = 10;

    /**
     * 动作
     */
    public String getAction() {
        return action;
    }

    /**
     * 动作
     */
    public RequestParams setAction(String action) {
        this.action = action;
        return this;
    }

    /**
     * 调用者
     */
    public String getInvoker() {
        return invoker;
    }

    /**
     * 调用者
     */
    public RequestParams setInvoker(String invoker) {
        this.invoker = invoker;
        return this;
    }

    /**
     * 传递值
     */
    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * 传递值
     */
    public RequestParams setInfo(List<InfoBean> info) {
        this.info = info;
        return this;
    }

    /**
     * 页码
     */
    public Integer getPage() {
        return page;
    }

    /**
     * 页码
     */
    public RequestParams setPage(Integer page) {
        this.page = page;
        return this;
    }

    /**
     * 每页数量
     */
    public Integer getLimit() {
        return limit;
    }

    /**
     * 每页数量
     */
    public RequestParams setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    /**
     * 转化为 JSON 字符串
     */
    public String toJSONString() {
        // A new Gson with default settings on each call, so nulls are omitted and fields appear
        // under their Java names.
        Gson g = new Gson();
        return g.toJson(this);
    }
}
