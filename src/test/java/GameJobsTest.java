/*
 * Each test starts the MIDlet afresh on the headless phone through Phone. It then presses keys,
 * holds steering keys and steps frames by painting the game canvas, and reads private game fields
 * by name. Phone stops the program's own timer after every key, so frames advance only when a test
 * calls frames, until, fly or crash, and counts of frames and ticks are exact. The in-memory store
 * outlives restarts, so tests that depend on the saved table empty it first through scorecard.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test a job, each played on the phone by keys from the start command's MIDlet.
 */
public class GameJobsTest
{
    /**
     * These read the live MIDlet each time, since restart replaces Phone.midlet.
     */
    private static GameCanvas game() {
        return Phone.midlet.gameCanvas;
    }

    private static MenuCanvas menu() {
        return Phone.midlet.menuCanvas;
    }

    @Test
    public void startShowsTheMainMenuFullScreen() {
        Phone.restart();
        assertSame(menu(), Phone.current());
        assertArrayEquals(new String[] { "New Game", "High Scores", "Exit" }, menu().menuLabels);
        // The resizable device was started at 240 by 320, and full-screen mode gives the canvas
        // all of it.
        assertEquals(240, menu().getWidth());
        assertEquals(320, menu().getHeight());
    }

    @Test
    public void newGameSlidesInTheLevelOneCardThenPlays() {
        Phone.restart();
        // the program's own frame loop runs the slide until the test stops it
        menu().keyPressed(Phone.SELECT);
        // Waits up to 300 sleeps of 10 ms for a real timer paint to move slideX off 240. settle
        // then stops the timer, so the test counts frames itself.
        for (int i = 0; i < 300 && Phone.get("slideX") == 240; ++i) {
            Phone.sleep();
        }
        Phone.settle();
        assertSame(game(), Phone.current());
        assertEquals(1, game().level);
        assertEquals(0, game().gameState);
        assertTrue(Phone.get("slideX") < 240);
        // The asserts pin tick at 0 when the slide reaches 8, then one tick per frame after it.
        Phone.until(100, () -> Phone.get("slideX") == 8);
        assertEquals(0, Phone.get("tick"));
        assertEquals(5, Phone.get("lives"));
        assertEquals(0, game().totalScore);
        Phone.frames(5);
        assertEquals(5, Phone.get("tick"));
    }

    @Test
    public void upAndDownTurnThePlaneWhileHeldAndTheEdgeTurnsItBack() {
        Phone.newGame();
        Phone.until(100, () -> Phone.get("slideX") <= 100);
        // Worked example: three UP frames take frameIndex from 0 to 3, and releasing keeps it
        // there. Five frames of 8 take it back five steps: 3 - 5 + 28 = 26. Two frames of 2 take
        // it to 26 + 2 = 28, which wraps to 0.
        Phone.hold(Phone.UP);
        Phone.frames(3);
        Phone.hold(0);
        Phone.frames(2);
        assertEquals(3, Phone.get("frameIndex"));
        assertEquals(11, Phone.get("keyAction"));
        Phone.hold(Canvas.KEY_NUM8);
        Phone.frames(5);
        Phone.hold(0);
        assertEquals(26, Phone.get("frameIndex"));
        assertEquals(12, Phone.get("keyAction"));
        Phone.hold(Canvas.KEY_NUM2);
        Phone.frames(2);
        Phone.hold(0);
        assertEquals(0, Phone.get("frameIndex"));
        // Waits for the scrolling to start, then expects the plane near x 100, within 10.
        Phone.until(20, () -> Phone.get("scrollX") < 0);
        assertEquals(100, Phone.get("planeX"), 10);
        // Flying straight, the asserts expect the world to stop at scrollX -550 and the plane to
        // reach the right edge turned to heading 14, with no life lost.
        Phone.until(200, () -> Phone.get("frameIndex") == 14);
        assertEquals(-550, Phone.get("scrollX"));
        assertTrue(Phone.get("planeX") >= 230);
        assertEquals(5, Phone.get("lives"));
    }

