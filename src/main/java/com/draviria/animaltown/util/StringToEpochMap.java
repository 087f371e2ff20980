package com.draviria.animaltown.util;

import java.util.Date;
import java.util.HashMap;

/**
 * 
 * This class is used to convert string to epoch time. 
 * 
 * Values are read by reflection from the same-named public string fields of
 * the parent object and cached after the first lookup.
 *
 */
public class StringToEpochMap extends HashMap<String, Long> {
	Object parent;
	public StringToEpochMap(Object obj,String... name){
		super();
		parent = obj;
		for(String n : name)
			put(n,null);
	}
	
	/**
	 * Unregistered names return -1. A registered value is parsed once and cached, and a null field
	 * or any failure caches 0.
	 */
	public long getValue(String name){
		if(!containsKey(name))
			return -1;
		if(get(name) != null)
			return get(name);
		else
			try{
				String date = (String)parent.getClass().getField(name).get(parent);
				if(date == null){
					put(name, 0L);
				}else{
					// Date.parse yields milliseconds, which are stored as seconds.
					put(name, Date.parse(date)/1000);
				}
				return get(name);
			}catch(Exception e){
				e.printStackTrace();
				put(name, 0L);
				return get(name);
			}
	}
	

}
