/*
 * Drives a three-step province, city, area picker over locally loaded address data, with one list
 * adapter reused for every step. The model's result fills the province list. Each item click reads
 * the shared flag to decide whether the position names a province, city or area, swaps the
 * adapter's data to the next level and advances the flag. The chosen names are kept in fields and
 * shown in the view's address text, and clicking an area hands all three to the registered
 * callback. The fragment is also the presenter that its view forwards clicks to.
 */
package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalor.KmMall.adapter.DeliveryAddressAdapter;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.model.DeliveryAddressModel;
import com.sellalor.KmMall.model.interfaces.ResultCallBack;
import com.sellalor.KmMall.model.loacl.ProvinceInfo;
import com.sellalor.KmMall.util.log.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: com.sellalor.KmMall.fragment
 * @ClassName: SelectDeliveryAddressFragment
 * @Description: 选择收货地址
 */
public class SelectDeliveryAddressFragment
        extends BaseFragment implements SelectDeliveryAddressPresenter {

    /**
     * Values of flag; each one marks which level's names the adapter is showing, and so how a
     * clicked position is read.
     */
    private static final String PROVINCE_LEVEL = "province";
    private static final String CITY_LEVEL = "city";
    private static final String AREA_LEVEL = "area";
    private SelectDeliveryAddressView mSelectDeliveryAddressView;
    private DeliveryAddressAdapter mDeliveryAddressAdapter;
    private DeliveryAddressModel mDeliveryAddressModel;

    private List<ProvinceInfo> provinceInfoList = new ArrayList<>();
    /**
     * City entries of the province last chosen in getCitiesList; getAreaList searches only these.
     */
    private List<ProvinceInfo.CityInfo> citiesInfoList;
    private List<String> provinceList = new ArrayList<>();
    private List<String> cityList = new ArrayList<>();
    private List<String> areaList = new ArrayList<>();

    /**
     * Starts empty and is set to the province level in onActivityCreated; a click before that
     * matches no branch and does nothing.
     */
    private String flag = "";
    private boolean mark = false;

    private String selectedProvince;
    private String selectedCity;
    private String selectedArea;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.d();
        // The view is built with this fragment as its presenter, so its clicks call back into
        // onClickSelectDeliveryAddress.
        mSelectDeliveryAddressView = new SelectDeliveryAddressView(this);
        mDeliveryAddressModel = new DeliveryAddressModel(getActivity());
        mDeliveryAddressAdapter = new DeliveryAddressAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        KLog.d();
        // The layout comes from the view, which then binds its widgets to the inflated tree; the
        // adapter can only be attached after that binding.
        View contentView = inflater.inflate(mSelectDeliveryAddressView.getLayoutId(), container, false);
        mSelectDeliveryAddressView.onCreatedView(contentView);
        mSelectDeliveryAddressView.setAdapter(mDeliveryAddressAdapter);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts before the flag and click listener are set; the adapter shows the
        // provinces when the model's callback delivers them.
        getLocalAddress();
        flag = PROVINCE_LEVEL;
        initEvent();
    }

    private void initEvent() {
        mDeliveryAddressAdapter.setOnItemClickListener(new DeliveryAddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                //第一步点击省,显示再地址选择中
                KLog.d(position);
                KLog.d("flag------------"+flag);
                // The branches are tested deepest level first, because a branch that advances the
                // flag would otherwise let the next test match in the same click. For example,
                // with the province test first, clicking item 2 would pick province 2, switch the
                // flag to city and then at once read position 2 as a city.
                if (flag.equals(AREA_LEVEL)){
                    // At area level the flag is not changed, so each later area click reports the
                    // selection again with the new area.
                    selectedArea = areaList.get(position);
                    KLog.d("最终选择地址----------"+selectedProvince+selectedCity+selectedArea);
                    if (selectDeliveryAddressCallback!=null)
                        selectDeliveryAddressCallback.finishedSelectedAddress(selectedProvince,selectedCity,selectedArea);
                }
                if (flag.equals(CITY_LEVEL) && cityList!=null){
                    selectedCity = cityList.get(position);
                    // The adapter switches only when a list comes back; otherwise the flag stays
                    // at city and the same list remains.
                    areaList = getAreaList(selectedCity);
                    if (areaList!=null){
                        mDeliveryAddressAdapter.setData(areaList);
                        flag = AREA_LEVEL;
                        mSelectDeliveryAddressView.showSelectedAddressText(selectedProvince+selectedCity);
                    }
                }
                if (flag.equals(PROVINCE_LEVEL) && provinceList!=null){
                    selectedProvince = provinceList.get(position);
                    cityList = getCitiesList(selectedProvince);
                    if (cityList!=null){
                        mDeliveryAddressAdapter.setData(cityList);
                        flag = CITY_LEVEL;
                        // Only the first step makes the address text visible; later steps just
                        // replace its text.
                        mSelectDeliveryAddressView.setAddressTextVisible();
                        mSelectDeliveryAddressView.showSelectedAddressText(selectedProvince);
                    }
                }
            }
        });
    }

    /**
     * 获取本地地址数据
     */
    private void getLocalAddress(){
        mDeliveryAddressModel.getLocalAddress(new ResultCallBack<ProvinceInfo>() {
            @Override
            public void onSuccess(List<ProvinceInfo> list) {
                // Stores the model's list, which getCitiesList then searches by province name.
                provinceInfoList = list;
                KLog.d(provinceInfoList.toString());
                provinceList = getProvincesList();
                mDeliveryAddressAdapter.setData(provinceList);
            }

            // Does nothing, so no provinces are loaded into the adapter.
            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * 获取省份列表
     */
    public List<String> getProvincesList(){
        // Appends each province name, in model order, to the existing provinceList field and
        // returns that same list, so adapter positions line up with provinceInfoList.
        for (ProvinceInfo provinceInfo:provinceInfoList){
            provinceList.add(provinceInfo.name);
        }
        KLog.d(provinceList);
        return provinceList;
    }

    /**
     * 通过省份名获取市列表
     */
    public List<String> getCitiesList(String provinceName){
        //找出点击的省份
        citiesInfoList = new ArrayList<>();
        // Takes the first province whose name matches; if none does, the empty list created above
        // stays and no city names are added.
        for (ProvinceInfo provinceInfo:provinceInfoList){
            if (provinceInfo.name.equals(provinceName)){
                citiesInfoList = provinceInfo.cityList;
                break;
            }
        }

        // The names are appended to the cityList field, which is also the list returned and handed
        // to the adapter.
        for (ProvinceInfo.CityInfo cityInfo:citiesInfoList){
            cityList.add(cityInfo.name);
        }
        KLog.d(cityList.toString());
        return cityList;
    }

    /**
     * 通过市名获取区列表
     */
    public List<String> getAreaList(String cityName){
        // With no break, the last city with a matching name wins; with no match, the area list
        // from before is returned unchanged, and that list starts out empty.
        for (ProvinceInfo.CityInfo cityInfo:citiesInfoList){
            if (cityInfo.name.equals(cityName)){
                areaList = cityInfo.areaList;
            }
        }
        return areaList;
    }

    @Override
    public void onClickSelectDeliveryAddress() {
    }

    @Override
    public boolean isDestroy() {
        return false;
    }

    private SelectDeliveryAddressCallback selectDeliveryAddressCallback;

    /**
     * finishedSelectedAddress is called only when an area item is clicked; with no callback set,
     * that click only logs.
     */
    public void setSelectDeliveryAddressCallback(SelectDeliveryAddressCallback selectDeliveryAddressCallback) {
        this.selectDeliveryAddressCallback = selectDeliveryAddressCallback;
    }

    public interface SelectDeliveryAddressCallback{
        public void finishedSelectedAddress(String province, String city, String area);
    }
}
