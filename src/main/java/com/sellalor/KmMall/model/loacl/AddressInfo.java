package com.sellalor.KmMall.model.loacl;

import java.util.List;

/**
 * The local address book in assets/new_address.json: {"provinceList":[...]}.
 */
public class AddressInfo {

    public List<ProvinceInfo> provinceList;
}
