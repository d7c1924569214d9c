package bus.ui;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import bus.data.RecordStorage;
import bus.util.IdleCanvas;

/**
 * This class represents our main MIDlet (our app).
 */
public class CityBusMIDlet extends MIDlet {
    /**
     * Set by the constructor and cleared by quit(). Every screen reaches the Display and the main
     * menu through it, so any use after quit() throws NullPointerException.
     */
    public static CityBusMIDlet instance;

    private static IdleCanvas splash;
    public MainMenu mainMenu;
    private Image logo;

    public CityBusMIDlet() {
        instance = this;
        try {
            // A missing or unreadable logo is tolerated: logo stays null and the splash is built
            // without a background.
            logo = Image.createImage("/bus/img/logo.png");
        } catch (IOException e) {
        }
    }

    // Called when the MIDlet is started:
    public void startApp() {
        // A resume after pauseApp() calls this again: the screen shown at the pause stays.
        if (mainMenu != null) {
            return;
        }

        SplashCanvas splashCanvas = new SplashCanvas(logo);
        Display.getDisplay(this).setCurrent(splashCanvas);

        RecordStorage.initStore();
        // Set up and display the startup screen:
        mainMenu = new MainMenu();
        // Replaces the SplashCanvas shown above. This needs mainMenu, so it must come after
        // MainMenu is built, because the IdleCanvas moves on to it.
        Display.getDisplay(this).setCurrent(this.createSplash());
        // Dropping both references frees the images.
        splash = null;
        logo = null;
        System.gc();
    }

    // Called when the MIDlet is paused:
    public void pauseApp() {
    }

    // Called when the MIDlet is forced to terminate:
    public void destroyApp(boolean unconditional) {
    }

    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    private IdleCanvas createSplash() {
        if (splash == null) {
            splash = new IdleCanvas(Display.getDisplay(this));
            if (logo != null) {
                splash.setBackground(logo);
            }
            splash.setFullScreenMode(true);
            splash.setPrompt("按任意键继续..."); // "Press any key to continue..."
            splash.setTimeout(1000);
            splash.setNextDisplayable(mainMenu);
        }
        return splash;
    }
}
