/*
 * Drives line search, main menu item 0. It covers a found line's stops, ticker and info alert, the
 * alerts for empty and unmatched input, and the commands that open a line's other direction.
 */
package bus.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class LineSearchTest {
    /**
     * The same text must appear as the 2路 screen's ticker and as its info alert.
     */
    private static final String INFO = "运营时间 07:00-19:00  共 4 站  从 [北站] 开往 [南湖]  票价2元";

    @Test
    public void lineSearchOpensTheLineWithItsStopsTickerAndInfo() throws Exception {
        Host.open(0);
        Displayable results = Host.enter("1路", "查询");
        // Asterisks are stripped so the check holds at whatever time of day the test runs.
        assertEquals("1路↑ 1路↓ 夜1路", String.join(" ", Host.items(results)).replace("*", ""));

        // Back returns to the input box, so the next enter types into it.
        Host.press("返回");
        Host.enter("2路", "查询");
        Displayable line = Host.select("2路");
        assertArrayEquals(new String[] {"北站", "医院", "西桥", "南湖"}, Host.items(line));
        assertEquals(INFO, line.getTicker().getString());
        assertEquals(INFO, ((Alert) Host.press("线路信息")).getString());
        // OK on the info alert must return to the very same line screen.
        assertSame(line, Host.press("OK"));
    }

    @Test
    public void emptyInputAndNoMatchShowTheirAlerts() throws Exception {
        Displayable box = Host.open(0);
        assertEquals("请输入线路名称", ((Alert) Host.enter("", "查询")).getString());
        assertSame(box, Host.press("OK"));
        assertEquals("没有查到相关线路，请重新输入", ((Alert) Host.enter("99路", "查询")).getString());
        assertSame(box, Host.press("OK"));
    }

    @Test
    public void otherDirectionOpensTheOtherLineOrShowsTheAlert() throws Exception {
        Host.open(0);
        Host.enter("1路", "查询");
        // From the down line, the up command must open 1路↑ with the stops of 1路↓ in reverse order.
        Host.select("1路↓");
        Displayable up = Host.press("上行线路");
        assertTrue(up.getTitle(), up.getTitle().startsWith("1路↑"));
        assertArrayEquals(new String[] {"东门", "市场", "学校", "医院", "公园"}, Host.items(up));

        Host.open(0);
        Host.enter("3路", "查询");
        Displayable line = Host.select("3路↑");
        // The data has 3路↑ but no 3路↓, so the reverse command shows an alert and OK goes back to
        // the line.
        Displayable alert = Host.press("下行线路");
        assertEquals("没有找到对于的反向线路", ((Alert) alert).getString());
        assertSame(line, Host.press("OK"));
        // 2路 has no direction arrow, so no reverse line is found.
        assertNull(MainMenu.routeDb.getReverseLine("2路"));
    }
}
