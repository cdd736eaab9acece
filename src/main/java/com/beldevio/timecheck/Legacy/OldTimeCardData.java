/*
 * Wraps the DateTimeZoneId of one stored time card and returns it from getZone, alongside fixed
 * Joda patterns for time, date and the ZZ offset.
 */
package com.beldevio.timecheck.Legacy;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class OldTimeCardData {
  private DateTimeZoneId zone;
  private static final String TIMEFORMAT = "hh:mm a";
  private static final String DATEFORMAT = "d MMM, EEE";
  private static DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("ZZ");
    
  public OldTimeCardData(DateTimeZoneId zone){
    this.zone = zone;
  }
    
  public DateTimeZoneId getZone() {
		return zone;
	}
}