    @Test
    public void ringsScoreByComboAndARimClipCostsALifeAndRestartsTheLevel() {
        Phone.newGame();
        // fly steers through the first ring, which is worth 10.
        Phone.fly(400, () -> Phone.get("hitCount") == 1);
        assertEquals(10, Phone.get("score"));
        // Holding UP loops the plane until phase leaves 0; the asserts expect phase 1.
        Phone.hold(Phone.UP);
        for (int i = 0; i < 40 && Phone.get("phase") == 0; ++i) {
            Phone.frames(1);
        }
        Phone.hold(0);
        assertEquals(1, Phone.get("phase"));
        // Once the level card is back at 240, the level has restarted with one life fewer, all
        // four rings unhit and the score kept.
        Phone.until(200, () -> Phone.get("slideX") == 240);
        assertEquals(4, Phone.get("lives"));
        assertEquals(1, game().level);
        assertArrayEquals(new int[4], (int[])Phone.read("hitState"));
        assertEquals(10, Phone.get("score"));
        // the combo starts over at 5: +10, +15, +20
        for (int pass = 1, score = 10; pass <= 3; ++pass) {
            final int hits = pass;
            Phone.fly(600, () -> Phone.get("hitCount") == hits);
            // Running totals: 10 + 10 = 20, then 35, then 55.
            score += 5 + 5 * pass;
            assertEquals(score, Phone.get("score"));
        }
    }

    @Test
    public void clearingALevelGivesTheTimeBonusThenTheNextLevel() {
        Phone.newGame();
        Phone.fly(600, () -> Phone.get("phase") == 2);
        // The limit is 300 ticks. Worked example: 50 ticks used leaves 250, paid as 250 / 60 * 100
        // + 250 % 60 = 400 + 10 = 410.
        final int left = 300 - Phone.get("tick");
        assertEquals(left / 60 * 100 + left % 60, Phone.get("timeBonus"));
        Phone.frames(3);
        assertEquals(32, Phone.get("slideOffset"));
        Phone.until(100, () -> game().level == 2);
        assertEquals(2, game().level);
        assertEquals(240, Phone.get("slideX"));
        Phone.frames(1);
        // One frame into level 2, the total is the score plus the bonus.
        assertEquals(Phone.get("score") + left / 60 * 100 + left % 60, game().totalScore);
    }

    @Test
    public void balloonLevelFiveCountsDownAndPaysForTimeLeftAndBalloons() {
        Phone.newGame();
        Phone.fly(1500, () -> game().level == 5);
        final int lives = Phone.get("lives");
        Phone.until(100, () -> Phone.get("slideX") == 8);
        // timeLimit counts down one per frame: 190 to 180 over ten frames.
        assertEquals(190, Phone.get("timeLimit"));
        Phone.frames(10);
        assertEquals(180, Phone.get("timeLimit"));
        Phone.fly(200, () -> Phone.get("phase") == 2);
        final int left = Phone.get("timeLimit");
        assertEquals(25, Phone.get("hitCount"));
        assertTrue(left > 0);
        // Worked example: 150 left pays 20 * 150 + 200 * 25 = 3000 + 5000 = 8000; popping all 25
        // balloons also adds a life.
        assertEquals(20 * left + 200 * 25, Phone.get("timeBonus"));
        assertEquals(lives + 1, Phone.get("lives"));
        // the scorecard's TIME BONUS keeps it
        Phone.until(100, () -> game().level == 6);
        // Crashes until the scorecard (gameState 2) replaces play, where the level-five bonus is
        // expected to still show.
        while (game().gameState == 0) {
            Phone.crash();
            Phone.until(40, () -> game().gameState == 2);
        }
        Phone.frames(1);
        assertEquals(20 * left + 200 * 25, Phone.get("timeBonus"));
    }

    @Test
    public void doublePassLevelsScoreEachRingTwice() {
        Phone.newGame();
        Phone.fly(2000, () -> game().level == 6);
        // The array is read once and watched live, so the test relies on the game updating this
        // same array in place. Phone.crashes plays ahead on clones and leaves it alone.
        final int[] state = (int[])Phone.read("hitState");
        Phone.fly(400, () -> state[0] == 1);
        final int once = Phone.get("score");
        // On double-pass levels a ring is expected to go to 1 after one pass, to 2 with no new
        // points, then to 3 with points; four rings then count 8 hits.
        Phone.fly(50, () -> state[0] == 2);
        assertEquals(once, Phone.get("score"));
        Phone.fly(400, () -> state[0] == 3);
        assertTrue(Phone.get("score") > once);
        Phone.fly(1000, () -> Phone.get("phase") == 2);
        assertEquals(8, Phone.get("hitCount"));
        assertArrayEquals(new int[] { 3, 3, 3, 3 }, state);
    }

