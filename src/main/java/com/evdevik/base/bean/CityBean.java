/*
 * One entry of the address tree returned by getAllAddress: a province or city name, its area
 * code, and the child cities (null for an entry without children). It implements CityInterface so
 * the address picker can show it.
 */
package com.evdevik.base.bean;

import java.util.List;

public class CityBean implements CityInterface {

    private String cityName;
    private String cityCode;
    private List<CityBean> child;

    @Override
    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public List<CityBean> getChild() {
        return child;
    }

    public void setChild(List<CityBean> child) {
        this.child = child;
    }
}
