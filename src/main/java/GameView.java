/*
 * Runs one session of a vertically scrolling shooter on a MIDP Canvas. A thread made by start
 * loops in run, calling update to move and collide everything and then repainting, which reaches
 * render and drawGame. update advances the scroll, spawns bonuses and ground units from timers and
 * from spawnSchedule, and prunes five DoublyLinkedLists plus the turrets Vector; drawGame paints
 * them and also advances stage transitions through updateTransition. Stage changes refill tileMap
 * and spawnSchedule through loadTiles and loadLevel and cut a new tile sheet. pause, resume and
 * stop go through runControl, and stop ends the loop by clearing gameThread; release nulls the
 * images, lists, player and tables, after which update and drawing would dereference nulled
 * fields.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so that start can pass this object to a new Thread whose run method is the
 * frame loop.
 */
public class GameView implements Runnable {

    /**
     * When true, render paints only a logo, and run waits 2 s, clears this flag and calls
     * guardian.showFirstPage before the frame loop. The constructor checks it, but it still holds
     * its initializer false there, so image and tile loading always run during construction.
     */
    public boolean splash = false;

    // ---- Rendering ----
    private static final Font hudFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Screen width minus the strength bar image's width and a 3-pixel gap, so the bar at the right
     * edge stays clear; used for the turret grid, bonus x positions, the pause text and the Player
     * constructor.
     */
    private final int playWidth;
    private final int playHeight;
    /**
     * Capped at 208 pixels, which drawTiles covers with seven 32-pixel columns starting at x 0,
     * 32, ... 192.
     */
    public final int screenWidth;
    /**
     * Fixed at 128 whatever the canvas height; tile rows, the warning band and the message layout
     * are all computed from it.
     */
    public final int screenHeight;

    // ---- Core objects ----
    private final Guardian guardian;
    /**
     * Supplies the text drawn for the pause line, the stage screens and the two game-over screens,
     * looked up by StringTable slot.
     */
    private final StringTable strings;
    private final Canvas canvas;
    /**
     * Holds the Enemy turrets built in the constructor, one per grid column; play updates, draws
     * and respawns them but never removes one, and release drops the whole Vector.
     */
    public Vector turrets;
    public Player player;

    // ---- Sprite images ----
    public Image enemy1Image;
    public Image enemy2Image;
    public Image bomber1Image;
    public Image bomber2Image;
    public Image chopperImage;
    public Image chopWing1Image;
    public Image chopWing2Image;
    public Image enemy3Image;
    public Image mine1Image;
    public Image mine2Image;
    public Image minePlaneImage;

    // ---- Tile images ----
    private Image tile1Image;
    private Image tile2Image;
    private Image tile3Image;
    private Image tile4Image;
    private Image tile5Image;
    private Image tile6Image;
    private Image tile7Image;

    // ---- Weapon / effect sprites ----
    public Image soldier1Image;
    public Image soldier2Image;
    public Image tank1Image;
    public Image tank2Image;
    public Image bullet1Image;
    public Image bullet2Image;
    public Image rocket1Image;
    public Image rocket2Image;
    public Image laserBulletImage;
    public Image bullet4Image;
    public Image bulletExplosionImage;
    public Image explosion2Image;
    public Image explosion3Image;
    public Image explosion4Image;

    // ---- HUD / status images ----
    public Image bonusBackgroundImage;
    public Image medkitImage;
    public Image pulseBonusImage;
    private Image strengthBarImage;
    private Image emptyStrengthImage;
    public Image baseScaleImage;

    // ---- Game state ----
    private Random random;
    public int stage = 0;

    // ---- Entity lists ----
    private DoublyLinkedList playerBullets;
    /**
     * Explosion objects added by addEffect; update advances each and removes it once isAlive
     * reports false.
     */
    private DoublyLinkedList effects;
    /**
     * FallingSprite bonuses; update lets the player collect one on contact and removes it once
     * isActive reports false.
     */
    private DoublyLinkedList bonuses;
    /**
     * Holds the Bullets tested against the player. clearEnemyBullets empties this list.
     */
    private DoublyLinkedList enemyBullets;
    /**
     * Holds Enemy2 objects. playerBullets holds the Bullets tested against enemies and turrets.
     */
    private DoublyLinkedList groundUnits;

    // ---- Threading ----
    private final RunControl runControl;
    private int frameCount = 0;
    private long startTime = 0L;
    private int counter = 0;
    /**
     * The loop in run continues only while this still refers to the thread running it; volatile so
     * the null written by stop, or a newer thread from a second start, is seen by the old loop on
     * its next check.
     */
    private volatile Thread gameThread = null;
    /**
     * Set once the canvas has been seen on screen, so the loop pauses the game when the canvas is
     * hidden only after it has first appeared, not while it is still waiting to be shown.
     */
    private boolean wasShown = false;
    /**
     * Written by pause and resume and read by the loop thread, hence volatile. While set, update
     * is skipped but shown frames still repaint, so drawGame shows the pause text and skips both
     * updateTransition and the warning sweep.
     */
    private volatile boolean paused = false;

    // ---- Gameplay state ----
    public boolean gameOver = false;
    /**
     * Counts update calls after the game ends; at 750 update calls stop, which at the 40 ms frame
     * pace is about 30 seconds.
     */
    private int gameOverTimer = 0;
    /**
     * Raised by five times getReward() of each destroyed ground unit or turret, and handed to
     * guardian.returnToMenu by reportScore.
     */
    public int score = 0;
    /**
     * This and the next two counters grow once per update only outside a transition and are zeroed
     * every frame after game over. A bonus falls when bonusTimer passes 50, a kind 10 or 11 bonus
     * when slowSpawnTimer passes 527, and a type 2 ground unit when bombTimer passes 250.
     */
    public int bonusTimer = 0;
    private int slowSpawnTimer = 0;
    private int bombTimer = 0;
    /**
     * A new stage can begin only while this is 0; updateTransition sets it to 110 + 10 * stage
     * when a transition ends, and this class never lowers it.
     */
    public int waveCooldown = 0;
    /**
     * True from the frame a stage ends until transitionTimer reaches 0; meanwhile the spawn timers
     * stop, and scrolling stops once the timer is at or below 121.
     */
    private boolean inTransition = false;
    private int transitionTimer = 0;

    // ---- Scrolling / settings ----
    public int scrollY = 0;
    public boolean musicOn;
    public boolean fullVersion;
    public boolean hardMode;

    // ---- Warning flash effect ----
    private int warningTimer = 0;
    public int bonusCounter = 0;
    public int backgroundColor = 0xF5F33E;

    /**
     * Chosen with UP and DOWN in keyPressed while not playing, kept between 1 and 3, and passed to
     * each new Player.
     */
    public int scrollSpeed;
    /**
     * Set true in the constructor and by createPlayer. While false, run skips update and key
     * presses change scrollSpeed or create a player instead of reaching Player.
     */
    public boolean playing;
    private int blinkTimer = 187;
    /**
     * Number of 32-pixel rows needed to cover screenHeight, rounded up; 4 for the fixed height of
     * 128.
     */
    public int tileRows;
    /**
     * Index of the first entry of the current tileMap row, a multiple of 6 from 0 to 96, because
     * each row holds five tile ids followed by a repeat count.
     */
    public int mapIndex;
    /**
     * How many repeats of the current row have scrolled in so far; update compares it with the
     * row's count before moving mapIndex on.
     */
    public int visibleRows;
    /**
     * First row's count as loadLevel left it, kept because loadTiles enlarges tileMap[5] so the
     * first row fills the whole screen; drawTiles puts it back when drawing wraps from row 0 to
     * row 96.
     */
    public int savedTile5;
    private final int tileWidth;
    private final int tileHeight;

    // ---- Level data ----
    public int[] spawnSchedule;
    /**
     * Seventeen rows of six ints: five tile ids, drawn when they are 1 to 7, then how many times
     * that row repeats before the next one. loadLevel overwrites all 102 entries for each stage it
     * knows.
     */
    public int[] tileMap;
    /**
     * Index of the x entry of the next spawnSchedule triplet of x, scroll distance and unit type;
     * it steps by 3.
     */
    public int spawnIndex;
    /**
     * Set when the next triplet's distance is 0, which ends a stage's list; cleared again when the
     * tile map wraps around.
     */
    public boolean spawnDone;
    /**
     * Pixels scrolled since the map last started, compared with the triplet distances in
     * spawnSchedule; loadTiles may start it negative and update adds 1 per scrolling frame.
     */
    public int scrollDistance;

