/*
 * Runs the front end between the game and the saved table. showNotify reads Thunderbird.nextScreen
 * to start a game, open the name box or quit; keyPressed moves or acts on the highlighted row;
 * paint draws either the rows or the table. The name box's OK puts the game canvas's totalScore
 * and the typed name into slot 5 and has HighScoreStore.save sort them in. showNotify cancels the
 * frame timer kept here whenever the menu is shown, so the game canvas stops being repainted.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Main menu, high-score table and name entry. Each time it is shown it acts on
 * Thunderbird.nextScreen. It also runs the game's frame loop: a timer that repaints the game
 * canvas while that is shown.
 */
public final class MenuCanvas extends Canvas implements CommandListener
{
    private static final String[] DEFAULT_LABELS = { "New Game", "High Scores", "Exit" };
    /**
     * This is a copy of the defaults, so row 0 can be renamed (keyPressed checks for "Continue")
     * without touching DEFAULT_LABELS; resetMenu restores it.
     */
    String[] menuLabels = new String[3];
    /**
     * The table, best first. Slot 5 holds a candidate until HighScoreStore.save sorts it in.
     */
    int[] highScores = new int[6];
    /**
     * There are six names to match highScores; the "---" placeholders are what the table shows for
     * empty slots and what the first save writes for them.
     */
    String[] highScoreNames = { "---", "---", "---", "---", "---", "---" };
    private Thunderbird midlet;
    private int selectedRow;
    /**
     * While true, paint draws the table and the next key only returns to the menu.
     */
    private boolean showingScores;
    private TextBox nameBox;
    private Timer frameTimer;

    MenuCanvas(final Thunderbird midlet) {
        this.midlet = midlet;
        this.resetMenu();
    }

    /**
     * Labels back to their defaults, first row highlighted.
     */
    void resetMenu() {
        System.arraycopy(DEFAULT_LABELS, 0, this.menuLabels, 0, DEFAULT_LABELS.length);
        this.selectedRow = 0;
    }

    /**
     * Starts the frame loop: one game frame about every 80 ms.
     */
    void onGameShown() {
        // Cancelling first keeps a single timer, so repeated calls never stack two repaint
        // streams.
        this.stopFrames();
        this.frameTimer = new Timer();
        this.frameTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                // Runs on the timer's own thread; repaint only queues a paint request for the
                // canvas.
                MenuCanvas.this.midlet.gameCanvas.repaint();
            }
        }, 80, 80);
    }

    void stopFrames() {
        if (this.frameTimer != null) {
            this.frameTimer.cancel();
            this.frameTimer = null;
        }
    }

    protected void showNotify() {
        // Any return to this canvas halts the game's frame loop. Other values, such as 2, match no
        // case and just show the menu.
        this.stopFrames();
        switch (Thunderbird.nextScreen) {
            case 7778: {
                this.newGame();
                break;
            }
            case 16: {
                // The box holds at most 12 characters. playerName is either the six-letter default
                // or text this box returned, so it always fits.
                this.nameBox = new TextBox("Your name", this.midlet.highScoreStore.playerName, 12, TextField.ANY);
                this.nameBox.addCommand(new Command("OK", Command.OK, 1));
                this.nameBox.setCommandListener(this);
                this.midlet.display.setCurrent(this.nameBox);
                break;
            }
            case 26: {
                this.midlet.exit();
                break;
            }
        }
    }

    /**
     * The name entry's OK: the game's total goes into the table under the name typed.
     */
    public void commandAction(final Command command, final Displayable displayable) {
        // Neither argument is checked; the name box, whose only command is OK, is where this
        // listener is set.
        this.midlet.highScoreStore.playerName = this.nameBox.getString();
        this.highScores[5] = this.midlet.gameCanvas.totalScore;
        this.highScoreNames[5] = this.midlet.highScoreStore.playerName;
        this.midlet.highScoreStore.save();
        this.showingScores = true;
        // Set before showing this canvas so that its showNotify falls through the switch instead
        // of reopening the name box for 16.
        Thunderbird.nextScreen = 2;
        this.midlet.display.setCurrent(this);
    }

    private void newGame() {
        this.midlet.gameCanvas.level = 1;
        this.midlet.gameCanvas.gameState = 20;
        this.midlet.display.setCurrent(this.midlet.gameCanvas);
    }

    protected void keyPressed(final int keyCode) {
        final int action = this.getGameAction(keyCode);
        // Any key on the table goes back to the menu, which also turns a "Continue" label back
        // into "New Game".
        if (this.showingScores) {
            this.showingScores = false;
            this.resetMenu();
        }
        else if (action == UP || keyCode == KEY_NUM2) {
            // Adding length minus 1 instead of subtracting 1 keeps the sum non-negative: row 0
            // becomes (0 + 3 - 1) % 3 = 2, wrapping to Exit.
            this.selectedRow = (this.selectedRow + this.menuLabels.length - 1) % this.menuLabels.length;
        }
        else if (action == DOWN || keyCode == KEY_NUM8) {
            this.selectedRow = (this.selectedRow + 1) % this.menuLabels.length;
        }
        else if (action == FIRE || keyCode == KEY_NUM5 || keyCode == KEY_STAR || keyCode == 21 || keyCode == -6 || keyCode == -21) {
            switch (this.selectedRow) {
                case 0: {
                    // Row 0 resumes with gameState 0 only when it was renamed "Continue";
                    // otherwise it starts level 1.
                    if (this.menuLabels[0].equals("Continue")) {
                        this.midlet.gameCanvas.gameState = 0;
                        this.midlet.display.setCurrent(this.midlet.gameCanvas);
                    }
                    else {
                        this.newGame();
                    }
                    break;
                }
                case 1: {
                    this.showingScores = true;
                    break;
                }
                case 2: {
                    this.midlet.exit();
                    // Returning skips the repaint of a canvas whose MIDlet has just been
                    // destroyed.
                    return;
                }
            }
        }
        this.repaint();
    }

    protected void paint(final Graphics graphics) {
        graphics.setColor(0x102040);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        final TextRenderer text = this.midlet.menuText;
        if (this.showingScores) {
            text.setStyle(2);
            text.drawString(graphics, "HIGH SCORES", this.getWidth() / 2, 70, Graphics.TOP | Graphics.HCENTER);
            text.setStyle(1);
            for (int i = 0; i < 5; ++i) {
                // Only slots 0 to 4 are drawn, 25 pixels apart from y 110, so the candidate in
                // slot 5 never shows.
                text.drawString(graphics, (i + 1) + ". " + this.highScoreNames[i], 30, 110 + i * 25, Graphics.TOP | Graphics.LEFT);
                text.drawString(graphics, String.valueOf(this.highScores[i]), this.getWidth() - 30, 110 + i * 25, Graphics.TOP | Graphics.RIGHT);
            }
            return;
        }
        for (int i = 0; i < this.menuLabels.length; ++i) {
            text.setStyle(i == this.selectedRow ? 2 : 1);
            // Rows sit 30 pixels apart from y 130, centred, with the highlighted one in style 2.
            text.drawString(graphics, this.menuLabels[i], this.getWidth() / 2, 130 + i * 30, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
