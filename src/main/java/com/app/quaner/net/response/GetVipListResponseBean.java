/*
 * Describes one membership plan with its id, name, price, rebate and costGold, all plain string
 * fields that are set and read through accessors.
 */
package com.app.quaner.net.response;

/**
 * 会员套餐
 */
public class GetVipListResponseBean extends ResponseInfoBean {
    private String id;
    private String name;
    /**
     * Price, rebate and costGold are all text, so any arithmetic needs parsing first, and each
     * stays null until its setter runs.
     */
    private String price;
    private String rebate;
    private String costGold;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getCostGold() {
        return costGold;
    }

    public void setCostGold(String costGold) {
        this.costGold = costGold;
    }
}
