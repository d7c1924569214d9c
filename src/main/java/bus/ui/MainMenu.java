/*
 * Builds the app's top-level menu list and sends each choice to the line, stop, transfer,
 * settings, help, about or register screen. buildMenu loads the current city's route source into
 * the static routeDb before it constructs any form. SettingsForm, TransferForm and StationList
 * copy that reference when they are built. If no source is found, buildMenu sets an error ticker
 * and returns, so no items are added and no sub-screen is created. The static commands are shared
 * with the other screens, which test for these exact instances with ==.
 */
package bus.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

import bus.data.CityIndex;
import bus.data.RouteQuery;
import bus.data.ScheduleFactory;

/**
 * A class that offers the main MIDlet screen.
 */
public class MainMenu extends List implements CommandListener {
    /**
     * Assigned in buildMenu before the forms are created. Other screens copy it in their field
     * initializers, so any screen built before this assignment would hold null.
     */
    public static RouteQuery routeDb;

    private SettingsForm settingsForm;
    private LineSearchBox lineQueryForm;
    private StationSearchBox stopQueryForm;
    private TransferForm transferForm;
    private RegisterForm registerForm;

    /**
     * Shared by several screens. Handlers match them either by command type or by identity, so
     * each must stay a single shared instance.
     */
    public static final Command backCommand = new Command("返回", Command.BACK, 0);
    public static final Command selectCommand = new Command("选择", Command.SCREEN, 1);
    public static final Command registerCommand = new Command("注册...", Command.SCREEN, 8);
    public static final Command mainMenuCommand = new Command("主菜单", Command.SCREEN, 9);

    public MainMenu() {
        super("都市行", List.IMPLICIT);
        // Any exception from buildMenu, such as a missing icon image, is printed and swallowed.
        // The list then keeps only what was added before the failure.
        try {
            this.buildMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildMenu() throws Exception {
        this.setCommandListener(this);

        // Add command(s), if any:
        this.addCommand(new Command("退出", Command.EXIT, 1));
        this.addCommand(selectCommand);
        // This makes an item selection fire selectCommand, so commandAction handles both it and
        // List.SELECT_COMMAND.
        this.setSelectCommand(selectCommand);

        routeDb = ScheduleFactory.createSource(CityIndex.getCurrentCity());
        // Returning here leaves the list empty with only Exit and Select. getSelectedIndex then
        // gives -1, which reaches the switch's default and does nothing.
        if (routeDb == null) {
            this.setTicker(new Ticker("错误：请至少安装一个城市的数据文件。"));
            return;
        }
        settingsForm = new SettingsForm();
        lineQueryForm = new LineSearchBox();
        stopQueryForm = new StationSearchBox();
        transferForm = new TransferForm();
        registerForm = new RegisterForm();

        String cityName = routeDb.getTitle();
        if (cityName != null) {
            this.setTitle("都市行(" + cityName + ")");
        }
        // createImage throws IOException if the resource is absent. That ends buildMenu before any
        // item is appended.
        final Image menuIcon = Image.createImage("/bus/img/menu.png");
        this.append("线路查询", menuIcon);
        this.append("过站查询", menuIcon);
        this.append("换乘查询", menuIcon);
        this.append("设置", menuIcon);
        this.append("帮助", menuIcon);
        this.append("关于", menuIcon);
        // The Register item is appended last, at index 6, only for data whose isValid() is false.
        // This keeps it in line with case 6 below.
        if (!routeDb.isValid()) {
            this.append("注册", menuIcon);
            this.addCommand(registerCommand);
        }
    }

    /**
     * Called whenever the user selects a command:
     * 
     * @param command The command selected
     * @param displayable The Displayable on which this command was selected.
     */
    public void commandAction(Command command, Displayable displayable) {
        // Exit is matched by type rather than by instance, because its Command is created inline
        // in buildMenu and not kept.
        if (command.getCommandType() == Command.EXIT) {
            CityBusMIDlet.quit();
        } else if (command == List.SELECT_COMMAND || command == selectCommand) {
            // The cases depend on the append order in buildMenu. Indexes 0 to 5 exist whenever a
            // route source loaded, and index 6 exists only when registration is missing.
            switch (this.getSelectedIndex()) {
            case 0: // 线路查询
                Display.getDisplay(CityBusMIDlet.instance).setCurrent(
                        lineQueryForm);
                break;
            case 1: // 过站查询
                Display.getDisplay(CityBusMIDlet.instance).setCurrent(
                        stopQueryForm);
                break;
            case 2: // 换乘查询
                // An unregistered source blocks the transfer query. The alert stays until
                // dismissed and then leads to the register form.
                if (!routeDb.isValid()) {
                    Alert alert;
                    alert = new Alert("请注册", "未注册版本不能使用换乘查询，请注册！",
                            null, null);
                    alert.setTimeout(Alert.FOREVER);
                    Display.getDisplay(CityBusMIDlet.instance).setCurrent(
                            alert, registerForm);
                } else {
                    Display.getDisplay(CityBusMIDlet.instance).setCurrent(
                            transferForm);
                }
                break;
            case 3: // 设置
                Display.getDisplay(CityBusMIDlet.instance).setCurrent(
                        settingsForm);
                break;
            case 4: { // 帮助
                // A fresh HelpForm is made on each visit, while the other forms are built once in
                // buildMenu and reused.
                HelpForm helpForm = new HelpForm();
                Display.getDisplay(CityBusMIDlet.instance).setCurrent(helpForm);
                break;
            }
            case 5: // 关于
                Alert alert;
                alert = new Alert(
                        "关于",
                        "都市行 v1.2.4; \n版权所有\u00A9 2006 - 2007 张三; \nzhangsan@mail.example",
                        null, null);
                alert.setTimeout(Alert.FOREVER);
                Display.getDisplay(CityBusMIDlet.instance).setCurrent(alert,
                        this);
                break;
            case 6: // 注册
                Display.getDisplay(CityBusMIDlet.instance).setCurrent(
                        registerForm);
                break;
            default:
            }
        } else if (command == registerCommand) {
            Display.getDisplay(CityBusMIDlet.instance).setCurrent(registerForm);
        }
    }
}
