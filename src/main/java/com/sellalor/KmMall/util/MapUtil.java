/*
 * Groups a collection into a LinkedHashMap of lists, keyed by what a GroupBy callback returns for
 * each element, with keys kept in first-seen order. Both methods print a message and return null
 * when the collection is null or empty or the callback is null. groups keeps every element. group
 * keeps later elements for an existing key only when they are MyCategoryAttrEntity items with
 * product SKU id 0.
 */
package com.sellalor.KmMall.util;

import com.sellalor.KmMall.model.entity.CommodityDetailExplainEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 分组工具类
 * 
 */
public class MapUtil {
	/**
	 * 分组
	 * 
	 * @param colls
	 * @param gb
	 * @return
	 */
	public static final <T extends Comparable<T>, D> Map<T, List<D>> group(
			Collection<D> colls, GroupBy<T> gb) {
		Map<T, List<D>> map = null;
		if (colls == null || colls.isEmpty()) {
			System.out.println("分組集合不能為空!");
		} else if(gb == null){
			System.out.println("分組依據接口不能為Null!");
		}
		else {
			Iterator<D> iter = colls.iterator();
			map = new LinkedHashMap<T, List<D>>();
			while (iter.hasNext()) {
				D d = iter.next();
				// The unchecked cast relies on gb returning a T; equal keys are merged through T's
				// equals and hashCode.
				T t = (T) gb.groupby(d);
				if (map.containsKey(t)) {
					// The first element for a key is always kept; later ones are cast to this
					// entity type and kept only with SKU id 0. E.g. three elements with key A and
					// SKU ids 5, 0, 7 give A mapped to the first two.
					CommodityDetailExplainEntity.ReturnObjectEntity.MyCategoryAttrEntity commodityExplainEntity = (CommodityDetailExplainEntity.ReturnObjectEntity.MyCategoryAttrEntity) d;
					if (commodityExplainEntity.getProductSkuId() == 0) { // 不显示基本属性
						map.get(t).add(d);
					}
				} else {
					List<D> list = new ArrayList<>();
					list.add(d);
					map.put(t, list);
				}
			}
		}
		return map;
	}
	
	// The Generic Method
	public static final <T extends Comparable<T>, D> Map<T, List<D>> groups(
			Collection<D> colls, GroupBy<T> gb) {
		Map<T, List<D>> map = null;
		if (colls == null || colls.isEmpty()) {
			System.out.println("分組集合不能為空!");
		} else if(gb == null){
			System.out.println("分組依據接口不能為Null!");
		}
		else {
			Iterator<D> iter = colls.iterator();
			map = new LinkedHashMap<T, List<D>>();
			while (iter.hasNext()) {
				D d = iter.next();
				T t = (T) gb.groupby(d);
				if (map.containsKey(t)) {
					map.get(t).add(d);
				} else {
					List<D> list = new ArrayList<D>();
					list.add(d);
					map.put(t, list);
				}
			}
		}
		return map;
	}
	

	/**
	 * 共同接口 - 使用泛型
	 * 
	 * @param <T>
	 */
	public static interface GroupBy<T> { // 接口内方法默认为public
		/**
		 * Takes Object, so each implementation casts the element itself.
		 */
		public T groupby(Object obj);
	}
	
}
