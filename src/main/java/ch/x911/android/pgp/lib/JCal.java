/*
 * Holds one java.util.Calendar that the methods read and change, so results depend on the order of
 * calls. setTime(String) parses fixed-position timestamps into the calendar fields, and
 * getDate/getTime format them back with zero padding. The setTimeInUTC and setTimeInTZ variants
 * first set the calendar, then shift its millisecond value by the offset ZoneInfo gives for that
 * instant. Subtracting the offset moves toward UTC and adding it moves away. Failures are
 * swallowed and reported as false, an empty string or 0.
 */
package ch.x911.android.pgp.lib;

import java.text.DecimalFormat;
import java.util.Calendar;

public class JCal
{
	/**
	 * Starts at the current time in the default zone; setLocalTime replaces it with a fresh
	 * instance.
	 */
	private Calendar c = Calendar.getInstance();
	/**
	 * Pads to two digits, so 7 prints as 07.
	 */
	private DecimalFormat Fmt2d = new DecimalFormat("00");
	private DecimalFormat Fmt4d = new DecimalFormat("0000");

	/////////////////////////////////////////////////
	// add to date
	////////////////////////////////////////////////
	public  void addMonth(int inc) {
		c.add(Calendar.MONTH, inc);
	}
	public  void addDay(int inc) {
		c.add(Calendar.DAY_OF_MONTH, inc);
	}
	public  void addYear(int inc) {
		c.add(Calendar.YEAR, inc);
	}
	
	public String getTimeStampAWS() {      // time stamp with "T" separator and "Z" suffix
		return getDate()+"T"+getTime()+"Z";
	}
	public String getTimeStamp() {
		return getDate()+" "+getTime();
	}
	public String getDateTime() {
		// Keeps only HH:mm, so 09:05:30 gives 09:05.
		return getDate()+" "+getTime().substring(0,5);
	}
	
	public boolean setTime(String timestamp) {
	  	try {
	  		// Under ten characters cannot hold yyyy-MM-dd, so the calendar is reset to epoch 0.
	  		if(timestamp.length()<10) {setTimeInMillis(0);return false;}
	  		// A bare date such as 2020-03-04 becomes midnight of that day.
	  		if(timestamp.length()==10)timestamp+=" 00:00:00";
	    	if(timestamp.length()<16) {setTimeInMillis(0);return false;}
	    	// secs stays 0 for 16 to 18 characters, as in 2020-03-04 10:30.
	    	int secs = 0; float temp;
	    	// Seconds are read from position 17 when the timestamp has them, and a fraction is
	    	// rounded, so "15.6" gives 16.
	    	if(timestamp.length()>18) { // secs + fraction
	    		temp = Float.parseFloat(timestamp.substring(17));
	    		secs = StrictMath.round(temp);
	    	}
	 		// Fields are read at fixed positions and separators are not checked; any parse error
	 		// returns false before the calendar is touched.
	 		setTime(Integer.parseInt(timestamp.substring(0,4)),
	 				Integer.parseInt(timestamp.substring(5,7)),
	 				Integer.parseInt(timestamp.substring(8,10)),
	 				Integer.parseInt(timestamp.substring(11,13)),
	 				Integer.parseInt(timestamp.substring(14,16)),
	 				secs);
	    } 	catch (Exception e) 
	    {
	    	return false;
	    }
		return true;
	}

	// UTC time stuff
	public void setTimeInUTC(String tz, int yyyy, int mm, int dd, int hh, int mi, int ss) {
	try {
		setTime(yyyy,mm,dd,hh,mi,ss);
		long val = getTimeInMillis(); // local time in millis
		setTimeInUTC(tz,val);
	} catch (Exception e) { }
	}
	public String setTimeInUTC(String tz, String timestamp) {
	try {
		if(!setTime(timestamp)) return "";
		long val = getTimeInMillis(); // local time in millis
		setTimeInUTC(tz,val);
	} catch (Exception e) { return ""; }
		return getTimeStamp();
	}
	public long setTimeInUTC(String tz, long timestamp) {
	long val = 0;
	try {
		ZoneInfo TZ = new ZoneInfo(tz);
		// The offset is taken at the input instant, so an offset of 3600000 turns 12:00 into
		// 11:00; on an exception the calendar keeps its previous value.
		val = timestamp - TZ.getOffset(timestamp);
		setTimeInMillis(val);
	} catch (Exception e) { 
		val = 0;
	} 
	return val;
	}

