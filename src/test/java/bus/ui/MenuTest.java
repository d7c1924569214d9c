/*
 * Checks the main menu of an unregistered copy set to 甲城 and what its items open. These are the
 * register prompt that transfer search gives, the help text with the city, the about alert and the
 * register form.
 */
package bus.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import bus.data.RecordStorage;

public class MenuTest {
    @Test
    public void menuShowsTheCityAndItsItemsWhileUnregistered() throws Exception {
        MainMenu menu = Host.menu();
        // The title carries the current city's name in brackets.
        assertEquals("都市行(甲城)", menu.getTitle());
        assertArrayEquals(new String[] {"线路查询", "过站查询", "换乘查询", "设置", "帮助", "关于", "注册"},
                Host.items(menu));
    }

    @Test
    public void transferSearchAsksAnUnregisteredCopyToRegister() throws Exception {
        // Item 2, transfer search, shows an alert instead of the search while unregistered, and
        // its OK leads to the register form.
        Alert alert = (Alert) Host.open(2);
        assertEquals("请注册", alert.getTitle());
        assertTrue(Host.press("OK") instanceof RegisterForm);
    }

    @Test
    public void helpShowsTheCityAndItsDataDate() throws Exception {
        Form help = (Form) Host.open(4);
        // All string items' text is joined so the check does not depend on how the help text is
        // split across items.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < help.size(); i++) {
            text.append(((StringItem) help.get(i)).getText());
        }
        assertTrue(text.toString(), text.indexOf("当前查询城市：甲城\n数据更新时间：2007-01-15") >= 0);
    }

    @Test
    public void aboutShowsItsAlert() throws Exception {
        Alert alert = (Alert) Host.open(5);
        assertTrue(alert.getString().startsWith("都市行 v1.2.4"));
        // OK on the about alert returns to the main menu itself.
        assertSame(CityBusMIDlet.instance.mainMenu, Host.press("OK"));
    }

    @Test
    public void registrationShowsTheSerialAndRefusesAWrongCode() throws Exception {
        Form form = (Form) Host.open(6);
        // The first field shows the serial held in record 2.
        assertEquals(RecordStorage.readRecord(2), ((TextField) form.get(0)).getString());
        ((TextField) form.get(1)).setString("0123456789abcdef");
        Displayable alert = Host.press("注册");
        assertEquals("您输入的注册码不正确，请重新输入！", ((Alert) alert).getString());
        assertSame(form, Host.press("OK"));
    }
}
