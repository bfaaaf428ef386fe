/*
 * Pairs a title with a list of Novel_Model entries. Java serialization of this object also writes
 * each list element, so Novel_Model must be Serializable or writing fails.
 */
package com.LanmeRio.hajidanumrah.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class Novel_Model_Main implements Serializable {
    //Ads Array

    private ArrayList<Novel_Model> Ads;
    private String Title;

    public ArrayList<Novel_Model> getAds() {
        return Ads;
    }

    public String getTitle() {
        return Title;
    }

    public void setAds(ArrayList<Novel_Model> ads) {
        Ads = ads;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
