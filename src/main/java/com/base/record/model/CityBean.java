/*
 * One entry of the record module's address tree, as getAllAddress returns it: a province or city
 * name, its area code, and its child cities (null for an entry without children). It implements
 * CityInterface so the AddressSelector can show it. Java with public fields, so that Kotlin reads
 * cityCode and child as properties beside the interface's getters.
 */
package com.base.record.model;

import com.base.record.view.address.CityInterface;

import java.util.List;

public class CityBean implements CityInterface {

    public String cityName;
    public String cityCode;
    public List<CityBean> child;

    @Override
    public String getCityName() {
        return cityName;
    }

    @Override
    public String getCityCode() {
        return cityCode;
    }

    public List<CityBean> getChild() {
        return child;
    }
}
