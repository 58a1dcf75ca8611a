/*
 * Runs MicroEmulator's headless phone in the test JVM with RMS kept in memory, and exposes one
 * current Thunderbird. Tests act through key, hold and frames; settle after each key cancels the
 * frame timer that screen changes start, so the game advances only by the paints tests ask for.
 * get and read fetch GameCanvas fields by reflection from seen, which crashes swaps to a
 * play-ahead copy while it runs. fly combines aim, steer and crashes into an automatic pilot.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The game on MicroEmulator's headless phone, driven the way a player drives it: keys in, one
 * paint of the game canvas per frame, the program's own frame timer stopped.
 */
final class Phone
{
    /**
     * Raw key codes passed straight to keyPressed; STAR and POUND are the Canvas constants.
     */
    static final int UP = -1, DOWN = -2, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;
    static Thunderbird midlet;
    private static final Graphics SCREEN;
    /**
     * The steering key now pressed on the real game canvas, 0 for none; change keeps it in step.
     */
    private static int held;
    /** The game canvas the pilot reads: the game's own, or the copy it plays ahead on. */
    private static GameCanvas seen;

    static {
        // Starts the emulator on a 240 by 320 device with in-memory RMS and launches Thunderbird
        // from the test classpath.
        Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system", "Thunderbird" });
        // An offscreen Graphics of the screen's size that every frame paints into.
        SCREEN = Image.createImage(240, 320).getGraphics();
        attach();
    }

    /** Waits for a newly started Thunderbird, shown at its menu. */
    static void attach() {
        final Thunderbird old = midlet;
        // Waits up to 500 sleeps, about 5 s, for a MIDlet other than the previous one that is a
        // Thunderbird and has a current screen.
        for (int i = 0; i < 500 && !(MIDletBridge.getCurrentMIDlet() != old && MIDletBridge.getCurrentMIDlet() instanceof Thunderbird && ((Thunderbird)MIDletBridge.getCurrentMIDlet()).display.getCurrent() != null); ++i) {
            sleep();
        }
        midlet = (Thunderbird)MIDletBridge.getCurrentMIDlet();
        seen = midlet.gameCanvas;
        // A new MIDlet needs a new play-ahead canvas built against it.
        ahead = null;
        held = 0;
        settle();
    }

