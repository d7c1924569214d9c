/*
 * Pressing the main menu's exit command must end the MIDlet and clear CityBusMIDlet.instance.
 */
package bus.ui;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        Host.menu();
        Host.press("退出");
        assertNull(CityBusMIDlet.instance);
    }
}
