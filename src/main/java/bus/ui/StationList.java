package bus.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import bus.data.RouteQuery;

/**
 * Lists stop names. With a target screen, the chosen name is written back into it: the start field
 * if mode is START_MODE, otherwise the end field. Without a target, the routes from
 * getLinesAt() for the stop are shown.
 */
public class StationList extends List implements CommandListener {
	private Displayable backScreen;
	private Displayable targetScreen;
	private RouteQuery routeDb = MainMenu.routeDb;
	SearchResultList subList;
	/**
	 * Defaults to 0. Any mode other than START_MODE fills the end station.
	 */
	private int mode;

	public StationList(String[] stations, Displayable back) {
		this(stations, back, null);
	}

	public StationList(String[] stations, Displayable back, Displayable target) {
		super("选择站点", List.IMPLICIT, stations, null);
		this.backScreen = back;
		this.targetScreen = target;
		try {
			this.buildForm();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildForm() throws Exception {
		this.setCommandListener(this);
		// Add command(s), if any:
		this.addCommand(MainMenu.backCommand);
		this.addCommand(MainMenu.selectCommand);
		this.addCommand(MainMenu.mainMenuCommand);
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
			Display.getDisplay(CityBusMIDlet.instance).setCurrent(backScreen);
		} else if (command.getCommandType() == Command.SCREEN) {

			if (command == List.SELECT_COMMAND
					|| command == MainMenu.selectCommand) {
				if (targetScreen != null) {
					String station = this.getString(this.getSelectedIndex());
					if (targetScreen instanceof TransferForm) {
						if (this.mode == TransferForm.START_MODE)
							((TransferForm) targetScreen)
									.setStartStation(station);
						else
							((TransferForm) targetScreen).setEndStation(station);
					}
					Display.getDisplay(CityBusMIDlet.instance).setCurrent(
							targetScreen);
				} else {
					int id = this.getSelectedIndex();
					String stop = this.getString(id);

					String[] lines = routeDb.getLinesAt(stop);
					// This list becomes the back screen of the result list.
					subList = new SearchResultList(lines, displayable);

					Display.getDisplay(CityBusMIDlet.instance).setCurrent(
							subList);
				}
			} else {
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(
						CityBusMIDlet.instance.mainMenu);
			}
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
