/*
 * Holds a page of welfare goods: a limit string and a list of listWelfareGoodsBean items, each
 * with id, title, cover and price.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.io.Serializable;
import java.util.List;

/**
 * 福利商品
 */
public class ListWelfareGoodsResponseParams extends ResponseParams {
    private String limit;
    private List<listWelfareGoodsBean> info;

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public List<listWelfareGoodsBean> getInfo() {
        return info;
    }

    public void setInfo(List<listWelfareGoodsBean> info) {
        this.info = info;
    }

    /**
     * Only this item class implements Serializable, so items can pass through Java serialization
     * on their own. It declares no serialVersionUID, so the runtime derives one from the class
     * shape, and changing its fields breaks reading older serialized copies.
     */
    public static class listWelfareGoodsBean implements Serializable {
        private String id;
        private String title;
        private String cover;
        private String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
