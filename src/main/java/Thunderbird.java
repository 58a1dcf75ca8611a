/*
 * Builds the MIDlet's objects once in startApp and links them through its fields, which the
 * canvases and the store read back through their midlet reference. The static nextScreen is the
 * switch the menu canvas reads each time it is shown.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the menu and game screens, the text drawing and the high-score store, and
 * shows the main menu.
 */
public final class Thunderbird extends MIDlet
{
    static Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    static Font numberFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * What the menu canvas does when it is next shown: 2 the main menu, 7778 a new game, 16 the
     * name entry for a high score, 26 the end of the MIDlet.
     */
    static int nextScreen;
    Display display;
    int screenWidth;
    /**
     * Height of the play field: the 320-row screen less the 25-row strip below it that holds the
     * HUD and the soft-key labels.
     */
    int screenHeight;
    TextRenderer textRenderer;
    TextRenderer menuText;
    MenuCanvas menuCanvas;
    GameCanvas gameCanvas;
    HighScoreStore highScoreStore;

    protected void startApp() {
        // After a pause the screens already exist.
        if (this.display != null) {
            return;
        }
        this.display = Display.getDisplay(this);
        // The width is fixed at 240 rather than read from a canvas.
        this.screenWidth = 240;
        this.screenHeight = 320 - 25;
        this.textRenderer = new TextRenderer();
        this.menuText = new TextRenderer();
        this.menuCanvas = new MenuCanvas(this);
        this.gameCanvas = new GameCanvas(this);
        // Created after the menu canvas because its constructor loads the saved table straight
        // into that canvas's arrays.
        this.highScoreStore = new HighScoreStore(this.menuCanvas);
        this.menuCanvas.setFullScreenMode(true);
        this.gameCanvas.setFullScreenMode(true);
        // Set before the first setCurrent, so the menu's showNotify takes no action and the plain
        // menu shows.
        nextScreen = 2;
        this.display.setCurrent(this.menuCanvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(final boolean unconditional) {
        // Cancels the frame timer so its thread stops repainting the game canvas once the MIDlet
        // ends.
        this.menuCanvas.stopFrames();
    }

    void exit() {
        // notifyDestroyed does not call destroyApp, so exit calls it first.
        this.destroyApp(true);
        this.notifyDestroyed();
    }
}