    /**
     * Builds the play area and the turret grid, loads the sprite images, then cuts the first tile
     * sheet and creates the player. The tileMap literal is overwritten by loadLevel when
     * loadTiles(true) runs at the end.
     */
    public GameView(Guardian guardian, StringTable strings, RunControl runControl, Canvas canvas) {
        // Tile size is 32 x 32, the same 32 that loadTiles, drawTiles and update use as literals.
        this.tileWidth = 32;
        this.tileHeight = 32;
        this.tileMap = new int[]{1, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3, 1, 4, 3, 3, 1, 1, 1, 2, 4, 3, 4, 4, 1, 2, 1, 2, 1, 1, 1, 1,
                1, 1, 1, 1, 2, 1, 5, 2, 1, 1, 1, 2, 5, 3, 3, 3, 1, 1, 5, 5, 1, 1, 1, 1, 5, 5, 3, 3, 1, 3, 5, 5, 1, 1, 1,
                1, 5, 5, 1, 1, 2, 2, 3, 5, 2, 2, 1, 4, 4, 3, 4, 4, 1, 1, 1, 1, 1, 1, 4, 1, 4, 3, 4, 4, 2, 1, 1, 1, 1, 1,
                2};
        this.spawnIndex = 0;
        this.spawnDone = false;
        this.scrollSpeed = 1;
        // Sized to match the 150-entry copies in loadLevel. spawnIndex takes multiples of 3 up to
        // 147, where update wraps it to 0 before it reads past index 149.
        this.spawnSchedule = new int[150];
        this.playing = true;

        this.guardian = guardian;
        this.strings = strings;
        this.canvas = canvas;
        this.runControl = runControl;
        this.turrets = new Vector();
        this.random = new Random();

        this.playerBullets = new DoublyLinkedList();
        this.effects = new DoublyLinkedList();
        this.bonuses = new DoublyLinkedList();
        this.enemyBullets = new DoublyLinkedList();
        this.groundUnits = new DoublyLinkedList();

        // The stored options are read once here; this class does not read Settings again.
        this.musicOn = Settings.isMusicOn();
        this.fullVersion = Settings.isFullVersion();
        this.hardMode = Settings.isHardMode();

        if (!this.splash) {
            try {
                this.enemy1Image = Image.createImage("/enemy1.png");
                this.enemy2Image = Image.createImage("/enemy2.png");
                this.soldier1Image = Image.createImage("/soldier.png");
                this.soldier2Image = Image.createImage("/soldier2.png");
                this.tank1Image = Image.createImage("/tank1.png");
                this.tank2Image = Image.createImage("/tank2.png");
                // Bomber and chopper images are loaded on demand in loadTiles.
                this.bomber1Image = null;
                this.bomber2Image = null;
                this.chopperImage = null;
                this.chopWing1Image = null;
                this.chopWing2Image = null;
                this.enemy3Image = Image.createImage("/enemy3.png");
                this.mine1Image = Image.createImage("/mine1.png");
                this.mine2Image = Image.createImage("/mine2.png");
                this.minePlaneImage = Image.createImage("/mineplane.png");
                this.bullet1Image = Image.createImage("/bullit.png");
                this.bullet2Image = Image.createImage("/bullit2.png");
                this.rocket1Image = Image.createImage("/rocket1.png");
                this.rocket2Image = Image.createImage("/rocket2.png");
                this.laserBulletImage = Image.createImage("/bullitlaser.png");
                this.bullet4Image = Image.createImage("/bullit4.png");
                this.bulletExplosionImage = Image.createImage("/bulexpl.png");
                this.explosion2Image = Image.createImage("/expl2.png");
                this.explosion3Image = Image.createImage("/expl3.png");
                this.explosion4Image = Image.createImage("/expl4.png");
                this.bonusBackgroundImage = Image.createImage("/bonusbg1.png");
                this.medkitImage = Image.createImage("/bonmedkit.png");
                this.pulseBonusImage = Image.createImage("/bonpulse.png");
                this.strengthBarImage = Image.createImage("/strength.png");
                this.emptyStrengthImage = Image.createImage("/emptystr.png");
                this.baseScaleImage = Image.createImage("/base2scale.png");
            } catch (IOException ignored) {
                this.tank1Image = null;
                this.tank2Image = null;
                this.soldier1Image = null;
                this.soldier2Image = null;
                this.enemy1Image = null;
                this.enemy2Image = null;
                this.bomber1Image = null;
                this.bomber2Image = null;
                this.chopperImage = null;
                this.chopWing1Image = null;
                this.chopWing2Image = null;
                this.enemy3Image = null;
                this.mine1Image = null;
                this.mine2Image = null;
                this.minePlaneImage = null;
                this.bullet1Image = null;
                this.bullet2Image = null;
                this.rocket1Image = null;
                this.rocket2Image = null;
                this.laserBulletImage = null;
                this.bullet4Image = null;
                this.bulletExplosionImage = null;
                this.explosion2Image = null;
                this.explosion3Image = null;
                this.explosion4Image = null;
                this.bonusBackgroundImage = null;
                this.medkitImage = null;
                this.pulseBonusImage = null;
                this.strengthBarImage = null;
                this.emptyStrengthImage = null;
                this.baseScaleImage = null;
            }
        }

        // Screen and play area setup; the play area leaves room for the strength bar.
        this.screenWidth = canvas.getWidth() < 208 ? canvas.getWidth() : 208;
        this.screenHeight = 128;
        // With a 176 screen and a bar image 10 pixels wide, playWidth is 176 - 13 = 163.
        this.playWidth = this.screenWidth - (this.strengthBarImage.getWidth() + 3);
        this.playHeight = this.screenHeight;

        // Enemy grid setup.
        int columns = 4;
        // A play area wider than it is tall gets fewer columns, scaled by height over width:
        // height 128 and playWidth 163 give 512 / 163 = 3.
        if (this.playHeight < this.playWidth) {
            columns = this.playHeight * 4 / this.playWidth;
        }

        // Each turret takes 70 percent of its column and is centred in it: cellWidth 163 / 3 = 54
        // gives blockWidth 37 and leftInset 8.
        int cellWidth = this.playWidth / columns;
        int blockWidth = (cellWidth * 70) / 100;
        int leftInset = (cellWidth - blockWidth) / 2;
        // If narrowed columns would make blocks under 10 pixels, the grid switches to 10-pixel
        // cells with no inset, and columns becomes playWidth / 10.
        if ((columns < 4) && (blockWidth < 10)) {
            blockWidth = 10;
            columns = this.playWidth / 10;
            leftInset = 0;
        }

        // rowHeight is the play height over three or four block widths, floored and kept at least
        // 1: blockWidth 37 with 3 columns gives 128 / 111 = 1.
        int rowHeight;
        if (columns < 4) {
            rowHeight = this.playHeight / (blockWidth * 3);
        } else {
            rowHeight = this.playHeight / (blockWidth * 4);
        }
        if (rowHeight == 0) {
            rowHeight = 1;
        }

        // Each column gets one Enemy at x leftInset + i * cellWidth, which is 8, 62 and 116 for
        // the example above; pickRandomType chooses its kind before it is stored.
        for (int i = 0; i < columns; i++) {
            Enemy enemy = new Enemy(this, leftInset + (i * cellWidth), 0, 0, this.playWidth, 0, this.playHeight, 0, rowHeight);
            enemy.pickRandomType();
            this.turrets.addElement(enemy);
        }

        // Tiles are cut and the player made only after the play size and turrets exist;
        // loadTiles(true) also copies the first-stage tables into tileMap and spawnSchedule.
        if (!this.splash) {
            this.loadTiles(true);
            this.createPlayer();
        }
    }

    /**
     * Replaces any existing Player with a new one built from the current scrollSpeed and play
     * size; the constructor and FIRE before play starts call it.
     */
    private void createPlayer() {
        this.player = new Player(this, 4, 0, 0, this.playWidth, this.playHeight, this.scrollSpeed);
        this.playing = true;
    }

    /**
     * Paints the bordered box behind messages: a backgroundColor fill, a colour 0 fill inset by 2
     * pixels, then a backgroundColor outline inset by 4.
     */
    public void drawFrame(Graphics g) {
        g.setColor(this.backgroundColor);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(0);
        g.fillRect(2, 2, this.screenWidth - 4, this.screenHeight - 4);
        g.setColor(this.backgroundColor);
        g.drawRect(4, 4, this.screenWidth - 8, this.screenHeight - 8);
    }

