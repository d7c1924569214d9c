/*
 * Picks the schedule type for a city code: null without a stored city name, RouteTimetable when
 * LoadType is "0", otherwise RouteSchedule.
 */
package bus.data;

import bus.ui.CityBusMIDlet;

public class ScheduleFactory {

    public static RouteQuery createSource(String code) {
        if (CityIndex.readCityName(code) == null)
            return null;

        String loadType
            = CityBusMIDlet.instance.getAppProperty("LoadType");

        if (loadType != null && loadType.equals("0")) {
            return new RouteTimetable(code);
        } else {
            return new RouteSchedule(code);
        }
    }
}
