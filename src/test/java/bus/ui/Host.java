package bus.ui;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.microemu.app.Headless;

/**
 * Test helper: starts CityBusMIDlet once per test JVM in MicroEmulator's headless host, as
 * CityBus.jad describes it, and drives its screens the way the host does for a user's command.
 */
public final class Host {
    private static MainMenu menu;
    private static Display display;
    /** Each screen seen current while the MIDlet started, in order. */
    static final java.util.List<Displayable> started = new ArrayList<Displayable>();

    private Host() {
    }

    public static MainMenu start() throws Exception {
        return start("CityBus.jad");
    }

    /** Starts the MIDlet with this descriptor on the first call and waits for its main menu. */
    static synchronized MainMenu start(String jad) throws Exception {
        if (menu == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "bus.ui.CityBusMIDlet", "--propertiesjad", jad});
            long end = System.currentTimeMillis() + 10000;
            while (!(current() instanceof MainMenu) && System.currentTimeMillis() < end) {
                if (current() != null && !started.contains(current())) {
                    started.add(current());
                }
                Thread.sleep(20);
            }
            started.add(current());
            menu = CityBusMIDlet.instance.mainMenu;
            display = Display.getDisplay(CityBusMIDlet.instance);
        }
        return menu;
    }

    /** The main menu, made current again. */
    static MainMenu menu() throws Exception {
        start();
        display().setCurrent(menu);
        settle();
        return menu;
    }

    /** Picks this item of the main menu. */
    static Displayable open(int item) throws Exception {
        menu().setSelectedIndex(item, true);
        return press("选择");
    }

    static Display display() {
        return display != null ? display : Display.getDisplay(CityBusMIDlet.instance);
    }

    static Displayable current() {
        return CityBusMIDlet.instance == null ? null : display().getCurrent();
    }

    /** Waits until the screen changes that the host has queued so far have been made. */
    static void settle() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        display().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    /** Fires the current screen's command of this label, and answers the screen then current. */
    static Displayable press(String label) throws Exception {
        Displayable screen = current();
        Command command = null;
        for (Object c : (Vector) call(screen, "getCommands")) {
            if (((Command) c).getLabel().equals(label)) {
                command = (Command) c;
            }
        }
        if (command == null) {
            throw new AssertionError("no command " + label + " on " + screen.getTitle());
        }
        ((CommandListener) call(screen, "getCommandListener")).commandAction(command, screen);
        settle();
        return current();
    }

    /** Selects item index of the current list and fires its select command. */
    static Displayable select(int index) throws Exception {
        ((List) current()).setSelectedIndex(index, true);
        return press("选择");
    }

    /** Types text into the current text box and fires its command of this label. */
    static Displayable enter(String text, String label) throws Exception {
        ((TextBox) current()).setString(text);
        return press(label);
    }

    /** Selects the first item of the current list that starts with prefix. */
    static Displayable select(String prefix) throws Exception {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).startsWith(prefix)) {
                return select(i);
            }
        }
        throw new AssertionError("no item " + prefix);
    }

    /** The items of a list. */
    static String[] items(Displayable screen) {
        List list = (List) screen;
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.getString(i);
        }
        return items;
    }

    private static Object call(Displayable screen, String name) throws Exception {
        Method method = Displayable.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(screen);
    }
}