    /**
     * Sets up a stage's scrolling: copies the level tables, positions the view so the first map
     * row covers the screen, then slices the stage's sheet into seven tile images. With initial
     * false it also calls collectBonus(1) on odd stages and loads the bomber and chopper images
     * the first time.
     */
    private void loadTiles(boolean initial) {
        this.loadLevel(initial);
        this.tileRows = 0;
        int i;
        // Rounds screenHeight up to whole 32-pixel rows: 128 gives 4.
        for (i = 0; i < this.screenHeight; i += 32) {
            this.tileRows += 1;
        }
        // scrollY is the top of the drawn tile block, 0 or negative; update moves it down a pixel
        // per frame and steps it back 32 when it passes 0.
        this.scrollY = this.screenHeight - (this.tileRows * 32);
        this.spawnIndex = 0;
        this.spawnDone = false;
        // Adds enough repeats for the first row to fill tileRows + 2 rows: if tileMap[5] is 1, i
        // is 5, the row repeats 6 times and scrollDistance starts at 128 - (1 + 5 - 1) * 32 = -32.
        // A count of 6 or more clamps i to 0.
        i = this.tileRows + 2 - this.tileMap[5];
        if (i < 0) {
            i = 0;
        }
        this.scrollDistance = this.screenHeight - ((this.tileMap[5] + i - 1) * 32);
        this.savedTile5 = this.tileMap[5];
        this.tileMap[5] += i;
        // Drawing starts at row 0 with tileRows repeats already counted, so update adds the
        // remaining repeats before moving to row 1.
        this.mapIndex = 0;
        this.visibleRows = this.tileRows;
        // The previous tiles are dropped and System.gc requested before the new sheet is loaded,
        // so they can be reclaimed before the new sheet and tiles are allocated.
        this.tile1Image = null;
        this.tile2Image = null;
        this.tile3Image = null;
        this.tile4Image = null;
        this.tile5Image = null;
        this.tile6Image = null;
        this.tile7Image = null;
        System.gc();
        Image sheet;
        try {
            if (initial) {
                sheet = Image.createImage("/tiles1.png");
            } else {
                // Only stages 3, 5, 7 and later odd stages reach this with an odd number, since
                // the non-initial call happens from stage 2 on.
                if (this.stage % 2 == 1) {
                    this.player.collectBonus(1);
                }
                // bomber1Image stands for the whole group loaded here, so the five images load
                // once and stay until release.
                if (this.bomber1Image == null) {
                    this.bomber1Image = Image.createImage("/bomber1.png");
                    this.bomber2Image = Image.createImage("/bomber2.png");
                    this.chopperImage = Image.createImage("/chopper3.png");
                    this.chopWing1Image = Image.createImage("/chopwiek1.png");
                    this.chopWing2Image = Image.createImage("/chopwiek2.png");
                }
                // Stages 2 to 4 and 6 to 8 use sheets 2 to 4, stage 5 reuses sheet 1, and any
                // other stage, 9 included, uses sheet 4.
                if (this.stage == 2) {
                    sheet = Image.createImage("/tiles2.png");
                } else if (this.stage == 3) {
                    sheet = Image.createImage("/tiles3.png");
                } else if (this.stage == 4) {
                    sheet = Image.createImage("/tiles4.png");
                } else if (this.stage == 5) {
                    sheet = Image.createImage("/tiles1.png");
                } else if (this.stage == 6) {
                    sheet = Image.createImage("/tiles2.png");
                } else if (this.stage == 7) {
                    sheet = Image.createImage("/tiles3.png");
                } else {
                    sheet = Image.createImage("/tiles4.png");
                }
            }
        } catch (IOException e) {
            sheet = null;
        }
        // Cuts the sheet into seven 32 x 32 tiles: four from the top row, then three from the
        // second. Drawing the sheet at a negative offset into a fresh image copies the cell at
        // that offset. Tile id n in tileMap draws tileNImage.
        Image tile = Image.createImage(32, 32);
        Graphics tileGraphics = tile.getGraphics();
        tileGraphics.drawImage(sheet, 0, 0, Graphics.TOP | Graphics.LEFT);
        this.tile1Image = tile;
        tile = Image.createImage(32, 32);
        tileGraphics = tile.getGraphics();
        tileGraphics.drawImage(sheet, -32, 0, Graphics.TOP | Graphics.LEFT);
        this.tile2Image = tile;
        tile = Image.createImage(32, 32);
        tileGraphics = tile.getGraphics();
        tileGraphics.drawImage(sheet, -64, 0, Graphics.TOP | Graphics.LEFT);
        this.tile3Image = tile;
        System.gc();
        tile = Image.createImage(32, 32);
        tileGraphics = tile.getGraphics();
        tileGraphics.drawImage(sheet, -96, 0, Graphics.TOP | Graphics.LEFT);
        this.tile4Image = tile;
        tile = Image.createImage(32, 32);
        tileGraphics = tile.getGraphics();
        tileGraphics.drawImage(sheet, 0, -32, Graphics.TOP | Graphics.LEFT);
        this.tile5Image = tile;
        tile = Image.createImage(32, 32);
        tileGraphics = tile.getGraphics();
        tileGraphics.drawImage(sheet, -32, -32, Graphics.TOP | Graphics.LEFT);
        this.tile6Image = tile;
        tile = Image.createImage(32, 32);
        tileGraphics = tile.getGraphics();
        tileGraphics.drawImage(sheet, -64, -32, Graphics.TOP | Graphics.LEFT);
        this.tile7Image = tile;
        tileGraphics = null;
        sheet = null;
    }

