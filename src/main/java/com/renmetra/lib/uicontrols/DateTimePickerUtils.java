package com.renmetra.lib.uicontrols;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimePickerUtils {
	
	/** This method will convert date string to date in any defined pattern 
	 * @param date 
	 * @param pattern
	 * @param locale
	 * @return
	 */
	public static Date convertDate(String date, String pattern, Locale locale){
		// Returns null when the pattern is invalid or the text cannot be parsed, including null
		// input. Parsing is lenient by default, so "2020-13-01" with "yyyy-MM-dd" rolls over to
		// January 2021.
		Date convertedDate = null;
		try {
			// SimpleDateFormat keeps mutable state, so one is created per call rather than shared
			// between threads.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
			convertedDate = simpleDateFormat.parse(date);
			
		} catch (Exception e) {}
		return convertedDate;
	}
	
	/** This method will help to convert date to String in defined pattern 
	 * @param date Date
	 * @param pattern 
	 * @param locale
	 * @return
	 */
	public static String convertDate(Date date, String pattern, Locale locale) {
		String finalDate = null;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,	locale);
			finalDate = simpleDateFormat.format(date);
		} catch (Exception e) {}
		return finalDate;

	}
	
	
	
   /** 
    * This method will help to convert date in defined Format 
    * @param date
    * @param dateFormat
    * @return
    */
	public static String convertDate(Date date, SimpleDateFormat dateFormat) {
		
		   
		   // The caller's formatter is used as given, so sharing it between threads is left to the
		   // caller. A null date or formatter gives null.
		   String finalDate=null;
		try {
			finalDate=dateFormat.format(date);
		} catch (Exception e) {}
		return finalDate;
	 }
	
	public static Date getDateFromString(String timestamp,String pattern,Locale locale){
		// Unlike convertDate, a failed parse returns the current time instead of null.
		Date date=new Date();
		SimpleDateFormat simpleDateFormat = null;
		try {
			simpleDateFormat = new SimpleDateFormat(pattern,locale);
			date=simpleDateFormat.parse(timestamp);
			
		} catch (Exception e) {
		}
		return date;
	}
	
	public static String getFormattedDate(String pattern,long timestamp,Locale locale){
		String finalDate=null;
		
		// timestamp is in epoch milliseconds, formatted in the JVM default time zone. There is no
		// catch here, so an invalid pattern throws.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,locale);
		finalDate = simpleDateFormat.format(timestamp);
		
		return finalDate;
	}


}
