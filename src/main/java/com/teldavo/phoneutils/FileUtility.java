/*
 * Extracts a path's extension with its dot, only when the last dot follows the last slash:
 * "a/b.png" gives ".png".
 */
package com.teldavo.phoneutils;

import android.text.TextUtils;

public class FileUtility
{
	public static String getFileExtension(String mapPath)
	{
		String str_ext = "";
		if (!TextUtils.isEmpty(mapPath))
		{
			int pos = mapPath.lastIndexOf(".");
			if (pos != -1 && pos > mapPath.lastIndexOf('/'))
			{
				str_ext = mapPath.substring(pos, mapPath.trim().length());
			}
		}
		return str_ext;
	}
}
