package bus.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class LineSearchTest {
    @Test
    public void otherDirectionOpensTheOtherLineOrShowsTheAlert() throws Exception {
        Host.menu().setSelectedIndex(0, true);
        Host.press("选择");
        Host.enter("1路", "查询");
        Host.select("1路↓");
        Displayable up = Host.press("上行线路");
        assertTrue(up.getTitle(), up.getTitle().startsWith("1路↑"));
        assertArrayEquals(new String[] {"东门", "市场", "学校", "医院", "公园"}, Host.items(up));

        Host.menu().setSelectedIndex(0, true);
        Host.press("选择");
        Host.enter("3路", "查询");
        Displayable line = Host.select("3路↑");
        Displayable alert = Host.press("下行线路");
        assertEquals("没有找到对于的反向线路", ((Alert) alert).getString());
        assertSame(line, Host.afterAlert());
    }
}
