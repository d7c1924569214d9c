package bus.util;

import javax.microedition.lcdui.Display;

/**
 * Canvas that is dismissed on keypad or touchscreen events, or when the
 * timeout elapses while it is shown.
 */
public class IdleCanvas extends BaseCanvas {

    // Timeout in milliseconds. Default to 5 seconds.
    private static final int DEFAULT_TIMEOUT = 5 * 1000;

    private int timeout = DEFAULT_TIMEOUT;
    private boolean enabled = true;

    // Time of last show or hide
    private volatile long lastActivity;


    /**
     * Constructor
     * @param display The <code>Display</code> for the current application
     * instance
     */
    public IdleCanvas(Display display) throws IllegalArgumentException {
        super(display);
    }
    
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean isEnabled() {
        return enabled;
    }

    protected void keyPressed(int keyCode) {
        onActivity();
    }

    protected void pointerPressed(int x, int y) {
        onActivity();
    }

    protected void showNotify() {
        super.showNotify();
        
        lastActivity = System.currentTimeMillis();

        // Start timer after showNotify, and only if timeout is positive
        if (timeout > 0) {
            (new IdleWatcher(this, timeout, lastActivity)).start();
        }
    }

    protected void hideNotify() {
        super.hideNotify();

        // Changing lastActivity cancels the pending timer
        lastActivity = System.currentTimeMillis();
    }

    /**
     * Called every time a key or pointer event occurs.
     */
    private void onActivity() {
        if (!enabled)
            return;

        dismiss();
    }

    /**
     * Called when the timeout has elapsed without the canvas being shown or
     * hidden again.
     */
    private void onIdleTimeout() {
        dismiss();
    }

    /**
     * Separate thread that checks for user-idle events after timeout milliseconds.
     */
    private static class IdleWatcher extends Thread {

        private final IdleCanvas owner;
        private int delayMillis;
        private long startedAt;

        private IdleWatcher(IdleCanvas owner, int delayMillis, long startedAt) {
            this.owner = owner;
            this.delayMillis = delayMillis;
            this.startedAt = startedAt;
        }

        public void run() {
            try {
                sleep(delayMillis);
            } catch (InterruptedException ex) {
                // Do nothing
            }

            // If the canvas was shown or hidden again during the sleep
            // period, no event should be sent.
            if (startedAt == owner.lastActivity) {
                owner.onIdleTimeout();
            }
        }
    }
}