    /**
     * Copies the stage's 150-entry spawn schedule and 102-entry tile map into the existing arrays,
     * so the arrays themselves are never replaced. The initial call and stage 5 use the first
     * pair; stages 2 and 6, 3 and 7, and 4 and 8 share pairs; any other stage copies nothing and
     * keeps the previous tables.
     */
    public void loadLevel(boolean initial) {
        int[] schedule;
        if ((initial) || (this.stage == 5)) {
            // Triplets of x, scroll distance and unit type with distances never decreasing, since
            // update stops at the first distance still ahead; a triplet whose distance is 0 closes
            // the list and zeros pad it to 150.
            schedule = new int[]{98, 64, 6, 54, 88, 5, 0, 96, 4, 96, 120, 5, 56, 197, 4, 5, 229, 6, 108, 232, 7, 98, 259, 7, 33,
                    293, 4, 104, 353, 4, 13, 375, 5, 24, 400, 6, 101, 465, 7, 45, 471, 5, 28, 512, 4, 93, 536, 4, 61,
                    545, 4, 84, 575, 6, 12, 602, 6, 83, 629, 6, 58, 663, 5, 89, 663, 5, 74, 695, 5, 10, 729, 7, 66, 738,
                    4, 101, 749, 4, 8, 757, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            for (int i = 0; i < 150; i++) {
                this.spawnSchedule[i] = schedule[i];
            }
            schedule = null;
            int[] tiles = new int[]{1, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3, 1, 4, 3, 3, 1, 1, 1, 2, 4, 3, 4, 4, 1, 2, 1, 2, 1, 1, 1, 1, 1,
                    1, 1, 1, 2, 1, 5, 2, 1, 1, 1, 2, 5, 3, 3, 3, 1, 1, 5, 5, 1, 1, 1, 1, 5, 5, 3, 3, 1, 3, 5, 5, 1, 1,
                    1, 1, 5, 5, 1, 1, 2, 2, 3, 5, 2, 2, 1, 4, 4, 3, 4, 4, 1, 1, 1, 1, 1, 1, 4, 1, 4, 3, 4, 4, 2, 1, 1,
                    1, 1, 1, 2};
            for (int j = 0; j < 102; j++) {
                this.tileMap[j] = tiles[j];
            }
            tiles = null;
        } else {
            int k;
            if ((this.stage == 2) || (this.stage == 6)) {
                schedule = new int[]{67, 61, 6, 109, 87, 5, 16, 128, 4, 91, 148, 5, 37, 191, 6, 7, 258, 6, 34, 321, 4, 98, 372,
                        7, 6, 378, 7, 105, 392, 4, 71, 397, 7, 10, 410, 5, 24, 448, 6, 35, 509, 6, 29, 541, 4, 88, 572,
                        6, 20, 599, 5, 2, 631, 5, 84, 659, 6, 5, 681, 6, 75, 727, 5, 7, 759, 5, 113, 760, 5, 40, 843, 7,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                for (int i = 0; i < 150; i++) {
                    this.spawnSchedule[i] = schedule[i];
                }
                schedule = null;
                int[] tiles = new int[]{1, 5, 5, 1, 1, 1, 3, 2, 2, 3, 3, 1, 4, 5, 7, 6, 6, 1, 6, 7, 5, 4, 1, 1, 3, 2, 2, 3, 3, 2,
                        1, 5, 5, 1, 1, 5, 6, 7, 5, 6, 6, 1, 6, 5, 7, 6, 6, 1, 1, 5, 5, 1, 1, 1, 4, 5, 5, 4, 1, 1, 3, 2,
                        2, 3, 3, 3, 6, 7, 5, 4, 1, 2, 1, 5, 5, 1, 1, 1, 6, 5, 7, 6, 6, 2, 1, 5, 5, 1, 1, 1, 4, 5, 5, 1,
                        1, 1, 3, 2, 2, 3, 3, 1};
                for (k = 0; k < 102; k++) {
                    this.tileMap[k] = tiles[k];
                }
                tiles = null;
            } else if ((this.stage == 3) || (this.stage == 7)) {
                schedule = new int[]{75, 55, 5, 104, 151, 5, 10, 164, 4, 38, 176, 7, 37, 192, 6, 75, 216, 5, 5, 344, 7, 39,
                        368, 7, 8, 375, 5, 105, 384, 4, 41, 388, 4, 70, 405, 7, 24, 434, 6, 34, 498, 6, 21, 544, 4,
                        10, 567, 5, 41, 567, 5, 76, 567, 5, 87, 589, 6, 84, 648, 6, 5, 669, 6, 42, 696, 5, 104, 696,
                        5, 107, 759, 5, 8, 772, 4, 69, 862, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                for (int i = 0; i < 150; i++) {
                    this.spawnSchedule[i] = schedule[i];
                }
                schedule = null;
                int[] tiles = new int[]{1, 2, 1, 1, 1, 1, 1, 2, 4, 1, 1, 1, 1, 2, 1, 1, 1, 2, 4, 2, 3, 4, 1, 1, 1, 5, 2, 1, 1,
                        1, 1, 2, 5, 1, 1, 1, 1, 2, 2, 1, 1, 4, 4, 5, 2, 4, 4, 1, 1, 2, 2, 1, 1, 4, 3, 5, 5, 1, 1, 1,
                        5, 4, 5, 1, 1, 1, 2, 1, 2, 1, 1, 2, 2, 1, 5, 1, 1, 1, 2, 4, 1, 4, 4, 1, 2, 3, 1, 1, 1, 1, 5,
                        2, 1, 4, 4, 1, 1, 2, 1, 1, 1, 3};
                for (int j = 0; j < 102; j++) {
                    this.tileMap[j] = tiles[j];
                }
                tiles = null;
            } else if ((this.stage == 4) || (this.stage == 8)) {
                schedule = new int[]{2, 24, 4, 74, 57, 5, 41, 88, 5, 115, 128, 4, 55, 250, 7, 31, 266, 7, 77, 272, 7, 40,
                        280, 5, 73, 345, 5, 115, 418, 4, 1, 458, 4, 58, 505, 7, 77, 522, 7, 38, 528, 7, 65, 536,
                        5, 81, 536, 5, 42, 600, 5, 0, 706, 4, 115, 736, 4, 78, 767, 7, 56, 790, 7, 70, 792, 5,
                        34, 817, 7, 86, 817, 4, 43, 824, 5, 33, 888, 5, 75, 920, 5, 81, 947, 4, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0};
                for (int i = 0; i < 150; i++) {
                    this.spawnSchedule[i] = schedule[i];
                }
                schedule = null;
                int[] tiles = new int[]{1, 2, 2, 4, 1, 1, 5, 2, 3, 4, 1, 1, 1, 6, 2, 4, 1, 1, 1, 2, 2, 4, 1, 5, 1, 6, 2, 4,
                        1, 1, 5, 2, 3, 4, 1, 1, 1, 3, 6, 4, 1, 1, 5, 2, 2, 4, 1, 5, 1, 2, 3, 4, 1, 1, 5, 6, 2,
                        4, 1, 2, 1, 2, 2, 4, 1, 5, 5, 2, 3, 4, 1, 1, 1, 6, 2, 4, 1, 1, 5, 2, 2, 4, 1, 1, 5, 3,
                        2, 4, 1, 1, 1, 2, 6, 4, 1, 1, 5, 2, 2, 4, 1, 1};
                for (k = 0; k < 102; k++) {
                    this.tileMap[k] = tiles[k];
                }
                tiles = null;
            }
        }
    }

    /**
     * Starts the warning: update lowers warningTimer once per frame, and drawGame calls
     * drawWarning while it is above 0, so the band shows for five values.
     */
    public void triggerWarning() {
        this.warningTimer = 5;
    }

    /**
     * Drops every image, the turrets, the five lists, the player and both level tables, emptying
     * each list node by node first.
     */
    public void release() {
        this.tank1Image = null;
        this.tank2Image = null;
        this.soldier1Image = null;
        this.soldier2Image = null;
        this.enemy1Image = null;
        this.enemy2Image = null;
        this.bomber1Image = null;
        this.bomber2Image = null;
        this.chopperImage = null;
        this.chopWing1Image = null;
        this.chopWing2Image = null;
        this.enemy3Image = null;
        this.mine1Image = null;
        this.mine2Image = null;
        this.minePlaneImage = null;
        this.bullet1Image = null;
        this.bullet2Image = null;
        this.rocket1Image = null;
        this.rocket2Image = null;
        this.laserBulletImage = null;
        this.bullet4Image = null;
        this.tile1Image = null;
        this.tile2Image = null;
        this.tile3Image = null;
        this.tile4Image = null;
        this.tile5Image = null;
        this.tile6Image = null;
        this.tile7Image = null;
        this.bulletExplosionImage = null;
        this.explosion2Image = null;
        this.explosion3Image = null;
        this.explosion4Image = null;
        this.bonusBackgroundImage = null;
        this.medkitImage = null;
        this.pulseBonusImage = null;
        this.strengthBarImage = null;
        this.emptyStrengthImage = null;
        this.baseScaleImage = null;

        // Each turret's releaseRandom runs before the Vector is dropped.
        for (int i = 0; i < this.turrets.size(); i++) {
            ((Enemy) this.turrets.elementAt(i)).releaseRandom();
        }

        this.turrets = null;
        this.random = null;

        // The next node is read before the current one is removed, so the walk carries on past the
        // removed node; every list walk in this class uses the same order.
        Enemy2 unit = (Enemy2) this.groundUnits.getFirst();
        while (unit != null) {
            Enemy2 saved = unit;
            unit = (Enemy2) this.groundUnits.getNext(unit);
            this.groundUnits.remove(saved);
        }
        this.groundUnits = null;

        Bullet bullet = (Bullet) this.playerBullets.getFirst();
        while (bullet != null) {
            Bullet saved = bullet;
            bullet = (Bullet) this.playerBullets.getNext(bullet);
            this.playerBullets.remove(saved);
        }
        this.playerBullets = null;

        Explosion effect = (Explosion) this.effects.getFirst();
        while (effect != null) {
            Explosion saved = effect;
            effect = (Explosion) this.effects.getNext(effect);
            this.effects.remove(saved);
        }
        this.effects = null;

        FallingSprite bonus = (FallingSprite) this.bonuses.getFirst();
        while (bonus != null) {
            FallingSprite saved = bonus;
            bonus = (FallingSprite) this.bonuses.getNext(bonus);
            this.bonuses.remove(saved);
        }
        this.bonuses = null;

        // clearEnemyBullets reads enemyBullets, so it must run before enemyBullets is nulled.
        this.clearEnemyBullets();
        this.enemyBullets = null;
        this.player.release();
        this.player = null;

        if (this.spawnSchedule != null) {
            this.spawnSchedule = null;
        }
        if (this.tileMap != null) {
            this.tileMap = null;
        }
    }

    /**
     * Empties groundUnits without scoring or explosions; updateTransition calls it when a stage
     * ends.
     */
    public void clearGroundUnits() {
        Enemy2 enemy = (Enemy2) this.groundUnits.getFirst();
        while (enemy != null) {
            Enemy2 saved = enemy;
            enemy = (Enemy2) this.groundUnits.getNext(enemy);
            this.groundUnits.remove(saved);
        }
    }

    /**
     * Empties enemyBullets; stage ends, the warning sweep and release call it.
     */
    public void clearEnemyBullets() {
        Bullet bullet = (Bullet) this.enemyBullets.getFirst();
        while (bullet != null) {
            Bullet saved = bullet;
            bullet = (Bullet) this.enemyBullets.getNext(bullet);
            this.enemyBullets.remove(saved);
        }
    }

    public boolean isGameOver() {
        return this.gameOver;
    }

    /**
     * Returns a value from 0 to bound - 1. The shift pair clears the sign bit so the remainder is
     * never negative: nextInt -5 becomes 2147483643, which with bound 5 gives 3. A bound of 0 or
     * less is treated as 1, so the result is then 0.
     */
    private int randomInt(int bound) {
        if (bound <= 0) {
            bound = 1;
        }
        return (this.random.nextInt() << 1 >>> 1) % bound;
    }

    /**
     * True when every turret reports isWaiting, and also when the Vector is empty.
     */
    private boolean allTurretsDown() {
        for (int i = 0; i < this.turrets.size(); i++) {
            if (!((Enemy) this.turrets.elementAt(i)).isWaiting()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs from drawGame while the game is not paused, so transition timing counts painted frames
     * of play. A stage ends when no transition is running, waveCooldown is 0 and every turret is
     * down.
     */
    private void updateTransition(Graphics graphics) {
        // stage starts at 0, so the first transition that fires takes it to 1 and shows the
        // opening message.
        if ((!this.inTransition) && (this.waveCooldown == 0) && (allTurretsDown())) {
            this.stage += 1;
            // Reaching stage 9 empties bullets and ground units at once instead of waiting for
            // timer 121.
            if (this.stage == 9) {
                this.clearEnemyBullets();
                this.clearGroundUnits();
            }
            this.inTransition = true;
            // The timer runs down from 260. At 180 the player leaves. At 121 the lists are
            // cleared, and stage 9 ends a full-version game while runControl runs. From 119 to 41
            // the stage text shows, with enterStage at 110. At 40 the new tiles load. At 0 the
            // transition ends and waveCooldown is set to 110 + 10 * stage, e.g. 140 for stage 3.
            this.transitionTimer = 260;
        }
        if (this.inTransition) {
            // Stage 1 never sees 180: its first call takes the timer to 259 and the clamp below
            // cuts it to 121 in the same call, so the opening transition skips the leave step,
            // lasts 122 painted frames and draws its message on each of them.
            this.transitionTimer -= 1;
            if (this.transitionTimer == 180) {
                this.player.leavingStage = true;
            }
            if (this.stage == 1) {
                drawMessage(graphics);
                if (this.transitionTimer > 121) {
                    this.transitionTimer = 121;
                }
            }
            // Reached once per transition; any bullets or ground units left from the ended stage
            // go here.
            if (this.transitionTimer == 121) {
                this.clearEnemyBullets();
                this.clearGroundUnits();
                // A full-version game ends here at stage 9 while runControl is running; update
                // then counts gameOverTimer up to 750 and calls stop.
                if ((this.runControl.isRunning()) && (this.fullVersion)) {
                    if (this.stage == 9) {
                        this.gameOver = true;
                        this.gameOverTimer = 0;
                    }
                }
            }
            // drawMessage paints its box over the game field already drawn in this frame.
            if ((this.transitionTimer < 120) && (this.transitionTimer > 40)) {
                if (this.transitionTimer == 110) {
                    this.player.enterStage();
                }
                if (this.stage > 1) {
                    drawMessage(graphics);
                }
            }
            // Stage 1 keeps the tiles the constructor loaded.
            if (this.transitionTimer == 40) {
                if (this.stage != 1) {
                    loadTiles(false);
                }
            }
            if (this.transitionTimer == 0) {
                this.inTransition = false;
                this.waveCooldown = (110 + this.stage * 10);
            }
        }
    }

    /**
     * Advances one frame of play: timers, scrolling and scheduled spawns, game-over counting, then
     * moving the player, bullets, ground units, explosions and bonuses, and last the collision
     * tests. Items found inactive during the moves are removed before the collision tests, while
     * bullets killed in those tests stay listed until the next frame's move pass.
     */
    private void update() {
        if (!this.inTransition) {
            this.bonusTimer += 1;
            this.slowSpawnTimer += 1;
            this.bombTimer += 1;
        }
        // Scrolling continues through the first part of a transition, while transitionTimer is
        // above 121, and stops for the rest of it.
        if ((!this.inTransition) || ((this.inTransition) && (this.transitionTimer > 121))) {
            this.scrollY += 1;
            this.scrollDistance += 1;
        }
        int i;
        // Spawns every scheduled unit whose distance is within 64 pixels ahead of scrollDistance,
        // each at y -64 above the screen; equal distances spawn in the same frame. With
        // scrollDistance 0, a triplet at distance 64 spawns and one at 65 waits a frame.
        while ((this.spawnSchedule[(this.spawnIndex + 1)] <= this.scrollDistance + 64) && (!this.spawnDone)) {
            i = this.spawnSchedule[this.spawnIndex];
            int j = -64;
            int k = this.spawnSchedule[(this.spawnIndex + 2)];
            addGroundUnit(new Enemy2(this, i, j, 0, this.screenWidth, -66, this.screenHeight, 0, 1, (short) k));
            // At spawnIndex 147 the triplet is the last that fits in 150 entries, so the index
            // wraps to 0 without marking the list done.
            if (this.spawnIndex + 3 > 149) {
                this.spawnIndex = 0;
            } else if (this.spawnSchedule[(this.spawnIndex + 4)] == 0) {
                this.spawnIndex = 0;
                this.spawnDone = true;
            } else {
                this.spawnIndex += 3;
            }
        }
        // When the tile block has moved a whole row below the top, it steps back 32 pixels and the
        // map gains one repeat: the current row repeats until visibleRows reaches its count, then
        // mapIndex moves on with one repeat showing. After row 96, the last, the map,
        // scrollDistance and the spawn schedule restart from the beginning.
        if (this.scrollY > 0) {
            this.scrollY -= 32;
            if (this.visibleRows < this.tileMap[(this.mapIndex + 5)]) {
                this.visibleRows += 1;
            } else {
                if (this.mapIndex < 96) {
                    this.mapIndex += 6;
                } else {
                    this.mapIndex = 0;
                    this.spawnDone = false;
                    this.scrollDistance = 0;
                    this.spawnIndex = 0;
                }
                this.visibleRows = 1;
            }
        }
        if (this.warningTimer > 0) {
            this.warningTimer -= 1;
        }
        // During game over the spawn timers are held at 0 so nothing new appears, and after 750
        // frames stop ends the loop.
        if (this.gameOver) {
            this.bonusTimer = 0;
            this.slowSpawnTimer = 0;
            this.bombTimer = 0;
            if (this.gameOverTimer < 750) {
                this.gameOverTimer += 1;
                if ((this.runControl.isRunning()) && (this.gameOverTimer == 25)) {
                }
            } else {
                stop();
            }
        } else if (this.player.getLives() == 0) {
            this.gameOver = true;
            this.gameOverTimer = 0;
        }
        if (this.blinkTimer > 0) {
            this.blinkTimer -= 1;
        }
        // Bonus kinds 1 to 5 fall from the top at an x from 0 to playWidth - 31.
        if ((this.bonusTimer > 50) && (!this.inTransition)) {
            i = randomInt(5) + 1;
            int j = randomInt(this.playWidth - 30);
            addBonus(new FallingSprite(this, (short) i, j, 0, 0, this.playHeight));
            this.bonusTimer = 0;
        }
        // Kinds 10 and 11 come from this slower timer only.
        if ((this.slowSpawnTimer > 527) && (!this.inTransition)) {
            i = randomInt(2) + 10;
            int j = randomInt(this.playWidth - 30);
            addBonus(new FallingSprite(this, (short) i, j, 0, 0, this.playHeight));
            this.slowSpawnTimer = 0;
        }
        // This periodic ground unit takes its x range from screenWidth rather than playWidth and
        // is always type 2.
        if ((this.bombTimer > 250) && (!this.inTransition)) {
            i = randomInt(this.screenWidth - 30);
            addGroundUnit(new Enemy2(this, i, 0, 0, this.screenWidth, 0, this.screenHeight, 2, 1, (short) 2));
            this.bombTimer = 0;
        }
        // The player moves before bullets and units, so the tests below use this frame's
        // positions.
        this.player.update();
        // Each bullet moves first and is removed if no longer active; the next node is read before
        // removal so the walk continues.
        Bullet projectile = (Bullet) this.playerBullets.getFirst();
        while (projectile != null) {
            projectile.move();
            Bullet saved = projectile;
            projectile = (Bullet) this.playerBullets.getNext(projectile);
            if (!saved.isActive()) {
                this.playerBullets.remove(saved);
            }
        }
        Bullet enemyBullet = (Bullet) this.enemyBullets.getFirst();
        while (enemyBullet != null) {
            enemyBullet.move();
            Bullet saved = enemyBullet;
            enemyBullet = (Bullet) this.enemyBullets.getNext(enemyBullet);
            if (!saved.isActive()) {
                this.enemyBullets.remove(saved);
            }
        }
        Enemy2 enemy2 = (Enemy2) this.groundUnits.getFirst();
        while (enemy2 != null) {
            enemy2.update();
            Enemy2 saved = enemy2;
            enemy2 = (Enemy2) this.groundUnits.getNext(enemy2);
            if (!saved.isAlive()) {
                this.groundUnits.remove(saved);
            }
        }
        Explosion explosion = (Explosion) this.effects.getFirst();
        while (explosion != null) {
            explosion.advance();
            Explosion saved = explosion;
            explosion = (Explosion) this.effects.getNext(explosion);
            if (!saved.isAlive()) {
                this.effects.remove(saved);
            }
        }
        // Touching the player stops the bonus and passes its kind to collectBonus before it
        // advances; it is removed once it reports inactive.
        FallingSprite bonus = (FallingSprite) this.bonuses.getFirst();
        while (bonus != null) {
            if (this.player.touches(bonus)) {
                bonus.stop();
                this.player.collectBonus(bonus.getKind());
            }
            bonus.advance();
            FallingSprite saved = bonus;
            bonus = (FallingSprite) this.bonuses.getNext(bonus);
            if (!saved.isActive()) {
                this.bonuses.remove(saved);
            }
        }
        // An enemy bullet that touches the player is always killed, but it damages only a
        // vulnerable player. The position is read before takeBulletHit, and the explosion is
        // centred on it.
        for (enemyBullet = (Bullet) this.enemyBullets.getFirst(); enemyBullet != null; enemyBullet = (Bullet) this.enemyBullets.getNext(enemyBullet)) {
            if (this.player.isHitBy(enemyBullet)) {
                if (!this.player.isInvulnerable()) {
                    i = this.player.getX();
                    int m = this.player.getY();
                    if (this.player.takeBulletHit()) {
                        addEffect(new Explosion(this, i + this.player.getWidth() / 2, m + this.player.getHeight() / 2));
                    }
                }
                enemyBullet.kill();
            }
        }
        // Each ground unit is tested against every still-active player bullet; a hit kills the
        // bullet so it cannot hit another unit or a turret this frame, and a hit that leaves the
        // unit dead scores five times its reward.
        for (enemy2 = (Enemy2) this.groundUnits.getFirst(); enemy2 != null; enemy2 = (Enemy2) this.groundUnits.getNext(enemy2)) {
            for (projectile = (Bullet) this.playerBullets.getFirst(); projectile != null; projectile = (Bullet) this.playerBullets.getNext(projectile)) {
                if (!projectile.isActive()) {
                    continue;
                }
                if (enemy2.collidesWithBullet(projectile)) {
                    if (enemy2.isDeadByDamage()) {
                        this.score += enemy2.getReward() * 5;
                        if (this.fullVersion) {
                            if ((enemy2.type != 4) && (enemy2.type != 5)) {
                            }
                        }
                    }
                    projectile.kill();
                }
            }
            // Crashing into a ground unit while vulnerable costs the player a crash hit and adds
            // 10 damage to the unit, which explodes and scores once damage exceeds health; an
            // invulnerable player passes through with no effect on either.
            if (enemy2.collidesWithPlayer(this.player)) {
                if (!this.player.isInvulnerable()) {
                    i = this.player.getX();
                    int m = this.player.getY();
                    if (this.player.takeCrashHit()) {
                        addEffect(new Explosion(this, i + this.player.getWidth() / 2, m + this.player.getHeight() / 2));
                    }
                    enemy2.damage += 10;
                    if (enemy2.damage > enemy2.health) {
                        this.score += enemy2.getReward() * 5;
                        enemy2.explode();
                    }
                }
            }
        }
        // Each turret is updated inside this loop, just before its own hit tests.
        for (i = 0; i < this.turrets.size(); i++) {
            Enemy turret = (Enemy) this.turrets.elementAt(i);
            turret.update();
            for (projectile = (Bullet) this.playerBullets.getFirst(); projectile != null; projectile = (Bullet) this.playerBullets.getNext(projectile)) {
                if (!projectile.isActive()) {
                    continue;
                }
                if (turret.isHitBy(projectile)) {
                    if (turret.checkDestroyed()) {
                        this.score += turret.getReward() * 5;
                    }
                    projectile.kill();
                }
            }
            // The second isInvulnerable check comes after takeCrashHit, so the turret takes its 10
            // damage only if the player is still vulnerable at that point.
            if (turret.overlapsRect(this.player)) {
                if (!this.player.isInvulnerable()) {
                    int n = this.player.getX();
                    int i1 = this.player.getY();
                    if (this.player.takeCrashHit()) {
                        addEffect(new Explosion(this, n + this.player.getWidth() / 2, i1 + this.player.getHeight() / 2));
                    }
                }
                if (!this.player.isInvulnerable()) {
                    turret.damage += 10;
                    // The turret explodes and respawns once its damage exceeds its health, scoring
                    // getReward() * 5.
                    if (turret.damage > turret.health) {
                        this.score += turret.getReward() * 5;
                        turret.explodeAndRespawn();
                    }
                }
            }
        }
    }

    /**
     * Picks one of three screens per repaint: the splash logo centred on a 128 x 128 white area,
     * the game-over message, or the running game. The logo is loaded again on every splash
     * repaint, and a failure leaves only the fill.
     */
    public void render(Graphics graphics) {
        if (this.splash) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, 128, 128);
            try {
                Image logo = Image.createImage("/mig.png");
                graphics.drawImage(logo, 64, 64, Graphics.VCENTER | Graphics.HCENTER);
                logo = null;
            } catch (Exception ignored) {
            }
        } else if (this.gameOver) {
            drawMessage(graphics);
        } else {
            drawGame(graphics);
        }
    }

    /**
     * The bar sits in the bottom-right corner. It is covered from the
     * top by 10 - strength / 2 empty segments, each a tenth of the bar high; for example, strength 6
     * leaves 7 covered, and strength 20 or more covers none. The lives - 1 spare-life icons stack
     * upward above the bar, icon height + 2 apart.
     */
    private void drawHud(Graphics graphics) {
        // Anchored bottom-right, so the bar, each empty segment and each life icon are placed by
        // their bottom edge 2 pixels in from the right side.
        int anchor = Graphics.BOTTOM | Graphics.RIGHT;
        graphics.drawImage(this.strengthBarImage, this.screenWidth - 2, this.screenHeight - 2, anchor);
        int covered = 10 - this.player.strength / 2;
        int barHeight = this.strengthBarImage.getHeight();
        // Segment m has its bottom m tenths below the bar's top: with a 40-pixel bar, segment 1
        // ends at 128 - 2 - 40 + 4 = 90, and strength 20 or more draws none.
        for (int m = 1; m < covered + 1; m++) {
            graphics.drawImage(this.emptyStrengthImage, this.screenWidth - 2, this.screenHeight - 2 - barHeight + m * (barHeight / 10), anchor);
        }
        // The first icon's bottom sits 5 pixels above the bar's top, at screenHeight - 7 -
        // barHeight against screenHeight - 2 - barHeight.
        for (int m = 0; m < this.player.getLives() - 1; m++) {
            graphics.drawImage(this.baseScaleImage, this.screenWidth - 2, this.screenHeight - 7 - barHeight - (this.baseScaleImage.getHeight() + 2) * m, anchor);
        }
    }

    /**
     * Draws the map from scrollY down to the screen bottom. It starts at mapIndex with visibleRows
     * repeats and walks to earlier rows (mapIndex - 6) lower on the screen, so newer rows appear
     * at the top as the view scrolls. mapIndex is restored at the end.
     */
    private void drawTiles(Graphics graphics) {
        int savedIndex = this.mapIndex;
        int anchor = Graphics.TOP | Graphics.LEFT;
        int rows = this.visibleRows;
        int y = this.scrollY;
        while (y < this.screenHeight) {
            int row = 0;
            for (; (row < rows) && (y < this.screenHeight); y += 32) {
                int x = 0;
                int column = 0;
                while (x < this.screenWidth) {
                    // Screen columns past the fifth reuse the fifth tile id: a 208-pixel screen
                    // has seven columns, and columns 5 and 6 both take entry 4.
                    int mapColumn = column;
                    if (mapColumn > 4) {
                        mapColumn = 4;
                    }
                    int tile = this.tileMap[(this.mapIndex + mapColumn)];
                    // Ids other than 1 to 7 draw nothing, leaving whatever was painted in that
                    // cell.
                    if (tile == 1) {
                        graphics.drawImage(this.tile1Image, column * 32, y, anchor);
                    }
                    if (tile == 2) {
                        graphics.drawImage(this.tile2Image, column * 32, y, anchor);
                    }
                    if (tile == 3) {
                        graphics.drawImage(this.tile3Image, column * 32, y, anchor);
                    }
                    if (tile == 4) {
                        graphics.drawImage(this.tile4Image, column * 32, y, anchor);
                    }
                    if (tile == 5) {
                        graphics.drawImage(this.tile5Image, column * 32, y, anchor);
                    }
                    if (tile == 6) {
                        graphics.drawImage(this.tile6Image, column * 32, y, anchor);
                    }
                    if (tile == 7) {
                        graphics.drawImage(this.tile7Image, column * 32, y, anchor);
                    }
                    x += 32;
                    column++;
                }
                row++;
            }
            // The previous row's count is at mapIndex - 1, the last entry of the row before.
            if (y < this.screenHeight) {
                if (this.mapIndex - 6 >= 0) {
                    rows = this.tileMap[(this.mapIndex - 1)];
                    this.mapIndex -= 6;
                } else {
                    this.tileMap[5] = this.savedTile5;
                    this.mapIndex = 96;
                    rows = this.tileMap[(this.mapIndex + 5)];
                }
            }
        }
        this.mapIndex = savedIndex;
    }

    /**
     * Draws five columns of width screenWidth / 5 at y (warningTimer - 1) * screenHeight / 5, a
     * 2-pixel line above a 4-pixel one, with columns 1 and 3 raised 8 pixels except at timer 1.
     * With height 128 the band rises from y 100 at timer 5 to y 0 at timer 1.
     */
    private void drawWarning(Graphics graphics) {
        int i = this.screenHeight / 5;
        int j = this.screenWidth / 5;
        graphics.setColor(16777215);
        graphics.fillRect(0, (this.warningTimer - 1) * i, j, 2);
        if (this.warningTimer == 1) {
            graphics.fillRect(j, (this.warningTimer - 1) * i, j, 2);
        } else {
            graphics.fillRect(j, (this.warningTimer - 1) * i - 8, j, 2);
        }
        graphics.fillRect(j * 2, (this.warningTimer - 1) * i, j, 2);
        if (this.warningTimer == 1) {
            graphics.fillRect(j * 3, (this.warningTimer - 1) * i, j, 2);
        } else {
            graphics.fillRect(j * 3, (this.warningTimer - 1) * i - 8, j, 2);
        }
        graphics.fillRect(j * 4, (this.warningTimer - 1) * i, j, 2);
        graphics.setColor(2986736);
        graphics.fillRect(0, (this.warningTimer - 1) * i + 2, j, 4);
        if (this.warningTimer == 1) {
            graphics.fillRect(j, (this.warningTimer - 1) * i + 2, j, 4);
        } else {
            graphics.fillRect(j, (this.warningTimer - 1) * i - 6, j, 4);
        }
        graphics.fillRect(j * 2, (this.warningTimer - 1) * i + 2, j, 4);
        if (this.warningTimer == 1) {
            graphics.fillRect(j * 3, (this.warningTimer - 1) * i + 2, j, 4);
        } else {
            graphics.fillRect(j * 3, (this.warningTimer - 1) * i - 6, j, 4);
        }
        graphics.fillRect(j * 4, (this.warningTimer - 1) * i + 2, j, 4);
        // At warningTimer 2 the sweep empties enemyBullets and adds 5 damage to every Enemy2
        // and every standing turret, scoring each kill once. This happens while drawing, so it
        // depends on a repaint while the timer holds 2, and a paused game does not sweep.
        if ((this.warningTimer == 2) && (!this.paused)) {
            this.clearEnemyBullets();
            // isAlive is checked before scoring, so a unit that was already dead is not scored
            // again.
            for (Enemy2 enemy2 = (Enemy2) this.groundUnits.getFirst(); enemy2 != null; enemy2 = (Enemy2) this.groundUnits.getNext(enemy2)) {
                enemy2.damage += 5;
                if (enemy2.isAlive() && enemy2.isDeadByDamage()) {
                    this.score += enemy2.getReward() * 5;
                    if (this.fullVersion) {
                        if ((enemy2.type != 4) && (enemy2.type != 5)) {
                        }
                    }
                }
            }
            for (int index = 0; index < this.turrets.size(); index++) {
                Enemy t = (Enemy) this.turrets.elementAt(index);
                // Waiting turrets are skipped and take no sweep damage.
                if (!t.isWaiting()) {
                    t.damage += 5;
                    if (t.checkDestroyed()) {
                        this.score += t.getReward() * 5;
                    }
                }
            }
        }
    }

    /**
     * Paints one game frame in layers: tiles, warning band, HUD, ground units, turrets,
     * explosions, bonuses, player bullets, enemy bullets, score, player and pause text, each
     * covering the ones before. It then advances the stage transition, which may paint a message
     * over everything.
     */
    private void drawGame(Graphics graphics) {
        System.out.println("aaaaaaaaaaaaaaaaaaaaaa");
        this.frameCount += 1;
        System.out.println("sssssssssssssssssssssss");

        drawTiles(graphics);
        System.out.println("ddddddddddddddddddddddd");

        if (this.warningTimer > 0) {
            drawWarning(graphics);
        }

        drawHud(graphics);

        System.out.println("fffffffffffffffffffffff");
        for (Enemy2 enemy2 = (Enemy2) this.groundUnits.getFirst(); enemy2 != null; enemy2 = (Enemy2) this.groundUnits.getNext(enemy2)) {
            enemy2.draw(graphics);
        }

        graphics.setColor(this.backgroundColor);

        for (int i = 0; i < this.turrets.size(); i++) {
            ((Enemy) this.turrets.elementAt(i)).draw(graphics);
        }
        for (Explosion explosion = (Explosion) this.effects.getFirst(); explosion != null; explosion = (Explosion) this.effects.getNext(explosion)) {
            explosion.draw(graphics);
        }
        for (FallingSprite bonus = (FallingSprite) this.bonuses.getFirst(); bonus != null; bonus = (FallingSprite) this.bonuses.getNext(bonus)) {
            bonus.draw(graphics);
        }
        for (Bullet bullet = (Bullet) this.playerBullets.getFirst(); bullet != null; bullet = (Bullet) this.playerBullets.getNext(bullet)) {
            bullet.draw(graphics);
        }
        for (Bullet enemyBullet = (Bullet) this.enemyBullets.getFirst(); enemyBullet != null; enemyBullet = (Bullet) this.enemyBullets.getNext(enemyBullet)) {
            enemyBullet.draw(graphics);
        }

        graphics.setFont(this.hudFont);
        graphics.setColor(16777215);

        StringBuffer scoreText = new StringBuffer("");
        // Pads the score to five digits: 42 becomes 00042 and 1234 becomes 01234; scores above
        // 9999 print as they are and a negative score gets no padding.
        if (this.score > 9999) {
            scoreText.append("");
        } else if (this.score > 999) {
            scoreText.append("0");
        } else if (this.score > 99) {
            scoreText.append("00");
        } else if (this.score > 9) {
            scoreText.append("000");
        } else if (this.score >= 0) {
            scoreText.append("0000");
        }

        scoreText.append(this.score);
        graphics.drawString(scoreText.toString(), this.screenWidth - 2, 2, Graphics.TOP | Graphics.RIGHT);

        scoreText = null;
        this.player.draw(graphics);

        // The pause line is centred along the bottom of the play area.
        if (this.paused) {
            String string = this.strings.getText(StringTable.textSlot63);
            graphics.setColor(16711680);
            graphics.drawString(string, this.playWidth / 2, this.playHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
            string = null;
        }

        // Transitions advance only on frames painted while playing and unpaused, so a hidden
        // canvas, which gets no repaints, freezes them.
        if ((!this.gameOver) && (!this.paused)) {
            updateTransition(graphics);
        }
    }

    /**
     * Draws a drawFrame box with either a game-over text or the current stage's screen.
     */
    private void drawMessage(Graphics graphics) {
        graphics.setColor(this.backgroundColor);
        graphics.setFont(this.hudFont);
        // Five lines, spaced font height + 2, are centred vertically
        // in the play area. Stage screens put a header above that block and four lines below it.
        // The game-over text depends on whether lives remain.
        int i = this.hudFont.getHeight();
        int j = Graphics.TOP | Graphics.HCENTER;
        int k = this.screenWidth / 2;
        drawFrame(graphics);

        graphics.setColor(this.backgroundColor);

        if (this.gameOver) {
            System.out.println("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
            // Within this class, gameOver is set with lives left only by the stage 9 ending, and
            // after the last life is lost otherwise.
            if (this.player.getLives() > 0) {
                int m = (this.playHeight - (5 * i)) / 2;
                graphics.drawString(this.strings.getText(StringTable.textSlot52), k, m, j);
                graphics.drawString(this.strings.getText(StringTable.textSlot53), k, m + i + 2, j);
                graphics.drawString(this.strings.getText(StringTable.textSlot54), k, m + 2 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot55), k, m + 3 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot56), k, m + 4 * (i + 2), j);
            } else {
                System.out.println("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww");
                int m = (this.playHeight - (5 * i)) / 2;
                graphics.drawString(this.strings.getText(StringTable.textSlot57), k, m, j);
                graphics.drawString(this.strings.getText(StringTable.textSlot58), k, m + i + 2, j);
                graphics.drawString(this.strings.getText(StringTable.textSlot59), k, m + 2 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot60), k, m + 3 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot61), k, m + 4 * (i + 2), j);
                System.out.println("ddddddddddddddddddddddddddddddddddd");
            }
        } else {
            int m = (this.playHeight - (4 * i)) / 2;
            if (this.stage == 2) {
                graphics.drawString(this.strings.getText(StringTable.textSlot51), k, m - i - 5, j);
                graphics.drawString(this.strings.getText(StringTable.textSlot23), k, m + i + 2, j);
                graphics.drawString(this.strings.getText(StringTable.textSlot24), k, m + 2 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot25), k, m + 3 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot26), k, m + 4 * (i + 2), j);
            } else if (this.stage == 3) {
                graphics.drawString(this.strings.getText(StringTable.textSlot51), k, m - i - 5, j);
                graphics.drawString(this.strings.getText(StringTable.textSlot27), k, m + (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot28), k, m + 2 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot29), k, m + 3 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot30), k, m + 4 * (i + 2), j);
            } else if (this.stage == 4) {
                graphics.drawString(this.strings.getText(StringTable.textSlot51), k, m - i - 5, j);
                graphics.drawString(this.strings.getText(StringTable.textSlot31), k, m + (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot32), k, m + 2 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot33), k, m + 3 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot34), k, m + 4 * (i + 2), j);
            } else if (this.stage == 5) {
                graphics.drawString(this.strings.getText(StringTable.textSlot51), k, m - i - 5, j);
                graphics.drawString(this.strings.getText(StringTable.textSlot35), k, m + (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot36), k, m + 2 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot37), k, m + 3 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot38), k, m + 4 * (i + 2), j);
            } else if (this.stage == 6) {
                graphics.drawString(this.strings.getText(StringTable.textSlot51), k, m - i - 5, j);
                graphics.drawString(this.strings.getText(StringTable.textSlot39), k, m + (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot40), k, m + 2 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot41), k, m + 3 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot42), k, m + 4 * (i + 2), j);
            } else if (this.stage == 7) {
                graphics.drawString(this.strings.getText(StringTable.textSlot51), k, m - i - 5, j);
                graphics.drawString(this.strings.getText(StringTable.textSlot43), k, m + (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot44), k, m + 2 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot45), k, m + 3 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot46), k, m + 4 * (i + 2), j);
            } else if (this.stage == 8) {
                graphics.drawString(this.strings.getText(StringTable.textSlot51), k, m - i - 5, j);
                graphics.drawString(this.strings.getText(StringTable.textSlot47), k, m + (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot48), k, m + 2 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot49), k, m + 3 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot50), k, m + 4 * (i + 2), j);
            } else {
                graphics.drawString(this.strings.getText(StringTable.textSlot19), k, m + (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot20), k, m + 2 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot21), k, m + 3 * (i + 2), j);
                graphics.drawString(this.strings.getText(StringTable.textSlot22), k, m + 4 * (i + 2), j);
            }
        }
    }

    /**
     * Adds to the list that update moves and tests against ground units and turrets.
     */
    public void addPlayerBullet(Bullet s) {
        this.playerBullets.addFirst(s);
    }

    /**
     * Bullets added here are the ones tested against the player and emptied by the warning sweep.
     */
    public void addEnemyBullet(Bullet bullet) {
        this.enemyBullets.addFirst(bullet);
    }

    public void addEffect(Explosion eff) {
        this.effects.addFirst(eff);
    }

    public void addGroundUnit(Enemy2 unit) {
        this.groundUnits.addFirst(unit);
    }

    public void addBonus(FallingSprite bonus) {
        this.bonuses.addFirst(bonus);
    }

    /**
     * Passes the game-over flag and final score to guardian.returnToMenu.
     */
    public void reportScore() {
        System.out.println("888888888888888888888888888888888");
        this.guardian.returnToMenu(this.gameOver, this.score);
        System.out.println("9999999999999999999999999999999");
    }

    public void keyPressed(int keyCode) {
        if (this.paused) {
            if (this.canvas.isShown()) {
                // When playing, the same press also reaches the player below.
                if (keyCode == Canvas.KEY_NUM5) {
                    resume();
                }
            }
        }
        if (!this.playing) {
            // Before play starts, UP and DOWN keep
            // scrollSpeed within 1 to 3, and FIRE starts a new player at that speed.
            switch (this.canvas.getGameAction(keyCode)) {
                case Canvas.UP:
                    if (this.scrollSpeed > 1) {
                        this.scrollSpeed -= 1;
                    }
                    break;
                case Canvas.DOWN:
                    if (this.scrollSpeed < 3) {
                        this.scrollSpeed += 1;
                    }
                    break;
                case Canvas.FIRE:
                    createPlayer();
                    break;
            }
            return;
        }
        // Keys reach the player as game actions, with true for a press and false for a release.
        this.player.handleKey(this.canvas.getGameAction(keyCode), true);
    }

    public void keyReleased(int keyCode) {
        if (this.playing) {
            this.player.handleKey(this.canvas.getGameAction(keyCode), false);
        }
    }

    /**
     * Runs on the thread made by start: an optional 2-second splash, then the frame loop, which
     * updates only when unpaused, shown and playing, repaints whenever shown, and pauses the game
     * once the canvas stops being shown after having been shown.
     */
    public void run() {
        System.out.println("0000000000000000000000");

        Thread thread = Thread.currentThread();
        System.out.println("qqqqqqqqqqqqqqqqqqqqqqqq");

        if (this.splash) {
            try {
                Thread.sleep(2000L);
            } catch (Exception ignored) {
            }
            this.splash = false;
            this.guardian.showFirstPage();
        }

        try {
            this.startTime = System.currentTimeMillis();
            // Comparing with gameThread lets stop, or a later start, end this loop without
            // interrupting it; the frame in progress finishes first.
            while (thread == this.gameThread) {
                long l = System.currentTimeMillis();
                if (!this.paused) {
                    if (this.canvas.isShown()) {
                        if (!this.wasShown) {
                            this.wasShown = true;
                        }
                        if (this.playing) {
                            update();
                        }
                    } else {
                        if (this.wasShown) {
                            pause();
                        }
                    }
                }
                // Only the screenWidth by screenHeight area is repainted, and serviceRepaints
                // returns after the pending paint has run, so drawing and transition steps are
                // inside the timed frame.
                if (this.canvas.isShown()) {
                    this.canvas.repaint(0, 0, this.screenWidth, this.screenHeight);
                    this.canvas.serviceRepaints();
                }
                // A frame that took 15 ms waits 25 ms more; one that took 40 ms or longer only
                // yields, so a slow device runs below 25 frames per second.
                l = System.currentTimeMillis() - l;
                // Keep roughly 40 ms per frame.
                if (l < 40L) {
                    // wait releases this object's lock while it waits, so start, stop and pause
                    // can take the lock meanwhile.
                    synchronized (this) {
                        wait(40L - l);
                    }
                } else {
                    Thread.yield();
                }
            }
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Each call makes and starts a new thread and stores it as gameThread, which ends any earlier
     * loop at its next check.
     */
    public synchronized void start() {
        System.out.print("aaaaaaaaaaaaaaaaaa");

        this.gameThread = new Thread(this);

        System.out.print("ssssssssssssssssss");
        this.gameThread.start();

        System.out.print("ddddddddddddddddddddd");
        System.out.print("fffffffffffffffffff");
    }

    public synchronized void stop() {
        // Clearing gameThread ends the loop in run, then runControl.start() is called.
        this.gameThread = null;
        this.runControl.start();
    }

    /**
     * Sets paused, then calls runControl.start(). resume reverses both steps. The runControl call
     * is made outside the lock.
     */
    public void pause() {
        synchronized (this) {
            this.paused = true;
        }
        this.runControl.start();
    }

    public void resume() {
        synchronized (this) {
            this.paused = false;
        }
        this.runControl.stop();
    }

    public Canvas getCanvas() {

        return this.canvas;
    }
}
