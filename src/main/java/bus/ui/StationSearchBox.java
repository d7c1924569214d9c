/*
 * Takes a stop-name keyword, runs findStops on the shared route database and opens a StationList
 * of the matches. Used standalone (no-argument constructor), it has no previous screen, so back
 * goes to the main menu. Opened from a TransferForm, searchMode chooses whether the box is
 * pre-filled with the start or the end station, and the mode is passed on to the result list.
 * Empty input or no match shows a 3-second alert and returns to this box.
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
 * 过站查询界面。
 * */
public class StationSearchBox extends TextBox implements CommandListener{
	// 过站查询返回的结果界面
	private StationList resultList;
	
	// 查询的数据服务
	private RouteQuery dataService = MainMenu.routeDb;
	
	// 上级界面
	private Displayable previousScreen;
	
	// 搜索模式，方案查询时使用
	private int searchMode;

	/**
	 * Uses mode 0. With a null previous screen the mode is never read.
	 */
	public StationSearchBox() {
		this("请输入站点名称", null, 0);
	}

	public StationSearchBox(String title, Displayable previousScreen,
			int searchMode) {
		// super(title,text,maxsize,constraints)
		super(title, "", 20, TextField.ANY);
		this.previousScreen = previousScreen;
		this.searchMode = searchMode;
		try {
			initForm();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initForm() throws Exception {
		// 设置命令监听
		this.setCommandListener(this);
		this.addCommand(MainMenu.backCommand);
		// 增加查询命令
		this.addCommand(new Command("查询", Command.OK, 1));
		// Pre-filling happens only when the previous screen is a TransferForm, and any other
		// screen leaves the box empty. A mode other than START_MODE pre-fills the end station.
		if (previousScreen != null) {
			// 设置默认的起点站、终点站
			if (previousScreen instanceof TransferForm) {
				if (searchMode == TransferForm.START_MODE) {
					this.setString(((TransferForm) previousScreen)
							.getStartStation());
				} else {
					this.setString(((TransferForm) previousScreen)
							.getEndStation());
				}
			}
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		// Back returns to the previous screen when one was given, otherwise to the main menu.
		if (command.getCommandType() == Command.BACK) {
			// 返回到上级菜单
			if (previousScreen != null) {
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(
						previousScreen);
			} else {
				// 返回主菜单
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(
						CityBusMIDlet.instance.mainMenu);
			}
		} else if (command.getCommandType() == Command.OK) {
			// 查询
			if (getString() != null && !getString().equals("")) {
				// On success findStops runs twice, once to test for matches and again to build the
				// list.
				if (dataService.findStops(getString()).length <= 0) {
					// 提示信息
					Alert diag = new Alert("信息", "没有查到相关站点，请重新输入", null,
							AlertType.INFO);
					diag.setTimeout(3000);
					Display.getDisplay(CityBusMIDlet.instance).setCurrent(
							diag, displayable);
				} else {
					// 如果有上级界面，则创建带上级界面的结果列表
					if (previousScreen != null) {
						// With a previous screen, StationList receives both this box and that
						// screen, and the mode is set after construction. The two-argument form
						// used when there is no previous screen never gets a mode.
						resultList = new StationList(dataService
								.findStops(getString()), this,
								previousScreen);
						resultList.setMode(searchMode);
					} else {
						resultList = new StationList(dataService
								.findStops(getString()), this);
					}
					Display.getDisplay(CityBusMIDlet.instance).setCurrent(
							resultList);
				}
			} else {
				// 提示用户输入查询条件
				Alert diag = new Alert("错误", "请输入站点名称", null,
						AlertType.ERROR);
				diag.setTimeout(3000);
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(
						diag, displayable);
			}
		}
	}
}
