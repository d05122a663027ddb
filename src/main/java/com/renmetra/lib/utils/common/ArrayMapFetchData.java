package com.renmetra.lib.utils.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Resolves a dot-separated path such as "a.b.c" through nested LinkedHashMap and ArrayList values.
 * Lookup progress is kept in fields, and pathlength and valueReady are static, so they are shared
 * by every instance during a lookup.
 */
public class ArrayMapFetchData {

	public static int pathlength;
	public static boolean valueReady = false;
	public String[] pathkeys;
	public byte index = 0;
	public byte savedValue = 0;

/**
 *
 * @param id : pass the path to value which you want
 * @param arrayList : pass the array list to search
 * @return : returns the value at the path
 * @throws Exception
 */
	public Object getValue(String id, ArrayList<Object> arrayList)
			throws Exception {
		Object objvalue = null;
	
		if (TextUtils.isEmpty(id) || id==null)
			throw new RuntimeException(
					"Please Note : id cannot be Empty or Null");
		// split the path by '.'
		pathkeys = id.split("\\.");
		pathlength = pathkeys.length;

		if(arrayList==null || arrayList.isEmpty())
			throw new RuntimeException(
					"Please Note : ArrayList cannot be Empty or Null");

		

		// Only the first element of the list is searched.
		Object obj = arrayList.get(0);
		if (obj instanceof LinkedHashMap<?, ?>) {
			// get the object
			index = savedValue = 0;
			objvalue = parsemap((LinkedHashMap<String, Object>) obj);
			// Resets the depth so the next call starts again at the first path segment.
			index = savedValue = 0;

			if (objvalue == null)
				objvalue = "###KEY_NOTFOUND###";
		} else if (obj instanceof JSONObject) {
			JSONObject jsonObj = (JSONObject) obj;
			// JSONObject input takes the whole id as one key, without splitting on dots. A missing
			// key gives "". Any other element type gives null.
			if (jsonObj.has(id))
				objvalue = jsonObj.opt(id);
			else
				objvalue = "";

		}

		return objvalue;
	}

	public Object parsemap(LinkedHashMap<String, Object> mapobj)
			throws Exception {
		Object objmap = null;
		// Records the depth on entry. If no key at this level matches, index is unchanged and null
		// is returned.
		savedValue = index;

		Set<Map.Entry<String, Object>> enry = mapobj.entrySet();
		Iterator<Map.Entry<String, Object>> itr = enry.iterator();
		Map.Entry<String, Object> entr = null;
		while (itr.hasNext()) {
			entr = itr.next();
			// check if the value we need is present
			if (entr.getKey().equals(pathkeys[index])) {
				/*
				 * If you have found the value and its the last level set
				 * 'valueReady' to true
				 */
				if ((index + 1) == pathlength)
					valueReady = true;
				else {
					// De-reference to next level
					index++;
					// Leaving the loop here keeps entr on the matched entry, which is read again
					// below.
					break;
				}
			}

			objmap = entr.getValue();
			if (valueReady) {
				valueReady = false;
				// We found our value
				return objmap;
			}
		}
		/*
		 * If index wasnt de-referenced, it means the key we were looking for
		 * was not found at its specified level
		 */
		if (index == savedValue)
			return null;

		// extract value from the entry set
		if (mapobj.containsKey(entr.getKey()))
			objmap = mapobj.get(entr.getKey());
		else
			objmap = null;

		if (LinkedHashMap.class.isInstance(objmap)) {
			// contains map further extract the value
			objmap = parsemap((LinkedHashMap<String, Object>) objmap);
			if (objmap != null)
				return objmap;
		} else if (ArrayList.class.isInstance(objmap)) {
			ArrayList<Object> list = (ArrayList<Object>) objmap;
			objmap = null;
			byte depth = index;
			// Each map in the list is searched in order. The first non-null result is returned.
			for (Object object : list) {
				if (object instanceof LinkedHashMap<?, ?>) {
					index = depth;
					objmap = parsemap((LinkedHashMap<String, Object>) object);
					if (objmap != null)
						return objmap;
				}
			}
		} else {
			// value not found
			throw new RuntimeException(
					"Please Note: The object is not an instance of ArrayList or HashMap");
		}

		return objmap;
	}
}
