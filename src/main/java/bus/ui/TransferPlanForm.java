/*
 * Shows one transfer plan fetched by index from the shared route database. In the plan text, line
 * names are wrapped in pairs of '#' marks. Text outside the pairs becomes plain strings, and each
 * wrapped name becomes a button whose default item command opens a LineDetailList for that line.
 * Plans with one, two or three wrapped names are split this way, and any other count of marks
 * shows the raw text. Form commands go back or to the main menu, while item commands go through
 * the second commandAction.
 */
package bus.ui;

import bus.data.RouteQuery;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * 换乘方案详细。
 * */
public class TransferPlanForm extends Form implements CommandListener, ItemCommandListener {
	// 成员变量
	private Displayable previousScreen;

	private RouteQuery dataService = MainMenu.routeDb;
	
	/**
	 * Passed unchanged to getPlanDetailAt to fetch the plan text.
	 */
	private int planIndex;

	private LineDetailList lineDetail;
	
	/**
	 * Set as the default command on every line button, so activating a button reaches the item
	 * listener with an ITEM-type command.
	 */
	private Command viewCommand = new Command("查看", Command.ITEM, 2);
	
	public TransferPlanForm(Displayable previousScreen, int planNum) {
		super("换乘方案详情");
		this.previousScreen = previousScreen;
		planIndex = planNum;
		try {
			buildPlan();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void buildPlan() throws Exception {
		// 解析方案
		// 从方案中获取换乘方案
		String plan = this.dataService.getPlanDetailAt(planIndex);
		// 获取#位置
		int len = 0;
		// 计算一共有多少个#
		for (int i = 0; i < plan.length(); i++) {
			if (plan.charAt(i) == '#') {
				len++;
			}
		}
		// 保存位置
		int[] temp = new int[len];
		// The first pass counted the marks to size temp, and this pass records their positions in
		// order.
		int count = 0;
		// 保存#的位置
		for (int i = 0; i < plan.length(); i++) {
			if (plan.charAt(i) == '#') {
				temp[count] = i;
				count++;
			}
		}
		// 一条线路（两个#）
		if (temp.length == 2) {
			// For "Take #5# to A", temp is {5,7}, which gives title1 "Take ", lineName1 "5" and
			// other " to A".
			String title1 = plan.substring(0, temp[0]);
			String lineName1 = plan.substring(temp[0] + 1, temp[1]);
			StringItem lineName1Item = new StringItem("", lineName1, Item.BUTTON);
			lineName1Item.setDefaultCommand(viewCommand);
			lineName1Item.setItemCommandListener(this);
			String other = plan.substring(temp[1] + 1, plan.length());
			this.append(title1);
			this.append(lineName1Item);
			this.append(other);
		} else if (temp.length == 4) {
			// With four marks, the segments before the first, between the second and third, and
			// after the fourth are plain text, and the two enclosed segments become buttons.
			String title1 = plan.substring(0, temp[0]);
			String lineName1 = plan.substring(temp[0] + 1, temp[1]);
			StringItem lineName1Item = new StringItem("", lineName1, Item.BUTTON);
			lineName1Item.setDefaultCommand(viewCommand);
			lineName1Item.setItemCommandListener(this);
			String title2 = plan.substring(temp[1] + 1, temp[2]);
			String lineName2 = plan.substring(temp[2] + 1, temp[3]);
			StringItem lineName2Item = new StringItem("", lineName2, Item.BUTTON);
			lineName2Item.setDefaultCommand(viewCommand);
			lineName2Item.setItemCommandListener(this);
			String other = plan.substring(temp[3] + 1, plan.length());
			this.append(title1);
			this.append(lineName1Item);
			this.append(title2);
			this.append(lineName2Item);
			this.append(other);
		} else if (temp.length == 6) {
			// Six marks follow the same alternating pattern with three buttons.
			String title1 = plan.substring(0, temp[0]);
			String lineName1 = plan.substring(temp[0] + 1, temp[1]);
			StringItem lineName1Item = new StringItem("", lineName1, Item.BUTTON);
			lineName1Item.setDefaultCommand(viewCommand);
			lineName1Item.setItemCommandListener(this);
			String title2 = plan.substring(temp[1] + 1, temp[2]);
			String lineName2 = plan.substring(temp[2] + 1, temp[3]);
			StringItem lineName2Item = new StringItem("", lineName2, Item.BUTTON);
			lineName2Item.setDefaultCommand(viewCommand);
			lineName2Item.setItemCommandListener(this);
			String title3 = plan.substring(temp[3] + 1, temp[4]);
			String lineName3 = plan.substring(temp[4] + 1, temp[5]);
			StringItem lineName3Item = new StringItem("", lineName3, Item.BUTTON);
			lineName3Item.setDefaultCommand(viewCommand);
			lineName3Item.setItemCommandListener(this);
			String other = plan.substring(temp[5] + 1, plan.length());
			this.append(title1);
			this.append(lineName1Item);
			this.append(title2);
			this.append(lineName2Item);
			this.append(title3);
			this.append(lineName3Item);
			this.append(other);
		} else {
			// Zero marks, an odd count or more than six all land here, and the text is shown with
			// its '#' characters intact.
			this.append(plan);
		}

		// 设置命令监听
		this.setCommandListener(this);
        // 使用已经定义的Command
		this.addCommand(MainMenu.backCommand);
		this.addCommand(MainMenu.mainMenuCommand);
	}

	/**
	 * Any command not of BACK type, such as the shared main-menu command, goes to the main menu.
	 */
	public void commandAction(Command c, Displayable disp) {
		// 返回到上级菜单
		if (c.getCommandType() == Command.BACK) {
			// 返回到上级菜单
			Display.getDisplay(CityBusMIDlet.instance).setCurrent(
					previousScreen);
		} else {
			// 返回到主菜单
			Display.getDisplay(CityBusMIDlet.instance).setCurrent(CityBusMIDlet.instance.mainMenu);
		}
	}

	public void commandAction(Command command, Item item) {
		// 查看线路
		if (command.getCommandType() == Command.ITEM && item instanceof StringItem) {
			StringItem lineName = (StringItem) item; 
			// The button text is the line name cut from between its marks, and this form becomes
			// the detail screen's back target.
			lineDetail = new LineDetailList(lineName.getText(), this);
			Display.getDisplay(CityBusMIDlet.instance).setCurrent(lineDetail);
		}
	}
}
