/*
 * Fills the settings form, menu item 3, with a query time, a result count and a city. It checks
 * what OK saves to record 1 (city code) and record 4 (count), and that bad counts are refused. It
 * also checks that the query time marks lines outside their running time. All tests share one
 * MIDlet and one record store, so the refusal test reads the stored values first and compares
 * against those.
 */
package bus.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import bus.data.RecordStorage;

public class SettingsTest {
    /** Fills the settings form as a user would and presses OK; answers what becomes current. */
    private static Displayable save(int hour, String count, int city) throws Exception {
        Form form = (Form) Host.open(3);
        Calendar time = Calendar.getInstance();
        // Clearing first leaves only the chosen hour on 1 January 1970, with no minutes, seconds
        // or current date.
        time.clear();
        time.set(1970, Calendar.JANUARY, 1, hour, 0);
        ((DateField) form.get(0)).setDate(time.getTime());
        ((TextField) form.get(1)).setString(count);
        ((ChoiceGroup) form.get(2)).setSelectedIndex(city, true);
        return Host.press("确定");
    }

    private static String[] lines(String name) throws Exception {
        Host.open(0);
        return Host.items(Host.enter(name, "查询"));
    }

    @Test
    public void okSavesCountAndCityAndReloadsTheData() throws Exception {
        assertEquals("设置完成", ((Alert) save(12, "5", 1)).getString());
        // After OK on the confirmation alert the main menu is current and already titled with the
        // new city.
        assertSame(CityBusMIDlet.instance.mainMenu, Host.press("OK"));
        assertEquals("都市行(乙城)", CityBusMIDlet.instance.mainMenu.getTitle());
        assertEquals("c2", RecordStorage.readRecord(1));
        assertEquals("5", RecordStorage.readRecord(4));
        // Finding the K lines shows the data was reloaded from c2, not just the record saved.
        assertArrayEquals(new String[] {"K1路", "K2路"}, lines("K"));
    }

    @Test
    public void emptyOrOutOfRangeCountIsRefusedAndChangesNothing() throws Exception {
        String title = CityBusMIDlet.instance.mainMenu.getTitle();
        String city = RecordStorage.readRecord(1);
        String count = RecordStorage.readRecord(4);
        // Pairs of count input and expected refusal: an empty count, then 0 below the 1 to 999
        // range.
        String[] refusals = {"", "最多换乘结果不能为空", "0", "最多换乘结果必须在1～999之间"};
        for (int i = 0; i < refusals.length; i += 2) {
            // Choosing the city other than the stored one makes any save that slipped through show
            // up in record 1.
            int other = "c1".equals(city) ? 1 : 0;
            assertEquals(refusals[i + 1], ((Alert) save(12, refusals[i], other)).getString());
            // OK on a refusal must lead back to a settings form.
            assertSame(SettingsForm.class, Host.press("OK").getClass());
        }
        assertEquals(title, CityBusMIDlet.instance.mainMenu.getTitle());
        assertEquals(city, RecordStorage.readRecord(1));
        assertEquals(count, RecordStorage.readRecord(4));
    }

    @Test
    public void queryTimeOutsideTheRunningTimeMarksTheLine() throws Exception {
        // At 23:00 2路 is outside its running time and is marked, while at 12:00 it is not. City 0
        // with count 999 also leaves the first city at the top of the allowed range.
        save(23, "999", 0);
        assertArrayEquals(new String[] {"2路*"}, lines("2路"));
        save(12, "999", 0);
        assertArrayEquals(new String[] {"2路"}, lines("2路"));
    }
}
