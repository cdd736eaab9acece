/*
 * Supplies the zone list and reads stored zone entries, all as "city~country~timezoneId" strings.
 * getTimeZones lists the curated preList entries first, then one generated entry for each zone ID
 * known to Joda-Time, each parsed by getDateTimeZoneId. tryLoadLegacy turns an older stored value
 * into that string form. It prefers a matching preList entry and otherwise derives city and
 * country from the ID's path.
 */
package com.beldevio.timecheck.Legacy;

import java.util.ArrayList;

import org.joda.time.DateTimeZone;

public class AdditionalInfo {

    // Entries are "city~country~timezoneId"
    public static String[] preList = {
            "Ankara~Turkey~Europe/Istanbul",
            "Atlanta~USA - Georgia~America/Kentucky/Louisville",
            "Barcelona~Spain - Barcelona~Europe/Zurich",
            "Beijing~China - Beijing Municipality~Asia/Taipei",
            "Bengaluru~India - Karnataka~Asia/Kolkata",
            "Boston~USA - Massachusetts~America/Kentucky/Louisville",
            "Brasilia~Brazil - Distrito Federal~America/Sao_Paulo",
            "Calgary~Canada - Alberta~America/Edmonton",
            "Canberra~Australia - Australian Capital Territory~Australia/Sydney",
            "Cape Town~South Africa~Africa/Johannesburg",
            "Columbus~USA - Ohio~America/Kentucky/Louisville",
            "Dallas~USA - Texas~America/Chicago",
            "Doha~Qatar~Asia/Qatar",
            "Frankfurt~Germany - Hesse~Europe/Amsterdam",
            "Hanoi~Vietnam~Asia/Ho_Chi_Minh",
            "Houston~USA - Texas~America/Chicago",
            "Islamabad~Pakistan~Etc/GMT-5",
            "Kingston~Jamaica~America/Jamaica",
            "Kuwait City~Kuwait~Asia/Qatar",
            "Kyiv~Ukraine~Europe/Kiev",
            "Lahore~Pakistan~Etc/GMT-5",
            "Las Vegas~USA - Nevada~America/Los_Angeles",
            "Miami~USA - Florida~America/Kentucky/Louisville",
            "Minneapolis~USA - Minnesota~CST6CDT",
            "Mumbai~India - Maharashtra~Asia/Kolkata",
            "New Delhi~India - Delhi~Asia/Kolkata",
            "New Orleans~USA - Louisiana~CST6CDT",
            "Ottawa~Canada - Ontario~America/Kentucky/Louisville",
            "Philadelphia~USA - Pennsylvania~America/Kentucky/Louisville",
            "Rio de Janeiro~Brazil - Rio de Janeiro~America/Sao_Paulo",
            "Salt Lake City~USA - Utah~US/Mountain",
            "San Francisco~USA - California~America/Los_Angeles",
            "San Salvador~El Salvador~America/El_Salvador",
            "São Paulo~Brazil - São Paulo~America/Sao_Paulo",
            "Seattle~USA - Washington~America/Los_Angeles",
            "Suva~Fiji~Pacific/Fiji",
            "Washington DC~USA - District of Columbia~America/Kentucky/Louisville",
            "Yangon~Myanmar~Asia/Rangoon",
            "Zürich~Switzerland - Zurich~Europe/Zurich",
    };

    /**
     * tokens[0] is the city, [1] the country and [2] the zone ID, and the whole string is kept as
     * the full ID. An entry with fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    public static DateTimeZoneId getDateTimeZoneId(String str){
        String[] tokens = str.split("~");
        return new DateTimeZoneId(str, tokens[2], tokens[1], tokens[0]);
    }
    /**
     * Converts a legacy stored zone entry into the "city~country~timezoneId" format.
     */
    public static String tryLoadLegacy(String input){
        // Already in the new form, so it is returned unchanged.
        if (input.contains("~") && !input.contains("#"))
            return input;

        String city = "";
        // The zone ID is the part before "#", and a city, if present, is the second "~" part:
        // "Asia/Kolkata#x~Mumbai" gives zone Asia/Kolkata and city Mumbai.
        if (input.contains("#")){
            if (input.contains("~")){
                city = input.split("~")[1];
            }
            input = input.split("#")[0];
        }
        // The first preList entry with that zone ID (ignoring case) wins. When a city was read it
        // must match too, which picks Mumbai rather than Bengaluru for Asia/Kolkata.
        for (String str : preList){
            DateTimeZoneId data = getDateTimeZoneId(str);
            if (data.getTimeZoneId().equalsIgnoreCase(input)){
                if (city == "" || data.getCity().equalsIgnoreCase(city))
                    return str;
            }
        }

        // Fallback from the ID's path: the first segment becomes the country and the last the
        // city. America/Argentina/Buenos_Aires gives
        // "Buenos_Aires~America~America/Argentina/Buenos_Aires", and UTC gives "UTC~UTC~UTC".
        String[] tokens = input.split("/");
        String country = tokens[0];
        String cityName = "";
        if (tokens.length == 1){//no region
            cityName = country;
        } else if (tokens.length == 2){//single region
            cityName = tokens[1];
        } else if (tokens.length > 2){
            cityName = tokens[tokens.length - 1];
        }

        return cityName + "~" + country + "~" + input;
    }

    public static ArrayList<DateTimeZoneId> getTimeZones(){
        final ArrayList<DateTimeZoneId> timeZonesList = new ArrayList<DateTimeZoneId>();
        for (int i = 0; i < preList.length; i++){
            timeZonesList.add(getDateTimeZoneId(preList[i]));
        }
        // Generated entries use the last path segment as the city, with underscores as spaces, and
        // the whole ID as the country. A zone from preList can therefore be listed twice.
        final String[] availableTimeZoneIds = DateTimeZone.getAvailableIDs().toArray(new String[0]);

        for (int i = 0; i < availableTimeZoneIds.length; i++){
            String tzId = availableTimeZoneIds[i];
            String[] tokens = tzId.split("/");
            String city = tokens[tokens.length - 1].replace('_', ' ');
            String country = tzId;
            timeZonesList.add(getDateTimeZoneId(city + "~" + country + "~" + tzId));
        }
        return timeZonesList;
    }
}
