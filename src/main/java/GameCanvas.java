/*
 * Runs a plane game on a MIDP canvas. The plane turns through 28 heading frames, flies through
 * rings or bursts balloons over a scrolling world, and moves on through 15 levels. Each paint call
 * both advances and draws one frame, in this order: the slide-in, movement through
 * movePlaneVertical and movePlaneHorizontal, ring back halves, the plane from drawSpriteFrame,
 * ring front halves with collision and scoring, the completion check, drawHud, and finally
 * steering. keyPressed and keyReleased record keyAction, flip paused or gameState, save a high
 * score or hand the display to the menu canvas, and paint reads those fields on its next call.
 * resetLevel clears per-attempt fields and builds hitState and the lane or balloon tables through
 * loadLevelArrays, while score, timeBonus, lives and comboStep carry across levels until state 20
 * restarts the game.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Game screen whose whole update runs inside paint. Each paint call advances one frame of
 * movement, scoring and animation, then draws it. gameState picks the screen: 0 is play (or the
 * pause band while paused), 2 the scorecard, 3 a loading notice that hands over to the
 * menu canvas, 4 the in-game menu, and 20 a one-frame restart that reloads images and starts over.
 * Nothing else in the class advances time, so game speed follows the repaint rate.
 */
public final class GameCanvas extends Canvas
{
    /**
     * Owning MIDlet. It supplies the screen size, both text renderers, the display, the high-score
     * store and the menu canvas that this screen hands control to.
     */
    private Thunderbird midlet;
    /**
     * Recomputed as timeBonus plus score by drawHud on every play frame and again by the
     * scorecard. keyPressed reads it when the star key saves a high score.
     */
    int totalScore;
    private int screenWidth;
    private int screenHeight;
    /**
     * Points for the next clean ring pass. Each pass first adds 5 and then banks the new value, so
     * starting from 5 the passes score 10, 15, 20 and so on. resetLevel leaves it alone, so a run
     * carries across levels. Only a lost life, a lane B edge touch on level 9, or state 20 sets it
     * back to 5.
     */
    private int comboStep;
    /**
     * Once-per-attempt latch: 0 until a reward or penalty is applied, 1 after a completion bonus
     * or extra life, 2 after a crash has taken a life. The completion and crash code run every
     * frame, so without it the bonus or the life loss would repeat on each frame. resetLevel sets
     * it back to 0.
     */
    private int levelLatch;
    /**
     * Time bonus. Ring levels add to it once per completed level, and balloon levels set it from
     * the time left and the balloons burst. It survives resetLevel and is zeroed only by state 20.
     */
    private int timeBonus;
    /**
     * Ring points banked from comboStep. They are kept across levels and zeroed only by state 20.
     */
    private int score;
    /**
     * Current level, 1 to 15. paint steps it after the fly-off and wraps 16 back to 1, and
     * keyPressed sets it to 1 before a restart. resetLevel picks the ring layout, the digit images
     * and the time limit from it.
     */
    int level;
    /**
     * Set by keyPressed for the menu, name entry and restart, and by paint when the game ends or a
     * restart finishes.
     */
    int gameState;
    /**
     * Last key intent: 1 or 2 while up or down is held, 11 or 12 after release, 3 or 13 for game
     * action 48, and 0 after resetLevel. Only 1 and 2 turn the plane. The other values only decide
     * which arrow the control panel shows.
     */
    private int keyAction;
    /**
     * Heading and animation frame, 0 to 27, indexing planeFrames and planeSprites. Heading 0 moves
     * right, 8 up, 14 left and 20 down, and the values in between blend their neighbours. Steering
     * wraps around the circle.
     */
    private int frameIndex;
    /**
     * Flight phase: 0 flying, 1 crashed and breaking up, 2 level done and flying off. Ring
     * scoring, balloon hits, the tick and steering run only in phase 0.
     */
    private int phase;
    /**
     * Starts at 5. A crash takes one, levels 5 and 10 give one back when every balloon is burst,
     * and state 20 restores 5.
     */
    private int lives;
    /**
     * Step counter for the break-up and fly-off animations. It indexes breakUpFrames or
     * flyOffFrames and chooses which blast puffs to draw. resetLevel zeroes it.
     */
    private int animCounter;
    /**
     * Frames left when the level was completed, turned into timeBonus by the completion check.
     */
    private int leftoverTime;
    /**
     * Frames flown since the slide-in ended. It advances only in phase 0 while slideX is 0. It is
     * shown as the clock on ring levels, compared with timeLimit for the bonus, and used modulo 2,
     * 3 and 5 to pick the car wheel, bar and music note frames.
     */
    private int tick;
    /**
     * Frame budget. It is 300 on ring levels, where tick is measured against it, and 190 on
     * balloon levels, where drawHud counts it down to 0.
     */
    private int timeLimit;
    /**
     * Passes or bursts counted in this attempt. On levels 6 to 9 each ring adds two, one per pass,
     * so completion there needs twice the ring count.
     */
    private int hitCount;
    /**
     * Wheel animation step, 0 to 4, advanced on even ticks. Wheel frames are drawn when it becomes
     * 1 or 3.
     */
    private int wheelCounter;
    /**
     * Frames spent at or below the crash line. At 15 the life is taken.
     */
    private int crashCounter;
    /**
     * Rise offsets for the two bubble columns. loadImages starts each at a random value from 0 to
     * 2, and both reset together when bubbleRise reaches 50.
     */
    private int bubbleRise;
    private int bubbleRise2;
    /**
     * Random shake from -4 to 4, set on each crash frame; the range is signed because Java's
     * remainder keeps the sign of nextInt. It nudges the background, the car and the crash
     * picture, with the car moving against the background.
     */
    private int shakeOffset;
    /**
     * Slide-in delay. It counts 0 to 13 over the first frames and is then parked at 200, so every
     * later frame steps slideX by 8.
     */
    private int scrollTimer;
    /**
     * Frames the game-over picture has shown once lives reach 0. At 20, paint moves to the
     * scorecard.
     */
    private int endCounter;
    /**
     * Plane screen position, the top-left of its current frame. resetLevel puts it at x 0 and half
     * the screen height. movePlaneVertical, movePlaneHorizontal, paint and the phase 1 and 3
     * animations move it.
     */
    private int planeX;
    private int planeY;
    /**
     * World offset applied to the background, the scenery and the rings. scrollX stays within -550
     * to 0 and scrollY within -140 to 0, so the world can shift at most 550 px left and 140 px up.
     */
    private int scrollX;
    private int scrollY;
    /**
     * Title marquee offset inside its clip window. x loses 3 per frame and y loses 1 each time x
     * is a multiple of 12, which is every fourth frame.
     */
    private int titleScrollX;
    private int titleScrollY;
    /**
     * Per-bubble random sideways jitter, reallocated every frame. The first seven slots serve
     * column one and the rest serve column two.
     */
    private int[] jitterOffsets;
    /**
     * 0 only on the first frame after resetLevel, which just moves it to 1. Every other frame runs
     * the level under state 1.
     */
    private int introState;
    /**
     * Slide-in offset. It starts at 240 and falls by 8 per frame to 0. The background and several
     * rings are drawn shifted by it. The plane stays at x 0 while it is 120 or more, keys count
     * only once it is 100 or less, and tick and the balloon countdown wait until it is 0.
     */
    private int slideX;
    /**
     * Width of the right-hand tile wipe drawn in phase 2, growing by 8 per frame.
     */
    private int slideOffset;
    /**
     * Clock fields filled by drawHud: tick on ring levels or timeLimit on balloon levels, split
     * into value / 60 and value % 60.
     */
    private int clockSeconds;
    private int clockMinutes;

    /**
     * Twenty-eight heading frames whose index matches frameIndex. Frame 0 also serves as the lives
     * icon in the HUD.
     */
    Image[] planeFrames;
    /**
     * Fly-off frames for the level end, drawn centred 16 px right and 9 px below the plane
     * position.
     */
    Image[] flyOffFrames;
    /**
     * Break-up frames for a crash, drawn plain when the plane falls to the right and mirrored when
     * it falls to the left.
     */
    private Image[] breakUpFrames;
    Image background;
    Image bubble1;
    Image bubble2;
    Image titleText;
    Image[] musicNotes;
    Image carImage;
    Image[] carFrames;
    Image[] barFrames;
    Image[] balloonFrames;
    /**
     * Ring halves. circle1 and circle2 are the back and front of a lane A ring, and circle3 and
     * circle4 those of a lane B ring. The 11 to 14 images replace them once a ring is done, and on
     * levels 6 to 9 the 21 to 24 images show a ring passed once, in states 1 and 2.
     */
    Image circle1;
    Image circle2;
    Image circle3;
    Image circle4;
    private Image circle11Image;
    private Image circle12Image;
    private Image circle13Image;
    private Image circle14Image;
    Image goImage;
    private Image circle21Image;
    private Image circle22Image;
    private Image circle23Image;
    private Image circle24Image;
    /**
     * Digit images from resetLevel. Slot 1 holds the image for 1, used as the tens digit from
     * level 10 on, and slot 0 holds the units digit.
     */
    private Image[] levelNumberImages;
    private Image levelUpImage;
    private Image levelNumberBg;
    /**
     * Puff images for the crash smoke trail. blastFrame1 appears only on every fifth animation
     * step, when all puffs show together.
     */
    private Image blastFrame1;
    private Image blastFrame2;
    private Image blastFrame3;
    private Image popImage;
    private Image menuBackground;
    Image buttonImage;
    Image[] smallFrames;
    /**
     * Collision masks that are never drawn. crashImage and crashXImage mark the inside of a lane A
     * or lane B ring, and crashTopImage is placed over each of its two edges.
     */
    Image crashImage;
    Image crashTopImage;
    Image crashXImage;
    private Image panelImage;
    private Image goLoseImage;
    private Image upImage;
    private Image downImage;
    /**
     * tile_left fills the strip left uncovered during the slide-in, and tile_right is the wipe
     * drawn at the level end.
     */
    private Image tileLeftImage;
    private Image tileRightImage;
    private Image bonusImage;
    /**
     * One single-frame Sprite per heading image, used only for the pixel-level collidesWith tests
     * against the ring masks.
     */
    private Sprite[] planeSprites;
    private Random random = new Random();
    /**
     * The order matches the menuIndex cases in keyPressed: 0 Continue, 1 New Game, 2 Main Menu, 3
     * Exit.
     */
    private String[] menuItems = { "Continue", "New Game", "Main Menu", "Exit" };
    /**
     * Highlighted in-game menu item. resetLevel sets it to 10, and Continue and Main Menu add 100,
     * which leaves it outside 0 to 3. At such values no item is highlighted and select does
     * nothing. Down jumps to 0 from any of them, while Up only subtracts one.
     */
    private int menuIndex;
    /**
     * Shared bob direction for the bobbing rings on levels 11 to 14. true grows the offsets,
     * moving even-index rings down the screen and odd ones up. Only even-index rings flip it.
     * bobUpLow is the separate flag for level 14's lane B.
     */
    private boolean bobUp;
    private boolean bobUpLow;
    /**
     * Starts true, and showNotify clears it. During play, pound or the other listed codes toggle
     * it. While it is true, paint draws only the pause band and steering stops.
     */
    boolean paused = true;
    /**
     * Collision results for the current ring in the front pass. Body is the inside mask, and top
     * and bottom are the two edge masks. The set ending in 2 serves lane B on levels 4, 8, 9 and
     * 14.
     */
    private boolean hitBody;
    private boolean hitTop;
    private boolean hitBottom;
    private boolean hitBody2;
    private boolean hitTop2;
    private boolean hitBottom2;
    /**
     * Offset of a ring's front half from its back half: to the right for lane A rings and downward
     * for lane B rings. The inside and edge masks are placed from the same offset.
     */
    private int frontHalfOffset = 14;
    /**
     * Zero-filled placeholder passed to loadLevelArrays for the sets a level does not use. Its
     * first entry is not positive, so the copy is skipped.
     */
    private int[] emptyInts = new int[3];
    /**
     * Progress for each ring or balloon, one slot each. On levels 4, 9 and 14, lane B rings follow
     * lane A's three at i + 3. 0 means untouched and 1 passed. On levels 6 to 9, 2 means the plane
     * has left a ring passed once and 3 that it has passed it again.
     */
    private int[] hitState;
    /**
     * Bob offsets for levels 11 to 14, moving 2 px per frame. Lane A, and lane B on level 13, use
     * bobOffsetA. Lane B on level 14 uses bobOffsetB.
     */
    private int[] bobOffsetA;
    private int[] bobOffsetB;
    /**
     * Working copies of the ring and balloon positions for the current level, filled by
     * loadLevelArrays and offset by scrollX and scrollY when drawn.
     */
    private int[] ringXsA;
    private int[] ringXsB;
    private int[] balloonXs;
    private int[] ringYsA;
    private int[] ringYsB;
    private int[] balloonYs;
    /**
     * Ring layouts in world coordinates. a serves levels 1, 6 and 11; b serves 2, 7 and 12; c
     * serves as lane B for 3, 8 and 13; d with e as lane B serves 4, 9 and 14.
     */
    private int[] laneXa = { 250, 335, 500, 580 };
    private int[] laneXb = { 250, 320, 400, 470, 540, 610 };
    private int[] laneXc = { 210, 330, 455, 580 };
    private int[] laneYa = { 70, 70, 170, 170 };
    private int[] laneYb = { 130, 100, 60, 100, 130, 170 };
    private int[] laneYc = { 145, 145, 145, 145 };
    private int[] laneXd = { 250, 480, 700 };
    private int[] laneXe = { 340, 580 };
    private int[] laneYd = { 95, 95, 95 };
    private int[] laneYe = { 180, 180 };
    /**
     * Bubble start points for the two columns. The y values lose the rise offset each frame, so
     * the bubbles climb.
     */
    private int[] bubbleXs1 = { 150, 157, 172, 190, 206, 220, 230 };
    private int[] bubbleXs2 = { 145, 165, 180, 195, 200, 215, 225 };
    private int[] bubbleYs1 = { 230, 240, 245, 240, 235, 230, 230 };
    private int[] bubbleYs2 = { 234, 240, 240, 235, 230, 230, 225 };
    /**
     * Scenery positions in world coordinates: the title image and the clip window it scrolls
     * inside, and the animated bar.
     */
    private int titleBaseX = 487;
    private int clipX = 454;
    private int clipWidth = 35;
    private int barX = 762;
    private int titleBaseY = 147;
    private int clipY = 142;
    private int clipHeight = 21;
    private int barY = 275;
    /**
     * Music note, car and wheel positions. Note i is drawn on frames where tick % 5 equals i.
     */
    private int[] musicXs = { 780, 770, 740, 750, 765 };
    private int carBaseX = 300;
    private int[] wheelXs1 = { 287, 294 };
    private int[] wheelXs2 = { 300, 307 };
    private int[] musicYs = { 250, 237, 246, 240, 225 };
    private int carBaseY = 265;
    private int[] wheelYs1 = { 286, 288 };
    private int[] wheelYs2 = { 287, 289 };
    /**
     * Balloon centres for levels 5, 10 and 15: 25, 19 and 18 entries, matching the hitState sizes
     * resetLevel gives those levels.
     */
    private int[] level5Xs = { 145, 170, 195, 220, 250, 205, 230, 255, 280, 300, 325, 350, 375, 400, 425, 400, 425, 450, 475, 500, 425, 450, 475, 500, 525 };
    private int[] level5Ys = { 220, 215, 220, 210, 215, 120, 110, 95, 85, 70, 150, 135, 125, 115, 105, 45, 55, 50, 60, 55, 200, 190, 195, 200, 195 };
    private int[] level10Xs = { 195, 230, 260, 300, 415, 415, 415, 415, 550, 585, 630, 660, 260, 310, 360, 415, 465, 520, 570 };
    private int[] level10Ys = { 60, 80, 110, 130, 15, 50, 80, 120, 120, 90, 70, 40, 250, 235, 210, 195, 210, 235, 250 };
    private int[] level15Xs = { 180, 200, 220, 235, 260, 305, 350, 385, 415, 485, 515, 550, 590, 640, 645, 680, 685, 710 };
    private int[] level15Ys = { 100, 55, 135, 20, 160, 220, 195, 165, 130, 130, 165, 195, 220, 160, 20, 135, 50, 100 };

