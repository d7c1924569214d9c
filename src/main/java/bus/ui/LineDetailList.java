/*
 * Shows the stops of one named line as an implicit list, with a ticker that summarizes running
 * time, stop count, first and last stop, and price. That summary is built once into infoText while
 * the list is filled. Commands return to the given previous screen or the main menu, show infoText
 * in a modal alert, or open the opposite-direction line. Which direction commands appear depends
 * on arrow characters in the line name.
 */
package bus.ui;

import bus.data.RouteQuery;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

/**
 * 线路详细。
 * */
public class LineDetailList extends List implements CommandListener {
	// 成员变量
	private RouteQuery dataService = MainMenu.routeDb;

	/**
	 * This is the back target, and it is handed on unchanged to any reverse-direction list.
	 */
	private Displayable previousScreen;
	
	private String lineName;

	private static final Command backCommand = MainMenu.backCommand;

	private static final Command mainMenuCommand = MainMenu.mainMenuCommand;
	
	private static final Command upCommand = new Command("上行线路", Command.SCREEN, 2);

	private static final Command downCommand = new Command("下行线路", Command.SCREEN, 2);

	private static final Command infoCommand = new Command("线路信息", Command.SCREEN, 1);
	
	/**
	 * Filled once by buildList and reused by the info command, so the alert text always matches
	 * the ticker.
	 */
	private StringBuffer infoText = new StringBuffer();

	public LineDetailList(String lineName, Displayable previousScreen) {
		super(lineName, Choice.IMPLICIT);
		this.previousScreen = previousScreen;
		this.lineName = lineName;
		try {
			buildList();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void buildList() throws Exception {
		// 设置命令监听
		this.setCommandListener(this);

		this.addCommand(backCommand);
		this.addCommand(mainMenuCommand);
		// A name containing ↓ gets the up command and one containing ↑ gets the down command. A
		// name with neither arrow gets neither command, and one with both gets both.
		if (this.lineName.indexOf("↓") >= 0) {
			// 增加反向线路
			this.addCommand(upCommand);
		}
		if (this.lineName.indexOf("↑") >= 0) {
			this.addCommand(downCommand);
		}
		// 将选择命令设为null
		this.setSelectCommand(null);

		// 获取前向站点
		String[] forwardStops = this.dataService
				.getStopsOf(this.lineName);

		String schedule = this.dataService.getRunningTime(this.lineName);
		// The literal "00:00-00:00" is handled like a missing schedule, so no running-time text is
		// added.
		if (schedule != null && !schedule.equals("") && !schedule.equals("00:00-00:00")) {
			infoText.append("运营时间 ");
			infoText.append(schedule);
			infoText.append("  ");
		}
		infoText.append("共 ");
		infoText.append(forwardStops.length);
		infoText.append(" 站  ");
		// 填充List
		for (int i = 0; i < forwardStops.length; i++) {
			// The first and last stops are written inside the loop. With one stop A, both branches
			// fire at i=0 and give "从 [A] 开往 [A]". With no stops neither branch fires, and the
			// text reads "共 0 站  ]  " because the closing bracket is added unconditionally.
			if (i == 0) {
				infoText.append("从 [");
				infoText.append(forwardStops[0]);
				infoText.append("] 开往 [");
			}
			if (i == forwardStops.length - 1) {
				infoText.append(forwardStops[forwardStops.length - 1]);
			}
			this.append(forwardStops[i], null);
		}
		infoText.append("]  ");

		// 线路附加信息
		String price = this.dataService.getPrice(this.lineName);
		if (price != null && !price.equals("")) {
			infoText.append(price);
			infoText.append("");
		}
		// 显示信息
		Ticker info = new Ticker(infoText.toString());
		this.setTicker(info);
		// The info command is added only after the ticker text is complete.
		this.addCommand(infoCommand);
	}

	public void commandAction(Command c, Displayable disp) {
		// Commands are matched by identity against these static instances.
		if (c == backCommand) {
			// 返回
			Display.getDisplay(CityBusMIDlet.instance)
					.setCurrent(previousScreen);
		} else if (c == mainMenuCommand) {
			// 主菜单
			Display.getDisplay(CityBusMIDlet.instance).setCurrent(
					CityBusMIDlet.instance.mainMenu);
		} else if (c == upCommand || c == downCommand) {
			// 显示反向线路
			String reverseLine = this.dataService.getReverseLine(this.lineName);
			// Both directions look up getReverseLine with the current name; a null or empty result
			// shows a 3-second error alert.
			if (reverseLine == null || reverseLine.equals("")) {
				Alert dialog = new Alert("错误", "没有找到对于的反向线路", null, AlertType.ERROR);
				dialog.setTimeout(3000);
				Display.getDisplay(CityBusMIDlet.instance)
						.setCurrent(dialog, disp);
			} else {
				// The new list gets this screen's previousScreen rather than this list. Back from
				// the reverse direction therefore skips the current direction and returns to where
				// the first list was opened from.
				LineDetailList list = new LineDetailList(reverseLine, previousScreen);
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(list);
			}
		} else if (c == infoCommand) {
			Alert dialog = new Alert("线路信息", this.infoText.toString(), null, null);
			// FOREVER keeps the info up until the user dismisses it, and setCurrent(dialog, disp)
			// returns to this list afterwards.
			dialog.setTimeout(Alert.FOREVER);
			// 显示线路信息
			Display.getDisplay(CityBusMIDlet.instance)
					.setCurrent(dialog, disp);
		}
	}
}
