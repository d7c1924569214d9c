/*
 * Collects a start and an end stop name, checks them, and runs routeDb.planRoute before listing
 * the resulting plans in a PlanList. A name with no exact match in indexOfStop is resolved through
 * a StationList of the names from findStops. That list writes the picked name back with
 * setStartStation or setEndStation, chosen by START_MODE or END_MODE, and then returns here. The
 * start stop is checked before the end stop, so one Query press opens at most one picker. Other
 * commands open a StationSearchBox for either field or swap the two fields' text.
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

import bus.data.RouteQuery;

public class TransferForm extends Form implements CommandListener {
	/**
	 * These mode values are given to StationList.setMode and StationSearchBox, and they select
	 * which field receives a picked name.
	 */
	public static final int START_MODE = 1;
	public static final int END_MODE = 2;

	private StationSearchBox inputPicker;
	/**
	 * Copied once from MainMenu.routeDb, which must already be set when this form is constructed.
	 */
	private RouteQuery routeDb = MainMenu.routeDb;
	/**
	 * Holds the picker for either field; its mode, not this field's name, decides which field is
	 * filled.
	 */
	private StationList startPicker;
	private PlanList planList;

	private TextField startField;
	private TextField endField;
	private Command startCommand = new Command("输入起点站...", Command.SCREEN, 2);
	private Command endCommand = new Command("输入终点站...", Command.SCREEN, 3);
	private Command swapCommand = new Command("反向换乘", Command.SCREEN, 4);

	public TransferForm() {
		super("换乘查询");
		try {
			this.buildForm();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildForm() throws Exception {
		this.setCommandListener(this);

		// Add controls:
		StringItem tip = new StringItem("", "请输入起点站和终点站");
		// A null initial value gives an empty field limited to 20 characters.
		this.startField = new TextField("起点站：", null, 20, TextField.ANY);
		this.endField = new TextField("终点站：", null, 20, TextField.ANY);
		this.append(tip);
		this.append(startField);
		this.append(endField);

		// Add command(s), if any:
		this.addCommand(MainMenu.backCommand);
		this.addCommand(new Command("查询", Command.OK, 1));
		this.addCommand(this.startCommand);
		this.addCommand(this.endCommand);
		this.addCommand(this.swapCommand);
	}

	/**
	 * Called whenever the user selects a command:
	 * 
	 * @param command
	 *            The command selected
	 * @param displayable
	 *            The Displayable on which this command was selected.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command.getCommandType() == Command.BACK) {
			Display.getDisplay(CityBusMIDlet.instance).setCurrent(
					CityBusMIDlet.instance.mainMenu);
		} else if (command.getCommandType() == Command.OK) {
			// The checks run in a fixed order: empty names, identical names, unknown start,
			// unknown end. Each failure shows an alert and returns to displayable, which is this
			// form.
			if (getStartStation() == null || getEndStation() == null
					|| getStartStation().equals("")
					|| getEndStation().equals("")) {
				Alert alert;
				alert = new Alert("错误", "起点站名称和终点站名称不能为空", null,
						AlertType.ERROR);
				alert.setTimeout(3000);
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(alert,
						displayable);
				return;
			}
			// This is an exact string comparison, so names that differ only by a trailing space
			// pass on to the later checks.
			if (getStartStation().equals(getEndStation())) {
				Alert alert;
				alert = new Alert("信息", "起点站和终点站不能相同", null, AlertType.INFO);
				alert.setTimeout(3000);
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(alert,
						displayable);
				return;
			}
			// A start name without an exact match opens a picker of the names from
			// findStops(). Picking one fills the field and returns here, so the user must
			// press Query again.
			if (routeDb.indexOfStop(getStartStation()) < 0) {
				String[] stops = routeDb.findStops(getStartStation());
				// An unknown name with no candidates from findStops cannot be resolved by a
				// picker, so the user is asked to retype it.
				if (stops.length <= 0) {
					Alert alert;
					alert = new Alert("信息", "起点站不存在，请重新输入", null,
							AlertType.INFO);
					alert.setTimeout(3000);
					Display.getDisplay(CityBusMIDlet.instance).setCurrent(alert,
							displayable);
					return;
				}

				// This form is passed as both the back screen and the target. Back from the picker
				// returns here, and a selection is written into this form.
				this.startPicker = new StationList(stops, this, this);
				startPicker.setMode(START_MODE);
				startPicker.setTitle("选择起点站");
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(
						startPicker);
				return;
			}
			if (routeDb.indexOfStop(getEndStation()) < 0) {
				String[] stops = routeDb.findStops(getEndStation());
				if (stops.length <= 0) {
					Alert alert;
					alert = new Alert("信息", "终点站不存在，请重新输入", null,
							AlertType.INFO);
					alert.setTimeout(3000);
					Display.getDisplay(CityBusMIDlet.instance).setCurrent(alert,
							displayable);
					return;
				}

				// The same field is reused for the end picker. END_MODE makes StationList send the
				// picked name to endField.
				this.startPicker = new StationList(stops, this, this);
				startPicker.setMode(END_MODE);
				startPicker.setTitle("选择终点站");
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(
						startPicker);
				return;
			}
			// planRoute() keeps its result inside routeDb, and getPlanNames() reads that result.
			// The two calls must stay in this order.
			this.routeDb.planRoute(getStartStation(), getEndStation());
			String[] plans = routeDb.getPlanNames();
			// A null or empty plan list is treated the same way as no route found.
			if (plans != null && plans.length > 0) {
				// Because displayable is this form, Back on the plan list returns here with both
				// names still filled in.
				this.planList = new PlanList(plans, displayable);

				Display.getDisplay(CityBusMIDlet.instance).setCurrent(planList);
			} else {
				Alert alert;
				alert = new Alert("信息", "没有找到换乘方案，或者要经过换乘三次才能到达", null,
						AlertType.INFO);
				alert.setTimeout(3000);
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(alert,
						displayable);
			}
		} else if (command.getCommandType() == Command.SCREEN) {
			// Its own SCREEN commands are matched by identity, since each is stored in a field.
			if (command == this.startCommand) {
				this.inputPicker = new StationSearchBox("请输入起点站", this, START_MODE);
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(
						inputPicker);
			} else if (command == this.endCommand) {
				this.inputPicker = new StationSearchBox("请输入终点站", this, END_MODE);
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(
						inputPicker);
			} else if (command == this.swapCommand) {
				// The swap only exchanges the two texts. Nothing is checked until Query is pressed
				// again.
				String tmp = startField.getString();
				startField.setString(endField.getString());
				endField.setString(tmp);
			}
		}
	}

	/**
	 * Called by StationList when the picker was given END_MODE.
	 */
	public void setEndStation(String stop) {
		endField.setString(stop);
	}

	/**
	 * Called by StationList when the picker was given START_MODE.
	 */
	public void setStartStation(String stop) {
		startField.setString(stop);
	}

	public String getEndStation() {
		return endField.getString();
	}

	public String getStartStation() {
		return startField.getString();
	}
}
