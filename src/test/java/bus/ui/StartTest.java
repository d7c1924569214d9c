package bus.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import bus.util.IdleCanvas;

public class StartTest {
    @Test
    public void splashGivesWayToTheMainMenu() throws Exception {
        MainMenu menu = Host.start();
        List<Displayable> seen = Host.started;
        assertTrue(seen.get(seen.size() - 2) instanceof IdleCanvas);
        assertSame(menu, seen.get(seen.size() - 1));
    }
}
