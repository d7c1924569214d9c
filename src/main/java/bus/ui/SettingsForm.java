/*
 * Edits three query settings: the time of day, the maximum number of transfer results and the
 * city. On OK all three go into routeDb.update(), and the main menu title is then refreshed. The
 * defaults come from routeDb and CityIndex when the form is built. The city popup shows
 * cities.getLabels(), and getCode maps the chosen index back to a city code. An empty or
 * out-of-range count stops the handler before the city or the route source is changed.
 */
package bus.ui;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import bus.data.CityIndex;
import bus.data.RouteQuery;

public class SettingsForm extends Form implements CommandListener {
    private DateField dateField = new DateField("查询时间", DateField.TIME);
    private TextField countField;
    private ChoiceGroup cityChoice;

    /**
     * Copied once from MainMenu.routeDb at construction, so this form must be created after
     * MainMenu.buildMenu has set it.
     */
    private RouteQuery routeDb = MainMenu.routeDb;
    private CityIndex cities = new CityIndex();

    public SettingsForm() {
        super("设置");
        try {
            this.buildForm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildForm() throws Exception {
        this.setCommandListener(this);
        // A new DateField holds no date, so the current time is filled in as the initial value.
        if (dateField.getDate() == null) {
            dateField.setDate(new Date());
        }
        this.append(dateField);
        // The default comes from routeDb.getMaxResults(). The numeric field allows at most 3
        // characters, which matches the 1–999 range checked on OK.
        countField = new TextField("最多换乘结果", String.valueOf(routeDb
                .getMaxResults()), 3, TextField.NUMERIC);
        this.append(countField);
        cityChoice = new ChoiceGroup("查询城市", ChoiceGroup.POPUP,
                cities.getLabels(), null);
        cityChoice.setSelectedIndex(cities.indexOfCode(CityIndex
                .getCurrentCity()), true);
        this.append(cityChoice);

        // Add command(s), if any:
        this.addCommand(MainMenu.backCommand);
        this.addCommand(new Command("确定", Command.OK, 1));
    }

    /**
     * Called whenever the user selects a command:
     * 
     * @param command The command selected
     * @param displayable The Displayable on which this command was selected.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.BACK) {
            Display.getDisplay(CityBusMIDlet.instance).setCurrent(
                    CityBusMIDlet.instance.mainMenu);
        } else if (command.getCommandType() == Command.OK) {
            String countString = countField.getString();
            // A NUMERIC field can still be empty, and parseInt would fail on an empty string, so
            // this case gets its own message.
            if (countString == null || countString.equals("")) {
                Alert alert;
                alert = new Alert("错误", "最多换乘结果不能为空", null, AlertType.ERROR);
                alert.setTimeout(3000);
                Display.getDisplay(CityBusMIDlet.instance).setCurrent(alert,
                        this);
            } else {

                // The initial value is always replaced, either by the parsed number or by 0 on
                // failure. Unparsable text such as a lone "-" therefore fails the range check. For
                // example, "0" becomes 0 and is rejected, while "25" is accepted.
                int count = routeDb.getMaxResults();
                try {
                    count = Integer.parseInt(countString);
                } catch (Exception e) {
                    count = 0;
                }
                if (count <= 0 || count > 999) {
                    Alert alert;
                    alert = new Alert("错误", "最多换乘结果必须在1～999之间", null,
                            AlertType.ERROR);
                    alert.setTimeout(3000);
                    Display.getDisplay(CityBusMIDlet.instance).setCurrent(alert,
                            this);
                    return;
                }
                // The city is recorded in CityIndex first, and update below receives the same
                // code.
                String cityCode = cities.getCode(cityChoice
                        .getSelectedIndex());
                cities.setCurrentCity(cityCode);

                // This falls back to the current time if the user cleared the time field.
                Date date = new Date();
                if (dateField.getDate() != null) {
                    date = dateField.getDate();
                }
                routeDb.update(date, count, cityCode);

                // The title is read after update, so it shows whatever title update left in
                // routeDb.
                CityBusMIDlet.instance.mainMenu.setTitle("都市行("
                        + routeDb.getTitle() + ")");

                Alert alert;
                alert = new Alert("成功", "设置完成", null, AlertType.CONFIRMATION);
                alert.setTimeout(2000);
                Display.getDisplay(CityBusMIDlet.instance).setCurrent(alert,
                        CityBusMIDlet.instance.mainMenu);
            }
        }
    }
}