    static void sleep() {
        try {
            Thread.sleep(10);
        }
        catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the phone's event queue run dry, stopping the frame timer the way the menu canvas does. */
    static void settle() {
        // Each round queues a task behind the events already waiting, so they have all run by the
        // time it runs; four rounds also drain events queued by those events. Stopping the timer
        // from inside the task cancels any frame loop a screen change has just started.
        for (int i = 0; i < 4; ++i) {
            final CountDownLatch done = new CountDownLatch(1);
            final MenuCanvas menu = midlet.menuCanvas;
            midlet.display.callSerially(new Runnable() {
                public void run() {
                    menu.stopFrames();
                    done.countDown();
                }
            });
            try {
                // a MIDlet that has ended runs no more events
                while (!done.await(10, TimeUnit.MILLISECONDS)) {
                    // Polling every 10 ms keeps a MIDlet that ended during the key from hanging
                    // the test.
                    if (MIDletBridge.getCurrentMIDlet() != midlet) {
                        return;
                    }
                }
            }
            catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Displayable current() {
        return midlet.display.getCurrent();
    }

    /** Presses and releases a key on the screen that is shown. */
    static void key(final int code) {
        // Calls the handlers directly instead of sending emulator key events; the game canvas gets
        // a release too, the menu only a press.
        final Canvas canvas = (Canvas)current();
        if (canvas instanceof GameCanvas) {
            ((GameCanvas)canvas).keyPressed(code);
            ((GameCanvas)canvas).keyReleased(code);
        }
        else {
            ((MenuCanvas)canvas).keyPressed(code);
        }
        settle();
    }

    /** Holds a steering key (0 holds none) on the game canvas. */
    static void hold(final int code) {
        held = change(midlet.gameCanvas, held, code);
    }

    /** Lets go of the key down and presses the next one on a canvas; returns the key now down. */
    private static int change(final GameCanvas canvas, final int down, final int next) {
        // Holding the same key again does nothing, so a held key is never pressed twice.
        if (down != next && down != 0) {
            canvas.keyReleased(down);
        }
        if (down != next && next != 0) {
            canvas.keyPressed(next);
        }
        return next;
    }

    static void frames(final int n) {
        for (int i = 0; i < n; ++i) {
            // Each paint is one game frame, as one tick of the program's timer would cause.
            midlet.gameCanvas.paint(SCREEN);
        }
    }

    /** Ends the running game as the main menu's Exit does, if it still runs, and has the emulator start Thunderbird again. */
    static void restart() {
        // Exiting only while this MIDlet still runs avoids ending it twice after an Exit row has
        // already ended it.
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            midlet.exit();
        }
        ((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
        attach();
    }

    /** Empties the saved high-score table; the next start finds none. */
    static void clearScores() {
        try {
            RecordStore.deleteRecordStore("highscores");
        }
        catch (RecordStoreException e) {
            // none saved yet
        }
    }

    /** The saved high-score table's record: five names, each with its score. */
    static DataInputStream savedTable() throws RecordStoreException {
        final RecordStore store = RecordStore.openRecordStore("highscores", false);
        // getRecord returns a copy of the bytes, so the stream stays readable after the store is
        // closed.
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        return in;
    }

    /** A fresh MIDlet's main menu: New Game, shown and restarted by the phone's own repaint. */
    static void newGame() {
        restart();
        key(SELECT);
    }

    /** Frames with no key held until the condition holds, limit frames at most. */
    static void until(final int limit, final BooleanSupplier condition) {
        // Releases any held key, so the frames run straight.
        hold(0);
        for (int i = 0; i < limit && !condition.getAsBoolean(); ++i) {
            frames(1);
        }
    }

    /** Climbs into a full loop from the slide's end until the plane clips a rim or hits the ground and a life is lost. */
    static void crash() {
        final int lives = get("lives");
        // Waits for the slide to end, then holds UP for up to 300 frames until the life count
        // drops.
        until(60, () -> get("slideX") == 0);
        hold(UP);
        for (int i = 0; i < 300 && get("lives") == lives; ++i) {
            frames(1);
        }
        hold(0);
    }

    /** Each heading's step per frame through the world, as movePlaneHorizontal and movePlaneVertical take it. */
    private static final int[] DX = { 10, 9, 8, 7, 6, 5, 4, 2, 0, -2, -4, -5, -6, -7, -8, -7, -6, -5, -4, -3, 0, 3, 4, 5, 6, 7, 8, 9 };
    /**
     * Both are indexed by frameIndex 0 to 27. No entry is 0 in both, so steer's hypot never
     * divides by zero.
     */
    private static final int[] DY = { 0, -2, -3, -4, -5, -6, -7, -8, -9, -8, -6, -5, -4, -3, 0, 2, 3, 4, 5, 6, 8, 7, 6, 5, 4, 3, 2, 1 };

    /** The key that turns the plane toward the screen point (x, y), 0 for none. */
    private static int steer(final int x, final int y) {
        // Offsets are taken from planeX + 16 and planeY + 9, the point steer and aim treat as the
        // plane.
        final double dx = x - get("planeX") - 16, dy = y - get("planeY") - 9;
        int want = 0;
        double best = -2;
        // Picks the heading whose step points most nearly at the target, by cosine. best starts at
        // -2, below any cosine, so some heading is always chosen; max(1, ...) avoids a zero
        // divisor when the target is on the plane.
        for (int h = 0; h < 28; ++h) {
            final double cos = (DX[h] * dx + DY[h] * dy) / Math.hypot(DX[h], DY[h]) / Math.max(1, Math.hypot(dx, dy));
            if (cos > best) {
                best = cos;
                want = h;
            }
        }
        // Worked example: wanting heading 3 from 26 gives (3 - 26 + 28) % 28 = 5, which is at most
        // 14, so UP, which raises frameIndex. Wanting 20 from 0 gives 20, so DOWN turns the 8
        // steps the other way.
        final int turn = (want - get("frameIndex") + 28) % 28;
        return turn == 0 ? 0 : turn <= 14 ? UP : DOWN;
    }

    private static int aimKey() {
        final int[] aim = aim();
        return steer(aim[0], aim[1]);
    }

    /** A game canvas of the test's own that the pilot plays ahead on, to see a crash coming. */
    private static GameCanvas ahead;

    /**
     * Plays ahead on a copy of the game: the key held for hold frames, then none (hold -1: the
     * aim all along). True when the plane clips a rim or hits the ground within horizon frames.
     */
    private static boolean crashes(final int key, final int hold) {
        if (ahead == null) {
            ahead = new GameCanvas(midlet);
        }
        try {
            // Copies every field of the real canvas into the copy. Int arrays are cloned so
            // playing ahead leaves the real game unchanged, and a Random becomes a fresh
            // Random(0), so each look-ahead is repeatable and the real sequence is not advanced.
            for (Field field : GameCanvas.class.getDeclaredFields()) {
                field.setAccessible(true);
                final Object value = field.get(midlet.gameCanvas);
                field.set(ahead, value instanceof int[] ? ((int[])value).clone() : value instanceof Random ? new Random(0) : value);
            }
        }
        catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        final GameCanvas game = seen;
        // Swapping seen makes get, read and aim read the copy; finally restores it even if
        // something throws.
        seen = ahead;
        // Starts from the real held key, so the copy gets the same releases and presses.
        int down = held;
        try {
            for (int i = 0; i < 16; ++i) {
                // Looks 16 frames ahead: with hold -1 it follows the aim each frame, otherwise it
                // holds key for the first hold frames and then none.
                down = change(ahead, down, hold < 0 ? aimKey() : i < hold ? key : 0);
                ahead.paint(SCREEN);
                // A clip (phase 1), or the plane within 5 rows of the play field's bottom, counts
                // as a crash; with a height of 295 that is planeY 290 or more.
                if (get("phase") == 1 || get("planeY") >= midlet.screenHeight - 5) {
                    return true;
                }
                // Clearing the level or reaching the next one ends the look-ahead as safe.
                if (get("phase") == 2 || ahead.level != game.level) {
                    return false;
                }
            }
            return false;
        }
        finally {
            seen = game;
        }
    }

    /**
     * Flies like a player who aims for the targets on the screen, the nearest balloon or a ring's
     * opening lined up along the way it is passed, and who turns away from a crash he sees
     * coming. Stops when until is true or after limit frames.
     */
    static void fly(final int limit, final BooleanSupplier until) {
        for (int i = 0; i < limit && !until.getAsBoolean(); ++i) {
            int key = aimKey();
            // Searches only in phase 0 and only when following the aim crashes within 16 frames.
            // It tries no key at all first, then UP or DOWN held for 2, 4 and so on up to 16
            // frames, and takes the first plan that does not crash; if none is safe, the aim key
            // stays. Only the plan's first frame is played, and the next frame plans again.
            if (get("phase") == 0 && crashes(0, -1)) {
                search:
                for (int hold = 0; hold <= 16; hold += 2) {
                    for (int k : hold == 0 ? new int[] { 0 } : new int[] { UP, DOWN }) {
                        if (!crashes(k, hold)) {
                            key = k;
                            break search;
                        }
                    }
                }
            }
            hold(key);
            frames(1);
        }
        hold(0);
    }

    private static int[] aim() {
        final int level = seen.level, scrollX = get("scrollX"), scrollY = get("scrollY");
        final int px = get("planeX") + 16, py = get("planeY") + 9;
        final int vx = DX[get("frameIndex")];
        final int[] state = (int[])read("hitState");
        // The fallback aim is 60 px ahead in the direction of flight, at the plane's height.
        int[] aim = { px + (vx < 0 ? -60 : 60), py };
        double cost = Double.MAX_VALUE;
        // On levels divisible by 5 it aims at the nearest unpopped balloon, adding 150 to any that
        // lies against the plane's horizontal direction.
        if (level % 5 == 0) {
            final int[] xs = (int[])read("balloonXs"), ys = (int[])read("balloonYs");
            for (int k = 0; k < xs.length; ++k) {
                final int bx = xs[k] + scrollX, by = ys[k] + scrollY;
                final double c = Math.hypot(bx - px, by - py) + ((bx - px) * vx < 0 ? 150 : 0);
                if (state[k] == 0 && c < cost) {
                    cost = c;
                    aim = new int[] { bx, by };
                }
            }
            return aim;
        }
        // Worked example: level 8 gives set 3, with every ring in lane B; level 9 gives set 4,
        // where rings 3 and up are lane B and indexed from 0 again.
        final int set = (level - 1) % 5 + 1;
        int[] near = null;
        boolean nearB = false;
        for (int k = 0; k < state.length; ++k) {
            final boolean laneB = set == 3 || set == 4 && k >= 3;
            final int i = set == 4 && k >= 3 ? k - 3 : k;
            final int[] ring = ring(level, laneB, i, scrollX, scrollY);
            final int dx = ring[0] - px, dy = ring[1] - py;
            // Near means within 26 along the pass axis and 30 across it; the last such ring wins.
            if (Math.abs(laneB ? dy : dx) < 26 && Math.abs(laneB ? dx : dy) < 30) {
                near = ring;
                nearB = laneB;
            }
            // Skips rings already hit, except those in state 2 on levels 6 to 9, which still need
            // their second pass.
            if (state[k] != 0 && (state[k] != 2 || level < 6 || level > 9)) {
                continue;
            }
            if (!laneB) {
                // passed left to right or back: hold the opening's height, going on the way the plane flies
                final double c = dx * vx > 0 ? Math.abs(dx) : 1000 + Math.abs(dy);
                if (c < cost) {
                    cost = c;
                    aim = new int[] { px + (vx < 0 ? -60 : 60), ring[1] };
                }
            }
            else {
                // passed up or down: from above when it is low on the screen, else from below
                final int side = ring[1] > 140 ? -1 : 1;
                // Rings lying against the plane's horizontal direction cost 300 more.
                final double c = Math.abs(dx) + (dx * vx < 0 ? 300 : 0);
                if (c < cost) {
                    cost = c;
                    // More than 50 px away, it heads 60 px toward the ring and 120 px to the
                    // chosen side; closer, it aims at the ring's x and 60 px on through.
                    aim = Math.abs(dx) > 50 ? new int[] { px + (dx < 0 ? -60 : 60), ring[1] + side * 120 } : new int[] { ring[0], py - side * 60 };
                }
            }
        }
        if (near != null) {
            // inside or close to a ring: on through its opening until the rims are behind
            final int j = nearB ? 0 : 1, d = (nearB ? 8 : 12) * 60 / Math.max(5, 26 - Math.abs(near[1 - j] - (j == 1 ? px : py)));
            aim[j] = Math.max(near[j] - d, Math.min(near[j] + d, aim[j]));
            // The other coordinate points 60 px on in the way the plane is moving, so it keeps
            // going through.
            aim[1 - j] = nearB ? py + (DY[get("frameIndex")] < 0 ? -60 : 60) : px + (vx < 0 ? -60 : 60);
        }
        return aim;
    }

    /** The screen centre of a ring's opening, as paint draws and tests it. */
    private static int[] ring(final int level, final boolean laneB, final int i, final int scrollX, final int scrollY) {
        final int[] bobA = (int[])read("bobOffsetA"), bobB = (int[])read("bobOffsetB");
        // Rings follow scrollY before level 11. From there, odd rings use minus bobOffsetA, and
        // lane B on level 14 uses bobOffsetB.
        final int bob = level < 11 ? scrollY : laneB && level == 14 ? bobB[i] : i % 2 == 0 ? bobA[i] : -bobA[i];
        if (laneB) {
            // Adds 30 across and 15 along for lane B, and 15 and 30 for lane A, to reach the
            // opening's centre.
            return new int[] { ((int[])read("ringXsB"))[i] + 30 + scrollX, ((int[])read("ringYsB"))[i] + 15 + bob };
        }
        return new int[] { ((int[])read("ringXsA"))[i] + 15 + scrollX, ((int[])read("ringYsA"))[i] + 30 + bob };
    }

    static int get(final String name) {
        // Works only for int fields, unboxing the Integer that reflection returns.
        return ((Integer)read(name)).intValue();
    }

    static Object read(final String name) {
        try {
            final Field field = GameCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            // Reads from seen, so during crashes it sees the copy.
            return field.get(seen);
        }
        catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
