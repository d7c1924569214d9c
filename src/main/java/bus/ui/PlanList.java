/*
 * Lists the names of transfer plans and opens a TransferPlanForm for the chosen entry. Back
 * returns to the screen passed in at construction, and Main Menu returns to the main list.
 */
package bus.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class PlanList extends List implements CommandListener {
	private Displayable backScreen;
	private TransferPlanForm planDetail;

	public PlanList(String[] plans, Displayable back) {
		super("换乘方案", List.IMPLICIT, plans, null);
		this.backScreen = back;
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
		// Back is matched by type. Any other SCREEN command that is not a select is treated as
		// Main Menu, the only other SCREEN command added.
		if (command.getCommandType() == Command.BACK) {
			Display.getDisplay(CityBusMIDlet.instance).setCurrent(backScreen);
		} else if (command.getCommandType() == Command.SCREEN) {
			if (command == List.SELECT_COMMAND
					|| command == MainMenu.selectCommand) {

				int id = this.getSelectedIndex();
				// The selected list index is passed straight through as the plan id. The entries
				// must therefore stay in the order given to the constructor.
				planDetail = new TransferPlanForm(this, id);
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(
						planDetail);
			} else {
				Display.getDisplay(CityBusMIDlet.instance).setCurrent(
						CityBusMIDlet.instance.mainMenu);
			}
		}
	}
}
