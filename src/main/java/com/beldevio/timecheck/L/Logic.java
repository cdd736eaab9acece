/*
 * Holds the app's shared time selection and turns it into zoned times and hour ranges. One
 * instance, reached through GetLogic, stores the chosen date, an hour offset and an optional
 * minute mode that freezes the time of day and sets the minute in five-minute steps. getZonedTime
 * combines these into one instant shown in any zone, and getTimeZones caches the zone list from
 * AdditionalInfo. Static helpers find the hours of a window shared by every zone, label those
 * hours per zone, and split a day into in-range and out-of-range segments.
 */
package com.beldevio.timecheck.L;

import androidx.core.util.Pair;

import com.beldevio.timecheck.Legacy.AdditionalInfo;
import com.beldevio.timecheck.Legacy.DateTimeZoneId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Logic {

	/**
	 * Filled on the first getTimeZones call; the same array is returned after that.
	 */
	private static DateTimeZoneId[] _cache;
	private static Logic _singleTon;
	
	/**
	 * month is zero-based as in Calendar; getZonedTime reads only year, month and day from
	 * calendar.
	 */
	public void setDate(int year, int month, int day){
		calendar.set(year, month, day);
	}
	
	public Calendar getDate(){
		return calendar;
	}
	
	public void setOffSet(int value){
		offSet = value;
	}
	
	public int getOffset(){
		return offSet;
	}
	
	private int offSet = 0;		
	private boolean minuteMode;
	private Calendar calendar;
	private DateTime lockedDate;
	private int minutesX5;
	
	/**
	 * Turning the mode on snapshots the current time, so getZonedTime stops following the clock
	 * until the next call with true.
	 */
	public void setMinuteMode(boolean value){
		minuteMode = value;
		if (minuteMode){
			lockedDate = new DateTime();
		}
	}
	
	public void setMinutesX5(int value){
		minutesX5 = value;
	}
		
	private Logic(){
		calendar = Calendar.getInstance();
		minutesX5 = 0;
	}
		
	public int getMinutesX5(){
		return minutesX5;
	}
	
	/**
	 * Current minute in five-minute steps, rounded down: 10:37 gives 7, which getZonedTime turns
	 * back into minute 35.
	 */
	public int getInitialMinutesX5(){
		DateTime dt = new DateTime();
		return dt.getMinuteOfHour()/5;
	}
	
	public static Logic GetLogic(){
		if (_singleTon == null)
			_singleTon = new Logic();
		return _singleTon;
	}
	
	public DateTimeZoneId[] getTimeZones() {		
		if (_cache == null)
		{
			final ArrayList<DateTimeZoneId> timeZonesList = AdditionalInfo.getTimeZones();
			_cache = timeZonesList.toArray(new DateTimeZoneId[timeZonesList.size()]);				
		}
		return _cache;
	}
	
	public DateTime getZonedTime(DateTimeZone dateTimeZone){
		DateTime dt = minuteMode? lockedDate : new DateTime();
		// Date from calendar (MONTH is zero-based, hence +1) and hour, minute and second from the
		// clock or the snapshot, built in Joda's default zone and then shifted: 10:37:20 with
		// offset 3 gives 13:37:20 on the chosen day.
		dt = new DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), dt.getHourOfDay(), dt.getMinuteOfHour(), dt.getSecondOfMinute()).plusHours(offSet);
		if (minuteMode){
			// Swaps the minute for minutesX5 * 5 and keeps the second: 13:37:20 with minutesX5 3
			// becomes 13:15:20.
			dt = dt.minusMinutes(dt.getMinuteOfHour()).plusMinutes(minutesX5 * 5);
		}
		return new DateTime(dt.getMillis(), dateTimeZone);
	}	
	
	/**
	 * Reads inputHour:00 on currentDate's day as a wall time in currentDate's own zone, then
	 * formats that instant on currentTimeZone's clock, for example "05:00 PM Mon".
	 */
	private static String getHourString(TimeZone baseZone, TimeZone currentTimeZone, DateTime currentDate, int inputHour){
		Calendar temp = Calendar.getInstance(currentDate.getZone().toTimeZone());							
		temp.set(currentDate.getYear(), currentDate.getMonthOfYear()-1, currentDate.getDayOfMonth(), inputHour, 0);							
		long localTime = temp.getTimeInMillis();
		
		temp = Calendar.getInstance(currentTimeZone);
		temp.setTimeInMillis(localTime);
		
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a EEE", Locale.getDefault());
		sdf.setTimeZone(currentTimeZone);
		return sdf.format(temp.getTime()); 
	}
	
	/**
	 * Returns one (start, end) label pair per zone, in the same order as timeZones. An end hour
	 * before the start hour lies on the next day: Calendar is lenient, so hour 29 is 05:00 then.
	 */
	public static List<Pair<String, String>> translateInterSection(TimeZone[] timeZones, DateTime currentDate, Pair<Integer, Integer> intersection){
		int start = intersection.first;
		int end = intersection.second;		
		if (end < start) end += 24;
		
		List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();
		TimeZone baseZone = timeZones[0];
		
		// Each hour is read on currentDate's zone clock, which matches what getIntersectionRange
		// returns. Index 0 gets labels like any other zone.
		for (int index = 0; index < timeZones.length; index++){
			data.add(new Pair<String, String>(getHourString(baseZone, timeZones[index], currentDate, start), getHourString(baseZone, timeZones[index], currentDate, end)));
		}
		return data;		
	}
	
	/**
	 * Tries each hour from start to end on the base zone's clock. An hour is kept when every other
	 * zone's hour of day also lies in the window start..end, past midnight when it crosses it.
	 * Returns the first and last kept hours, or (-1, -1) when there are fewer than two zones or no
	 * hour matches.
	 */
	public static Pair<Integer, Integer> getIntersectionRange(TimeZone[] timeZones, DateTime currentDate, int start, int end){
		if (timeZones.length <= 1) { return new Pair<Integer, Integer>(-1, -1); }
		
		TimeZone baseZone = timeZones[0];		
		Calendar temp = Calendar.getInstance(baseZone);
		
		List<Integer> hours = new ArrayList<Integer>();
		// start >= end wraps past midnight, so 22 and 6 become 22..30, and equal bounds give a
		// full 24 hours. The lenient Calendar reads hour 30 as 06:00 the next day.
		if (start >= end) {
			end += 24;	
		}
		for (int i = start; i <= end; i++){			
			temp.set(currentDate.getYear(), currentDate.getMonthOfYear()-1, currentDate.getDayOfMonth(), i, 0);
			long localTime = temp.getTimeInMillis();
			boolean isValid = true;
			for (int tIndex = 1; tIndex < timeZones.length; tIndex++){
				Calendar tCal = Calendar.getInstance(timeZones[tIndex]);
				tCal.setTimeInMillis(localTime);
				int translatedHour = tCal.get(Calendar.HOUR_OF_DAY);
				// An hour before start can only lie in the window past midnight: 2 is 26 in 22..30.
				if (translatedHour < start) translatedHour += 24;
				isValid &= (translatedHour >= start && translatedHour <= end);
			}			
			
			if (isValid) {
				// The kept hour is read on currentDate's zone clock, so both returned values are
				// hours of day 0..23.
				Calendar safeTime = Calendar.getInstance(currentDate.getZone().toTimeZone());
				safeTime.setTimeInMillis(localTime);
				hours.add(safeTime.get(Calendar.HOUR_OF_DAY));
			}else {
				// Only the first unbroken run of matching hours is returned.
				if (hours.size() > 0) break;
			}
		}
		
		if (hours.size() <= 0) return new Pair<Integer, Integer>(-1, -1);
		
		return new Pair<Integer, Integer>(hours.get(0), hours.get(hours.size()-1));
	}
	
	public static ArrayList<Pair<Boolean, Pair<Integer, Integer>>> generateRange(int from, int to, int offset){
		// Shifts both bounds back by offset and wraps a negative result once by +24: from 1, to 9
		// and offset 3 give 22 and 6.
		int sanitizedFrom = from - offset;
		int sanitizedTo = to - offset;
		
		if (sanitizedFrom < 0)
			sanitizedFrom = sanitizedFrom + 24;
		if (sanitizedTo < 0)
			sanitizedTo = sanitizedTo + 24;
		
		ArrayList<Pair<Boolean, Pair<Integer, Integer>>> result = new ArrayList<Pair<Boolean, Pair<Integer, Integer>>>();
		
		// For 22 and 6 this yields (true,0..6), (false,6..22), (true,22..24). true marks the hours
		// from from to to, and together the segments cover 0..24. Empty edge segments are left
		// out.
		if (sanitizedFrom > sanitizedTo)
		{						
			if (sanitizedTo > 0)
				result.add(new Pair<Boolean, Pair<Integer, Integer>>(true, new Pair<Integer, Integer>(0, sanitizedTo)));
			
			result.add(new Pair<Boolean, Pair<Integer, Integer>>(false, new Pair<Integer, Integer>(sanitizedTo, sanitizedFrom)));
			
			if (sanitizedFrom < 24)
			result.add(new Pair<Boolean, Pair<Integer, Integer>>(true, new Pair<Integer, Integer>(sanitizedFrom, 24)));
		}
		else
		{
			// 9 and 17 give (false,0..9), (true,9..17), (false,17..24). Equal bounds also land
			// here, with an empty true segment.
			if (sanitizedFrom > 0)
				result.add(new Pair<Boolean, Pair<Integer, Integer>>(false, new Pair<Integer, Integer>(0, sanitizedFrom)));

			result.add(new Pair<Boolean, Pair<Integer, Integer>>(true, new Pair<Integer, Integer>(sanitizedFrom, sanitizedTo)));

			if (sanitizedTo < 24)
				result.add(new Pair<Boolean, Pair<Integer, Integer>>(false, new Pair<Integer, Integer>(sanitizedTo, 24)));
		}		
		return result;
	}

}