    @Test
    public void bobbingRingsMoveNeighboursApartAndScore() {
        Phone.newGame();
        Phone.fly(4000, () -> game().level == 11);
        Phone.until(100, () -> Phone.get("slideX") == 0);
        final int[] bob = (int[])Phone.read("bobOffsetA");
        // Phone.ring places odd rings at minus bobOffsetA, so y1 is ring 1's screen offset. The
        // asserts want ring 0 to move 2 per frame and ring 1 the same amount the other way.
        final int y0 = bob[0], y1 = -bob[1];
        Phone.frames(1);
        assertEquals(2, Math.abs(bob[0] - y0));
        assertEquals(-(bob[0] - y0), -bob[1] - y1);
        final int score = Phone.get("score");
        Phone.fly(1000, () -> game().level == 12);
        assertTrue(Phone.get("score") > score);
    }

    /** A ring passed, then every life lost: the scorecard. */
    private static void gameOver() {
        Phone.newGame();
        Phone.fly(400, () -> Phone.get("hitCount") == 1);
        // One crash per life, starting from 5, ends at 0 lives with gameState still 0, before the
        // scorecard appears.
        for (int life = 5; life > 0; --life) {
            Phone.crash();
        }
        assertEquals(0, Phone.get("lives"));
        assertEquals(0, game().gameState);
    }

    /** The scorecard of such a game, with no high score saved before. */
    private static void scorecard() {
        // Emptied before gameOver restarts the MIDlet, so the new store finds no table and the
        // game's 10 becomes the top score.
        Phone.clearScores();
        gameOver();
        Phone.until(40, () -> game().gameState == 2);
    }

    @Test
    public void losingTheLastLifeShowsGameOverThenTheScorecard() {
        gameOver();
        // A condition that is never true runs exactly 18 frames; gameState must still be 0 then
        // and must reach 2 within 5 more.
        Phone.until(18, () -> false);
        assertEquals(0, game().gameState);
        Phone.until(5, () -> game().gameState == 2);
        assertEquals(2, game().gameState);
        Phone.frames(1);
        assertEquals(10, Phone.get("score"));
        assertEquals(0, Phone.get("timeBonus"));
        assertEquals(10, game().totalScore);
    }

    @Test
    public void playAgainSavesATopFiveTotalAndStartsLevelOne() throws Exception {
        scorecard();
        // Star on the scorecard saves and replays; the first table entry, both in memory and in
        // the record, becomes PLAYER with 10.
        Phone.key(Phone.STAR);
        assertEquals(10, menu().highScores[0]);
        assertEquals("PLAYER", menu().highScoreNames[0]);
        final DataInputStream saved = Phone.savedTable();
        assertEquals("PLAYER", saved.readUTF());
        assertEquals(10, saved.readInt());
        Phone.frames(1);
        assertEquals(1, game().level);
        assertEquals(0, game().gameState);
        assertEquals(5, Phone.get("lives"));
        assertEquals(0, game().totalScore);
    }

    @Test
    public void submitAsksTheNameAndShowsTheTable() throws Exception {
        scorecard();
        // Pound on the scorecard asks for a name: gameState becomes 3, then one frame and settle
        // bring up the name box, prefilled with playerName.
        Phone.key(Phone.POUND);
        assertEquals(3, game().gameState);
        Phone.frames(1);
        Phone.settle();
        final TextBox box = (TextBox)Phone.current();
        assertEquals("PLAYER", box.getString());
        box.setString("ACE");
        // MIDP offers no public getter for a screen's commands or listener, so the test reaches
        // Displayable's private methods by reflection. It then calls the listener with the box's
        // first command, as pressing OK would.
        final Method commands = Displayable.class.getDeclaredMethod("getCommands");
        final Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        ((CommandListener)listener.invoke(box)).commandAction((Command)((Vector<?>)commands.invoke(box)).elementAt(0), box);
        Phone.settle();
        assertSame(menu(), Phone.current());
        assertTrue(showingScores());
        assertEquals("ACE", menu().highScoreNames[0]);
        assertEquals(10, menu().highScores[0]);
        assertEquals("ACE", Phone.midlet.highScoreStore.playerName);
    }