    /**
     * Copies only the screen size and the starting values. Images come from showNotify or state
     * 20, and the level tables and digit images come from resetLevel, so both must happen before a
     * play frame is painted.
     */
    public GameCanvas(final Thunderbird midlet) {
        this.comboStep = 5;
        this.lives = 5;
        this.planeY = this.screenHeight / 2;
        this.slideX = 240;
        this.midlet = midlet;
        this.screenWidth = midlet.screenWidth;
        this.screenHeight = midlet.screenHeight;
    }

    private void loadImages() {
        // Loads every image the game draws, plus the collision masks, with the plane sets read
        // from numbered files under three folders. An image that fails to load ends the method at
        // that point with a console message, leaving every later field unset.
        try {
            this.planeFrames = new Image[28];
            this.flyOffFrames = new Image[11];
            this.breakUpFrames = new Image[10];
            this.planeSprites = new Sprite[28];
            for (int i = 0; i < this.planeFrames.length; ++i) {
                this.planeFrames[i] = Image.createImage("/plane0/plane" + i + ".png");
                // Each sprite wraps one whole heading image, so its frame size equals the image
                // size.
                this.planeSprites[i] = new Sprite(this.planeFrames[i], this.planeFrames[i].getWidth(), this.planeFrames[i].getHeight());
            }
            for (int i = 0; i < this.flyOffFrames.length; ++i) {
                this.flyOffFrames[i] = Image.createImage("/plane1/plane" + i + ".png");
            }
            for (int i = 0; i < this.breakUpFrames.length; ++i) {
                this.breakUpFrames[i] = Image.createImage("/plane2/plane" + i + ".png");
            }
            this.balloonFrames = new Image[3];
            for (int i = 0; i < this.balloonFrames.length; ++i) {
                this.balloonFrames[i] = Image.createImage("/balloon1" + i + ".png");
            }
            this.bubble1 = Image.createImage("/bubble1.png");
            this.bubble2 = Image.createImage("/bubble2.png");
            // Math.abs of a remainder by 3 gives 0 to 2, so the columns can start at slightly
            // different heights.
            this.bubbleRise = Math.abs(this.random.nextInt() % 3);
            this.bubbleRise2 = Math.abs(this.random.nextInt() % 3);
            this.carFrames = new Image[2];
            for (int i = 0; i < this.carFrames.length; ++i) {
                this.carFrames[i] = Image.createImage("/car" + i + ".png");
            }
            this.musicNotes = new Image[5];
            for (int i = 0; i < this.musicNotes.length; ++i) {
                this.musicNotes[i] = Image.createImage("/music" + i + ".png");
            }
            this.barFrames = new Image[3];
            for (int i = 0; i < this.barFrames.length; ++i) {
                this.barFrames[i] = Image.createImage("/bar" + i + ".png");
            }
            this.menuBackground = Image.createImage("/menubg.png");
            this.goImage = Image.createImage("/go.png");
            this.bonusImage = Image.createImage("/bonus.png");
            this.background = Image.createImage("/bg.png");
            this.buttonImage = Image.createImage("/btn.png");
            this.titleText = Image.createImage("/text.png");
            this.carImage = Image.createImage("/car.png");
            this.circle1 = Image.createImage("/circle/circle1.png");
            this.circle2 = Image.createImage("/circle/circle2.png");
            this.circle3 = Image.createImage("/circle/circle3.png");
            this.circle4 = Image.createImage("/circle/circle4.png");
            this.circle11Image = Image.createImage("/circle/circle11.png");
            this.circle12Image = Image.createImage("/circle/circle12.png");
            this.circle13Image = Image.createImage("/circle/circle13.png");
            this.circle14Image = Image.createImage("/circle/circle14.png");
            this.circle21Image = Image.createImage("/circle/circle21.png");
            this.circle22Image = Image.createImage("/circle/circle22.png");
            this.circle23Image = Image.createImage("/circle/circle23.png");
            this.circle24Image = Image.createImage("/circle/circle24.png");
            this.crashTopImage = Image.createImage("/crasht.png");
            this.crashImage = Image.createImage("/crash.png");
            this.crashXImage = Image.createImage("/crashx.png");
            Image.createImage("/icon.png");
            this.upImage = Image.createImage("/up.png");
            this.downImage = Image.createImage("/down.png");
            this.goLoseImage = Image.createImage("/go_lose.png");
            this.levelUpImage = Image.createImage("/level_up.png");
            this.levelNumberBg = Image.createImage("/levelNumber/bg.png");
            this.blastFrame1 = Image.createImage("/blast/1.png");
            this.blastFrame2 = Image.createImage("/blast/2.png");
            this.blastFrame3 = Image.createImage("/blast/3.png");
            this.popImage = Image.createImage("/pop.png");
            this.smallFrames = new Image[5];
            for (int i = 0; i < this.smallFrames.length; ++i) {
                this.smallFrames[i] = Image.createImage("/sm" + i + ".png");
            }
            this.tileLeftImage = Image.createImage("/tile_left.png");
            this.tileRightImage = Image.createImage("/tile_right.png");
            this.panelImage = Image.createImage("/panel.png");
        }
        catch (Exception ex) {
            System.out.println("Imgcreate err...");
        }
    }

    private void releaseImages() {
        // Drops the scenery and plane images and hints the collector, ahead of the reload in state
        // 20. The menu, HUD, ring-variant, blast, tile and panel images stay referenced.
        try {
            this.background = null;
            this.balloonFrames = null;
            this.bubble1 = null;
            this.bubble2 = null;
            this.carImage = null;
            this.carFrames = null;
            this.circle1 = null;
            this.circle2 = null;
            this.circle3 = null;
            this.circle4 = null;
            this.crashTopImage = null;
            this.crashImage = null;
            this.crashXImage = null;
            this.musicNotes = null;
            this.barFrames = null;
            this.smallFrames = null;
            this.titleText = null;
            this.goImage = null;
            this.planeFrames = null;
            this.flyOffFrames = null;
            this.breakUpFrames = null;
            System.gc();
        }
        catch (Exception ex) {
            System.out.println("Imgstop err...");
        }
    }

