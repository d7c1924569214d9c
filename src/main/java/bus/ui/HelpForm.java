package bus.ui;

import bus.data.RouteQuery;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * 帮助信息界面。
 * */
public class HelpForm extends Form implements CommandListener {
	// 成员变量
	private RouteQuery dataService = MainMenu.routeDb;

	/**
	 * Field initializers run after super and before this body, so dataService is already set when
	 * buildContent reads it.
	 */
	public HelpForm() {
		super("帮助信息");
		try {
			buildContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void buildContent() throws Exception {
		// 设置命令监听
		this.setCommandListener(this);
		// 设置字体
		Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		StringItem item = new StringItem("", "使用方法\n");
		item.setFont(largeFont);
		this.append(item);
		StringBuffer helpInfo = new StringBuffer();
		helpInfo
				.append("1)线路查询：\n根据线路名称的关键字，查找符合条件的线路，支持模糊查询。↑表示上行线路，↓表示下行线路。\n");
		helpInfo
				.append("2)过站查询：\n根据站点名称的关键字，查找经过该站点的所有线路，支持模糊查询。\n");
		helpInfo
				.append("3)换乘查询：\n根据起点站和终点站，查找最优的换乘(包括直达)方案，优先级高的方案排序靠前。");
		helpInfo.append("优先级别从高到低依次是：运营时间、换乘次数、总乘车站数。\n都市行并不会列出所有的乘车方案，例如：");
		helpInfo.append("当已经查询到直达线路且线路正在运营，没有必要再去查找一次、二次换乘方案；但当直达线路不在运营时，");
		helpInfo.append("会继续向下查找有效的换乘方案。最多支持换乘二次。\n");
		helpInfo.append("4)设置：\n(1)查询时间：默认使用系统启动时的时间进行查询，用户可以自定义查询时间。");
		helpInfo.append("查询时间不在线路运营时间范围内时，线路名称会加上“*”，例如：“1路*”。\n");
		helpInfo.append("某些城市的数据中可能不包含运营时间信息，系统将忽略运营时间概念。\n");
		helpInfo.append("(2)最多换乘结果：换乘查询时返回换乘方案的最大值，值越小查询速度越快。\n");
		helpInfo.append("(3)查询城市：系统查询数据城市。\n");

		item = new StringItem("", helpInfo.toString());
		item.setFont(smallFont);
		this.append(item);
		// An empty StringItem serves as a spacer between sections.
		this.append(new StringItem("", ""));
		StringBuffer sb = new StringBuffer();
		String title = this.dataService.getTitle();
		// Either value may be null; each line is added only when its value is present. The
		// getDataDate() value is shown as the data update time.
		String dataDate = this.dataService.getDataDate();
		if (title != null) {
			sb.append("当前查询城市：" + title);
		}
		if (dataDate != null) {
			sb.append("\n数据更新时间：" + dataDate);
		}
		// The buffer always ends with a newline. When only the date is present, its text begins
		// with a newline instead of the city line.
		sb.append("\n");
		// 数据信息
		if (title != null) {
			// The data section is appended only when title is non-null, so a date with no title is
			// collected into sb but never shown.
			item = new StringItem("", "\n数据信息\n");
			item.setFont(largeFont);
			this.append(item);
			item = new StringItem("", sb.toString());
			item.setFont(smallFont);
			this.append(item);
			// 换行
			this.append(new StringItem("", ""));
		}
		item = new StringItem("", "\n版权信息\n");
		item.setFont(largeFont);
		this.append(item);
		item = new StringItem("",
				"本软件为免费版，版权属于作者所有。任何商业用途都必须征得作者的同意。有关都市行的详细信息，请访问http://citybus.example/。如有问题请发E-Mail到：support@citybus.example。");
		item.setFont(smallFont);
		this.append(item);

		// 使用已经定义的Command
		this.addCommand(MainMenu.backCommand);
	}

	public void commandAction(Command c, Displayable disp) {
		// This matches on command type, not identity, so any BACK-type command on this form
		// returns to the main menu.
		if (c.getCommandType() == Command.BACK) {
			// 返回主菜单
			Display.getDisplay(CityBusMIDlet.instance).setCurrent(
					CityBusMIDlet.instance.mainMenu);
		}
	}
}
