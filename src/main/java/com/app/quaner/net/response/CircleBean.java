/*
 * Holds one circle post on top of ResponseInfoBean: author details, text, media, place, time, a
 * commend count and two nested lists of CommendsBean and EvaluatesBean. Every scalar value,
 * numbers and coordinates included, is a String, so parsing is left to the caller. Both lists are
 * stored and handed back by reference, so a caller that changes a returned list changes this
 * object's data.
 */
package com.app.quaner.net.response;

import com.app.quaner.bean.CommendsBean;
import com.app.quaner.bean.EvaluatesBean;

import java.util.List;

/**
 * 朋友圈动态
 */
public class CircleBean extends ResponseInfoBean {
    private String id;
    private String userId;
    private String nickName;
    private String portraitUrl;
    private String roleName;
    private String description;
    /**
     * resources and videos are each a single String rather than a list; any splitting into several
     * items happens outside this class.
     */
    private String resources;
    private String videos;
    private String address;
    /**
     * lat and lng are Strings and are null if never set; convert them before any distance math.
     */
    private String lat;
    private String lng;
    private String createDate;
    /**
     * commendCount is kept apart from the commends list, and nothing here keeps the two in step,
     * so the count need not equal commends.size().
     */
    private String commendCount;
    /**
     * Both lists are null until set, so check them before iterating.
     */
    private List<CommendsBean> commends;
    private List<EvaluatesBean> evaluates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCommendCount() {
        return commendCount;
    }

    public void setCommendCount(String commendCount) {
        this.commendCount = commendCount;
    }

    public List<CommendsBean> getCommends() {
        return commends;
    }

    public void setCommends(List<CommendsBean> commends) {
        this.commends = commends;
    }

    public List<EvaluatesBean> getEvaluates() {
        return evaluates;
    }

    public void setEvaluates(List<EvaluatesBean> evaluates) {
        this.evaluates = evaluates;
    }
}
