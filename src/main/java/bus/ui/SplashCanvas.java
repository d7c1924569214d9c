/*
 * Draws a full-screen startup image centred in the clip area with a grey loading message below it,
 * or only the message at the centre when the image is null.
 */
package bus.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 启动界面。
 * */
public class SplashCanvas extends Canvas {
	// 成员变量
	private String loadingText = "数据加载中...";
	private Image image;

	public SplashCanvas(Image img) {
		image = img;
		setFullScreenMode(true);
	}

	protected void paint(Graphics graphics) {
		// 绘制启动画面
		int x = (graphics.getClipWidth() / 2) + graphics.getClipX();
		int y = (graphics.getClipHeight() / 2) + graphics.getClipY();
		if (image != null) {
			graphics.drawImage(image, x, y, Graphics.HCENTER | Graphics.VCENTER);
			graphics.setColor(0x808080);
			int size = image.getHeight() / 2;
			// The text baseline sits 15 pixels below the image's bottom edge. For a 60-pixel-tall
			// image centred at y=160, the baseline is 160+30+15=205.
			graphics.drawString(loadingText, x, y + size + 15, Graphics.BASELINE | Graphics.HCENTER);
		} else {
			// No colour is set in this branch, so the text uses the Graphics object's current
			// colour.
			graphics.drawString(loadingText, x, y, Graphics.BASELINE | Graphics.HCENTER);
		}
	}
}
