/*
 * Names one vehicle category, pairing a category string with a categoryType string; both stay null
 * until set.
 */
package com.app.quaner.net.response;

/**
 * 座驾分类
 */
public class GetZuoCategoryResponseBean extends ResponseInfoBean {
    private String category;
    private String categoryType;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }
}
