// Stand-in for AndroidPicker's cn.qqtheme.framework.picker.AddressPicker: a province/city/county picker dialog.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog with three wheels (province, city, county) over the provinces it is given.
 * The confirm button hands the chosen names to the listener; a level without entries gives null.
 */
public class AddressPicker extends Dialog {

    /** A named node of the address tree. */
    public static class Area {
        public String areaName;
    }

    public static class Province extends Area {
        public ArrayList<City> cities;
    }

    public static class City extends Area {
        public ArrayList<County> counties;
    }

    public static class County extends Area {
    }

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }

    private final List<Province> mProvinces;
    private final NumberPicker mProvinceWheel;
    private final NumberPicker mCityWheel;
    private final NumberPicker mCountyWheel;
    private OnAddressPickListener mListener;
    private String mSelectedProvince;
    private String mSelectedCity;
    private String mSelectedCounty;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        mProvinces = provinces != null ? provinces : new ArrayList<Province>();
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        View gap = new View(activity);
        buttons.addView(cancel);
        buttons.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        buttons.addView(ok);
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(activity);
        mProvinceWheel = addWheel(activity, wheels);
        mCityWheel = addWheel(activity, wheels);
        mCountyWheel = addWheel(activity, wheels);
        root.addView(wheels);
        setContentView(root);

        mProvinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(0);
            }
        });
        mCityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties(0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private static NumberPicker addWheel(Activity activity, LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public void setAnimationStyle(int animationStyle) {
        getWindow().setWindowAnimations(animationStyle);
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        mListener = listener;
    }

    /** The wheels open on these names at the next show(); unknown names fall back to the first entry. */
    public void setSelectedItem(String province, String city, String county) {
        mSelectedProvince = province;
        mSelectedCity = city;
        mSelectedCounty = county;
    }

    @Override
    public void show() {
        setValues(mProvinceWheel, mProvinces, indexOf(mProvinces, mSelectedProvince));
        fillCities(indexOf(citiesOf(currentProvince()), mSelectedCity));
        fillCounties(indexOf(countiesOf(currentCity()), mSelectedCounty));
        super.show();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void confirm() {
        dismiss();
        Province province = currentProvince();
        if (province == null) {
            return;
        }
        City city = currentCity();
        County county = (County) current(countiesOf(city), mCountyWheel);
        mListener.onAddressPicked(province.areaName, city == null ? null : city.areaName,
                county == null ? null : county.areaName);
    }

    private void fillCities(int selected) {
        setValues(mCityWheel, citiesOf(currentProvince()), selected);
        fillCounties(0);
    }

    private void fillCounties(int selected) {
        setValues(mCountyWheel, countiesOf(currentCity()), selected);
    }

    private Province currentProvince() {
        return (Province) current(mProvinces, mProvinceWheel);
    }

    private City currentCity() {
        return (City) current(citiesOf(currentProvince()), mCityWheel);
    }

    private static List<City> citiesOf(Province province) {
        return province == null ? null : province.cities;
    }

    private static List<County> countiesOf(City city) {
        return city == null ? null : city.counties;
    }

    private static Area current(List<? extends Area> areas, NumberPicker wheel) {
        if (areas == null || areas.isEmpty()) {
            return null;
        }
        return areas.get(Math.min(wheel.getValue(), areas.size() - 1));
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        if (areas != null && name != null) {
            for (int i = 0; i < areas.size(); i++) {
                if (name.equals(areas.get(i).areaName)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** Shows the names of areas on the wheel (one blank entry when there are none). */
    private static void setValues(NumberPicker wheel, List<? extends Area> areas, int selected) {
        int count = areas == null ? 0 : areas.size();
        String[] names = new String[Math.max(count, 1)];
        names[0] = "";
        for (int i = 0; i < count; i++) {
            names[i] = areas.get(i).areaName == null ? "" : areas.get(i).areaName;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(Math.max(selected, 0), names.length - 1));
    }
}
