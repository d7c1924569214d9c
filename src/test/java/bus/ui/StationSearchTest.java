/*
 * Drives stop search, main menu item 1. It covers a matched stop, the lines through it, one line's
 * stops, and the alerts for empty and unmatched input.
 */
package bus.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class StationSearchTest {
    @Test
    public void stopSearchOpensTheLinesThroughAStopAndTheirStops() throws Exception {
        Host.open(1);
        // Only 医院 itself matches; selecting it lists the lines through it, with asterisks stripped
        // so the time of day does not matter.
        assertArrayEquals(new String[] {"医院"}, Host.items(Host.enter("医院", "查询")));
        Displayable lines = Host.select(0);
        assertEquals("1路↑ 1路↓ 2路", String.join(" ", Host.items(lines)).replace("*", ""));
        // Picking 2路 from those lines opens its four stops in running order.
        assertArrayEquals(new String[] {"北站", "医院", "西桥", "南湖"}, Host.items(Host.select("2路")));
    }

    @Test
    public void emptyInputAndNoMatchShowTheirAlerts() throws Exception {
        Displayable box = Host.open(1);
        assertEquals("请输入站点名称", ((Alert) Host.enter("", "查询")).getString());
        assertSame(box, Host.press("OK"));
        // 火星 matches no stop, so the no-match alert appears and OK returns to the box.
        assertEquals("没有查到相关站点，请重新输入", ((Alert) Host.enter("火星", "查询")).getString());
        assertSame(box, Host.press("OK"));
    }
}
