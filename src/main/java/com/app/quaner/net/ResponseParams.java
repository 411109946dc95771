/*
 * Serializable holder for the common response fields code, message, invoker and total, all kept as
 * strings with plain getters and setters.
 */
package com.app.quaner.net;

import java.io.Serializable;

/**
 * 响应参数，子类各自声明 info 列表
 */
public class ResponseParams implements Serializable {

    /**
     * A fixed serial version, so serialized instances stay readable while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String code;
    private String message;
    private String invoker;
    private String total;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInvoker() {
        return invoker;
    }

    public void setInvoker(String invoker) {
        this.invoker = invoker;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
