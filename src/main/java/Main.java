/*
 * MIDlet entry point: the first startApp builds a GameCanvas, makes it current and runs it on its
 * own thread, and later startApp calls reuse that canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet
{
	private Display display = Display.getDisplay(this);
	private GameCanvas canvas;
	private Thread thread;

	protected void startApp()
	{
		if (canvas == null)
		{
			canvas = new GameCanvas(this, display);
			display.setCurrent(canvas);
			thread = new Thread(canvas);
			thread.start();
		}
	}

	protected void destroyApp(boolean uncondition)
	{
		display.setCurrent(null);
		notifyDestroyed();
		canvas = null;
	}

	protected void pauseApp()
	{
		notifyPaused();
	}
}
