/*
 * Takes a line-name keyword of at most 20 characters and runs findLines on the shared route
 * database. When there are matches, it opens a SearchResultList of them with this box as the back
 * target. Empty input or no match shows a 3-second alert and returns to this box.
 */
package bus.ui;

import bus.data.RouteQuery;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * 线路查询界面。
 * */
public class LineSearchBox extends TextBox implements CommandListener {
	// 成员变量
	private SearchResultList resultList;
	private RouteQuery dataService = MainMenu.routeDb;

	public LineSearchBox() {
		super("请输入线路名称", "", 20, TextField.ANY);
		try {
			initCommands();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initCommands() throws Exception {
		// 增加命令
		this.setCommandListener(this);
		this.addCommand(MainMenu.backCommand);
		this.addCommand(new Command("查询", Command.OK, 1));
	}

	/**
	 * Dispatching on command type tells the shared back command apart from the locally created
	 * query command without holding a reference to either.
	 */
	public void commandAction(Command c, Displayable disp) {
		if (c.getCommandType() == Command.BACK) {
			// 返回到主菜单
			Display.getDisplay(CityBusMIDlet.instance).setCurrent(
					CityBusMIDlet.instance.mainMenu);
		} else if (c.getCommandType() == Command.OK) {
			if (this.getString() != null && !this.getString().equals("")) {
				// On a successful search findLines runs twice, once to test for matches and again
				// to build the result list.
				if (dataService.findLines(this.getString()).length <= 0) {
					// 提示信息
					Alert diag = new Alert("信息", "没有查到相关线路，请重新输入", null,
							AlertType.INFO);
					diag.setTimeout(3000);
					Display.getDisplay(CityBusMIDlet.instance).setCurrent(
							diag, disp);
				} else {
					// resultList keeps only the latest result screen, and each query replaces it.
					resultList = new SearchResultList(dataService
							.findLines(this.getString()), this);
					Display.getDisplay(CityBusMIDlet.instance).setCurrent(
							resultList);
				}
			} else {
				// 提示用户输入查询条件
				Alert diag = new Alert("错误", "请输入线路名称", null,
						AlertType.ERROR);
				diag.setTimeout(3000);
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(
						diag, disp);
			}
		}
	}
}
