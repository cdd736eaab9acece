/*
 * Holds one parsed zone entry: the full "city~country~timezoneId" string and its three parts. The
 * display getters show underscores as spaces, and toString gives "City, Country".
 */
package com.beldevio.timecheck.Legacy;

public class DateTimeZoneId {
    /**
     * Arguments come in a different order from the string: full ID, zone ID, country, then city.
     */
    public DateTimeZoneId(String currentId, String timeZoneId, String region, String city){
        fullId = currentId;
        this.timezoneId = timeZoneId;
        this.country = region;
        this.city = city;
    }
    private String fullId;
    private String city;
    private String country;
    private final String timezoneId;
    private String remark;

    public String getTimeZoneId(){
        return this.timezoneId;
    }
    public String getFullId() {
        return fullId;
    }

    public String getCity() { return city != null ? city.replace('_', ' ') : null; }
    public String getCountry() { return country != null ? country.replace('_', ' ') : null; }
    @Override
    public String toString(){
        return getCity() + ", " + getCountry();
    }
}
