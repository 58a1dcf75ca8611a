/*
 * Each test plays from a freshly started MIDlet through Phone and checks the score, lives and
 * level fields by reflection. The table test writes the canvas's arrays directly and reads the
 * record back through saved.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/**
 * The rules the jobs rest on, where the job tests take another branch: the time bonus past the
 * limit, the balloon levels' time-out and level 15, and the high-score table's sort.
 */
public class GameRulesTest
{
    private static GameCanvas game() {
        return Phone.midlet.gameCanvas;
    }

    // time bonus of a normal level

    @Test
    public void aLevelClearedPastTheTimeLimitGivesNoBonus() {
        Phone.newGame();
        Phone.until(100, () -> Phone.get("slideX") == 0);
        // Flies nothing for 301 frames after the slide, one more than the 300-tick limit, without
        // losing a life. It then clears the level late; the asserts want no bonus.
        Phone.until(301, () -> false);
        assertEquals(5, Phone.get("lives"));
        Phone.fly(1000, () -> Phone.get("phase") == 2);
        assertTrue(Phone.get("tick") > 300);
        assertEquals(0, Phone.get("timeBonus"));
    }

    // balloon levels

    @Test
    public void aBalloonLevelTimedOutPaysOnlyForTheBalloonsPopped() {
        Phone.newGame();
        Phone.fly(1500, () -> game().level == 5);
        final int lives = Phone.get("lives");
        // Waiting without flying lets timeLimit run out to 0. The bonus is then 200 per popped
        // balloon, with no time part and no extra life.
        Phone.until(300, () -> Phone.get("phase") == 2);
        assertEquals(0, Phone.get("timeLimit"));
        assertTrue(Phone.get("hitCount") < 25);
        assertEquals(200 * Phone.get("hitCount"), Phone.get("timeBonus"));
        assertEquals(lives, Phone.get("lives"));
    }

    @Test
    public void levelFifteenClearedGivesNoExtraLifeAndLevelOneFollows() {
        Phone.newGame();
        // Level 15 holds 18 balloons. After it the game returns to level 1, with its four rings
        // and the same lives.
        Phone.fly(6000, () -> game().level == 15);
        final int lives = Phone.get("lives");
        Phone.fly(300, () -> Phone.get("phase") == 2);
        assertEquals(18, Phone.get("hitCount"));
        assertEquals(20 * Phone.get("timeLimit") + 200 * 18, Phone.get("timeBonus"));
        Phone.until(100, () -> game().level != 15);
        assertEquals(1, game().level);
        assertEquals(lives, Phone.get("lives"));
        assertEquals(4, ((int[])Phone.read("hitState")).length);
    }

    // the high-score table

    @Test
    public void aSixthScoreBelowTheTopFiveIsNotSavedAndOneAboveTakesItsPlace() throws Exception {
        Phone.clearScores();
        Phone.restart();
        final MenuCanvas menu = Phone.midlet.menuCanvas;
        // Worked example: 50 is below 100, so save moves nothing and writes 500 down to 100. Next,
        // 250 in slot 5 passes 100 and 200, stops under 300 and lands at index 3 with NEW.
        final int[] scores = { 500, 400, 300, 200, 100, 50 };
        System.arraycopy(scores, 0, menu.highScores, 0, 6);
        Phone.midlet.highScoreStore.save();
        assertArrayEquals(new int[] { 500, 400, 300, 200, 100 }, saved());
        menu.highScores[5] = 250;
        menu.highScoreNames[5] = "NEW";
        Phone.midlet.highScoreStore.save();
        assertArrayEquals(new int[] { 500, 400, 300, 250, 200 }, saved());
        assertEquals("NEW", menu.highScoreNames[3]);
    }

    /**
     * Skips each name and keeps the five scores in record order.
     */
    private static int[] saved() throws Exception {
        final DataInputStream in = Phone.savedTable();
        final int[] scores = new int[5];
        for (int i = 0; i < 5; ++i) {
            in.readUTF();
            scores[i] = in.readInt();
        }
        return scores;
    }
}
