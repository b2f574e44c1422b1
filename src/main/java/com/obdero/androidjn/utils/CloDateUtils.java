/*
 * Gives the current time as a Date cut to whole seconds, by dividing the calendar's milliseconds
 * by 1000 and multiplying back.
 */
package com.obdero.androidjn.utils;

import java.util.Calendar;
import java.util.Date;

public class CloDateUtils {

	public static Date getUnixTime() {
		Date myTime;
		Calendar myCal = Calendar.getInstance();
        long millis = myCal.getTimeInMillis();
		
        int unixTime = (int) (millis / 1000);
        myTime = new Date( unixTime * 1000L );
        return myTime;
	}
	 
}
