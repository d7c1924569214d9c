/*
 * Builds an IdleCanvas on the MIDlet's display with a form as its next screen. It checks that a
 * key press and a pointer press each make that form current, and that a null display is refused
 * with IllegalArgumentException.
 */
package bus.util;

import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import bus.ui.CityBusMIDlet;
import bus.ui.Host;

public class IdleCanvasTest {
    @Test
    public void keyOrPointerPressMovesOnAndNullDisplayIsRefused() throws Exception {
        Host.start();
        Display display = Display.getDisplay(CityBusMIDlet.instance);
        Form next = new Form("next");
        IdleCanvas splash = new IdleCanvas(display);
        splash.setTimeout(0);
        splash.setNextDisplayable(next);

        splash.keyPressed(0);
        // The pause allows for the display switching after the call rather than at once.
        Thread.sleep(200);
        assertSame(next, display.getCurrent());

        // The splash is made current again so the pointer press starts from it, not from the form.
        display.setCurrent(splash);
        Thread.sleep(200);
        splash.pointerPressed(1, 1);
        Thread.sleep(200);
        assertSame(next, display.getCurrent());

        try {
            new IdleCanvas(null);
            throw new AssertionError("null display accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
