/*
 * Checks that the two city-data loaders, RouteSchedule and RouteTimetable, give the same answers
 * through RouteQuery. The answers covered are the city title, line searches, stop lists, and the
 * lines through each stop. Each loader is then checked again after a query time past midnight and
 * after a switch to a second city. Every query follows an update call that passes the query time,
 * the result limit and the city code, and the MIDlet is started before either loader is built.
 */
package bus.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import bus.ui.Host;

public class CityDataTest {
    /** The first city's lines and their stops, as README.md lists them. */
    private static final String[][] LINES = {
        {"1路↑", "东门", "市场", "学校", "医院", "公园"},
        {"1路↓", "公园", "医院", "学校", "市场", "东门"},
        {"2路", "北站", "医院", "西桥", "南湖"},
        {"3路↑", "码头", "南湖", "公园"},
        {"夜1路*", "东门", "北站", "码头"},
        {"5路", "西桥", "学校", "市场"},
    };
    /**
     * Each stop in the order of its first appearance in LINES, which is the order findStops("")
     * must return: 东门 to 公园 come from 1路↑, then 北站 from 2路, and so on.
     */
    private static final String[] STOPS = {"东门", "市场", "学校", "医院", "公园", "北站", "西桥", "南湖", "码头"};

    @Test
    public void bothLoadersAnswerSearchesAndSettingsAlikeAsTheReadmeLists() throws Exception {
        Host.start();
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        RouteQuery[] loaders = {new RouteSchedule("c1"), new RouteTimetable("c1")};
        for (int i = 0; i < loaders.length; i++) {
            RouteQuery db = loaders[i];
            // Passing getMaxResults() back in keeps the result limit as it is while setting noon
            // and city c1.
            db.update(noon.getTime(), db.getMaxResults(), "c1");
            assertEquals("甲城", db.getTitle());
            // Matching is by substring rather than prefix, since 夜1路* contains 1路, and results
            // keep the data's order with 2路 to 5路 skipped.
            assertArrayEquals(new String[] {"1路↑", "1路↓", "夜1路*"}, db.findLines("1路"));
            assertArrayEquals(STOPS, db.findStops(""));
            for (int l = 0; l < LINES.length; l++) {
                // The copied range starts at 1 so the line name in column 0 is dropped and only
                // the stops are compared.
                assertArrayEquals(Arrays.copyOfRange(LINES[l], 1, LINES[l].length),
                        db.getStopsOf(LINES[l][0]));
            }
            for (int s = 0; s < STOPS.length; s++) {
                List<String> through = new ArrayList<String>();
                for (int l = 0; l < LINES.length; l++) {
                    // The test uses > 0 because index 0 holds the line name, so a stop is found
                    // only at 1 or later; 医院, for example, gives 1路↑, 1路↓ and 2路.
                    if (Arrays.asList(LINES[l]).indexOf(STOPS[s]) > 0) {
                        through.add(LINES[l][0]);
                    }
                }
                // The stop name is the assertion message, so a failure names the stop whose lines
                // differ.
                assertEquals(STOPS[s], through, Arrays.asList(db.getLinesAt(STOPS[s])));
            }
            // past midnight the night line runs and the others are marked
            noon.set(Calendar.HOUR_OF_DAY, 1);
            db.update(noon.getTime(), db.getMaxResults(), "c1");
            // At 01:00 every day line gains an asterisk and 夜1路 loses its own, and 路 matches all
            // six lines.
            assertArrayEquals(new String[] {"1路↑*", "1路↓*", "2路*", "3路↑*", "夜1路", "5路"}, db.findLines("路"));
            noon.set(Calendar.HOUR_OF_DAY, 12);
            // another city reloads the data
            db.update(noon.getTime(), 5, "c2");
            assertEquals("乙城", db.getTitle());
            assertEquals(5, db.getMaxResults());
            assertArrayEquals(new String[] {"K1路", "K2路"}, db.findLines(""));
            assertArrayEquals(new String[] {"广场", "机场"}, db.getStopsOf("K2路"));
        }
    }
}
