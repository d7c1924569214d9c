/*
 * Lists the line names it is given and opens a LineDetailList for the chosen one, passing itself
 * as that screen's back target. A BACK-type command returns to the screen given at construction.
 */
package bus.ui;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * 搜索到的结果信息。
 * */
public class SearchResultList extends List implements CommandListener {
	// 成员变量
	private Displayable previousScreen;
	
	private LineDetailList detailList;

	public SearchResultList(String[] lines, Displayable previousScreen) {
		super("查询结果", Choice.IMPLICIT, lines, null);
		this.previousScreen = previousScreen;
		try {
			initCommands();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initCommands() throws Exception {
		// 设置命令监听
		this.setCommandListener(this);
		// 使用已经定义的Command
		this.addCommand(MainMenu.backCommand);
		this.addCommand(MainMenu.selectCommand);
		this.addCommand(MainMenu.mainMenuCommand);
	}

	public void commandAction(Command c, Displayable disp) {
		// Commands of a type other than BACK or SCREEN are ignored.
		if (c.getCommandType() == Command.BACK) {
			// 返回到线路查询
			Display.getDisplay(CityBusMIDlet.instance).setCurrent(
					previousScreen);
		} else if (c.getCommandType() == Command.SCREEN) {
			// The list's implicit select and the shared select command both open the detail
			// screen. Any other SCREEN-type command goes to the main menu.
			if (c == List.SELECT_COMMAND || c == MainMenu.selectCommand) {
				// 查看线路详情
				int pos = this.getSelectedIndex();
				// Passing this list as the previous screen means back from the detail screen
				// returns here.
				this.detailList = new LineDetailList(this.getString(pos), this);
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(
						detailList);
			} else {
				// 返回主菜单
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(CityBusMIDlet.instance.mainMenu);
			}
		}
	}
}
