/*
 * Checks that the start-up splash gives way to the main menu, and that pausing and resuming keeps
 * the screen shown at the pause.
 */
package bus.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import bus.util.IdleCanvas;

public class StartTest {
    @Test
    public void splashGivesWayToTheMainMenu() throws Exception {
        MainMenu menu = Host.start();
        List<Displayable> seen = Host.started;
        // Host records each distinct screen seen before the menu, then the menu itself, so the
        // splash canvas is second to last.
        assertTrue(seen.get(seen.size() - 2) instanceof IdleCanvas);
        assertSame(menu, seen.get(seen.size() - 1));
    }

    @Test
    public void resumeKeepsTheScreenShownAtThePause() throws Exception {
        MainMenu menu = Host.start();
        Displayable box = Host.open(0);
        MIDletAccess host = MIDletBridge.getMIDletAccess(CityBusMIDlet.instance);
        // Pauses and starts the MIDlet as the host would, then settle waits for any screen changes
        // this queued.
        host.pauseApp();
        host.startApp();
        Host.settle();
        // The search box shown before the pause stays current, and the main menu is the same
        // object rather than a rebuilt one.
        assertSame(box, Host.current());
        assertSame(menu, CityBusMIDlet.instance.mainMenu);
    }
}