	// assumes calendar in UTC
	public void setTimeInTZ(String tz) {
		// A blank zone name leaves the calendar unchanged.
		if(tz.trim().equals("")) return;
		long val; 
	try {
		val = getTimeInMillis();
		ZoneInfo sTZ = new ZoneInfo(tz);
		setTimeInMillis(val + sTZ.getOffset(val));
	} catch (Exception e) { }
	}
	public String setTimeInTZ(String tz, String timestamp) {
		if(tz.trim().equals("")) return "";
	try {
		if(!setTime(timestamp)) return "";
		setTimeInTZ(tz);
	} catch (Exception e) { return "";}
		return getTimeStamp();
	}
	public long setTimeInTZ(String tz, long val) {
		long val1 = 0; // return dateTime
		if(tz.trim().equals("")) return 0;
	try {
		// If ZoneInfo throws, the inner catch hides it and val comes back unshifted.
		setTimeInMillis(val);
		setTimeInTZ(tz);
		val1 = getTimeInMillis();
	} catch (Exception e) { 
		val1 = 0;
	}
		return val1;
	}
// date utilities
	public void setLocalTime() {
		c = Calendar.getInstance();
	}
	public void setTimeInMillis(long time) {
		c.setTimeInMillis(time);
	}
	public void setTimeInSecs(long time) {
		c.setTimeInMillis(time * 1000);
	}
	public void setTime(int year,int month,int day,int hour,int min,int sec) {
		try {
			// Calendar months are zero-based, so month 3 is stored as 2; milliseconds are not
			// cleared.
			c.set(year,month-1,day,hour,min,sec);
		} catch(Exception e) { }
	}
	public long getTimeInMillis() {
		return c.getTimeInMillis();
	}
	public int  getYear() {
		return c.get(Calendar.YEAR);
	}
	public int  getMonthInt() {
		return c.get(Calendar.MONTH)+1;
	}
	public int getDayOfMonth() {
		return c.get(Calendar.DAY_OF_MONTH);
	}
	public int getDayOfYear() {
		return c.get(Calendar.DAY_OF_YEAR);
	}
	public int getWeekOfYear() {
		return c.get(Calendar.WEEK_OF_YEAR);
	}
	public int getWeekOfMonth() {
		return c.get(Calendar.WEEK_OF_MONTH);
	}
	public int getDayOfWeek() {
		return c.get(Calendar.DAY_OF_WEEK);
	}
	public int getHour() {
		return c.get(Calendar.HOUR_OF_DAY);
	}
	public int getMinute() {
		return c.get(Calendar.MINUTE);
	}
	public int getSecond() {
		return c.get(Calendar.SECOND);
	}
	public int getEra() {
		return c.get(Calendar.ERA);
	}
	public int getAMPM() {
		return c.get(Calendar.AM_PM);
	}

    public String getMonth() {
    	int m = getMonthInt();
        String months[] = { "January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December" };
        if (m > 12)
            return ("Unknown to Man");
        // m is 1 to 12 here, so month 1 indexes January.
        return months[m - 1];
    }
    public String getDay() {
    	int d=getDayOfWeek();
        String Days[] = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
                "Friday", "Saturday" };
        if (d > 7)
            return ("Unknown to Man");
        // DAY_OF_WEEK is 1 for Sunday, so d-1 indexes Days.
        return Days[d - 1];
    }
    public String getDate() {
    	return Fmt4d.format(getYear())+"-"+Fmt2d.format(getMonthInt())+"-"+Fmt2d.format(getDayOfMonth());
    }
    public String getTime() {
    	return Fmt2d.format(getHour())+":"+Fmt2d.format(getMinute())+":"+Fmt2d.format(getSecond());
    }

	public int getZoneOffset() {  // returns offset in hours
		// Integer division truncates, so 19800000 ms (5.5 h) gives 5.
		return (c.get(Calendar.ZONE_OFFSET)  / (3600 * 1000));
	}
	public int getDSTOffset() {  // returns DST offset in hours, usually 0 / 1
		return (c.get(Calendar.DST_OFFSET) / (3600 * 1000));
	}
	public String getUSTimeZone() {
		String [] USZones = {"Hawaii","Alaskan","Pacific","Mountain","Central","Eastern"};
		// An offset of -10 picks Hawaii and -5 picks Eastern.
		return USZones[getZoneOffset() + 10 ];
	}
	private void print(String s) { System.out.println(s); }

}
