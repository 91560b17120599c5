/*
 * Serializable holder for the data returned about one package: labels, two int flags, a rating and
 * a news list. Both flags default to 2 and both lists start empty, so a freshly built object has
 * no null lists.
 */
package com.calretra.baike.model;

import com.calretra.baike.common.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用百科数据包装类
 */
public class AppBaiKeInfo implements Serializable {

    public static final int DEFAULT_LATEST = 2;
    public static final int DEFAULT_OFFICIAL = 2;

    private static final long serialVersionUID = 1L;

    /**
     * Setters and the full constructor store the caller's list reference as given, so later
     * changes to that list show through here.
     */
    private List<Label> labels = new ArrayList<Label>();
    private int latest = DEFAULT_LATEST;
    private int official = DEFAULT_OFFICIAL;
    private double rate;
    private String packageName;
    private List<News> newsList = new ArrayList<News>(0);

    public AppBaiKeInfo() {

    }

    /**
     * Takes the rating as a float that widens to double; the news list is not a parameter and
     * stays the empty default.
     */
    public AppBaiKeInfo(List<Label> labels, int latest, int official, String packageName, float rate) {
        this.labels = labels;
        this.latest = latest;
        this.official = official;
        this.packageName = packageName;
        this.rate = rate;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public int getLatest() {
        return latest;
    }

    public List<News> getNewsList() {
        return newsList;
    }

    public int getOfficial() {
        return official;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getRate() {
        return rate;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }

    public void setLatest(int latest) {
        this.latest = latest;
    }

    public void setNewsList(List<News> newsList) {
        this.newsList = newsList;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRate(double rate) {
        // A NaN rating is logged and skipped, so the field keeps its previous value, 0.0 on a new
        // object.
        if (Double.isNaN(rate)) {
            LogUtil.debug("http_response", "receive rate is NaN, set to 0");
        } else {
            this.rate = rate;
        }

    }

    @Override
    public String toString() {
        // Prints the label count instead of the labels and leaves out the news list.
        return "AppBaiKeInfo{" + "labels=" + labels.size() + ", latest=" + latest + ", official=" + official + ", rate=" + rate + ", packageName='" + packageName + '\'' + '}';
    }
}
