package bus.util;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that shows a background image with a prompt over it, and hands the
 * display on to the next displayable when dismissed.
 */
public class BaseCanvas extends Canvas {

    private final Display display;
    private Image background;
    private String prompt;
    private Displayable nextDisplayable;

    /**
     * Constructor
     * @param display The <code>Display</code> for the current application
     * instance
     */
    public BaseCanvas(Display display) throws IllegalArgumentException {
        if (display == null)
            throw new IllegalArgumentException("display is null");
        this.display = display;
    }

    public void setBackground(Image background) {
        this.background = background;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setNextDisplayable(Displayable nextDisplayable) {
        this.nextDisplayable = nextDisplayable;
    }

    protected void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        if (background != null) {
            g.drawImage(background, width / 2, height / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        }
        if (prompt != null) {
            g.setColor(0x000000);
            g.drawString(prompt, width / 2, height - 2,
                Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * Makes the next displayable current on this canvas's display.
     */
    protected void dismiss() {
        display.setCurrent(nextDisplayable);
    }
}