    public final void paint(final Graphics graphics) {
        // Both the scorecard and the HUD draw text through this renderer, so it must receive this
        // frame's Graphics first.
        this.midlet.textRenderer.setGraphics(graphics);
        switch (this.gameState) {
            case 0: {
                // The game frame below runs only while not paused. Otherwise the PAUSED band is
                // drawn instead and nothing advances.
                if (!this.paused) {
                    // Clears the 320 px play area before the layered draw: tiles, level card,
                    // background, scenery, ring backs, plane, ring fronts, wipe, panel and HUD, in
                    // that order.
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, this.midlet.screenWidth, 320);
                    switch (this.introState) {
                        case 0: {
                            this.introState = 1;
                            break;
                        }
                        case 1: {
                            // Waits 13 frames and then moves slideX by 8 per frame. From 240 it
                            // reaches 0 after 30 more frames.
                            if (this.scrollTimer > 12) {
                                this.slideX -= 8;
                                this.scrollTimer = 200;
                            }
                            else {
                                ++this.scrollTimer;
                            }
                            // While the slide runs, scrollX is pinned at 0, so heading changes
                            // cannot scroll the world yet.
                            if (this.slideX <= 0) {
                                this.slideX = 0;
                            }
                            else {
                                this.scrollX = 0;
                            }
                            // One tile per x from 0 to slideX fills the strip to the left of the
                            // background, which is drawn starting at slideX further down.
                            for (int i = 0; i <= this.slideX; ++i) {
                                graphics.drawImage(this.tileLeftImage, i, 0, 20);
                            }
                            // Level card: a bonus badge on levels 5, 10 and 15, the pop image on 6
                            // to 9, then the level number. Its x includes slideX - screenWidth, so
                            // the card moves 8 px left with each slide step.
                            if (this.level % 5 == 0) {
                                graphics.drawImage(this.bonusImage, 35 + this.slideX - this.screenWidth, 210, 20);
                            }
                            if (this.level > 5 && this.level < 10) {
                                graphics.drawImage(this.popImage, 55 + this.slideX - this.screenWidth, 190, 20);
                            }
                            // Below 10 one digit is drawn. From 10 on, the image for 1 is drawn
                            // first and then the units digit, so level 12 shows the images for 1
                            // and 2.
                            if (this.level < 10) {
                                graphics.drawImage(this.levelNumberBg, 58 + this.slideX - this.screenWidth, 65, 20);
                                graphics.drawImage(this.levelNumberImages[0], 98 + this.slideX - this.screenWidth, 105, 20);
                            }
                            else {
                                graphics.drawImage(this.levelNumberBg, 58 + this.slideX - this.screenWidth, 65, 20);
                                graphics.drawImage(this.levelNumberImages[1], 68 + this.slideX - this.screenWidth, 105, 20);
                                graphics.drawImage(this.levelNumberImages[0], 110 + this.slideX - this.screenWidth, 105, 20);
                            }
                            // Keeps scrollY at 0 or below, so the world never shifts downward.
                            if (this.scrollY >= 0) {
                                this.scrollY = 0;
                            }
                            // The background follows the world offset plus the slide. The shake
                            // moves it right and up while the car moves the opposite way.
                            graphics.drawImage(this.background, this.scrollX + this.slideX + this.shakeOffset, this.scrollY - this.shakeOffset, 20);
                            // Clips to the window so the marquee shows only inside its box. The
                            // full play area is restored right after the title is drawn.
                            graphics.setClip(this.clipX + this.scrollX, this.clipY + this.scrollY, this.clipWidth, this.clipHeight);
                            this.titleScrollX -= 3;
                            if (this.titleScrollX % 12 == 0) {
                                --this.titleScrollY;
                            }
                            // After 54 frames x reaches -162, and both offsets start over from 0.
                            if (this.titleScrollX <= -160) {
                                this.titleScrollY = this.titleScrollX = 0;
                            }
                            graphics.drawImage(this.titleText, this.titleBaseX + this.scrollX + this.titleScrollX, this.titleBaseY + this.titleScrollY + this.scrollY, 20);
                            graphics.setClip(0, 0, this.screenWidth, 320);
                            this.jitterOffsets = new int[this.bubbleXs1.length + this.bubbleXs2.length];
                            // Bubble cycle: the rise climbs 2 per frame and bubbles show while it
                            // is at most 30. Past that it climbs 4 per frame out of sight until
                            // 50, then restarts together with the second column's bubbleRise2.
                            this.bubbleRise += 2;
                            ++this.bubbleRise2;
                            if (this.bubbleRise <= 30) {
                                for (int i = 0; i < this.bubbleXs1.length; ++i) {
                                    // Each bubble jitters sideways by 0 to 3 px in column one and
                                    // by 0 to 2 px in column two, chosen anew every frame.
                                    this.jitterOffsets[i] = Math.abs(this.random.nextInt() % 4);
                                    graphics.drawImage(this.bubble1, this.bubbleXs1[i] + this.scrollX + this.jitterOffsets[i] + this.slideX, this.bubbleYs1[i] - this.bubbleRise + this.scrollY, 20);
                                }
                                for (int i = 0; i < this.bubbleXs2.length; ++i) {
                                    this.jitterOffsets[i + this.bubbleXs1.length] = Math.abs(this.random.nextInt() % 3);
                                    graphics.drawImage(this.bubble2, this.bubbleXs2[i] + this.scrollX + this.jitterOffsets[i + this.bubbleXs1.length] + this.slideX, this.bubbleYs2[i] - this.bubbleRise2 + this.scrollY, 20);
                                }
                            }
                            else {
                                this.bubbleRise += 2;
                            }
                            if (this.bubbleRise >= 50) {
                                this.bubbleRise = this.bubbleRise2 = 0;
                            }
                            // The car uses the world offset but not slideX, and shifts against the
                            // background's shake.
                            graphics.drawImage(this.carImage, this.carBaseX + this.scrollX - this.shakeOffset, this.carBaseY + this.scrollY + this.shakeOffset, 20);
                            // Wheel overlay. The counter rises on even ticks, and the wheel frames
                            // are drawn only when it becomes 1 or 3, so within each 8-tick cycle
                            // each wheel frame appears once.
                            if (this.tick % 2 == 0) {
                                ++this.wheelCounter;
                                if (this.wheelCounter == 1) {
                                    graphics.drawImage(this.carFrames[0], this.wheelXs1[0] + this.scrollX, this.wheelYs1[0] + this.scrollY, 20);
                                    graphics.drawImage(this.carFrames[0], this.wheelXs1[1] + this.scrollX, this.wheelYs1[1] + this.scrollY, 20);
                                }
                                if (this.wheelCounter == 3) {
                                    graphics.drawImage(this.carFrames[1], this.wheelXs2[0] + this.scrollX, this.wheelYs2[0] + this.scrollY, 20);
                                    graphics.drawImage(this.carFrames[1], this.wheelXs2[1] + this.scrollX, this.wheelYs2[1] + this.scrollY, 20);
                                }
                                if (this.wheelCounter > 3) {
                                    this.wheelCounter = 0;
                                }
                            }
                            // One note per frame, note tick % 5, and below it one bar frame, tick
                            // % 3, cycle as long as tick advances.
                            for (int i = 0; i < this.musicNotes.length; ++i) {
                                if (this.tick % 5 == i) {
                                    graphics.drawImage(this.musicNotes[i], this.musicXs[i] + this.scrollX, this.musicYs[i] + this.scrollY, 20);
                                }
                            }
                            for (int i = 0; i < this.barFrames.length; ++i) {
                                if (this.tick % 3 == i) {
                                    graphics.drawImage(this.barFrames[i], this.barX + this.scrollX, this.barY + this.scrollY, 20);
                                }
                            }
                            // Above the crash line the plane keeps moving in every phase. At or
                            // below it the crash sequence runs instead, unless the level is
                            // already done.
                            if (this.planeY < this.screenHeight - 5) {
                                // Applies the heading to planeY and scrollX. The checks that
                                // follow clamp scrollX or replace the scroll with planeX movement.
                                this.movePlaneVertical(this.frameIndex);
                                if (this.scrollX <= -550) {
                                    this.scrollX = -550;
                                }
                                if (this.scrollY <= -140) {
                                    this.scrollY = -140;
                                }
                                // While crashing, heading 8 shifts the world 16 px up per frame
                                // and heading 20 shifts it 2 px down. Those are the headings that
                                // drawSpriteFrame drops straight down.
                                if (this.phase == 1) {
                                    if (this.frameIndex == 8) {
                                        this.scrollY -= 16;
                                    }
                                    else if (this.frameIndex == 20) {
                                        this.scrollY += 2;
                                    }
                                }
                                // Vertical follow. While the plane is between y 110 and 270, the
                                // world shifts with the heading: down while climbing on headings 1
                                // to 13 and up while diving on 15 to 27, by up to 8 px. On heading
                                // 4, for example, the plane rises 5 and the world drops 5. The
                                // clamps keep scrollY between -140 and 0.
                                if (this.planeY > 110 && this.planeY < 270) {
                                    if (this.frameIndex < 14 && this.frameIndex > 0) {
                                        switch (this.frameIndex) {
                                            case 1: {
                                                this.scrollY += 2;
                                                break;
                                            }
                                            case 2: {
                                                this.scrollY += 3;
                                                break;
                                            }
                                            case 3: {
                                                this.scrollY += 4;
                                                break;
                                            }
                                            case 4: {
                                                this.scrollY += 5;
                                                break;
                                            }
                                            case 5: {
                                                this.scrollY += 6;
                                                break;
                                            }
                                            case 6: {
                                                this.scrollY += 7;
                                                break;
                                            }
                                            case 7: {
                                                this.scrollY += 8;
                                                break;
                                            }
                                            case 8: {
                                                this.scrollY += 8;
                                                break;
                                            }
                                            case 9: {
                                                this.scrollY += 6;
                                                break;
                                            }
                                            case 10: {
                                                this.scrollY += 5;
                                                break;
                                            }
                                            case 11: {
                                                this.scrollY += 4;
                                                break;
                                            }
                                            case 12: {
                                                this.scrollY += 3;
                                                break;
                                            }
                                            case 13: {
                                                this.scrollY += 2;
                                                break;
                                            }
                                        }
                                    }
                                    if (this.frameIndex > 14) {
                                        switch (this.frameIndex) {
                                            case 15: {
                                                this.scrollY -= 2;
                                                break;
                                            }
                                            case 16: {
                                                this.scrollY -= 3;
                                                break;
                                            }
                                            case 17: {
                                                this.scrollY -= 4;
                                                break;
                                            }
                                            case 18: {
                                                this.scrollY -= 5;
                                                break;
                                            }
                                            case 19: {
                                                this.scrollY -= 6;
                                                break;
                                            }
                                            case 20: {
                                                this.scrollY -= 7;
                                                break;
                                            }
                                            case 21: {
                                                this.scrollY -= 8;
                                                break;
                                            }
                                            case 22: {
                                                this.scrollY -= 7;
                                                break;
                                            }
                                            case 23: {
                                                this.scrollY -= 6;
                                                break;
                                            }
                                            case 24: {
                                                this.scrollY -= 5;
                                                break;
                                            }
                                            case 25: {
                                                this.scrollY -= 4;
                                                break;
                                            }
                                            case 26: {
                                                this.scrollY -= 3;
                                                break;
                                            }
                                            case 27: {
                                                this.scrollY -= 2;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Sideways plane movement, the edge guards and the tick run only
                                // while flying.
                                if (this.phase == 0) {
                                    if (this.slideX == 0) {
                                        ++this.tick;
                                    }
                                    // Either the world or the plane moves sideways. Up to x 90 the
                                    // plane moves and scrollX snaps to 0. Past x 90 with scrollX
                                    // below 0, the plane holds and the world scrolls until scrollX
                                    // hits -550 or the plane reaches 120; then scrollX pins at
                                    // -550 and the plane moves again. For example, heading 0 at x
                                    // 95 makes scrollX -10 and leaves the plane at 95.
                                    if (this.scrollX < 0 && this.planeX > 90) {
                                        if (this.scrollX <= -550 || this.planeX >= 120) {
                                            this.scrollX = -550;
                                            this.movePlaneHorizontal(this.frameIndex);
                                        }
                                    }
                                    else {
                                        this.scrollX = 0;
                                        this.movePlaneHorizontal(this.frameIndex);
                                    }
                                    // Edge guards. Past x 230 the heading is forced to 14 (left),
                                    // above y -20 to 20 (down), and left of x -20 to 0 (right),
                                    // turning the plane back into view.
                                    if (this.planeX >= 230) {
                                        this.frameIndex = 14;
                                    }
                                    else if (this.planeY <= -20) {
                                        this.frameIndex = 20;
                                    }
                                    else if (this.planeX <= -20) {
                                        this.frameIndex = 0;
                                    }
                                }
                            }
                            else if (this.phase != 2) {
                                ++this.crashCounter;
                                this.shakeOffset = this.random.nextInt() % 5;
                                // The crash picture is anchored bottom-left near the left edge,
                                // bottom-right from x 160, and bottom-centre in between, which
                                // keeps it on screen.
                                if (this.planeX < 80) {
                                    graphics.drawImage(this.goLoseImage, this.planeX + this.shakeOffset, this.planeY + this.shakeOffset - 5, 36);
                                }
                                else if (this.planeX >= 160) {
                                    graphics.drawImage(this.goLoseImage, this.planeX + this.shakeOffset, this.planeY + this.shakeOffset - 5, 40);
                                }
                                else {
                                    graphics.drawImage(this.goLoseImage, this.planeX + this.shakeOffset, this.planeY + this.shakeOffset - 5, 33);
                                }
                                // After 15 frames the life is taken once (levelLatch 2 blocks
                                // repeats) and the combo resets. With lives left the level
                                // restarts; otherwise the game-over picture shows for 19 frames
                                // before the scorecard.
                                if (this.crashCounter >= 15) {
                                    if (this.levelLatch == 0) {
                                        --this.lives;
                                        this.levelLatch = 2;
                                        this.comboStep = 5;
                                    }
                                    if (this.lives <= 0) {
                                        ++this.endCounter;
                                        if (this.endCounter < 20) {
                                            graphics.drawImage(this.goImage, this.screenWidth / 2, 70, 17);
                                        }
                                        else {
                                            this.gameState = 2;
                                        }
                                    }
                                    else {
                                        // resetLevel restarts the same level, while score,
                                        // timeBonus and the remaining lives carry over.
                                        this.resetLevel();
                                    }
                                }
                            }
                            // Back pass. Ring back halves and balloons are drawn before the plane,
                            // so the front halves drawn after drawSpriteFrame overlap it and the
                            // plane appears to fly through.
                            switch (this.level) {
                                case 1:
                                case 2: {
                                    for (int i = 0; i < this.ringXsA.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            graphics.drawImage(this.circle1, this.ringXsA[i] + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle11Image, this.ringXsA[i] + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                    }
                                    break;
                                }
                                // Level 3 has only lane B. Its rings are drawn with slideX, so
                                // they slide in together with the background.
                                case 3: {
                                    for (int i = 0; i < this.ringXsB.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            graphics.drawImage(this.circle3, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle13Image, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.scrollY, 20);
                                        }
                                    }
                                    break;
                                }
                                // Level 4 uses both lanes, with lane B states at hitState[i + 3],
                                // after lane A's three rings.
                                case 4: {
                                    for (int i = 0; i < this.ringXsA.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            graphics.drawImage(this.circle1, this.ringXsA[i] + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle11Image, this.ringXsA[i] + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                    }
                                    for (int i = 0; i < this.ringXsB.length; ++i) {
                                        if (this.hitState[i + 3] == 0) {
                                            graphics.drawImage(this.circle3, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle13Image, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.scrollY, 20);
                                        }
                                    }
                                    break;
                                }
                                // Balloon levels, while flying only. Untouched balloons are drawn
                                // centred and tested by bounding box against the current plane
                                // frame. A hit counts a burst without ring points and draws the
                                // pop frames on that frame only.
                                case 5:
                                case 10:
                                case 15: {
                                    if (this.phase == 0) {
                                        for (int i = 0; i < this.balloonXs.length; ++i) {
                                            if (this.hitState[i] != 0) {
                                                continue;
                                            }
                                            graphics.drawImage(this.balloonFrames[0], this.balloonXs[i] + this.scrollX + this.slideX, this.balloonYs[i] + this.scrollY, 3);
                                            this.hitBody = collides(this.balloonFrames[0], this.balloonXs[i] + this.scrollX + this.slideX, this.balloonYs[i] + this.scrollY, this.planeFrames[this.frameIndex], this.planeX, this.planeY);
                                            if (this.hitBody && this.hitState[i] == 0) {
                                                this.hitState[i] = 1;
                                                ++this.hitCount;
                                                graphics.drawImage(this.balloonFrames[1], this.balloonXs[i] + this.scrollX, this.balloonYs[i] + this.scrollY, 3);
                                                graphics.drawImage(this.balloonFrames[2], this.balloonXs[i] + this.scrollX, this.balloonYs[i] + this.scrollY, 3);
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Levels 6 and 7 pick from three looks: fresh, passed once (states
                                // 1 and 2), and passed twice (state 3).
                                case 6:
                                case 7: {
                                    for (int i = 0; i < this.ringXsA.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            graphics.drawImage(this.circle1, this.ringXsA[i] + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        else if (this.hitState[i] == 3) {
                                            graphics.drawImage(this.circle11Image, this.ringXsA[i] + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle21Image, this.ringXsA[i] + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                    }
                                    break;
                                }
                                // Level 8 uses lane B only, with the three double-pass looks and
                                // the slide offset.
                                case 8: {
                                    for (int i = 0; i < this.ringXsB.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            graphics.drawImage(this.circle3, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.scrollY, 20);
                                        }
                                        else if (this.hitState[i] == 3) {
                                            graphics.drawImage(this.circle13Image, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle23Image, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.scrollY, 20);
                                        }
                                    }
                                    break;
                                }
                                // Level 9 uses both lanes with the double-pass looks, lane B at
                                // hitState[i + 3].
                                case 9: {
                                    for (int i = 0; i < this.ringXsA.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            graphics.drawImage(this.circle1, this.ringXsA[i] + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        else if (this.hitState[i] == 3) {
                                            graphics.drawImage(this.circle11Image, this.ringXsA[i] + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle21Image, this.ringXsA[i] + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                    }
                                    for (int i = 0; i < this.ringXsB.length; ++i) {
                                        if (this.hitState[i + 3] == 0) {
                                            graphics.drawImage(this.circle3, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.scrollY, 20);
                                        }
                                        else if (this.hitState[i + 3] == 3) {
                                            graphics.drawImage(this.circle13Image, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle23Image, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.scrollY, 20);
                                        }
                                    }
                                    break;
                                }
                                // On levels 11 and 12, drawBobbingUp advances each ring's bob
                                // offset here, once per frame, and the front pass reuses that
                                // offset so both halves line up. These rings ignore scrollY.
                                case 11:
                                case 12: {
                                    for (int i = 0; i < this.ringXsA.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            this.drawBobbingUp(graphics, this.circle1, i, this.ringXsA[i] + this.scrollX, this.ringYsA[i]);
                                        }
                                        else {
                                            this.drawBobbingUp(graphics, this.circle11Image, i, this.ringXsA[i] + this.scrollX, this.ringYsA[i]);
                                        }
                                    }
                                    break;
                                }
                                // On level 13, lane B rings bob through drawBobbingUp, sharing
                                // bobOffsetA and the bobUp flag with that scheme.
                                case 13: {
                                    for (int i = 0; i < this.ringXsB.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            this.drawBobbingUp(graphics, this.circle3, i, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i]);
                                        }
                                        else {
                                            this.drawBobbingUp(graphics, this.circle13Image, i, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i]);
                                        }
                                    }
                                    break;
                                }
                                // On level 14, lane A bobs within the 30 to 190 band, and lane B
                                // bobs within 60 to 120 under its own direction flag.
                                case 14: {
                                    for (int i = 0; i < this.ringXsA.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            this.drawBobbingUp(graphics, this.circle1, i, this.ringXsA[i] + this.scrollX, this.ringYsA[i]);
                                        }
                                        else {
                                            this.drawBobbingUp(graphics, this.circle11Image, i, this.ringXsA[i] + this.scrollX, this.ringYsA[i]);
                                        }
                                    }
                                    for (int i = 0; i < this.ringXsB.length; ++i) {
                                        if (this.hitState[i + 3] == 0) {
                                            this.drawBobbingLow(graphics, this.circle3, i, this.ringXsB[i] + this.scrollX, this.ringYsB[i]);
                                        }
                                        else {
                                            this.drawBobbingLow(graphics, this.circle13Image, i, this.ringXsB[i] + this.scrollX, this.ringYsB[i]);
                                        }
                                    }
                                    break;
                                }
                            }
                            // Draws the plane for the current phase. In phase 2 nothing is drawn
                            // here, because the fly-off further down draws the plane instead.
                            this.drawSpriteFrame(graphics, this.phase);
                            // Front pass. It draws the front halves and runs pixel-level tests of
                            // the plane sprite against three masks per ring: one inside the ring
                            // and one over each edge. A pass counts when the inside mask touches
                            // and neither edge does. Touching an edge moves to phase 1, the crash.
                            switch (this.level) {
                                case 2:
                                case 1: {
                                    for (int i = 0; i < this.ringXsA.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            graphics.drawImage(this.circle2, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle12Image, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        // The sprite must sit at the plane's position before each
                                        // collidesWith call, since the test uses the sprite's own
                                        // position.
                                        this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                        this.hitBody = this.planeSprites[this.frameIndex].collidesWith(this.crashImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + 5 + this.scrollY, true);
                                        this.hitTop = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.scrollY, true);
                                        this.hitBottom = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.circle2.getHeight() - 4 + this.scrollY, true);
                                        if (this.phase == 0) {
                                            // The != 1 guard scores each ring once. A ring scores
                                            // a second time only through the two-pass states on
                                            // levels 6 to 9.
                                            if (this.hitBody && !this.hitTop && !this.hitBottom && this.hitState[i] != 1) {
                                                this.hitState[i] = 1;
                                                ++this.hitCount;
                                                this.comboStep += 5;
                                                this.score += this.comboStep;
                                            }
                                            if (!this.hitTop && !this.hitBottom) {
                                                continue;
                                            }
                                            this.phase = 1;
                                        }
                                    }
                                    break;
                                }
                                // On level 3 the front halves sit 14 px below the back halves, and
                                // each ring scores once.
                                case 3: {
                                    for (int i = 0; i < this.ringXsB.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            graphics.drawImage(this.circle4, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.frontHalfOffset + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle14Image, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.frontHalfOffset + this.scrollY, 20);
                                        }
                                        this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                        // For lane B the edge masks sit on the same row, at the
                                        // ring's x and at x plus its width minus 4.
                                        this.hitBody = this.planeSprites[this.frameIndex].collidesWith(this.crashXImage, this.ringXsB[i] + this.scrollX + 5, this.ringYsB[i] + this.frontHalfOffset - 2 + this.scrollY, true);
                                        this.hitTop = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.circle4.getWidth() - 4 + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 + this.scrollY, true);
                                        this.hitBottom = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 + this.scrollY, true);
                                        if (this.phase == 0) {
                                            if (this.hitBody && !this.hitTop && !this.hitBottom && this.hitState[i] != 1) {
                                                this.hitState[i] = 1;
                                                ++this.hitCount;
                                                this.comboStep += 5;
                                                this.score += this.comboStep;
                                            }
                                            if (!this.hitTop && !this.hitBottom) {
                                                continue;
                                            }
                                            this.phase = 1;
                                        }
                                    }
                                    break;
                                }
                                // Level 4 tests lane A with the first flag set and lane B with the
                                // set ending in 2, so each lane keeps its own results for this
                                // frame.
                                case 4: {
                                    for (int i = 0; i < this.ringXsA.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            graphics.drawImage(this.circle2, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle12Image, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                        this.hitBody = this.planeSprites[this.frameIndex].collidesWith(this.crashImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + 5 + this.scrollY, true);
                                        this.hitTop = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.scrollY, true);
                                        this.hitBottom = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.circle2.getHeight() - 4 + this.scrollY, true);
                                        if (this.phase == 0) {
                                            if (this.hitTop || this.hitBottom) {
                                                this.phase = 1;
                                            }
                                            if (this.hitBody && !this.hitTop && !this.hitBottom && this.hitState[i] != 1) {
                                                this.hitState[i] = 1;
                                                ++this.hitCount;
                                                this.comboStep += 5;
                                                this.score += this.comboStep;
                                            }
                                        }
                                    }
                                    for (int i = 0; i < this.ringXsB.length; ++i) {
                                        if (this.hitState[i + 3] == 0) {
                                            graphics.drawImage(this.circle4, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle14Image, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset + this.scrollY, 20);
                                        }
                                        this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                        this.hitBody2 = this.planeSprites[this.frameIndex].collidesWith(this.crashXImage, this.ringXsB[i] + this.scrollX + 5, this.ringYsB[i] + this.frontHalfOffset - 2 + this.scrollY, true);
                                        this.hitTop2 = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.circle4.getWidth() - 4 + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 + this.scrollY, true);
                                        this.hitBottom2 = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 + this.scrollY, true);
                                        if (this.phase == 0) {
                                            if (this.hitTop2 || this.hitBottom2) {
                                                this.phase = 1;
                                            }
                                            if (this.hitBody2 && !this.hitTop2 && !this.hitBottom2 && this.hitState[i + 3] != 1) {
                                                this.hitState[i + 3] = 1;
                                                ++this.hitCount;
                                                this.comboStep += 5;
                                                this.score += this.comboStep;
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Two-pass rings. A clean pass moves a ring from 0 to 1; once the
                                // inside mask stops touching, 1 becomes 2; the next clean pass
                                // moves 2 to 3. Each step adds to hitCount and the score, so one
                                // ring yields 2 hits, for example 10 and then 15 points starting
                                // from comboStep 5.
                                case 6:
                                case 7: {
                                    for (int i = 0; i < this.ringXsA.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            graphics.drawImage(this.circle2, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        else if (this.hitState[i] == 3) {
                                            graphics.drawImage(this.circle12Image, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle22Image, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                        this.hitBody = this.planeSprites[this.frameIndex].collidesWith(this.crashImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + 5 + this.scrollY, true);
                                        this.hitTop = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.scrollY, true);
                                        this.hitBottom = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.circle2.getHeight() - 4 + this.scrollY, true);
                                        if (this.phase == 0) {
                                            if (this.hitTop || this.hitBottom) {
                                                this.phase = 1;
                                            }
                                            if (this.hitBody && !this.hitTop && !this.hitBottom) {
                                                if (this.hitState[i] == 0) {
                                                    this.hitState[i] = 1;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                                if (this.hitState[i] == 2) {
                                                    this.hitState[i] = 3;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                            }
                                            if (!this.hitBody && this.hitState[i] == 1) {
                                                this.hitState[i] = 2;
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Level 8 applies the two-pass rules to lane B, and an edge touch
                                // still crashes.
                                case 8: {
                                    for (int i = 0; i < this.ringXsB.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            graphics.drawImage(this.circle4, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.frontHalfOffset + this.scrollY, 20);
                                        }
                                        else if (this.hitState[i] == 3) {
                                            graphics.drawImage(this.circle14Image, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.frontHalfOffset + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle24Image, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.frontHalfOffset + this.scrollY, 20);
                                        }
                                        this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                        this.hitBody2 = this.planeSprites[this.frameIndex].collidesWith(this.crashXImage, this.ringXsB[i] + this.scrollX + 5, this.ringYsB[i] + this.frontHalfOffset - 2 + this.scrollY, true);
                                        this.hitTop2 = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.circle4.getWidth() - 4 + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 + this.scrollY, true);
                                        this.hitBottom2 = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 + this.scrollY, true);
                                        if (this.phase == 0) {
                                            if (this.hitBody2 && !this.hitTop2 && !this.hitBottom2) {
                                                if (this.hitState[i] == 0) {
                                                    this.hitState[i] = 1;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                                if (this.hitState[i] == 2) {
                                                    this.hitState[i] = 3;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                            }
                                            if (!this.hitBody2 && this.hitState[i] == 1) {
                                                this.hitState[i] = 2;
                                            }
                                            if (!this.hitTop2 && !this.hitBottom2) {
                                                continue;
                                            }
                                            this.phase = 1;
                                        }
                                    }
                                    break;
                                }
                                // Level 9 applies the two-pass rules to both lanes.
                                case 9: {
                                    for (int i = 0; i < this.ringXsA.length; ++i) {
                                        if (this.hitState[i] == 0) {
                                            graphics.drawImage(this.circle2, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        else if (this.hitState[i] == 3) {
                                            graphics.drawImage(this.circle12Image, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle22Image, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.scrollY, 20);
                                        }
                                        this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                        this.hitBody = this.planeSprites[this.frameIndex].collidesWith(this.crashImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + 5 + this.scrollY, true);
                                        this.hitTop = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.scrollY, true);
                                        this.hitBottom = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.circle2.getHeight() - 4 + this.scrollY, true);
                                        if (this.phase == 0) {
                                            if (this.hitTop || this.hitBottom) {
                                                this.phase = 1;
                                            }
                                            if (this.hitBody && !this.hitTop && !this.hitBottom) {
                                                if (this.hitState[i] == 0) {
                                                    this.hitState[i] = 1;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                                if (this.hitState[i] == 2) {
                                                    this.hitState[i] = 3;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                            }
                                            if (!this.hitBody && this.hitState[i] == 1) {
                                                this.hitState[i] = 2;
                                            }
                                            if (!this.hitTop2 && !this.hitBottom2) {
                                                continue;
                                            }
                                            this.phase = 1;
                                        }
                                    }
                                    for (int i = 0; i < this.ringXsB.length; ++i) {
                                        if (this.hitState[i + 3] == 0) {
                                            graphics.drawImage(this.circle4, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset + this.scrollY, 20);
                                        }
                                        else if (this.hitState[i + 3] == 3) {
                                            graphics.drawImage(this.circle14Image, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset + this.scrollY, 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle24Image, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset + this.scrollY, 20);
                                        }
                                        this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                        this.hitBody2 = this.planeSprites[this.frameIndex].collidesWith(this.crashXImage, this.ringXsB[i] + this.scrollX + 5, this.ringYsB[i] + this.frontHalfOffset - 2 + this.scrollY, true);
                                        this.hitTop2 = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.circle4.getWidth() - 4 + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 + this.scrollY, true);
                                        this.hitBottom2 = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 + this.scrollY, true);
                                        if (this.phase == 0) {
                                            if (this.hitTop2 || this.hitBottom2) {
                                                this.phase = 1;
                                            }
                                            if (this.hitBody2 && !this.hitTop2 && !this.hitBottom2) {
                                                if (this.hitState[i + 3] == 0) {
                                                    this.hitState[i + 3] = 1;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                                if (this.hitState[i + 3] == 2) {
                                                    this.hitState[i + 3] = 3;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                            }
                                            if (!this.hitBody2 && this.hitState[i + 3] == 1) {
                                                this.hitState[i + 3] = 2;
                                            }
                                            if (!this.hitTop2 && !this.hitBottom2) {
                                                continue;
                                            }
                                            this.phase = 1;
                                            // On level 9, an edge touch on a lane B ring also
                                            // drops comboStep back to 5.
                                            this.comboStep = 5;
                                        }
                                    }
                                    break;
                                }
                                // On levels 11 and 12, even-index rings use +offset and odd ones
                                // -offset, matching drawBobbingUp, and the masks move with them.
                                case 11:
                                case 12: {
                                    for (int i = 0; i < this.ringXsA.length; ++i) {
                                        if (i % 2 == 0) {
                                            if (this.hitState[i] == 0) {
                                                graphics.drawImage(this.circle2, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.bobOffsetA[i], 20);
                                            }
                                            else {
                                                graphics.drawImage(this.circle12Image, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.bobOffsetA[i], 20);
                                            }
                                            this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                            this.hitBody = this.planeSprites[this.frameIndex].collidesWith(this.crashImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + 5 + this.bobOffsetA[i], true);
                                            this.hitTop = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.bobOffsetA[i], true);
                                            this.hitBottom = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.circle2.getHeight() - 4 + this.bobOffsetA[i], true);
                                            if (this.phase == 0) {
                                                if (this.hitBody && !this.hitTop && !this.hitBottom && this.hitState[i] != 1) {
                                                    this.hitState[i] = 1;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                                if (!this.hitTop && !this.hitBottom) {
                                                    continue;
                                                }
                                                this.phase = 1;
                                            }
                                        }
                                        else {
                                            if (this.hitState[i] == 0) {
                                                graphics.drawImage(this.circle2, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] - this.bobOffsetA[i], 20);
                                            }
                                            else {
                                                graphics.drawImage(this.circle12Image, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] - this.bobOffsetA[i], 20);
                                            }
                                            this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                            this.hitBody = this.planeSprites[this.frameIndex].collidesWith(this.crashImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + 5 - this.bobOffsetA[i], true);
                                            this.hitTop = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] - this.bobOffsetA[i], true);
                                            this.hitBottom = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.circle2.getHeight() - 4 - this.bobOffsetA[i], true);
                                            if (this.phase == 0) {
                                                if (this.hitBody && !this.hitTop && !this.hitBottom && this.hitState[i] != 1) {
                                                    this.hitState[i] = 1;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                                if (!this.hitTop && !this.hitBottom) {
                                                    continue;
                                                }
                                                this.phase = 1;
                                            }
                                        }
                                    }
                                    break;
                                }
                                // On level 13, lane B bobs, and the masks use the same plus or
                                // minus offset as the drawing.
                                case 13: {
                                    for (int i = 0; i < this.ringXsB.length; ++i) {
                                        if (i % 2 == 0) {
                                            if (this.hitState[i] == 0) {
                                                graphics.drawImage(this.circle4, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.frontHalfOffset + this.bobOffsetA[i], 20);
                                            }
                                            else {
                                                graphics.drawImage(this.circle14Image, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.frontHalfOffset + this.bobOffsetA[i], 20);
                                            }
                                            this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                            this.hitBody = this.planeSprites[this.frameIndex].collidesWith(this.crashXImage, this.ringXsB[i] + this.scrollX + 5, this.ringYsB[i] + this.frontHalfOffset - 2 + this.bobOffsetA[i], true);
                                            this.hitTop = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.circle4.getWidth() - 4 + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 + this.bobOffsetA[i], true);
                                            this.hitBottom = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 + this.bobOffsetA[i], true);
                                            if (this.phase == 0) {
                                                if (this.hitBody && !this.hitTop && !this.hitBottom && this.hitState[i] != 1) {
                                                    this.hitState[i] = 1;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                                if (!this.hitTop && !this.hitBottom) {
                                                    continue;
                                                }
                                                this.phase = 1;
                                            }
                                        }
                                        else {
                                            if (this.hitState[i] == 0) {
                                                graphics.drawImage(this.circle4, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.frontHalfOffset - this.bobOffsetA[i], 20);
                                            }
                                            else {
                                                graphics.drawImage(this.circle14Image, this.ringXsB[i] + this.scrollX + this.slideX, this.ringYsB[i] + this.frontHalfOffset - this.bobOffsetA[i], 20);
                                            }
                                            this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                            this.hitBody = this.planeSprites[this.frameIndex].collidesWith(this.crashXImage, this.ringXsB[i] + this.scrollX + 5, this.ringYsB[i] + this.frontHalfOffset - 2 - this.bobOffsetA[i], true);
                                            this.hitTop = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.circle4.getWidth() - 4 + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 - this.bobOffsetA[i], true);
                                            this.hitBottom = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 - this.bobOffsetA[i], true);
                                            if (this.phase == 0) {
                                                if (this.hitBody && !this.hitTop && !this.hitBottom && this.hitState[i] != 1) {
                                                    this.hitState[i] = 1;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                                if (!this.hitTop && !this.hitBottom) {
                                                    continue;
                                                }
                                                this.phase = 1;
                                            }
                                        }
                                    }
                                    break;
                                }
                                // On level 14 the two-pass states are not used, so each ring in
                                // either lane scores once.
                                case 14: {
                                    for (int i = 0; i < this.ringXsA.length; ++i) {
                                        if (i % 2 == 0) {
                                            if (this.hitState[i] == 0) {
                                                graphics.drawImage(this.circle2, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.bobOffsetA[i], 20);
                                            }
                                            else {
                                                graphics.drawImage(this.circle12Image, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] + this.bobOffsetA[i], 20);
                                            }
                                            this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                            this.hitBody = this.planeSprites[this.frameIndex].collidesWith(this.crashImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + 5 + this.bobOffsetA[i], true);
                                            this.hitTop = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.bobOffsetA[i], true);
                                            this.hitBottom = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.circle2.getHeight() - 4 + this.bobOffsetA[i], true);
                                            if (this.phase == 0) {
                                                if (this.hitTop || this.hitBottom) {
                                                    this.phase = 1;
                                                }
                                                if (this.hitBody && !this.hitTop && !this.hitBottom && this.hitState[i] != 1) {
                                                    this.hitState[i] = 1;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                            }
                                        }
                                        else {
                                            if (this.hitState[i] == 0) {
                                                graphics.drawImage(this.circle2, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] - this.bobOffsetA[i], 20);
                                            }
                                            else {
                                                graphics.drawImage(this.circle12Image, this.ringXsA[i] + this.frontHalfOffset + this.scrollX, this.ringYsA[i] - this.bobOffsetA[i], 20);
                                            }
                                            this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                            this.hitBody = this.planeSprites[this.frameIndex].collidesWith(this.crashImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + 5 - this.bobOffsetA[i], true);
                                            this.hitTop = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] - this.bobOffsetA[i], true);
                                            this.hitBottom = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsA[i] + this.frontHalfOffset + this.scrollX - 2, this.ringYsA[i] + this.circle2.getHeight() - 4 - this.bobOffsetA[i], true);
                                            if (this.phase == 0) {
                                                if (this.hitTop || this.hitBottom) {
                                                    this.phase = 1;
                                                }
                                                if (this.hitBody && !this.hitTop && !this.hitBottom && this.hitState[i] != 1) {
                                                    this.hitState[i] = 1;
                                                    ++this.hitCount;
                                                    this.comboStep += 5;
                                                    this.score += this.comboStep;
                                                }
                                            }
                                        }
                                    }
                                    // Lane B uses bobOffsetB, always added, as drawBobbingLow drew
                                    // it.
                                    for (int i = 0; i < this.ringXsB.length; ++i) {
                                        if (this.hitState[i + 3] == 0) {
                                            graphics.drawImage(this.circle4, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset + this.bobOffsetB[i], 20);
                                        }
                                        else {
                                            graphics.drawImage(this.circle14Image, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset + this.bobOffsetB[i], 20);
                                        }
                                        this.planeSprites[this.frameIndex].setPosition(this.planeX, this.planeY);
                                        this.hitBody2 = this.planeSprites[this.frameIndex].collidesWith(this.crashXImage, this.ringXsB[i] + this.scrollX + 5, this.ringYsB[i] + this.frontHalfOffset - 2 + this.bobOffsetB[i], true);
                                        this.hitTop2 = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.circle4.getWidth() - 4 + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 + this.bobOffsetB[i], true);
                                        this.hitBottom2 = this.planeSprites[this.frameIndex].collidesWith(this.crashTopImage, this.ringXsB[i] + this.scrollX, this.ringYsB[i] + this.frontHalfOffset - 2 + this.bobOffsetB[i], true);
                                        if (this.phase == 0) {
                                            if (this.hitTop2 || this.hitBottom2) {
                                                this.phase = 1;
                                            }
                                            if (this.hitBody2 && !this.hitTop2 && !this.hitBottom2 && this.hitState[i + 3] != 1) {
                                                this.hitState[i + 3] = 1;
                                                ++this.hitCount;
                                                this.comboStep += 5;
                                                this.score += this.comboStep;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            // Completion check, run every frame. Phase 2 then holds, so each
                            // reward is latched by levelLatch.
                            switch (this.level) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 11:
                                case 12:
                                case 13:
                                case 14: {
                                    // Ring levels finish when every ring has counted. The bonus
                                    // treats the leftover frames like minutes and seconds: with
                                    // timeLimit 300 and tick 170, 130 are left, giving 2 * 100 +
                                    // 10 = 210. Finishing at tick 300 or later leaves nothing.
                                    // tick stops in phase 2, so the value stays fixed on later
                                    // frames.
                                    if (this.hitCount == this.hitState.length) {
                                        this.phase = 2;
                                        if (this.tick <= this.timeLimit) {
                                            this.leftoverTime = this.timeLimit - this.tick;
                                            if (this.levelLatch == 0) {
                                                this.timeBonus += this.leftoverTime / 60 * 100 + this.leftoverTime % 60;
                                                this.levelLatch = 1;
                                            }
                                            break;
                                        }
                                        this.leftoverTime = 0;
                                        break;
                                    }
                                    break;
                                }
                                case 5:
                                case 10:
                                case 15: {
                                    // On levels 5 and 10, bursting every balloon gives one extra
                                    // life, once. The bonus is recomputed each frame but stays
                                    // fixed, because timeLimit stops counting in phase 2. For
                                    // example, 40 frames left and 25 balloons give 40 * 20 + 25 *
                                    // 200 = 5800. Running out of time also ends the level, with
                                    // 200 per burst and no time part.
                                    if (this.level != 15) {
                                        if (this.hitCount == this.hitState.length) {
                                            this.phase = 2;
                                            if (this.levelLatch == 0) {
                                                ++this.lives;
                                                this.levelLatch = 1;
                                            }
                                            // drawHud counts timeLimit down, so it already is
                                            // the frames left.
                                            this.leftoverTime = this.timeLimit;
                                            this.timeBonus = this.leftoverTime * 20 + this.hitCount * 200;
                                            break;
                                        }
                                        if (this.timeLimit <= 0) {
                                            this.phase = 2;
                                            this.timeBonus = this.hitCount * 200;
                                            break;
                                        }
                                        break;
                                    }
                                    else {
                                        // Level 15 scores the same way but gives no extra life.
                                        if (this.hitCount == this.hitState.length) {
                                            this.phase = 2;
                                            this.leftoverTime = this.timeLimit;
                                            this.timeBonus = this.leftoverTime * 20 + this.hitCount * 200;
                                            break;
                                        }
                                        if (this.timeLimit <= 0) {
                                            this.phase = 2;
                                            this.timeBonus = this.hitCount * 200;
                                            break;
                                        }
                                        break;
                                    }
                                }
                                case 6:
                                case 7:
                                case 8:
                                case 9: {
                                    // Double-pass levels need two hits per ring, and the bonus
                                    // rule matches the ring levels above.
                                    if (this.hitCount == 2 * this.hitState.length) {
                                        this.phase = 2;
                                        if (this.tick <= this.timeLimit) {
                                            this.leftoverTime = this.timeLimit - this.tick;
                                            if (this.levelLatch == 0) {
                                                this.timeBonus += this.leftoverTime / 60 * 100 + this.leftoverTime % 60;
                                                this.levelLatch = 1;
                                            }
                                            break;
                                        }
                                        this.leftoverTime = 0;
                                        break;
                                    }
                                    break;
                                }
                            }
                            // Level end. The right tile wipe widens by 8 per frame, the level-up
                            // banner shows, and drawSpriteFrame phase 3 turns the plane toward
                            // heading 0 or 27 and then flies it right 8 px per frame. At x 350 the
                            // next level begins, with 15 wrapping to 1.
                            if (this.phase == 2) {
                                this.slideOffset += 8;
                                for (int i = 0; i <= this.slideOffset; ++i) {
                                    graphics.drawImage(this.tileRightImage, this.screenWidth - this.slideOffset + i, 0, 20);
                                }
                                graphics.drawImage(this.levelUpImage, 30, this.screenHeight / 2, 20);
                                this.drawSpriteFrame(graphics, 3);
                                if (this.planeX >= 350) {
                                    ++this.level;
                                    if (this.level >= 16) {
                                        this.level = 1;
                                    }
                                    this.resetLevel();
                                }
                            }
                            // Control panel at the bottom. The arrow reflects the last up or down
                            // input, and neither arrow shows for keyAction 3 or 13.
                            graphics.drawImage(this.panelImage, 0, this.screenHeight - 96, 20);
                            if (this.keyAction == 1 || this.keyAction == 11 || this.keyAction == 0) {
                                graphics.drawImage(this.upImage, 192, this.screenHeight - 97 + 59 - 3, 20);
                            }
                            else if (this.keyAction == 2 || this.keyAction == 12) {
                                graphics.drawImage(this.downImage, 192, this.screenHeight - 97 + 59, 20);
                            }
                            // Runs after any resetLevel above, so a frame that starts a new level
                            // already shows its reset clock and lives.
                            this.drawHud(graphics, this.timeBonus, this.score);
                            break;
                        }
                    }
                    break;
                }
                // Pause band drawn in place of the game while paused; no game state changes.
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, this.screenHeight / 2 - 15, this.screenWidth, 30);
                graphics.setColor(255, 255, 255);
                graphics.drawString("PAUSED", this.screenWidth / 2, this.screenHeight / 2 - 15 + 8, 17);
                break;
            }
            case 2: {
                // Scorecard over the menu background. The boxes at y 150, 186 and 222 frame the
                // score, the time bonus and the total, each drawn 2 px lower.
                graphics.drawImage(this.menuBackground, 0, 0, 20);
                for (int i = 0; i < 3; ++i) {
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect(68, 150 + i * 36, 102, 17);
                }
                // Recomputed here so the star key in keyPressed saves the same total that is
                // shown.
                this.totalScore = this.timeBonus + this.score;
                this.midlet.textRenderer.setFont(Thunderbird.labelFont);
                this.midlet.textRenderer.drawString("SCORECARD", this.screenWidth / 2, 100, 17);
                this.midlet.textRenderer.drawString("SCORE:", this.screenWidth / 2, 137, 17);
                this.midlet.textRenderer.drawString("TIME BONUS:", this.screenWidth / 2, 173, 17);
                this.midlet.textRenderer.drawString("TOTAL SCORE:", this.screenWidth / 2, 209, 17);
                this.midlet.textRenderer.setFont(Thunderbird.numberFont);
                this.midlet.textRenderer.drawString(String.valueOf(this.score), this.screenWidth / 2, 152, 17);
                this.midlet.textRenderer.drawString(String.valueOf(this.timeBonus), this.screenWidth / 2, 188, 17);
                this.midlet.textRenderer.drawString(String.valueOf(this.totalScore), this.screenWidth / 2, 224, 17);
                this.midlet.menuText.setStyle(1);
                graphics.setColor(0, 0, 0);
                // Soft-key strip below screenHeight: PLAY AGAIN (star) on the left and SUBMIT
                // (pound) on the right, matching keyPressed's handling in state 2.
                graphics.fillRect(0, this.midlet.screenHeight + 5, this.midlet.screenWidth, 20);
                this.midlet.menuText.drawString(graphics, "PLAY AGAIN(*)", 2, this.midlet.screenHeight + 20 - 4, 36);
                this.midlet.menuText.drawString(graphics, "SUBMIT(#)", this.midlet.screenWidth - 2, this.midlet.screenHeight + 20 - 4, 40);
                break;
            }
            case 3: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
                graphics.setColor(255, 255, 255);
                graphics.drawString("LOADING...", this.midlet.screenWidth / 2, this.midlet.screenHeight - 18, 17);
                // Swaps the display on the same paint that draws the notice, and gameState stays
                // 3.
                this.showNameEntry();
                break;
            }
            case 4: {
                // In-game menu: one button per item, 17 px apart from y 230, with item menuIndex
                // in style 2 and the rest in style 1.
                for (int i = 0; i < this.menuItems.length; ++i) {
                    graphics.drawImage(this.buttonImage, 0, 230 + i * 17, 20);
                    if (i != this.menuIndex) {
                        this.midlet.menuText.setStyle(1);
                    }
                    else {
                        this.midlet.menuText.setStyle(2);
                    }
                    this.midlet.menuText.drawString(graphics, this.menuItems[i], 1, 230 + 4 + i * 17, 20);
                }
                break;
            }
            case 20: {
                // Full restart. Images are reloaded, score, bonus, combo and lives are cleared,
                // and resetLevel runs at the level keyPressed set to 1; play resumes on the next
                // paint.
                this.releaseImages();
                this.loadImages();
                this.totalScore = 0;
                this.score = 0;
                this.timeBonus = 0;
                this.comboStep = 5;
                this.lives = 5;
                this.resetLevel();
                this.gameState = 0;
                break;
            }
        }
        // Steering runs after drawing, never while paused. While up or down is held, the heading
        // steps once per frame, wrapping 27 to 0 and 0 to 27, so a full turn takes 28 frames.
        if (this.phase == 0 && !this.paused) {
            switch (this.keyAction) {
                case 1: {
                    if (this.frameIndex < 27) {
                        ++this.frameIndex;
                    }
                    else {
                        this.frameIndex = 0;
                    }
                    break;
                }
                case 2: {
                    if (this.frameIndex > 0) {
                        --this.frameIndex;
                    }
                    else {
                        this.frameIndex = 27;
                    }
                    break;
                }
            }
        }
    }

    private void drawSpriteFrame(final Graphics graphics, final int planePhase) {
        // Draws the plane by phase: 0 plain, 1 the crash animation, 3 the level-end fly-off; other
        // values draw nothing. Phases 1 and 3 also change frameIndex, planeX and planeY, so they
        // drive motion as well as drawing.
        switch (planePhase) {
            case 0: {
                // Below the crash line the plane is not drawn, and paint's crash sequence shows
                // instead.
                if (this.planeY < this.screenHeight - 5) {
                    graphics.drawImage(this.planeFrames[this.frameIndex], this.planeX, this.planeY, 20);
                }
                break;
            }
            case 1: {
                if (this.planeY <= this.screenHeight - 5) {
                    // Crash while heading right-ish (22 to 27 or 0 to 7). The frame steps down by
                    // one per frame and jumps from 1 to 26, nosing over until it reaches 21, where
                    // the rightward break-up starts. From 5 the frames run 5, 4, 3, 2, then 26
                    // down to 22.
                    if ((this.frameIndex > 21 && this.frameIndex <= 27) || (this.frameIndex < 8 && this.frameIndex >= 0)) {
                        graphics.drawImage(this.planeFrames[this.frameIndex], this.planeX, this.planeY, 20);
                        --this.frameIndex;
                        if (this.frameIndex <= 1) {
                            this.frameIndex = 26;
                        }
                    }
                    else if (this.frameIndex > 8 && this.frameIndex < 19) {
                        graphics.drawImage(this.planeFrames[this.frameIndex], this.planeX, this.planeY, 20);
                        ++this.frameIndex;
                        if (this.frameIndex > 26) {
                            this.frameIndex = 26;
                        }
                    }
                    else if (this.frameIndex == 19) {
                        // Smoke trail. animCounter % 5 picks one puff per frame, placed further up
                        // and to the right of the plane; on every fifth step all five puffs show,
                        // including the large blastFrame1.
                        if (this.animCounter % 5 == 1) {
                            graphics.drawImage(this.blastFrame3, this.planeX + 4, this.planeY - 4, 20);
                        }
                        if (this.animCounter % 5 == 2) {
                            graphics.drawImage(this.blastFrame3, this.planeX + 11, this.planeY - 15, 20);
                        }
                        if (this.animCounter % 5 == 3) {
                            graphics.drawImage(this.blastFrame2, this.planeX + 23, this.planeY - 29, 20);
                        }
                        if (this.animCounter % 5 == 4) {
                            graphics.drawImage(this.blastFrame2, this.planeX + 31, this.planeY - 42, 20);
                        }
                        if (this.animCounter % 5 == 0) {
                            graphics.drawImage(this.blastFrame3, this.planeX + 4, this.planeY - 4, 20);
                            graphics.drawImage(this.blastFrame3, this.planeX + 11, this.planeY - 15, 20);
                            graphics.drawImage(this.blastFrame2, this.planeX + 23, this.planeY - 29, 20);
                            graphics.drawImage(this.blastFrame2, this.planeX + 31, this.planeY - 42, 20);
                            graphics.drawImage(this.blastFrame1, this.planeX + 41, this.planeY - 57, 20);
                        }
                        // Break-up frames drift 5 left and 6 down per frame through the arguments,
                        // mirrored because the plane falls to the left. animCounter
                        // wraps at 8, so only frames 0..7 of breakUpFrames are shown.
                        drawTransformed(graphics, this.breakUpFrames[this.animCounter], this.planeX -= 5, this.planeY += 6, 20, Sprite.TRANS_MIRROR);
                        ++this.animCounter;
                        if (this.animCounter == 8) {
                            this.animCounter = 0;
                        }
                    }
                    else {
                        // Headings 8 and 20 drop straight down, drawing frame 20 20 px lower each
                        // frame with puffs stacked above. Here animCounter grows without wrapping,
                        // and only its % 5 is used.
                        if (this.frameIndex != 21) {
                            if (this.frameIndex != 8 && this.frameIndex != 20) {
                                break;
                            }
                            graphics.drawImage(this.planeFrames[20], this.planeX, this.planeY += 20, 20);
                            ++this.animCounter;
                            if (this.animCounter % 5 == 1) {
                                graphics.drawImage(this.blastFrame3, this.planeX, this.planeY - 12, 20);
                            }
                            if (this.animCounter % 5 == 2) {
                                graphics.drawImage(this.blastFrame3, this.planeX, this.planeY - 22, 20);
                            }
                            if (this.animCounter % 5 == 3) {
                                graphics.drawImage(this.blastFrame2, this.planeX + 3, this.planeY - 38, 20);
                            }
                            if (this.animCounter % 5 == 4) {
                                graphics.drawImage(this.blastFrame2, this.planeX + 3, this.planeY - 53, 20);
                            }
                            if (this.animCounter % 5 == 0) {
                                graphics.drawImage(this.blastFrame3, this.planeX, this.planeY - 12, 20);
                                graphics.drawImage(this.blastFrame3, this.planeX, this.planeY - 22, 20);
                                graphics.drawImage(this.blastFrame2, this.planeX + 3, this.planeY - 38, 20);
                                graphics.drawImage(this.blastFrame2, this.planeX + 3, this.planeY - 53, 20);
                                graphics.drawImage(this.blastFrame1, this.planeX + 4, this.planeY - 70, 20);
                            }
                        }
                        else {
                            // Heading 21, falling right. The puffs trail up and to the left, and
                            // the break-up frames move 5 px right and 6 px down per frame.
                            if (this.animCounter % 5 == 1) {
                                graphics.drawImage(this.blastFrame3, this.planeX - 3, this.planeY - 4, 20);
                            }
                            if (this.animCounter % 5 == 2) {
                                graphics.drawImage(this.blastFrame3, this.planeX - 10, this.planeY - 15, 20);
                            }
                            if (this.animCounter % 5 == 3) {
                                graphics.drawImage(this.blastFrame2, this.planeX - 22, this.planeY - 29, 20);
                            }
                            if (this.animCounter % 5 == 4) {
                                graphics.drawImage(this.blastFrame2, this.planeX - 30, this.planeY - 42, 20);
                            }
                            if (this.animCounter % 5 == 0) {
                                graphics.drawImage(this.blastFrame3, this.planeX - 3, this.planeY - 4, 20);
                                graphics.drawImage(this.blastFrame3, this.planeX - 10, this.planeY - 15, 20);
                                graphics.drawImage(this.blastFrame2, this.planeX - 22, this.planeY - 29, 20);
                                graphics.drawImage(this.blastFrame2, this.planeX - 30, this.planeY - 42, 20);
                                graphics.drawImage(this.blastFrame1, this.planeX - 40, this.planeY - 57, 20);
                            }
                            drawTransformed(graphics, this.breakUpFrames[this.animCounter], this.planeX += 5, this.planeY += 6, 20, Sprite.TRANS_NONE);
                            ++this.animCounter;
                            if (this.animCounter == 8) {
                                this.animCounter = 0;
                            }
                        }
                    }
                }
                break;
            }
            case 3: {
                // Level end. Headings 1 to 13 step down to 0 and 14 to 26 step up to 27, one per
                // frame, before the fly-off starts. Heading 5 takes five frames, and heading 20
                // takes seven.
                if (this.frameIndex >= 1 && this.frameIndex <= 26) {
                    if (this.frameIndex < 14) {
                        graphics.drawImage(this.planeFrames[this.frameIndex], this.planeX, this.planeY, 20);
                        --this.frameIndex;
                    }
                    else {
                        graphics.drawImage(this.planeFrames[this.frameIndex], this.planeX, this.planeY, 20);
                        ++this.frameIndex;
                    }
                }
                else {
                    // Fly-off loop: centred frames moving 8 right per frame. animCounter wraps at
                    // 10, so frame 10 of flyOffFrames is never shown. paint starts the next level
                    // once x reaches 350.
                    graphics.drawImage(this.flyOffFrames[this.animCounter], this.planeX + 16, this.planeY + 9, 3);
                    this.planeX += 8;
                    ++this.animCounter;
                    if (this.animCounter == 10) {
                        this.animCounter = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * bonus is the time bonus and points the score. Draws lives, the clock and the total below
     * the play area. On balloon levels it also counts timeLimit down by one per frame, only while
     * steering after the slide, stopping at 0.
     */
    private void drawHud(final Graphics graphics, final int bonus, final int points) {
        // totalScore is refreshed here on every play frame, so the scorecard and the high-score
        // save see current values.
        this.totalScore = bonus + points;
        // Lives: the heading-0 plane frame as an icon, followed by * and the count.
        graphics.drawImage(this.planeFrames[0], 3, this.screenHeight + 2, 20);
        this.midlet.textRenderer.setFont(Thunderbird.numberFont);
        this.midlet.textRenderer.drawString("*" + this.lives, 39, this.screenHeight + 5, 20);
        // Ring levels show tick as mm:ss with 60 ticks to the minute, so tick 135 reads 02:15.
        // Each digit has its own slot, and a leading 0 fills the tens slot when needed.
        if (this.level != 5 && this.level != 10 && this.level != 15) {
            this.clockSeconds = this.tick % 60;
            this.clockMinutes = this.tick / 60;
            if (this.clockSeconds < 10) {
                this.midlet.textRenderer.drawString(String.valueOf(this.clockSeconds), this.screenWidth / 2 + 11 - 20, this.screenHeight + 5, 20);
                this.midlet.textRenderer.drawString("0", this.screenWidth / 2 + 1 - 20, this.screenHeight + 5, 20);
            }
            else {
                this.midlet.textRenderer.drawString(String.valueOf(this.clockSeconds % 10), this.screenWidth / 2 + 11 - 20, this.screenHeight + 5, 20);
                this.midlet.textRenderer.drawString(String.valueOf(this.clockSeconds / 10), this.screenWidth / 2 + 1 - 20, this.screenHeight + 5, 20);
            }
            // Minutes get two digits from 10 on, a 0 before a single digit, and 00 when there are
            // none.
            if (this.clockMinutes < 10 && this.clockMinutes > 0) {
                this.midlet.textRenderer.drawString(String.valueOf(this.clockMinutes), this.screenWidth / 2 - 11 - 20, this.screenHeight + 5, 20);
                this.midlet.textRenderer.drawString("0", this.screenWidth / 2 - 21 - 20, this.screenHeight + 5, 20);
            }
            else if (this.clockMinutes >= 10) {
                this.midlet.textRenderer.drawString(String.valueOf(this.clockMinutes % 10), this.screenWidth / 2 - 11 - 20, this.screenHeight + 5, 20);
                this.midlet.textRenderer.drawString(String.valueOf(this.clockMinutes / 10), this.screenWidth / 2 - 21 - 20, this.screenHeight + 5, 20);
            }
            else {
                this.midlet.textRenderer.drawString("0", this.screenWidth / 2 - 11 - 20, this.screenHeight + 5, 20);
                this.midlet.textRenderer.drawString("0", this.screenWidth / 2 - 21 - 20, this.screenHeight + 5, 20);
            }
            this.midlet.textRenderer.drawString(":", this.screenWidth / 2 - 5 - 20, this.screenHeight + 5, 20);
        }
        else {
            if (this.phase == 0 && this.slideX == 0) {
                --this.timeLimit;
                if (this.timeLimit <= 0) {
                    this.timeLimit = 0;
                }
            }
            // Balloon levels show the countdown the same way, so 190 reads 03:10.
            this.clockSeconds = this.timeLimit % 60;
            this.clockMinutes = this.timeLimit / 60;
            if (this.clockSeconds < 10) {
                this.midlet.textRenderer.drawString(String.valueOf(this.clockSeconds), this.screenWidth / 2 + 11 - 20, this.screenHeight + 5, 20);
                this.midlet.textRenderer.drawString("0", this.screenWidth / 2 + 1 - 20, this.screenHeight + 5, 20);
            }
            else {
                this.midlet.textRenderer.drawString(String.valueOf(this.clockSeconds % 10), this.screenWidth / 2 + 11 - 20, this.screenHeight + 5, 20);
                this.midlet.textRenderer.drawString(String.valueOf(this.clockSeconds / 10), this.screenWidth / 2 + 1 - 20, this.screenHeight + 5, 20);
            }
            if (this.clockMinutes < 10 && this.clockMinutes > 0) {
                this.midlet.textRenderer.drawString(String.valueOf(this.clockMinutes), this.screenWidth / 2 - 11 - 20, this.screenHeight + 5, 20);
                this.midlet.textRenderer.drawString("0", this.screenWidth / 2 - 21 - 20, this.screenHeight + 5, 20);
            }
            else if (this.clockMinutes >= 10) {
                this.midlet.textRenderer.drawString(String.valueOf(this.clockMinutes % 10), this.screenWidth / 2 - 11 - 20, this.screenHeight + 5, 20);
                this.midlet.textRenderer.drawString(String.valueOf(this.clockMinutes / 10), this.screenWidth / 2 - 21 - 20, this.screenHeight + 5, 20);
            }
            else {
                this.midlet.textRenderer.drawString("0", this.screenWidth / 2 - 11 - 20, this.screenHeight + 5, 20);
                this.midlet.textRenderer.drawString("0", this.screenWidth / 2 - 21 - 20, this.screenHeight + 5, 20);
            }
            this.midlet.textRenderer.drawString(":", this.screenWidth / 2 - 5 - 20, this.screenHeight + 5, 20);
        }
        // Total drawn right-aligned 70 px from the right edge.
        this.midlet.textRenderer.drawString(" " + this.totalScore, this.screenWidth - 70, this.screenHeight + 5, 24);
    }

    private void resetLevel() {
        // Restores every per-attempt value so the level replays from the slide-in: plane at x 0
        // and mid height, heading 0, no hits, and cleared latches and counters. score, timeBonus,
        // lives, comboStep and level are left as they are.
        this.planeX = 0;
        this.scrollX = 0;
        this.scrollY = 0;
        this.frameIndex = 0;
        this.planeY = this.screenHeight / 2;
        this.tick = 0;
        this.hitCount = 0;
        this.leftoverTime = 0;
        this.keyAction = 0;
        this.levelLatch = 0;
        this.hitState = null;
        this.endCounter = 0;
        this.hitBody2 = false;
        this.hitBody = false;
        this.hitBottom2 = false;
        this.hitBottom = false;
        this.hitTop2 = false;
        this.hitTop = false;
        this.bobOffsetA = null;
        this.bobOffsetB = null;
        this.crashCounter = 0;
        this.animCounter = 0;
        this.scrollTimer = 0;
        this.introState = 0;
        this.slideOffset = 0;
        this.slideX = 240;
        this.phase = 0;
        this.clockSeconds = 0;
        this.clockMinutes = 0;
        // 10 lies outside 0 to 3, so the in-game menu opens with no item selected.
        this.menuIndex = 10;
        // Ring levels get 300 frames, and the balloon cases below lower it to 190.
        this.timeLimit = 300;
        try {
            this.levelNumberImages = new Image[2];
            // Slot 1 always holds the image for 1 used on two-digit levels. Slot 0 holds the units
            // digit, which is level - 10 from level 10 on.
            this.levelNumberImages[1] = Image.createImage("/levelNumber/1.png");
            if (this.level < 10) {
                this.levelNumberImages[0] = Image.createImage("/levelNumber/" + this.level + ".png");
            }
            else {
                this.levelNumberImages[0] = Image.createImage("/levelNumber/" + (this.level - 10) + ".png");
            }
            // Layouts repeat every five levels: 1, 6 and 11 use lane a; 2, 7 and 12 lane b; 3, 8
            // and 13 lane c as lane B; 4 and 9 lanes d and e; 5, 10 and 15 balloons. Ring levels
            // also get bob offsets, which only levels 11 to 14 use.
            switch (this.level) {
                case 1:
                case 6:
                case 11: {
                    this.hitState = new int[4];
                    this.bobOffsetA = new int[this.hitState.length];
                    this.loadLevelArrays(this.emptyInts, this.emptyInts, this.laneXa, this.laneYa, this.emptyInts, this.emptyInts);
                    break;
                }
                case 2:
                case 7:
                case 12: {
                    this.hitState = new int[6];
                    this.bobOffsetA = new int[this.hitState.length];
                    this.loadLevelArrays(this.emptyInts, this.emptyInts, this.laneXb, this.laneYb, this.emptyInts, this.emptyInts);
                    break;
                }
                case 3:
                case 8:
                case 13: {
                    this.hitState = new int[4];
                    this.bobOffsetA = new int[this.hitState.length];
                    this.loadLevelArrays(this.emptyInts, this.emptyInts, this.emptyInts, this.emptyInts, this.laneXc, this.laneYc);
                    break;
                }
                case 4:
                case 9: {
                    this.hitState = new int[5];
                    this.bobOffsetA = new int[this.hitState.length];
                    this.loadLevelArrays(this.emptyInts, this.emptyInts, this.laneXd, this.laneYd, this.laneXe, this.laneYe);
                    break;
                }
                case 5: {
                    this.hitState = new int[25];
                    this.timeLimit = 190;
                    this.loadLevelArrays(this.level5Xs, this.level5Ys, this.emptyInts, this.emptyInts, this.emptyInts, this.emptyInts);
                    break;
                }
                case 10: {
                    this.hitState = new int[19];
                    this.timeLimit = 190;
                    this.loadLevelArrays(this.level10Xs, this.level10Ys, this.emptyInts, this.emptyInts, this.emptyInts, this.emptyInts);
                    break;
                }
                case 14: {
                    this.hitState = new int[5];
                    // Level 14 bobs each lane separately, so each lane gets an offset array sized
                    // to its ring count.
                    this.bobOffsetA = new int[this.laneXd.length];
                    this.bobOffsetB = new int[this.laneXe.length];
                    this.loadLevelArrays(this.emptyInts, this.emptyInts, this.laneXd, this.laneYd, this.laneXe, this.laneYe);
                    break;
                }
                case 15: {
                    this.hitState = new int[18];
                    this.timeLimit = 190;
                    this.loadLevelArrays(this.level15Xs, this.level15Ys, this.emptyInts, this.emptyInts, this.emptyInts, this.emptyInts);
                    break;
                }
            }
        }
        catch (final Exception ex) {
            System.out.println("Array create err...");
        }
    }

    public final void keyPressed(final int keyCode) {
        // Play keys count only once the slide has reached 100 or less, 18 slide steps after a
        // reset. Up or 2 sets keyAction 1 and down or 8 sets 2, and paint turns the plane once per
        // frame while either is held.
        if (this.gameState == 0 && this.slideX <= 100) {
            switch (this.getGameAction(keyCode)) {
                case UP: {
                    this.keyAction = 1;
                    break;
                }
                case DOWN: {
                    this.keyAction = 2;
                    break;
                }
                case 48: {
                    this.keyAction = 3;
                    break;
                }
                default: {
                    // The in-game menu opens only while not paused.
                    if ((keyCode == KEY_STAR || keyCode == -6 || keyCode == -21 || keyCode == 21) && !this.paused) {
                        this.gameState = 4;
                    }
                    if (keyCode == KEY_NUM2) {
                        this.keyAction = 1;
                        break;
                    }
                    if (keyCode == KEY_NUM8) {
                        this.keyAction = 2;
                        break;
                    }
                    break;
                }
            }
            // Pause toggle, repainted at once so the band appears or play resumes without waiting
            // for another repaint.
            if (keyCode == -22 || keyCode == KEY_POUND || keyCode == 22 || keyCode == -7) {
                this.paused = !this.paused;
                this.repaint();
            }
        }
        // Also reached in the same call when the block above has just opened the menu, so the
        // opening key is checked here as a select key too.
        if (this.gameState == 4) {
            switch (this.getGameAction(keyCode)) {
                case UP: {
                    // Up from 0 wraps to 3, and Down from 3 or above jumps to 0.
                    this.menuIndex = this.menuIndex <= 0 ? this.menuIndex + this.menuItems.length - 1 : this.menuIndex - 1;
                    break;
                }
                case DOWN: {
                    this.menuIndex = this.menuIndex >= this.menuItems.length - 1 ? 0 : this.menuIndex + 1;
                    break;
                }
            }
            // Select keys: star, -5, and the codes that open the menu.
            if (keyCode == KEY_STAR || keyCode == 21 || keyCode == -6 || keyCode == -5 || keyCode == -21) {
                switch (this.menuIndex) {
                    case 0: {
                        this.gameState = 0;
                        // Adding 100 moves the index out of 0 to 3. When star next reopens the
                        // menu and falls through to the select check above in the same call, it
                        // therefore picks nothing.
                        this.menuIndex += 100;
                        break;
                    }
                    case 1: {
                        // The menu canvas decides which screen to show from nextScreen.
                        Thunderbird.nextScreen = 7778;
                        this.midlet.display.setCurrent(this.midlet.menuCanvas);
                        break;
                    }
                    case 2: {
                        // Main Menu resets the menu canvas and relabels its first item Continue
                        // before showing it.
                        this.midlet.menuCanvas.resetMenu();
                        Thunderbird.nextScreen = 2;
                        this.midlet.menuCanvas.menuLabels[0] = "Continue";
                        this.midlet.display.setCurrent(this.midlet.menuCanvas);
                        this.menuIndex += 100;
                        break;
                    }
                    case 3: {
                        Thunderbird.nextScreen = 26;
                        this.midlet.display.setCurrent(this.midlet.menuCanvas);
                        break;
                    }
                }
            }
        }
        // Scorecard keys. Pound or its listed codes go to the name-entry hand-off in state 3 while
        // unpaused, and star or its codes restart the game.
        if (this.gameState == 2) {
            if ((keyCode == -22 || keyCode == KEY_POUND || keyCode == 22 || keyCode == -7) && !this.paused) {
                this.gameState = 3;
            }
            if (keyCode == KEY_STAR || keyCode == -6 || keyCode == -21 || keyCode == 21) {
                // Slot 5 always takes the total. The player name is recorded and the table saved
                // only when the total ties or beats one of slots 0 to 4. Setting level 1 and state
                // 20 then restarts the game on the next paint.
                this.midlet.menuCanvas.highScores[5] = this.totalScore;
                if (this.totalScore >= this.midlet.menuCanvas.highScores[0] || this.totalScore >= this.midlet.menuCanvas.highScores[1] || this.totalScore >= this.midlet.menuCanvas.highScores[2] || this.totalScore >= this.midlet.menuCanvas.highScores[3] || this.totalScore >= this.midlet.menuCanvas.highScores[4]) {
                    this.midlet.menuCanvas.highScores[5] = this.totalScore;
                    this.midlet.menuCanvas.highScoreNames[5] = this.midlet.highScoreStore.playerName;
                    this.midlet.highScoreStore.save();
                }
                this.level = 1;
                this.gameState = 20;
            }
        }
    }

    private void drawBobbingUp(final Graphics graphics, final Image image, final int index, final int x, final int y) {
        // Even-index rings steer the shared bobUp flag: it turns true when the ring's y plus
        // offset is at most 30 and false at 190 or more, and the offset then moves 2 in that
        // direction. Odd rings follow the same flag but draw at y minus the offset, moving the
        // other way. A ring at y 70 starting from offset 0 first falls to offset -40, then climbs
        // to 120.
        if (index % 2 == 0) {
            if (y + this.bobOffsetA[index] <= 30) {
                this.bobUp = true;
            }
            else if (y + this.bobOffsetA[index] >= 190) {
                this.bobUp = false;
            }
            if (this.bobUp) {
                this.bobOffsetA[index] += 2;
            }
            else {
                this.bobOffsetA[index] -= 2;
            }
            graphics.drawImage(image, x, y + this.bobOffsetA[index], 20);
        }
        else {
            if (this.bobUp) {
                this.bobOffsetA[index] += 2;
            }
            else {
                this.bobOffsetA[index] -= 2;
            }
            graphics.drawImage(image, x, y - this.bobOffsetA[index], 20);
        }
    }

    private void drawBobbingLow(final Graphics graphics, final Image image, final int index, final int x, final int y) {
        // Same scheme for level 14's lane B, with a band of 60 to 120 and its own flag. All rings
        // share one direction and none is mirrored. Rings at y 180 first move to offset -120 and
        // then swing between -120 and -60.
        if (y + this.bobOffsetB[index] <= 60) {
            this.bobUpLow = true;
        }
        else if (y + this.bobOffsetB[index] >= 120) {
            this.bobUpLow = false;
        }
        if (this.bobUpLow) {
            this.bobOffsetB[index] += 2;
        }
        else {
            this.bobOffsetB[index] -= 2;
        }
        graphics.drawImage(image, x, y + this.bobOffsetB[index], 20);
    }

    /**
     * Paints through a fresh Sprite so a transform (TRANS_NONE or TRANS_MIRROR) applies without
     * touching any shared sprite.
     */
    private static void drawTransformed(final Graphics graphics, final Image image, final int x, final int y, final int anchor, final int transform) {
        // The transform is set before the position, so x and y become the top-left corner of the
        // transformed image.
        final Sprite sprite = new Sprite(image);
        sprite.setTransform(transform);
        sprite.setPosition(x, y);
        sprite.paint(graphics);
    }

    // Scrolls the world horizontally and moves the plane vertically for the given heading frame.
    private void movePlaneVertical(final int heading) {
        // Headings 21 to 27 and 0 to 7 shift the world left, as the plane advances right; 9 to 19
        // shift it right; 8 and 20 shift it neither way. planeY rises on headings 1 to 13 and
        // falls on 15 to 27. Speeds peak at the cardinal headings: 10 across at 0, 8 at 14, 9 up
        // at 8 and 8 down at 20.
        switch (heading) {
            case 0: {
                this.scrollX -= 10;
                break;
            }
            case 1: {
                this.scrollX -= 9;
                this.planeY -= 2;
                break;
            }
            case 2: {
                this.scrollX -= 8;
                this.planeY -= 3;
                break;
            }
            case 3: {
                this.scrollX -= 7;
                this.planeY -= 4;
                break;
            }
            case 4: {
                this.scrollX -= 6;
                this.planeY -= 5;
                break;
            }
            case 5: {
                this.scrollX -= 5;
                this.planeY -= 6;
                break;
            }
            case 6: {
                this.scrollX -= 4;
                this.planeY -= 7;
                break;
            }
            case 7: {
                this.scrollX -= 2;
                this.planeY -= 8;
                break;
            }
            case 8: {
                this.planeY -= 9;
                break;
            }
            case 9: {
                this.scrollX += 2;
                this.planeY -= 8;
                break;
            }
            case 10: {
                this.scrollX += 4;
                this.planeY -= 6;
                break;
            }
            case 11: {
                this.scrollX += 5;
                this.planeY -= 5;
                break;
            }
            case 12: {
                this.scrollX += 6;
                this.planeY -= 4;
                break;
            }
            case 13: {
                this.scrollX += 7;
                this.planeY -= 3;
                break;
            }
            case 14: {
                this.scrollX += 8;
                break;
            }
            case 15: {
                this.scrollX += 7;
                this.planeY += 2;
                break;
            }
            case 16: {
                this.scrollX += 6;
                this.planeY += 3;
                break;
            }
            case 17: {
                this.scrollX += 5;
                this.planeY += 4;
                break;
            }
            case 18: {
                this.scrollX += 4;
                this.planeY += 5;
                break;
            }
            case 19: {
                this.scrollX += 3;
                this.planeY += 6;
                break;
            }
            case 20: {
                this.planeY += 8;
                break;
            }
            case 21: {
                this.scrollX -= 3;
                this.planeY += 7;
                break;
            }
            case 22: {
                this.scrollX -= 4;
                this.planeY += 6;
                break;
            }
            case 23: {
                this.scrollX -= 5;
                this.planeY += 5;
                break;
            }
            case 24: {
                this.scrollX -= 6;
                this.planeY += 4;
                break;
            }
            case 25: {
                this.scrollX -= 7;
                this.planeY += 3;
                break;
            }
            case 26: {
                this.scrollX -= 8;
                this.planeY += 2;
                break;
            }
            case 27: {
                this.scrollX -= 9;
                ++this.planeY;
                break;
            }
        }
    }

    private void movePlaneHorizontal(final int heading) {
        // The plane is pinned at x 0 while the slide is at 120 or more. Otherwise each heading
        // moves planeX by the opposite of movePlaneVertical's scrollX step, so heading 0 moves it
        // 10 px right. Headings 8 and 20 have no case and leave x unchanged.
        if (this.slideX >= 120) {
            this.planeX = 0;
        }
        else {
            switch (heading) {
                case 0: {
                    this.planeX += 10;
                    break;
                }
                case 1: {
                    this.planeX += 9;
                    break;
                }
                case 2: {
                    this.planeX += 8;
                    break;
                }
                case 3: {
                    this.planeX += 7;
                    break;
                }
                case 4: {
                    this.planeX += 6;
                    break;
                }
                case 5: {
                    this.planeX += 5;
                    break;
                }
                case 6: {
                    this.planeX += 4;
                    break;
                }
                case 7: {
                    this.planeX += 2;
                    break;
                }
                case 9: {
                    this.planeX -= 2;
                    break;
                }
                case 10: {
                    this.planeX -= 4;
                    break;
                }
                case 11: {
                    this.planeX -= 5;
                    break;
                }
                case 12: {
                    this.planeX -= 6;
                    break;
                }
                case 13: {
                    this.planeX -= 7;
                    break;
                }
                case 14: {
                    this.planeX -= 8;
                    break;
                }
                case 15: {
                    this.planeX -= 7;
                    break;
                }
                case 16: {
                    this.planeX -= 6;
                    break;
                }
                case 17: {
                    this.planeX -= 5;
                    break;
                }
                case 18: {
                    this.planeX -= 4;
                    break;
                }
                case 19: {
                    this.planeX -= 3;
                    break;
                }
                case 21: {
                    this.planeX += 3;
                    break;
                }
                case 22: {
                    this.planeX += 4;
                    break;
                }
                case 23: {
                    this.planeX += 5;
                    break;
                }
                case 24: {
                    this.planeX += 6;
                    break;
                }
                case 25: {
                    this.planeX += 7;
                    break;
                }
                case 26: {
                    this.planeX += 8;
                    break;
                }
                case 27: {
                    this.planeX += 9;
                    break;
                }
            }
        }
    }

    private void loadLevelArrays(final int[] balloonsX, final int[] balloonsY, final int[] laneAX, final int[] laneAY, final int[] laneBX, final int[] laneBY) {
        // Copies each lane and the balloon set into fresh arrays, skipping any set whose first x
        // is not positive; a skipped set keeps the arrays of the last level that loaded it. Each y
        // array is copied at its own length, so paired x and y tables must be the same length.
        if (laneAX[0] > 0) {
            this.ringXsA = new int[laneAX.length];
            this.ringYsA = new int[laneAY.length];
            for (int i = 0; i < this.ringXsA.length; ++i) {
                this.ringXsA[i] = laneAX[i];
            }
            for (int i = 0; i < this.ringYsA.length; ++i) {
                this.ringYsA[i] = laneAY[i];
            }
        }
        if (laneBX[0] > 0) {
            this.ringXsB = new int[laneBX.length];
            this.ringYsB = new int[laneBY.length];
            for (int i = 0; i < this.ringXsB.length; ++i) {
                this.ringXsB[i] = laneBX[i];
            }
            for (int i = 0; i < this.ringYsB.length; ++i) {
                this.ringYsB[i] = laneBY[i];
            }
        }
        if (balloonsX[0] > 0) {
            this.balloonXs = new int[balloonsX.length];
            this.balloonYs = new int[balloonsY.length];
            for (int i = 0; i < this.balloonXs.length; ++i) {
                this.balloonXs[i] = balloonsX[i];
            }
            for (int i = 0; i < this.balloonYs.length; ++i) {
                this.balloonYs[i] = balloonsY[i];
            }
        }
    }

    // Bounding-box overlap test; the first image is positioned by its centre, the second by its top-left corner.
    private static boolean collides(final Image centred, final int centreX, final int centreY, final Image other, final int otherX, final int otherY) {
        final int width = centred.getWidth();
        final int height = centred.getHeight();
        final int otherWidth = other.getWidth();
        final int otherHeight = other.getHeight();
        final int left = centreX - width / 2;
        final int top = centreY - height / 2;
        // Touching edges count as overlap. A 20 by 20 balloon centred at (100, 100) spans 90 to
        // 110, so a plane image whose left edge is at 110 still hits, as long as the vertical
        // spans also meet.
        return left + width >= otherX && left <= otherX + otherWidth && otherY + otherHeight >= top && top + height >= otherY;
    }

    public final void keyReleased(final int keyCode) {
        // Releases become 11 or 12, which stop the turning in paint but keep the panel arrow. They
        // are handled in every gameState.
        if (keyCode == KEY_NUM2) {
            this.keyAction = 11;
        }
        else if (keyCode == KEY_NUM8) {
            this.keyAction = 12;
        }
        switch (this.getGameAction(keyCode)) {
            case UP:
            case KEY_NUM2: {
                this.keyAction = 11;
                break;
            }
            case DOWN:
            case KEY_NUM8: {
                this.keyAction = 12;
                break;
            }
            case 48: {
                this.keyAction = 13;
                break;
            }
        }
    }

    public final void showNotify() {
        // Tells the menu canvas this screen is showing, reloads every image when returning to
        // play, and clears paused, so play continues at once without the pause band.
        this.midlet.menuCanvas.onGameShown();
        if (this.gameState == 0) {
            this.loadImages();
        }
        this.paused = false;
    }

    /**
     * Shows the menu canvas with nextScreen set to its name entry for the high-score table.
     */
    private void showNameEntry() {
        Thunderbird.nextScreen = 16;
        this.midlet.display.setCurrent(this.midlet.menuCanvas);
    }
}
