/*
 * Converts the province list read from local address data into the nested Province, City and
 * County objects that AddressPicker shows, copying only names, level by level.
 */
package com.sellalor.KmMall.model;

import cn.qqtheme.framework.picker.AddressPicker;

import com.sellalor.KmMall.model.loacl.ProvinceInfo;
import com.sellalor.KmMall.util.Checker;

import java.util.ArrayList;
import java.util.List;

public class AddressMapper {


    /**
     * A province list that Checker.isEmpty reports as empty gives null rather than an empty list.
     * Example: one province with two cities, one of which lists three areas, yields one Province
     * holding two City objects, and that City holds three County objects.
     */
    public static ArrayList<AddressPicker.Province> mapper(List<ProvinceInfo> provinceInfos) {
        ArrayList<AddressPicker.Province> provinces;
        if (Checker.isEmpty(provinceInfos)) {
            provinces = null;
        } else {
            provinces = new ArrayList<AddressPicker.Province>();
            AddressPicker.Province province;
            for (ProvinceInfo info : provinceInfos) {
                province = new AddressPicker.Province();
                province.areaName = info.name;
                addCities(info, province);
                provinces.add(province);
            }
        }
        return provinces;
    }

    private static void addCities(ProvinceInfo info, AddressPicker.Province province) {
        // A province with no cities keeps its cities field unassigned here; addCounties does the
        // same for a city without areas.
        List<ProvinceInfo.CityInfo> cityList = info.cityList;
        if (!Checker.isEmpty(cityList)) {
            province.cities = new ArrayList<AddressPicker.City>();
            AddressPicker.City city;
            for (ProvinceInfo.CityInfo cityInfo : cityList) {
                city = new AddressPicker.City();
                city.areaName = cityInfo.name;
                addCounties(cityInfo, city);
                province.cities.add(city);
            }
        }
    }

    private static void addCounties(ProvinceInfo.CityInfo cityInfo, AddressPicker.City city) {
        List<String> areaList = cityInfo.areaList;
        if (!Checker.isEmpty(areaList)) {
            city.counties = new ArrayList<>();
            AddressPicker.County county;
            for (String str : areaList) {
                county = new AddressPicker.County();
                county.areaName = str;
                city.counties.add(county);
            }
        }
    }
}
