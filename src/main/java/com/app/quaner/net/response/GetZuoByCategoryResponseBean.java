/*
 * Describes one vehicle listed under a category, with the same id, name, pic and price fields as
 * the owned-vehicle bean but costGold in place of umr.
 */
package com.app.quaner.net.response;

/**
 * 分类下的座驾
 */
public class GetZuoByCategoryResponseBean extends ResponseInfoBean {
    private String id;
    private String name;
    private String pic;
    /**
     * Numbers arrive as strings here, so a missing value is null rather than zero.
     */
    private String price;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCostGold() {
        return costGold;
    }

    public void setCostGold(String costGold) {
        this.costGold = costGold;
    }
}
