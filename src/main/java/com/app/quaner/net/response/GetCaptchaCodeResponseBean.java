/*
 * Adds a code String and an img String to ResponseInfoBean; nothing here decodes or checks img.
 */
package com.app.quaner.net.response;

/**
 * 图形验证码
 */
public class GetCaptchaCodeResponseBean extends ResponseInfoBean {
    private String code;
    private String img;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