    /**
     * Reads the private flag; true means paint draws the table.
     */
    private static boolean showingScores() {
        try {
            final Field field = MenuCanvas.class.getDeclaredField("showingScores");
            field.setAccessible(true);
            return field.getBoolean(menu());
        }
        catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void highScoresShowsTheSavedTableAfterARestart() {
        scorecard();
        Phone.key(Phone.STAR);
        // The new MIDlet's HighScoreStore reloads the record; DOWN then SELECT pick row 1, High
        // Scores.
        Phone.restart();
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        assertTrue(showingScores());
        assertEquals("PLAYER", menu().highScoreNames[0]);
        assertEquals(10, menu().highScores[0]);
        // The other four entries were saved as 0 beside the single score.
        assertEquals(0, menu().highScores[1]);
        Phone.key(Phone.SELECT);
        assertEquals(false, showingScores());
        assertArrayEquals(new String[] { "New Game", "High Scores", "Exit" }, menu().menuLabels);
    }

    @Test
    public void pauseHoldsEverythingStill() {
        Phone.newGame();
        Phone.until(100, () -> Phone.get("slideX") == 0);
        Phone.frames(5);
        // Pound pauses play. Ten frames with UP held must leave heading, tick, scroll and height
        // unchanged; the right soft key then resumes.
        Phone.key(Phone.POUND);
        final int tick = Phone.get("tick"), x = Phone.get("scrollX"), y = Phone.get("planeY");
        Phone.hold(Phone.UP);
        Phone.frames(10);
        Phone.hold(0);
        assertEquals(0, Phone.get("frameIndex"));
        assertEquals(tick, Phone.get("tick"));
        assertEquals(x, Phone.get("scrollX"));
        assertEquals(y, Phone.get("planeY"));
        Phone.key(Phone.SOFT_RIGHT);
        Phone.frames(3);
        assertTrue(Phone.get("tick") > tick);
    }

    @Test
    public void inGameMenuWrapsAndEachRowDoesItsJob() {
        Phone.newGame();
        Phone.until(100, () -> Phone.get("slideX") == 0);
        // Star opens the in-game menu, gameState 4. From the key counts below, its rows are 0
        // resume, 1 New Game, 2 Main Menu and 3 Exit; UP from 0 wraps to 3 and DOWN from 3 back to
        // 0.
        Phone.key(Phone.STAR);
        assertEquals(4, game().gameState);
        Phone.key(Phone.DOWN);
        assertEquals(0, Phone.get("menuIndex"));
        Phone.key(Phone.UP);
        assertEquals(3, Phone.get("menuIndex"));
        Phone.key(Phone.DOWN);
        assertEquals(0, Phone.get("menuIndex"));
        Phone.key(Phone.SELECT);
        assertEquals(0, game().gameState);
        // New Game
        Phone.frames(20);
        // The left soft key opens the same menu; two DOWNs reach New Game, which restarts with the
        // card at 240.
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        assertSame(game(), Phone.current());
        assertEquals(0, game().gameState);
        assertEquals(240, Phone.get("slideX"));
        // Main Menu, then Continue from it
        Phone.until(100, () -> Phone.get("slideX") == 0);
        Phone.frames(5);
        Phone.key(Phone.STAR);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        assertSame(menu(), Phone.current());
        // Main Menu shows the menu canvas with row 0 renamed Continue.
        assertEquals("Continue", menu().menuLabels[0]);
        final int tick = Phone.get("tick");
        Phone.key(Phone.SELECT);
        assertSame(game(), Phone.current());
        assertEquals(0, game().gameState);
        // Continue resumes at the same tick plus the one frame painted when the canvas is shown.
        assertEquals(tick + 1, Phone.get("tick"));
        // Exit
        Phone.key(Phone.STAR);
        // DOWN and UP cancel out, leaving the row the menu opens on, Exit.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.UP);
        final Thunderbird midlet = Phone.midlet;
        Phone.key(Phone.SELECT);
        // After Exit, the emulator's current MIDlet is no longer this one.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void exitEndsTheMidlet() {
        Phone.restart();
        final Thunderbird midlet = Phone.midlet;
        // UP from row 0 wraps to row 2, Exit.
        Phone.key(Phone.UP);
        Phone.key(Phone.SELECT);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
