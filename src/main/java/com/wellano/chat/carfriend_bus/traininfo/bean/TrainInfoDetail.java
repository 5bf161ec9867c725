/*
 * Holds four lists, KM1 and KM4 typed for TrainInfoKm14 and KM2 and KM3 for TrainInfoKm23. Each
 * starts as an empty ArrayList, so a getter returns a non-null list unless its setter was given
 * null.
 */
package com.wellano.chat.carfriend_bus.traininfo.bean;

import java.util.ArrayList;
import java.util.List;

public class TrainInfoDetail {
    private List<TrainInfoKm14> KM1 = new ArrayList<TrainInfoKm14>();
    private List<TrainInfoKm23> KM2 = new ArrayList<TrainInfoKm23>();

    private List<TrainInfoKm23> KM3 = new ArrayList<TrainInfoKm23>();
    private List<TrainInfoKm14> KM4 = new ArrayList<TrainInfoKm14>();

    /**
     * Getters hand out the live list, so adding to the returned list changes this object, and
     * setters swap in the caller's list itself.
     */
    public List<TrainInfoKm14> getKM1() {
        return KM1;
    }

    public void setKM1(List<TrainInfoKm14> kM1) {
        KM1 = kM1;
    }

    public List<TrainInfoKm23> getKM2() {
        return KM2;
    }

    public void setKM2(List<TrainInfoKm23> kM2) {
        KM2 = kM2;
    }

    public List<TrainInfoKm23> getKM3() {
        return KM3;
    }

    public void setKM3(List<TrainInfoKm23> kM3) {
        KM3 = kM3;
    }

    public List<TrainInfoKm14> getKM4() {
        return KM4;
    }

    public void setKM4(List<TrainInfoKm14> kM4) {
        KM4 = kM4;
    }

}
