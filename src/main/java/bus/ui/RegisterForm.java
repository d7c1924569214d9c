/*
 * Shows a read-only serial string beside an editable registration code field. On OK it asks
 * routeDb.isSameRoute(serial, code) whether the pair is accepted. An accepted code is written to
 * record 3 and the user is told it takes effect after a restart. A rejected one shows an error
 * alert that returns to this form.
 */
package bus.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import bus.data.RecordStorage;
import bus.util.BinaryUtil;

public class RegisterForm extends Form implements CommandListener {
    private TextField serialField;
    private TextField codeField;

    public RegisterForm() {
        super("注册");
        try {
            this.buildForm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildForm() throws Exception {
        this.setCommandListener(this);

        // Add controls:
        serialField = new TextField("序列号", BinaryUtil.getConfigValue(), 30,
                TextField.UNEDITABLE);
        this.append(serialField);
        // A constraint of 0 equals TextField.ANY, so any text up to 30 characters can be typed.
        codeField = new TextField("注册码", "", 30, 0);
        this.append(codeField);
        this.append(new StringItem("免费注册",
                "请通过下面链接免费获取注册码：http://blog.example/author/archive/2006/12/14/87725.html"));

        // Add commands:
        this.addCommand(MainMenu.backCommand);
        this.addCommand(new Command("注册", Command.OK, 1));
    }

    /**
     * Called whenever the user selects a command:
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.BACK) {
            Display.getDisplay(CityBusMIDlet.instance).setCurrent(
                    CityBusMIDlet.instance.mainMenu);
        } else if (command.getCommandType() == Command.OK) {
            // This uses the shared MainMenu.routeDb. MainMenu creates this form only after that
            // source has loaded, so it is not null here.
            if (!MainMenu.routeDb.isSameRoute(serialField.getString(), codeField
                    .getString())) {
                Alert alert;
                alert = new Alert("错误", "您输入的注册码不正确，请重新输入！", null,
                        AlertType.ERROR);
                alert.setTimeout(3000);
                Display.getDisplay(CityBusMIDlet.instance).setCurrent(alert,
                        this);
            } else {

                // The code is stored as bytes in the platform default encoding. The main menu's
                // Register item and command were decided once in buildMenu, so they remain until
                // the app restarts.
                RecordStorage.writeRecord(3, codeField.getString().getBytes());

                Alert alert;
                alert = new Alert("成功",
                        "注册成功！\n重新启动后生效。\n感谢您对都市行的支持，谢谢！",
                        null, AlertType.INFO);
                alert.setTimeout(5000);
                Display.getDisplay(CityBusMIDlet.instance).setCurrent(alert,
                        CityBusMIDlet.instance.mainMenu);
            }
        }
    }
}
