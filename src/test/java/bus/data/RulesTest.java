/*
 * Tests three rules on their own: turning a running-time string into minutes, listing the cities,
 * and ordering route plans.
 */
package bus.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

import bus.util.BinaryUtil;

public class RulesTest {
    @Test
    public void runningTimePastMidnightEndsOnTheNextDay() {
        // Times are minutes from midnight, so 22:00 is 22×60=1320. An end earlier than its start
        // gets 1440 added, making 02:00 equal to 120+1440=1560. Equal ends, as in 00:00-00:00,
        // give a whole day from 0 to 1440.
        assertArrayEquals(new int[] {1320, 1560}, BinaryUtil.parseTimeRange("22:00-02:00"));
        assertArrayEquals(new int[] {390, 1290}, BinaryUtil.parseTimeRange("06:30-21:30"));
        assertArrayEquals(new int[] {0, 1440}, BinaryUtil.parseTimeRange("00:00-00:00"));
    }

    @Test
    public void cityIndexListsTheIndexedCitiesThenTheSpecialOne() {
        CityIndex index = new CityIndex();
        assertArrayEquals(new String[] {"甲城", "乙城(未认证)", "丙城"}, index.getLabels());
        // The special code _0 maps to the third label, after the two indexed cities.
        assertEquals(2, index.indexOfCode("_0"));
        assertEquals("c1", CityIndex.findFirstCity());
        assertNull(CityIndex.readCityName("zz"));
    }

    /**
     * Builds a plan leg from its station count, its summary as shown in the list, and its detail.
     */
    private static RouteLeg leg(int stations, String summary, String detail) {
        RouteLeg leg = new RouteLeg();
        leg.setStationCount(stations);
        leg.setSummary(summary);
        leg.setDetail(detail);
        return leg;
    }

    @Test
    public void plansSortByRunningThenTransfersThenStopsKeepingTies() {
        Vector legs = new Vector();
        legs.addElement(leg(12, "2路", "#2路#"));
        legs.addElement(leg(3, "夜1路*", "#夜1路#"));
        legs.addElement(leg(20, "2路[医院]5路", "#2路# #5路#"));
        legs.addElement(leg(12, "5路", "#5路#"));
        // 2路 and 5路 both have 12 stations and no transfer, so they keep their insertion order. The
        // one-transfer plan comes next despite its 20 stations. The marked 夜1路* comes last despite
        // having only 3.
        String[] order = RouteIndex.namesOf(RouteIndex.sortRoutes(legs), false);
        assertArrayEquals(new String[] {"2路", "5路", "2路[医院]5路", "夜1路*"}, order);
    }
}
