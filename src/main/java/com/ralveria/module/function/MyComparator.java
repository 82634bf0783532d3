/*
 * Orders server items by measured gameSpeed, ascending, so a sort puts the lowest delay first;
 * both arguments must be DataDefine.ItemDataListVer.
 */
package com.ralveria.module.function;

import com.ralveria.module.data.DataDefine;

import java.util.Comparator;

public class MyComparator implements Comparator{
		public String TAG="xlh*MyComparator";
		@Override
		public int compare(Object arg0, Object arg1) {
            Integer speed1 = ((DataDefine.ItemDataListVer)arg0).gameSpeed;
            Integer speed2 = ((DataDefine.ItemDataListVer)arg1).gameSpeed;
			return speed1.compareTo(speed2);
		}
		
}
