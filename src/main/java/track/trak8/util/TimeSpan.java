/*
 * Holds an hours, minutes and seconds span whose constructor and setters take values as given,
 * without normalizing them. Static factories build spans from second or minute counts or from date
 * differences. Other static helpers turn a span back into totals, format it as text, and round its
 * minutes to five-minute steps.
 */
package track.trak8.util;

import java.util.Date;

public class TimeSpan {
	
	int hours;
	int minutes;
	int seconds;
	
	public TimeSpan(int hours, int minutes, int seconds){
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}
	
	/**
	 * Hours are not wrapped at 24: 135 gives 2 h 15 min, and 1500 gives 25 h 0 min. Java division
	 * truncates toward zero, so -75 gives -1 h -15 min.
	 */
	public static TimeSpan fromMinutes(long minutes){
		long hoursL = minutes/60;
		int hours = (int)hoursL;
		minutes = minutes - (hoursL*60);
		return new TimeSpan(hours, (int)minutes, 0);
	}
	
	/**
	 * Whole minutes are split off and passed to fromMinutes, and the remainder becomes the
	 * seconds: 3725 s is 62 min (1 h 2 min) plus 3725 - 3720 = 5 s.
	 */
	public static TimeSpan fromSeconds(long seconds){
		long minutesL = seconds/60;
		TimeSpan ans = fromMinutes(minutesL);
		
		long secondsL = seconds - (minutesL * 60);
		ans.setSeconds((int)secondsL);
		return ans;
	}
	
	/**
	 * Positive when d2 is later than d1; integer division drops the leftover milliseconds, so 1999
	 * ms gives 1 s.
	 */
	public static long dateDifferenceSeconds(Date d1, Date d2){
		long diff = d2.getTime() - d1.getTime();
		return diff / 1000;
	}
	public static TimeSpan compareDateSeconds(Date d1, Date d2){
		long diff = d2.getTime() - d1.getTime();
		long seconds = diff / 1000;
		return TimeSpan.fromSeconds(seconds);
	}
	
	/**
	 * Reads only the time-of-day fields of the Date, so dates on different days with the same
	 * clock time give the same total.
	 */
	public static long convertToSeconds(Date date1){
		return date1.getSeconds()+date1.getMinutes()*60+date1.getHours()*60*60;
	}
	
	
	/**
	 * No zero padding, so 1 h 5 min 9 s prints as "1:5:9".
	 */
	public static String toStringShort(TimeSpan date1){
		return date1.getHours()+":"+date1.getMinutes()+":"+date1.getSeconds();
	}
	public static String toStringHM(TimeSpan date1){
		return pad(date1.getHours())+":"+pad(date1.getMinutes());
	}
	public static String toStringLong(TimeSpan date1){
		return pad(date1.getHours())+":"+pad(date1.getMinutes())+":"+pad(date1.getSeconds());
	}
	/**
	 * Returns the same text as toStringHM.
	 */
	public static String toStringLongNoS(TimeSpan date1){
		return pad(date1.getHours())+":"+pad(date1.getMinutes());
	}
	public static long convertToSeconds(TimeSpan date1){
		return date1.getSeconds()+date1.getMinutes()*60+date1.getHours()*60*60;
	}
	
	public static long convertToMinutes(TimeSpan date1){
		return date1.getMinutes()+date1.getHours()*60;
	}
	private static String pad(int c) {
		  return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	/**
	 * Rounds total minutes up to the next multiple of five, capped at 60, and ignores seconds: 12
	 * gives 15, 0 to 5 give 5, and anything above 55, such as 62, gives 60.
	 */
	public static int getTimeStatus (TimeSpan time){
		int minuti = (int) convertToMinutes(time);
		return minuti<6 ? 5 : minuti>5 && minuti<11 ? 10 : minuti>10 && minuti<16 ? 15 : minuti>15 && minuti<21 ? 20 : 
			minuti>20 && minuti<26 ? 25 : minuti>25 && minuti<31 ? 30 : minuti>30 && minuti<36 ? 35 : minuti>35 && minuti<41 ? 40 : 
				minuti>40 && minuti<46 ? 45 : minuti>45 && minuti<51 ? 50 : minuti>50 && minuti<56 ? 55 : 60;
	}
	
	public int getHours() {
		return hours;
	}
	public void setHours(int hours) {
		this.hours = hours;
	}
	public int getSeconds() {
		return seconds;
	}
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
	public int getMinutes() {
		return minutes;
	}
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}


}
