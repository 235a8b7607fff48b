package com.sellalor.KmMall.model.loacl;

import java.util.List;

/**
 * A province of the local address book, with its cities and each city's areas.
 */
public class ProvinceInfo {

    public String name;
    public List<CityInfo> cityList;

    @Override
    public String toString() {
        return "ProvinceInfo{name='" + name + "', cityList=" + cityList + '}';
    }

    public static class CityInfo {
        public String name;
        public List<String> areaList;

        @Override
        public String toString() {
            return "CityInfo{name='" + name + "', areaList=" + areaList + '}';
        }
    }
}
