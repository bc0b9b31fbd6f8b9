/*
 * Runs the screen flow of a falling-block puzzle game as one static state number: difficulty
 * select (1), instructions (2), an animated loading scene (0), play (3), pause menu (4), final
 * score (9) and a return step (10), plus pages 5 to 8 that forward to 2 or 9 on confirm. update()
 * reads the key bitmasks in SnowCanvas and either changes state directly or arms a transition by
 * setting MainCanvas.startDelay to 1 once the wave effect is idle (fadeTick 150). render() then
 * counts startDelay up each frame and calls setState with the next state when it reaches 15.
 * Assets for play are created a few at a time across frames by update() in state 0, keyed on
 * loadStep, while render() plays a crane and container scene paced by the same counter. During
 * play renderGame() draws the scenery, passes keys to the TetraBoard, drives the score bar,
 * level-up banner and game-over bubbles, and raises the level every 16000 points.
 */
package unnamed;

import animation.player.AnimationData;

import com.nokia.mid.ui.DirectUtils;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Transitions need both update() and render() to run: update() arms startDelay and render() counts
 * it to 15 and switches state, so calling only one of them stalls every fade.
 */
final class GameScreen { 
   
    /**
     * Difficulty chosen on the select screen, kept in 1..3 by wraparound; 1, 2 and 3 put the arrow
     * beside EASY, NORMAL and HARD at y 120, 150 and 180 and give the board a starting level of 0,
     * 20 or 40.
     */
    protected static int selection; 		
    /**
     * Current screen number read by both update() and render(); in this class it is written only
     * inside setState(), which also does each screen's setup.
     */
    protected static int state; 		
    /**
     * Frame counter advanced once per update() in state 0; steps 0 to 15 each create one group of
     * assets, 208 arms the fade out, 220 finishes loading, and render() paces the crane scene from
     * it.
     */
    private static int loadStep; 		
    /**
     * Highlighted row of the pause menu, kept in 0..2 and used as an index into menuLabels.
     */
    private static int menuIndex; 		
    /**
     * Running score; the score bar targets (score / 1000) % 16 segments and every 16000 points
     * raises the level.
     */
    protected static int score; 		
    /**
     * Value of score / 16000 at the last level-up; renderGame compares it each frame to see when
     * score crosses the next multiple of 16000.
     */
    private int levelMark;
    /**
     * Segments currently drawn in the score bar, 0..16; it steps by one per frame so the bar fills
     * gradually instead of jumping.
     */
    private int barFill;
    /**
     * Level-up flash clock: 0 when idle, set to 1 on a level-up, held there while barFill is still
     * climbing, then counted to 100 where it and barFill reset; frames 1..49 blink the bar and
     * from 50 the LEVEL banner shows.
     */
    static int flashTimer;
    /**
     * Level shown in banners and on the final score page; set to 1 when a game starts and raised
     * together with player.level on each level-up.
     */
    int level;
    

    private Image background;
    private Image hudLeft;
    private Image hudRight;
    private Image leavesImage;
    private Image pinkTreeImage;
    private Image emptyBar;
    private Image filledBar;
    private Image barHookImage;
   
    public static Image mobiImage;  
    public static Image m2wImage;   
    public static Image bannerTile;
    public static Image bannerBottom;
    public static Image bannerTop;
    public static Image[] seaImages;	
    public static Image selectorArrow;	 
    
    /**
     * Horizontal shifts for the leaves strip, indexed by (frameTick % 32) >> 3, so each of the
     * four entries is held 8 frames and the 20-pixel clip window shows strip frames 0, 1, 2, 1 in
     * turn.
     */
    private int[] scrollOffsets = {0,
									20, 
									40, 
									20     
								};
    

    /**
     * Set when a game ends or NEW GAME is picked from the pause menu; the next confirm on the
     * select screen rebuilds the board, and the state 0 branch for loadStep above 221 resets
     * counters, each of them clearing the flag.
     */
    protected static boolean reloadPending; 	 
    /**
     * Shared generator for the falling tiles, fish blink timing, bubble placement and the adder or
     * subtractor choice.
     */
    public static Random random = new Random();
    // reports each level and the game's end to the ad SDK: one timer thread for them all
    private static final Timer levelTimer = new Timer();
 
    
    
    /**
     * Static bubbles created from the shared animation at loading step 13; renderGame updates and
     * paints them only while their active flag is set.
     */
    static Bubble bubbleSprite; 
    static Bubble bubbleSprite2;
    /**
     * One bubble per game-over image, created when clearTimer first reaches 60 and moved along
     * with that image.
     */
    private Bubble[] bubbleSprites;
   
    private Image[] containerImages;
    private Image containerDoorImage;
    private Image craneImage;
    private Image skyTileImage;
    private Image seaTileImage;
    
   private Image craneHookOpen;
   private Image craneHookClosed;
   private Image craneWireImage;
   private Image wireImage;
   private Image wireEndImage;
    private Image[] wireCoreImages;
    
    private Image[] bubbleImages;
    /**
     * Parallel per-image position and fall speed for the game-over bubbles, allocated with
     * bubbleSprites; index i uses column i % 4 and row i >> 2.
     */
    private int[] bubbleX, bubbleY, bubbleSpeed;
   
    private Image[] tileImages;    
    /**
     * Sea strip shift, decremented every second loadStep from 0; at -240 it jumps to 240 and keeps
     * decreasing, so the drawn shift |seaOffset| sweeps 0..240 and back down.
     */
    private int seaOffset;	      
    /**
     * Crane position; setState(0) places it at (-120, 106) and render() moves it right one pixel
     * every second loadStep until x is -30, which takes about 180 loadSteps.
     */
    int craneX, craneY;          
    /**
     * Container animation step: set to 4 when the crane stops, then counted up one per frame to
     * 11; containerPhase >> 2 picks container image 1 for 4..7 and 2 for 8..11, and from 11 tiles
     * start falling.
     */
    private int containerPhase;    
    /**
     * Particle objects for tiles dropping from the open container; created when containerPhase
     * reaches 11, grown every fourth loadStep and pruned as tiles pass the sea line.
     */
    private Vector fallingTiles; 
    
    /**
     * Pause menu entries; each index matches the menuIndex case handled in update().
     */
    private static String[] menuLabels = {"RESUME", "NEW GAME",
								 "MAIN MENU"};

    
    /**
     * Play field built with (10, 14, 20, 20) and origin (12, 0); set to null when a game ends so
     * the next start builds a new one.
     */
    private TetraBoard player;
    
    private FishSprite fish1;    
    private FishSprite fish2a; 
    private FishSprite fish2b; 	
    private FishSprite fish3;    
    static FishSprite fish4a;        
    static FishSprite fish4b;        
    static FishSprite fish4c;          
    private FishSprite fish5;      
    private FishSprite fish6a;     
    private FishSprite fish6b;     
    static FishSprite fish7a;        
    static FishSprite fish7b;         
    static FishSprite fish7c;         
    static FishSprite fish8a; 
    static FishSprite fish8b; 
    private FishSprite fish9; 
    /**
     * Guards renderGame against being entered again while a frame is still being drawn; cleared at
     * its end.
     */
    private boolean isDrawing = false; 
    /**
     * Frames drawn in play since the game started; drives the scenery animation, preview blink,
     * bar blink and the 60-frame LEVEL 1 opening banner.
     */
    static int frameTick;
    /**
     * Five sparkle points placed over the score bar column, x from 225 and y from 40.
     */
    private static int[] sparkleX = new int[5];
    private static int[] sparkleY = new int[5];
    /**
     * 0 until updateSparkles places the five sparkles for the first time; after that each is
     * re-placed on its own when it leaves the bar area.
     */
    private static int sparkleInit = 0;
    private static Random sparkleRandom = new Random(System.currentTimeMillis());

    private AnimationData bubbleAnimation;  


    SnowCanvas owner;

    /**
     * Builds the board, loads the images used by the loading scene and opens the difficulty select
     * screen; if any image fails, the rest of the try block is skipped and those fields stay null.
     */
    public GameScreen(SnowCanvas aSnowCanvas) {
        owner = aSnowCanvas;
        // The same construction and origin are repeated in update() when a new game needs a fresh
        // board, so a change here has to be made there as well.
        this.player = new TetraBoard(10, 14, 20, 20);
        this.player.setBoardOrigin(12, 0);


        try {

            containerImages = new Image[3];
            containerImages[0] = Image.createImage("/splash/container1.png");
            containerImages[1] = Image.createImage("/splash/container2.png");
            containerImages[2] = Image.createImage("/splash/container3.png");

            containerDoorImage = Image.createImage("/splash/container3door.png");

            craneImage = Image.createImage("/splash/crane.png");

            
            craneHookOpen = Image.createImage("/splash/cranehook1.png");
            craneHookClosed = Image.createImage("/splash/cranehook2.png");
            craneWireImage = Image.createImage("/splash/cranewire.png");

            skyTileImage = Image.createImage("/splash/skytile.png");

            seaTileImage = Image.createImage("/splash/splashsea.png");
           
            wireImage = Image.createImage("/splash/wire1.png");
            wireEndImage = Image.createImage("/splash/wire1a.png");

            wireCoreImages = new Image[2];
            wireCoreImages[0] = Image.createImage("/splash/wire1b.png");
            wireCoreImages[1] = Image.createImage("/splash/wire1c.png");


            craneImage = Image.createImage("/splash/crane.png");

            tileImages = new Image[4];
            tileImages[0] = Image.createImage("/splash/tile1.png");
            tileImages[1] = Image.createImage("/splash/tile2.png");
            tileImages[2] = Image.createImage("/splash/tile3.png");
            tileImages[3] = Image.createImage("/splash/tile4.png");
                
            

        } catch (Exception exception) {
            // One message covers all splash images and nothing retries them.
            logError("Error in loading splash images");
        }
        // The game opens on difficulty select; the loading scene is reached only after the
        // instructions screen.
        this.setState(1);
    }


    /**
     * Clears loadStep, menuIndex and frameTick together; used when loading ends and when a reload
     * is pending.
     */
    private static void resetCounters() {
        System.out.println(" initialize all variables");
        loadStep = 0;
        menuIndex = 0;
        frameTick = 0;
    }

    private static void logError(String aMessage) {
        System.out.println("\t" + aMessage);
    }

    /**
     * Per-frame input and progress step, branching on state; most confirms here do not switch
     * screens themselves but arm the shared fade, whose completion in render() performs the
     * switch.
     */
    public final void update() {
        switch (state) { 
            case 0:

                // Assets are created only while SnowCanvas.running is false; once step 220 sets
                // it, later visits to state 0 skip loading and only run the scene.
                if (!SnowCanvas.running) {
                    try {
                        // Each step creates just its own group, and the null checks keep images
                        // from an earlier pass from being created again.
                        if (loadStep == 0) {
                            if (background == null)background = Image.createImage("/game/bg.png");
                        } else if (loadStep == 1) {
                            if (hudLeft == null) hudLeft = Image.createImage("/game/hud1.png");
                            if (hudRight == null) hudRight = Image.createImage("/game/hud2.png");

                        } else if (loadStep == 2) {
                            if (leavesImage == null)leavesImage = Image.createImage("/game/leaves.png");
                            if (pinkTreeImage == null) pinkTreeImage = Image.createImage("/game/pinktree.png");
                        }
                        else if (loadStep == 3) {
                            if (emptyBar == null) emptyBar = Image.createImage("/game/empty_bar.png");
                            if (filledBar == null) filledBar = Image.createImage("/game/filled_bar.png");
                    

                        } else if (loadStep == 4) { 
                            // The three type-7 fish start 11 pixels apart; renderGame then keeps
                            // 7b 11 above and 7c 11 below 7a every frame.
                            fish7a = new FishSprite(); 	
                            fish7a.setType(7); 

                            fish7b = new FishSprite(); 
                            fish7b.setType(7); 
                            fish7b.posX = fish7a.posX + 11; 
                            fish7b.posY = fish7a.posY - 11; 

                            fish7c = new FishSprite(); 
                                                            
                            fish7c.setType(7); 
                            fish7c.posX = fish7a.posX + 11; 
                            fish7c.posY = fish7a.posY + 11; 
                        } else if (loadStep == 5) {
                            fish1 = new FishSprite(); 
                            fish1.setType(1); 

                          
                        } else if (loadStep == 6) {
                            fish3 = new FishSprite(); 
                            fish3.setType(3); 

                        }else if (loadStep == 7) {

                            // Type-4 fish are laid out on a diagonal, each 11 pixels right of and
                            // below the previous one; renderGame keeps only the vertical spacing.
                            fish4a = new FishSprite(); 
                            fish4a.setType(4); 

                            fish4b = new FishSprite(); 
                            fish4b.setType(4); 
                            fish4b.posX = fish4a.posX + 11; 
                            fish4b.posY = fish4a.posY + 11; 

                            fish4c = new FishSprite(); 
                            fish4c.setType(4); 
                            fish4c.posX = fish4b.posX + 11; 
                            fish4c.posY = fish4b.posY + 11; 
                        } else if (loadStep == 8) {
                            fish2a = new FishSprite(); 
                            fish2a.setType(2); 

                            fish2b = new FishSprite(); 
                            fish2b.setType(2); 
                        } else if (loadStep == 9) {
                            fish6a = new FishSprite(); 
                            fish6a.setType(6); 

                            fish6b = new FishSprite(); 
                            fish6b.setType(6); 
                        } else if (loadStep == 10) {
                            fish8a = new FishSprite(); 
                            fish8a.setType(8); 

                            fish8b = new FishSprite(); 
                            fish8b.setType(8); 
                         } else if (loadStep == 11) {
                            fish9 = new FishSprite(); 
                            fish9.setType(9); 

                          }else if (loadStep == 12) {
                            fish5 = new FishSprite(); 
                            fish5.setType(5); 

                          }else if (loadStep == 13) {
                         
                            Image imgBubble = Image.createImage("/game/bubble.png"); 
                            // Both static bubbles share this one AnimationData, so the image is
                            // loaded once for them.
                            bubbleAnimation = new AnimationData("/game/bubble.anu", imgBubble, false);
                            bubbleSprite = new Bubble(bubbleAnimation); 
                            bubbleSprite2 = new Bubble(bubbleAnimation);   
                        }
                         else if (loadStep == 14) {
                        
                            if (barHookImage == null) barHookImage = Image.createImage("/game/barhook.png");
                            
                        }
                         else if (loadStep == 15) {
                            // Images /game/0.png to /game/7.png; this count of 8 sets the size of
                            // every game-over bubble array.
                            bubbleImages = new Image[8];
                            for (int i = 0; i < bubbleImages.length; i++) {
                                bubbleImages[i] = Image.createImage("/game/" + i + ".png");
                            }
                           
                        } else if (loadStep == 220) {
                            // Ends loading: loadStep goes to 0 and, after the increment below, to
                            // 1, while running keeps this branch from loading again.
                            resetCounters();
                            reloadPending = false;
                            SnowCanvas.running = true;
                            System.out.println("  Loading all images ");
                        }
                    } catch (Exception exception) {
                        // A failed step is logged and skipped; loadStep still advances, so that
                        // step's fields stay as they were.
                        System.out.println("exception in  g_iloadingCounter " + loadStep
				+ " error is " + exception);
                    }                   
                } else if (loadStep > 221) {
                    // Assets are already loaded; when a game ended or a new one was chosen,
                    // counters restart once and the flag is cleared.
                    if (reloadPending) {
                        resetCounters();
                        reloadPending = false;
                    }
                    System.out.println("  don't Load all images ");
                }
            
                // At step 208 the fade out of the loading scene is armed if the wave effect is
                // idle; render() switches to play once startDelay reaches 15.
                if (loadStep == 208) {
                     if ((MainCanvas.startDelay == 0) && (MainCanvas.fadeTick == 150)){
                         MainCanvas.startDelay = 1;
                     MainCanvas.resetWaves();
                    }
                }
                // Runs on every state 0 frame, loaded or not, so each numbered step above is
                // reached once per pass.
                loadStep++;  
                break;
            case 3: 
              
                // Demo types 1 to 3 check expiry on each play frame and hand control to SnowCanvas
                // state 3 when it has run out.
                switch (MainMidlet.demoType) {
                    case 1:
                    case 2:
                    case 3 : 
                        if(SnowCanvas.midlet.demo.checkExpired()){
                            this.setState(22);
                            SnowCanvas.state = 3;
                        }
                        break;
                }
                // Key mask 0x8000 arms the fade; render() then opens the pause menu, or the final
                // score page if the game is over.
                if (((SnowCanvas.currentKeys & 0x8000) != 0) && (MainCanvas.startDelay == 0) && (MainCanvas.fadeTick == 150)){
                     MainCanvas.startDelay = 1;
                    MainCanvas.resetWaves();
                    break;
                }
                break;
            case 2: 
                
                // Scroll position stays in 0..(items - 1) / linesPerPage; with 25 items and 10
                // lines per page the last page is 2.
                if (((SnowCanvas.currentKeys & 0x400) != 0) || ((SnowCanvas.currentKeys & 0x4) != 0)) {	
                    if (MainCanvas.g_iScrollPosition != 0) MainCanvas.g_iScrollPosition--;
                }
                if (((SnowCanvas.currentKeys & 0x800) != 0) || ((SnowCanvas.currentKeys & 0x100) != 0)) {	
                    if (MainCanvas.g_iScrollPosition < ((MainCanvas.g_vListItems.size() - 1) / MainCanvas.g_iLinesPerPage)) {
                        MainCanvas.g_iScrollPosition++;
                    }
                }
                // Confirm arms the fade; render() then moves on to the loading scene (state 0).
                if ((((SnowCanvas.currentKeys & 0x4020) != 0)) || ((SnowCanvas.currentKeys & 0x20) != 0)) {
                   if ((MainCanvas.startDelay == 0) && (MainCanvas.fadeTick == 150)){
                        MainCanvas.startDelay = 1;
                    MainCanvas.resetWaves();
                    break;
                    }
                }
                break;                              
            case 1:    
                // Mask 0x404 moves the arrow up, wrapping from 1 to 3, and breaks out at once, so
                // confirm is not checked on the same frame.
                if ((SnowCanvas.currentKeys & 0x404) != 0) {

                    selection--;
                    if (selection < 1) {
                         selection = 3;
                        break;        
                    }
                    break;
                } else {
                    // Mask 0x900 moves the arrow down, wrapping from 3 to 1, and falls through to
                    // the confirm check.
                    if ((SnowCanvas.currentKeys & 0x900) != 0) {
                        selection++;
                        if (selection > 3) {
                         selection = 1;                   
                        }
                    }
                }

                // Confirm resets the game counters before it is known whether the fade can be
                // armed, so pressing again during the fade repeats the reset.
                if ((((SnowCanvas.currentKeys & 0x4020) != 0)) || ((SnowCanvas.currentKeys & 0x20) != 0)) {
                                    // A new board is built when the last game dropped it or a
                                    // reload is pending.
                                    if (player == null || reloadPending) {
                                        player = new TetraBoard(10, 14, 20, 20);
                                        player.setBoardOrigin(12, 0);
                                        reloadPending = false;
                                    }  level = 1; 
                                    score = 0;
                                    levelMark = 0;
                                    barFill = 0;
                                    flashTimer = 0;
                                    frameTick = 0;
                                    // Starting level grows with difficulty: EASY gives 0, NORMAL
                                    // 20, HARD 40.
                                    player.setLevel((selection - 1) * 20);
                                    // This fade leads render() to the instructions screen.
                                    if ((MainCanvas.startDelay == 0) && (MainCanvas.fadeTick == 150)){
                                        MainCanvas.startDelay = 1;
                                        MainCanvas.resetWaves();
                                        break;
                                    }
                }

                break;
            case 4:
               // Same wrap scheme as the difficulty arrow, over 0..2.
               if ((SnowCanvas.currentKeys & 0x404) != 0) {
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = 2;
                        }
                    } else {
                        if ((SnowCanvas.currentKeys & 0x900) != 0) {
                            menuIndex++;
                            if (menuIndex > 2) {
                                menuIndex = 0;
                            }
                        }
                    }
                    if ((((SnowCanvas.currentKeys & 0x4020) != 0)) || ((SnowCanvas.currentKeys & 0x20) != 0)) {
                        switch (menuIndex) {
                            case 0: 
                                
                                // RESUME: the fade returns render() to play once startDelay
                                // reaches 15.
                                if ((MainCanvas.startDelay == 0) && (MainCanvas.fadeTick == 150)){
                        MainCanvas.startDelay = 1;
                        MainCanvas.resetWaves();
                        break;
                    }
                                break;
                            case 1: 
                                // NEW GAME: loading restarts from step 0, the board is flagged for
                                // rebuild and the unlocked level is raised to the current
                                // difficulty if that is higher.
                                menuIndex = 0;
                                loadStep = 0;
                                reloadPending = true;
                                 if (selection >= MainCanvas.g_iLevelSelected) {
                                    MainCanvas.g_iLevelSelected = selection;
                                }
                                this.setState(1);
                                break;
                            // MAIN MENU goes through state 10, which resets SnowCanvas.state and
                            // loadStep.
                            case 2: 
                                menuIndex = 0;      
                                this.setState(10);
                                break;
                        }
                        break;
                    }

                    break;
             case 5:   
             // Pages 5 to 8 wait for confirm; 5 goes to the instructions, 6 to 8 to the final
             // score.
             if ((((SnowCanvas.currentKeys & 0x4020) != 0)) || ((SnowCanvas.currentKeys & 0x20) != 0)) {
                    this.setState(2);
                    break;
                }
                break;
            case 6:   
             if ((((SnowCanvas.currentKeys & 0x4020) != 0)) || ((SnowCanvas.currentKeys & 0x20) != 0)) {
                    this.setState(9);
                    break;
                }
                break;
            case 7:   
             if ((((SnowCanvas.currentKeys & 0x4020) != 0)) || ((SnowCanvas.currentKeys & 0x20) != 0)) {
                    this.setState(9);
                    break;
                }
                break;
            case 8:   
             if ((((SnowCanvas.currentKeys & 0x4020) != 0)) || ((SnowCanvas.currentKeys & 0x20) != 0)) {
                    this.setState(9);
                    break;
                }
                break;
            case 9:   
                if ((((SnowCanvas.currentKeys & 0x4020) != 0)) || ((SnowCanvas.currentKeys & 0x20) != 0)) {
                      // Confirm on the final score submits it, raises the unlocked level if needed
                      // and drops the board so the next game starts fresh.
                      SnowCanvas.menu.submitScore(score);
                      if (selection >= MainCanvas.g_iLevelSelected) {
                                    MainCanvas.g_iLevelSelected = selection;
                                }
                    reloadPending = true;
                     frameTick = 0;
                    player = null;  
                    this.setState(10);
                    break;
                }
                 break;
            case 10:
                // Hands SnowCanvas back to its state 0 and restarts the loading counter before
                // showing difficulty select again.
                SnowCanvas.state = 0;  
                loadStep = 0;
                this.setState(1);
                break;
        }
    }

    /**
     * Draws the current screen and completes fades: on screens 0 to 4 it draws the wave effect
     * while fadeTick is below 150 and, once startDelay is armed, counts it up each frame and calls
     * setState at 15.
     */
    public final void render(Graphics aGraphics) {
        DirectUtils.getDirectGraphics(aGraphics);
        // Resets the clip to the full 240 by 320 screen so a clip left from the previous frame
        // does not cut this one.
        aGraphics.setClip(0, 0, 240, 320);
        switch (state) {
            case 0:
                MainCanvas.g_oSoundManager.play(4);                
                // These hold the sky tile size; rows stop at 320 / height and columns run to 240 /
                // width inclusive so the right edge is covered.
                int seaTileImageHeight = skyTileImage.getHeight();
                int seaTileImageWidth = skyTileImage.getWidth();

                for (int i = 0; i < (320 / seaTileImageHeight); i++) {
                    for (int j = 0; j <= (240 / seaTileImageWidth); j++) {
                        aGraphics.drawImage(skyTileImage, j * seaTileImageWidth, i * seaTileImageHeight, Graphics.TOP | Graphics.LEFT);
                    }
                }

                // Scene motion is paced by loadStep, so sea and crane move on every second update.
                if ((loadStep % 2) == 0) {
                    seaOffset--;
                    if (seaOffset == -240) {                        
                        seaOffset = 240;
                    }

                    // When x reaches -30 the crane stops and the container phase starts at 4.
                    if (craneX < -30) {
                        craneX++;
                        if (craneX == -30) {
                            containerPhase = 4;                
                    }
                    }
                }
                
                int craneImageWidth = craneImage.getWidth();

                // Eight crane segments in a rising line: each is one image width further right and
                // 6 pixels higher (i << 2 plus i << 1), so segment 3 sits at craneY - 18.
                for (int i = 0; i < 8; i++) {                    
                    aGraphics.drawImage(craneImage, craneX + (i * craneImageWidth), (craneY - (i << 2)) - (i << 1), Graphics.TOP | Graphics.LEFT);
                }

                // While moving, the hook swaps closed and open every 8 loadSteps; closed hangs 7
                // wire pieces 3 pixels apart (21) and open 5 pieces 4 apart (20), so the container
                // bobs by one pixel.
                if (((loadStep % 16) < 8) && (craneX < -30)) {
                    aGraphics.drawImage(craneHookClosed, craneX + (craneImageWidth * 8), craneY - 42, Graphics.TOP | Graphics.LEFT);

                    int i;
                    for (i = 0; i < 7; i++) {
                        aGraphics.drawImage(craneWireImage, (craneX + (craneImageWidth * 8)) + 7, (craneY - 25) + (i * 3), Graphics.TOP | Graphics.LEFT);
                    }

                    aGraphics.drawImage(wireImage, (craneX + (craneImageWidth * 8)) - 26, (craneY - 25) + (i * 3), Graphics.TOP | Graphics.LEFT);
                    aGraphics.drawImage(wireEndImage, (craneX + (craneImageWidth * 8)) + 8, (craneY - 25) + (i * 3), Graphics.TOP | Graphics.LEFT);

                    aGraphics.drawImage(containerImages[0], (craneX + (craneImageWidth * 8)) - 34, (craneY + 8) + (i * 3), Graphics.TOP | Graphics.LEFT);
                } else {                   
                    aGraphics.drawImage(craneHookOpen, craneX + (craneImageWidth * 8), (craneY - 42), Graphics.TOP | Graphics.LEFT);
                   
                    int i;
                    for (i = 0; i < 5; i++) {
                        aGraphics.drawImage(craneWireImage, (craneX + (craneImageWidth * 8)) + 7, (craneY - 25) + (i << 2), Graphics.TOP | Graphics.LEFT);
                    }
                    // Still moving: container 0 is carried on the open hook too.
                    if (craneX < -30) {
                        aGraphics.drawImage(wireImage, (craneX + (craneImageWidth * 8)) - 26, (craneY - 25) + (i << 2), Graphics.TOP | Graphics.LEFT);
                        aGraphics.drawImage(wireEndImage, (craneX + (craneImageWidth * 8)) + 8, (craneY - 25) + (i << 2), Graphics.TOP | Graphics.LEFT);

                        aGraphics.drawImage(containerImages[0], (craneX + (craneImageWidth * 8)) - 34, (craneY + 8) + (i << 2), Graphics.TOP | Graphics.LEFT);
                    } else {
                        // Crane stopped: containerPhase >> 2 is 1 or 2 here, picking wire core 0
                        // or 1 and container 1 or 2; the door is added from phase 8.
                        aGraphics.drawImage(wireImage, (craneX + (craneImageWidth * 8)) - 26, (craneY - 24) + (i << 2), Graphics.TOP | Graphics.LEFT);
                        aGraphics.drawImage(wireCoreImages[( containerPhase >> 2) - 1], (craneX + (craneImageWidth * 8)) + 8, (craneY - 25) + (i << 2), Graphics.TOP | Graphics.LEFT);
                        aGraphics.drawImage(containerImages[ containerPhase >> 2], (craneX + (craneImageWidth * 8)) - 34, (craneY + 8) + (i << 2), Graphics.TOP | Graphics.LEFT);  
                        if ( containerPhase > 7) {
                            aGraphics.drawImage(containerDoorImage, (craneX + (craneImageWidth * 8)) + 31, ((craneY + (i << 2)) + 27), Graphics.TOP | Graphics.LEFT);
                        }
                        // check phase
                        if ( containerPhase < 11) {
                             // Phase climbs one per frame to 11, and the Vector is created exactly
                             // then so the else branch has one to fill.
                             containerPhase++;
                            if ( containerPhase == 11) {
                                //contain all drop tiles in this vector
                                fallingTiles = new Vector();
                            }
                        } else {
                           
                            if (loadStep % 4 == 0) {
                                // Every fourth loadStep a tile of variant 0, 1 or 2 is added;
                                // Math.abs folds negative remainders, so index 3 of tileImages is
                                // not picked here.
                                int tileIdx = Math.abs(random.nextInt() % 3);
                                Particle tile = new Particle(this, tileIdx);
                                fallingTiles.addElement(tile);
                            }
                     
                            // Tiles fall 4 pixels per frame and are removed once y reaches 20
                            // pixels below the top of the sea strip; j-- keeps the loop from
                            // skipping the element that shifts into slot j.
                            for (int j = 0; j < fallingTiles.size(); j++) {
                                Particle dropTile = (Particle) fallingTiles.elementAt(j);
                                aGraphics.drawImage(tileImages[ dropTile.variant], dropTile.x, dropTile.y, Graphics.TOP | Graphics.LEFT);
                                dropTile.y += 4;
                                if (dropTile.y >= (320 - seaTileImage.getHeight()) + 20) {
                                    fallingTiles.removeElementAt(j--);
                                }
                            }
                        }
                    }
                }
                int seaTileImageHeight2 = seaTileImage.getHeight();
                int seaTileImageWidth2 = seaTileImage.getWidth();
                // Tiles cover 0..480 and are shifted left by |seaOffset| of at most 240, so the
                // visible 240 pixels show no gap; with 80-pixel tiles, i runs 0..6 and 7 tiles
                // span 560.
                for (int i = 0; i <= (480 / seaTileImageWidth2); i++) {
                  aGraphics.drawImage(seaTileImage, (i * seaTileImageWidth2) - Math.abs(seaOffset), 320 - seaTileImageHeight2, Graphics.TOP | Graphics.LEFT);
                }
                 // The wave overlay is drawn over the scene while fadeTick is below 150.
                 if (MainCanvas.fadeTick < 150) {
                    MainCanvas.drawWaves(aGraphics);                
                }
                // An armed fade counts 14 more frames here before play begins.
                if (MainCanvas.startDelay > 0) {
                    MainCanvas.startDelay++;
                    if (MainCanvas.startDelay == 15) {
                        MainCanvas.startDelay = 0;
                        this.setState(3);
                        break;
                    }
                }
                break;        
            case 1:
                aGraphics.drawImage(MainCanvas.g_imgMenuBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                MainCanvas.g_oFonts[1].drawText(aGraphics, "EASY ", 85, 120, Graphics.TOP | Graphics.LEFT, true);
                MainCanvas.g_oFonts[1].drawText(aGraphics, "NORMAL", 85, 150, Graphics.TOP | Graphics.LEFT, true);
                MainCanvas.g_oFonts[1].drawText(aGraphics, "HARD", 85, 180,  Graphics.TOP | Graphics.LEFT, true);

                // Arrow y is 90 + 30 × selection, lining up with the labels at 120, 150 and 180.
                for (int i = 1; i < 4; i++) {
                   if (i == selection) {
                        aGraphics.drawImage(selectorArrow, 50, 90 + (i * 30), Graphics.TOP | Graphics.LEFT);
                    }
                
                }
               
                MainCanvas.g_oFonts[1].drawText(aGraphics, "SELECT MODE", 120, 35,  Graphics.TOP | Graphics.HCENTER, true);
                aGraphics.drawImage(MainCanvas.g_imgPressJoystick, 120, 302,  Graphics.TOP | Graphics.HCENTER);
                if (MainCanvas.fadeTick < 150) {
                    MainCanvas.drawWaves(aGraphics);                
                }
                if (MainCanvas.startDelay > 0) {
                    MainCanvas.startDelay++;
                    if (MainCanvas.startDelay == 15) {
                
                        MainCanvas.startDelay = 0;
                        this.setState(2);
                        break;
                    }
                }
                break;

             case 2:
                aGraphics.drawImage(MainCanvas.g_imgMenuBackImage,0, 0, Graphics.TOP | Graphics.LEFT);
                MainCanvas.drawList(aGraphics, 
                        MainCanvas.g_vListItems, 
                        12, 
                        18, 
                        120,
						40, 
                        MainCanvas.g_iScrollPosition 
                        );
                aGraphics.drawImage(MainCanvas.g_imgPressJoystick, 120, 302,  Graphics.TOP | Graphics.HCENTER);
                 if (MainCanvas.fadeTick < 150) {
                    MainCanvas.drawWaves(aGraphics);                
                }
                if (MainCanvas.startDelay > 0) {
                    MainCanvas.startDelay++;
                    if (MainCanvas.startDelay == 15) {
                        MainCanvas.startDelay = 0;
                        this.setState(0);
                        break;
                    }
                }
               
                break;
           
            case 3:
                this.renderGame(aGraphics);
                 if (MainCanvas.fadeTick < 150) {
                    MainCanvas.drawWaves(aGraphics);                
                }
                if (MainCanvas.startDelay > 0) {
                    MainCanvas.startDelay++;
                    if (MainCanvas.startDelay == 15) {
                        MainCanvas.startDelay = 0;
                        // When the fade ends in play, a game over schedules a LevelTimerTask on
                        // the shared timer 500 ms later and opens the final score page; otherwise
                        // the pause menu opens.
                        if (this.player.gameOver) {
                             levelTimer.schedule(new LevelTimerTask(this), 500L);
                            this.setState(9);
                            break;
                        }
                        this.setState(4);
                        break;
                    }
                }
                break;
            case 4:                                        
                aGraphics.drawImage(MainCanvas.g_imgMenuBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                // Selected entry uses font 1 and the others font 0, spaced 30 pixels apart from y
                // 110.
                for (int i = 0; i < menuLabels.length; i++) {
                    if (i == menuIndex) {
                        MainCanvas.g_oFonts[1].drawText(aGraphics, menuLabels[i], 120, 110 + (i * 30),  Graphics.TOP | Graphics.HCENTER, true);				
                    }else{
                        MainCanvas.g_oFonts[0].drawText(aGraphics, menuLabels[i], 120, 110 + (i * 30),  Graphics.TOP | Graphics.HCENTER, true);
					} 


                }
                if (MainCanvas.fadeTick < 150) {
                    MainCanvas.drawWaves(aGraphics);                
                }
                if (MainCanvas.startDelay > 0) {
                    MainCanvas.startDelay++;
                    if (MainCanvas.startDelay == 15) {
                        MainCanvas.startDelay = 0;
                        this.setState(3);
                        break;
                    }
                }
                break;

             case 5:
                // Pages 5, 7 and 8 draw a fixed label; page 6 draws nothing.
                aGraphics.setColor(0xFFB000B0);
                aGraphics.drawString("LVELUP_PAGE", 120, 160, Graphics.TOP
                | Graphics.HCENTER);
                
                break;
              case 6:
            
                break;
             case 7:
                
              aGraphics.setColor(0xFFB000B0);
                aGraphics.drawString("ULOOSE_PAGE", 120, 160, Graphics.TOP
                | Graphics.HCENTER);
                break;
             case 8:
                
               aGraphics.setColor(0xFFB000B0);
                aGraphics.drawString("UWIN_PAGE", 120, 160, Graphics.TOP
                | Graphics.HCENTER);
                break;
            case 9:
              aGraphics.drawImage(MainCanvas.g_imgMenuBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                // Shows the level and score reached; the fade countdown here only resets
                // startDelay, because leaving this page is done directly in update().
                MainCanvas.g_oFonts[1].drawText(aGraphics, "FINAL SCORE", 120, 40, Graphics.TOP | Graphics.HCENTER, true);				
                aGraphics.drawImage(MainCanvas.g_imgPressJoystick, 120, 302,  Graphics.TOP | Graphics.HCENTER);

                aGraphics.setColor(0xB58C45);
                aGraphics.drawString("LEVEL " + this.level, 120, 140, Graphics.TOP | Graphics.HCENTER);
                aGraphics.drawString("SCORE : " + score, 120, 165, Graphics.TOP | Graphics.HCENTER);
                if (MainCanvas.fadeTick < 150) {
                    MainCanvas.drawWaves(aGraphics);                
                }
                if (MainCanvas.startDelay > 0) {
                    MainCanvas.startDelay++;
                    if (MainCanvas.startDelay == 15) {
                        MainCanvas.startDelay = 0;
                      }
                }
                
                break;
              
        }
    }

    /**
     * Draws one frame of play and handles its input. Drawing order sets layering: background and
     * fish, snow, the board, fish 9, particles, HUD, next-piece preview, score bar with level-up
     * flash, sparkles and score text, then the level-up check and game-over sequence.
     */
    private void renderGame( Graphics aGraphics) {
      
        if (this.isDrawing) {
            return;
        }
        this.isDrawing = true;
        // frameTick rises once per drawn frame, including during the game-over sequence.
        frameTick++;
        aGraphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

        // leaves and tree animation
        aGraphics.setClip(157,230,20,60);
        // Worked case: frameTick 17 gives (17 % 32) >> 3 = 2, a shift of 40, so the third 20-pixel
        // frame shows through the clip.
        aGraphics.drawImage(leavesImage, 157 - scrollOffsets[(frameTick % 32) >> 3], 230, Graphics.TOP | Graphics.LEFT);
       
        aGraphics.setClip(83, 233,23,42);
        // Two-frame tree: (frameTick % 16) >> 3 is 0 or 1, shifting the strip by 0 or 23 pixels
        // behind a 23-pixel-wide clip, each frame held 8 ticks.
        aGraphics.drawImage(pinkTreeImage, 83 - ((frameTick % 16) >> 3) * 23 , 233, Graphics.TOP | Graphics.LEFT);
        // The clip has to be restored here or everything drawn after would be cut to the tree
        // window.
        aGraphics.setClip(0, 0, 240, 320);
                        
             fish7a.drawFrame(aGraphics);
             fish7a.moveFish7();
 
             // Followers take their y from the leader before drawing, so the group keeps its
             // vertical spacing whatever moveFish7 did to them on the last frame.
             fish7b.posY = fish7a.posY - 11;
             fish7b.drawFrame(aGraphics);
             fish7b.moveFish7();

             fish7c.posY = fish7a.posY + 11;
             fish7c.drawFrame(aGraphics);
             fish7c.moveFish7();
 
             fish4a.drawFrame(aGraphics);             
             fish4a.moveFish4();
 
             // 4c follows 4b rather than 4a, giving offsets of 11 and 22 below the leader.
             fish4b.posY = fish4a.posY + 11;
             fish4b.drawFrame(aGraphics);
             fish4b.moveFish4();

             fish4c.posY = fish4b.posY + 11;
             fish4c.drawFrame(aGraphics);
             fish4c.moveFish4();
            
                fish1.moveFish1();
                fish1.drawFrame(aGraphics);
                fish1.drawBubbles(aGraphics);

                fish2a.moveFish2();
                fish2a.drawFrame(aGraphics);

                
                fish2b.moveFish2();
                fish2b.drawFrame(aGraphics);

               fish3.moveFish3();
                fish3.drawFrame(aGraphics);               
                fish3.drawBubbles(aGraphics);

                fish6a.moveFish6(); 	                
                fish6a.drawFrame(aGraphics);

               fish6b.moveFish6();
                fish6b.drawFrame(aGraphics);
                            
                fish8a.moveFish8();
                fish8a.drawFrame(aGraphics);

                 // At the start of each animation cycle, about one time in five one of the two
                 // frames is held 20..49 ticks (a remainder by 30, made positive, plus 20) and the
                 // other 2; otherwise both last 2 ticks, and the sign of another draw decides
                 // which frame holds.
                 if (fish8a.frameTick == 0 && fish8a.frameIndex == 0) {
                   if (random.nextInt() % 5 == 0) {
                     if (random.nextInt() > 0) {
                    fish8a.frameDelays = new int[]{2, Math.abs(random.nextInt() % 30) + 20};
                }else{
                             fish8a.frameDelays = new int[]{Math.abs(random.nextInt() % 30) + 20, 2};
                            
                        }
                    } else {
                        fish8a.frameDelays = new int[]{2, 2};
                       
                    }
                }
              fish8a.drawBubbles(aGraphics);
                fish8b.moveFish8();
                fish8b.drawFrame(aGraphics);

                // Same random hold for fish8b, drawn independently of fish8a.
                if (fish8b.frameTick == 0 && fish8b.frameIndex == 0) {
                    if (random.nextInt() % 5 == 0) {
                        if (random.nextInt() > 0) {                            
                            fish8b.frameDelays = new int[]{2, Math.abs(random.nextInt() % 30) + 20};
                        } else {
                              fish8b.frameDelays = new int[]{Math.abs(random.nextInt() % 30) + 20, 2};
                            
                        } 
                        
                    } else {
                      fish8b.frameDelays = new int[]{2, 2};
                    }
                }
                fish8b.drawBubbles(aGraphics);

                // Snow is drawn over the fish but beneath the board.
                SnowCanvas.updateFlakes();
                SnowCanvas.drawFlakes(aGraphics);
               SnowCanvas.updateSmallFlakes();
               SnowCanvas.drawSmallFlakes(aGraphics);


                // The board is hidden once the game-over sequence reaches clearTimer 60, and
                // during the first 60 frames of level 1 while the opening banner shows.
                if (player.clearTimer != 60){
                    if (level != 1 || 
                        (flashTimer != 0 ||
                        frameTick >= 60) ){
                        player.paint(aGraphics);                                                
                    }
                }

               // Fish 9 is drawn after the board, so it passes in front of it; its hold range is
               // 25..49 ticks.
               fish9.moveFish9();
                fish9.drawFrame(aGraphics);                
                if (fish9.frameTick == 0 && fish9.frameIndex == 0) {
                   
                    if (random.nextInt() % 5 == 0) {
                        if (random.nextInt() > 0) {
                            fish9.frameDelays = new int[]{2, Math.abs(random.nextInt() % 25) + 25};
                        } else {
                               fish9.frameDelays = new int[]{Math.abs(random.nextInt() % 25) + 25, 2};
                            
                        }
                    } else {
                        fish9.frameDelays = new int[]{2, 2};
                    }
                }
                fish9.drawBubbles(aGraphics);

              
                 // Side movement: mask 0x1000|0x10 sets slideOffset to -4 and mask 0x2000|0x40
                 // sets it to 4, with heldKeys checked before currentKeys. A slide starts only
                 // when none is running (slideOffset 0), the piece's posY is at or past boardY and
                 // no lines are clearing.
                 if (((SnowCanvas.heldKeys & 0x1000) != 0) || ((SnowCanvas.heldKeys & 0x10) != 0)) {
                            if (player.currentPiece != null) {
                                // This guard recurs in every key branch: it lets the action
                                // through unless the piece has shape 19 or 20, its posY is at or
                                // past boardY, specialBlockCount is below 3 and specialCooldown is
                                // below 30.
                                if (player.currentPiece == null || 
                                    (player.currentPiece.shape != 19 && 
                                     player.currentPiece.shape != 20) || 
                                    player.currentPiece.posY < player.boardY || 
                                    player.specialBlockCount >= 3 || 
                                    player.specialCooldown >= 30) {
                                    if (player.slideOffset == 0 && 
                                        player.currentPiece.posY >= player.boardY && 
                                        !player.clearingLines) {
                                        player.slideOffset = -4;
                                    }
                                }
                            }
                        } else if (((SnowCanvas.currentKeys & 0x1000) != 0)
                            || ((SnowCanvas.currentKeys & 0x10) != 0)) {
                            if (player.currentPiece != null) {
                                if (player.currentPiece == null ||
                                      (player.currentPiece.shape != 19 &&
                                         player.currentPiece.shape != 20) || 
                                     player.currentPiece.posY < player.boardY || 
                                    player.specialBlockCount >= 3 || 
                                    player.specialCooldown >= 30) {
                                    if (player.slideOffset == 0 && 
                                        player.currentPiece.posY >= player.boardY && 
                                        !player.clearingLines) {
                                        player.slideOffset = -4;
                                    }
                                }
                            }
                        } else if (((SnowCanvas.heldKeys & 0x2000) != 0) || 
                        			((SnowCanvas.heldKeys & 0x40) != 0)) {
                            if (player.currentPiece != null ) {
                                if (player.currentPiece == null || 
                                    (player.currentPiece.shape != 19 && 
                                    player.currentPiece.shape != 20) || 
                                    player.currentPiece.posY < player.boardY || 
                                    player.specialBlockCount >= 3 || 
                                    player.specialCooldown >= 30) {
                                    if (player.slideOffset == 0 && 
                                        player.currentPiece.posY >= player.boardY && 
                                        !player.clearingLines) {
                                        player.slideOffset = 4;
                                    }
                                }
                            }
                        } else if (((SnowCanvas.currentKeys & 0x2000) != 0) || 
                        			((SnowCanvas.currentKeys & 0x40) != 0)) {
                            if (player.currentPiece != null && 
                                (player.currentPiece == null ||
                                (player.currentPiece.shape != 19 && 
                                player.currentPiece.shape != 20) || 
                                player.currentPiece.posY < 
                                player.boardY || 
                                player.specialBlockCount >= 3 || 
                                player.specialCooldown >= 30)) {
                                if (player.slideOffset == 0 && 
                                    player.currentPiece.posY >= player.boardY && 
                                    !player.clearingLines) {
                                    player. slideOffset = 4;
                                }
                            }
                        }
                        // Held 0x800|0x100 calls dropPiece with dropping set only for the duration
                        // of the call.
                        if (((SnowCanvas.heldKeys & 0x800) != 0) || 
                        		((SnowCanvas.heldKeys & 0x100) != 0)) {
                            if ( player.currentPiece != null &&
                                (player.currentPiece == null ||
                                 (player.currentPiece.shape != 19 && 
                                  player.currentPiece.shape != 20) || 
                                 player.currentPiece.posY < player.boardY || 
                                 player.specialBlockCount >= 3 || 
                                 player.specialCooldown >= 30) && 
                                player.currentPiece.posY >= player.boardY) {
                                player.dropping = true;
                                player.dropPiece();
                                 player.dropping = false;
                            }
                        }
                        // A currentKeys press of the same mask clears dropping and, through the
                        // block below, calls dropPiece once more on this frame.
                        if (((SnowCanvas.currentKeys & 0x800) != 0) || 
                        		((SnowCanvas.currentKeys & 0x100) != 0)) {
                            if (player.currentPiece != null && 
                                (player.currentPiece == null || 
                                 (player.currentPiece.shape != 19 && 
                                  player.currentPiece.shape != 20) || 
                                 player.currentPiece.posY < player.boardY || 
                                 player.specialBlockCount >= 3 || 
                                 player.specialCooldown >= 30)) {
                                player.dropping = false;
                            }
                        }
                        if (((SnowCanvas.currentKeys & 0x800) != 0) || 
                        		((SnowCanvas.currentKeys & 0x100) != 0)) {
                            if ( player.currentPiece != null &&
                                (player.currentPiece == null ||
                                 (player.currentPiece.shape != 19 && 
                                  player.currentPiece.shape != 20) || 
                                 player.currentPiece.posY < player.boardY || 
                                 player.specialBlockCount >= 3 || 
                                 player.specialCooldown >= 30) && 
                                player.currentPiece.posY >= player.boardY) {
                                player.dropping = true;
                                player.dropPiece();
                                 player.dropping = false;
                            }
                        } else if (((SnowCanvas.currentKeys & 0x400) != 0) 
                        		|| ((SnowCanvas.currentKeys & 0x4) != 0)) {
                            // Rotation runs only when no 0x800|0x100 press was seen this frame and
                            // no slide or line clear is in progress.
                            if ( player.currentPiece != null && 
                            	player.slideOffset == 0 && 
                                player.currentPiece.posY >= player.boardY && 
                                !player.clearingLines) {
                                player.rotatePiece();
                            }
                        } else {
                            // Confirm applies the special block under the guard; for a guarded
                            // shape 19 or 20 it sets specialCooldown to 30 instead, which
                            // satisfies the guard while it stays at 30 or more.
                            if (((SnowCanvas.currentKeys & 0x4020) != 0) || 
                            	((SnowCanvas.currentKeys & 0x20) != 0)) {
                                if (player.currentPiece != null) {
                                    if (player.currentPiece == null || 
                                        (player.currentPiece.shape != 19 && 
                                          player.currentPiece.shape != 20) || 
                                        player.currentPiece.posY < player.boardY || 
                                        player.specialBlockCount >= 3 || 
                                        player.specialCooldown >= 30) {
                                        if (player.slideOffset == 0 && 
                                            player.currentPiece.posY >= player.boardY && 
                                            !player.clearingLines) {
                                            player.applySpecialBlock();
                                        }
                                    } else {
                                        player.specialCooldown = 30;
                                    }
                                }
                                // After the game-over sequence, confirm arms the fade, and
                                // render() then goes to the final score page.
                                if (player.gameOver && player.clearTimer == 60) {
                                    if ((MainCanvas.startDelay == 0) && (MainCanvas.fadeTick == 150)){
                                         MainCanvas.startDelay = 1;
                                        MainCanvas.resetWaves();
                                    }
                                }
                            }
                        }
                 // Particles are advanced and drawn only while the board reports them active.
                 if (this.player.particlesActive) {
                           this. player.updateParticles();
                            this.player.drawParticles(aGraphics);
                        }
                
                
                
                // HUD images are anchored to the top-right and bottom-left corners, so their
                // placement does not depend on their size.
                aGraphics.drawImage(hudLeft, 240, 0, Graphics.TOP | Graphics.RIGHT);
                aGraphics.drawImage(hudRight, 0, 320, Graphics.BOTTOM | Graphics.LEFT);


                // The next piece blinks, shown 4 frames out of 8; cells are 4 pixels, so an x
                // offset of 2 draws at posX + 8.
                if (!player.gameOver && player.nextPiece != null ) {
                    if (frameTick % 8 < 4) {
                         Tetromino nextPiece = this.player.nextPiece;
                         for (int i = 0; i < 4; i++) {
                             aGraphics.drawImage(TetraBoard.previewTileImage, nextPiece.posX + (nextPiece.xOffsets[i] << 2), nextPiece.posY + (nextPiece.yOffsets[i] << 2), Graphics.TOP | Graphics.LEFT);
                         }
                    }
                }
                aGraphics.drawImage(emptyBar, 225, 40, Graphics.TOP | Graphics.LEFT);
                // Bar target is (score / 1000) % 16: 5400 gives 5, and 16000 gives 0 again. During
                // a flash the bar first climbs to 16 or the target, and only then does flashTimer
                // count.
                if (flashTimer > 0) {
                    if (barFill < 16 && barFill != (score / 1000) % 16) {
                    barFill++;
                }else {
                    flashTimer++;
                    }
                    // flash complete
                   if (flashTimer == 100) {
                    // Example: a level-up with barFill 15 sets flashTimer 1; the next frame fills
                    // to 16, then flashTimer counts 2..100 over 99 frames before the bar empties
                    // and starts refilling toward the new target.
                    flashTimer = 0;
                    barFill = 0;
                    }
                } else if (barFill != (score / 1000) % 16) {
                    // Outside a flash barFill steps up one per frame until it equals the target.
                    barFill++;                                         
                }

                // Flash frames 1..49 blink the filled bar, 3 frames on and 3 off.
                if (flashTimer > 0 && flashTimer < 50) {
                    if (frameTick % 6 < 3) {
                        // The clip reveals barFill × 15 pixels rising from y 281; with 16 segments
                        // it spans y 41 to 281.
                        aGraphics.setClip(225, 281 - (barFill * 15), 15, barFill * 15);
                        aGraphics.drawImage(filledBar, 225, 40, Graphics.TOP | Graphics.LEFT);
                        aGraphics.setClip(0, 0, 240, 320);
                    }
                } else {
                    aGraphics.setClip(225, 281 - (barFill * 15), 15, barFill * 15);
                    aGraphics.drawImage(filledBar, 225, 40, Graphics.TOP | Graphics.LEFT);
                    aGraphics.setClip(0, 0, 240, 320);
                    

                    // From flash frame 50 the LEVEL banner is drawn across the screen at y 110.
                    if (flashTimer > 0) {
                        int bannerTileWidth = bannerTile.getWidth();
                        int bannerTileHeight = bannerTile.getHeight();

                        // Two rows of tiles from y 110, bannerTop then bannerBottom, in as many
                        // columns as whole tiles fit in 240.
                        for (int i = 0; i < (240 / bannerTileWidth); i++) {
                            for (int j = 0; j < 2; j++) {
                                if (j == 0) aGraphics.drawImage(bannerTop, 0 + (i * bannerTileWidth), 110 + (j * bannerTileHeight), Graphics.TOP | Graphics.LEFT);

                                else if (j == 1) aGraphics.drawImage(bannerBottom, 0 + (i * bannerTileWidth), 110 + (j * bannerTileHeight), Graphics.TOP | Graphics.LEFT);

                                else
                                    aGraphics.drawImage(bannerTile, 0 + (i * bannerTileWidth), 110 + (j * bannerTileHeight), Graphics.TOP | Graphics.LEFT);
                            }
                        }

                        // Draw level text
                        aGraphics.setColor(0xB58C45);
                        aGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                        // Text sits two thirds of one tile height below the banner top.
                        aGraphics.drawString("LEVEL " + level, 120, 110 + (bannerTileHeight * 2) / 3, Graphics.TOP | Graphics.HCENTER);
                        
                    } else if (this.level == 1 && flashTimer == 0 && frameTick < 60) {
                        // Opening banner for a new game: level 1, no flash and the first 60
                        // frames, the same frames in which the board is hidden.
                        int bannerTileWidth = bannerTile.getWidth();
                        int bannerTileHeight = bannerTile.getHeight();

                        for (int i = 0; i < (240 / bannerTileWidth); i++) {
                            for (int j = 0; j < 2; j++) {
                                if (j == 0) aGraphics.drawImage(bannerTop, 0 + (i * bannerTileWidth), 110 + (j * bannerTileHeight), Graphics.TOP | Graphics.LEFT);

                                else if (j == 1) aGraphics.drawImage(bannerBottom, 0 + (i * bannerTileWidth), 110 + (j * bannerTileHeight), Graphics.TOP | Graphics.LEFT);

                                else
                                    aGraphics.drawImage(bannerTile, 0 + (i * bannerTileWidth), 110 + (j * bannerTileHeight), Graphics.TOP | Graphics.LEFT);	
                            }
                        }

                        // Draw level text
                        aGraphics.setColor(0xB58C45);
                        aGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                        aGraphics.drawString("LEVEL " + this.level, 120, 110 + (bannerTileHeight * 2) / 3, Graphics.TOP | Graphics.HCENTER);
                        
                    }
                }
              
                // Sparkles are drawn after the bar so they show over it.
                updateSparkles(); // Update positions of sparkles
                drawSparkles(aGraphics); // Draw active sparkles

           		aGraphics.drawImage(barHookImage, 223, 70, Graphics.TOP | Graphics.LEFT);
        		aGraphics.drawImage(barHookImage, 223, 251, Graphics.TOP | Graphics.LEFT);
        		// Score is right-aligned, so it grows leftward from x 206.
        		MainCanvas.g_oFonts[3].drawText(aGraphics, " " + score, 206, 300, Graphics.TOP | Graphics.RIGHT, true);
        		
        		
                // Level-up fires when score / 16000 differs from the recorded value: 32100 gives
                // 2, so reaching it from 1 raises both the board's level and this screen's.
                if (levelMark != score / 16000) {                    
                    player.level++;
                    this.level++;
                     // A LevelTimerTask for this screen is scheduled on the shared timer 500 ms
                     // later.
                     levelTimer.schedule(new LevelTimerTask(this), 500L);
                    
                    // Only demo type 1 records the reached level with the demo object, cast to a
                    // byte.
                    switch (MainMidlet.demoType) {
                        
                        case 1:
                       logError("00");
                            SnowCanvas.midlet.demo.setCurrent((byte)this.level);
                        logError("11");
                            break;
                    }
                    levelMark = score / 16000;
                    // Starts the flash at 1, and an even or odd random draw makes either the adder
                    // or the subtractor available.
                    flashTimer = 1;
                    if (random.nextInt() % 2 == 0) {
                        player.adderAvailable = true;
                    } else {
                        player.subtractorAvailable = true;
                    }

                }
               // Game over has two phases: clearTimer counts up to 60 while the last piece blinks,
               // then at 60 the bubbles are set up and from then on fall each frame.
               if (player.gameOver) { 
                  
                    if (player.clearTimer == 60) {
                        // Row 0 (images 0..3) rests at 160 minus one image height, row 1 (images
                        // 4..7) at 160 plus an eighth of one; i >> 2 picks the row.
                        int bubbleImageHeight = bubbleImages[0].getHeight();
                       
                        for (int i = 0; i < bubbleImages.length; i++) {
                           switch ((i >> 2)) {
                                case 0 : 
                                    if (this.bubbleY[i] < 160 - bubbleImageHeight) {
                                         if (! this.bubbleSprites[i].active) this.bubbleSprites[i].start(0);
                                         // Each falling image keeps its Bubble 10 pixels left and
                                         // 100 pixels below it, restarting the Bubble if it has
                                         // finished.
                                         this.bubbleSprites[i].setPosition(this.bubbleX[i] - 10, this.bubbleY[i] + 100);
                                         this.bubbleY[i] += this.bubbleSpeed[i];
                                    }else {
                                          // Clamping to the exact rest y is what lets the check
                                          // below use equality even when a step overshoots.
                                          this.bubbleY[i] = 160 - bubbleImageHeight;
                                    }
                                    break;

                                case 1 : 
                                    if (this.bubbleY[i] < 160 +  (bubbleImageHeight >> 3)) {
                                         if (! this.bubbleSprites[i].active) this.bubbleSprites[i].start(0);
                                         this.bubbleSprites[i].setPosition(this.bubbleX[i] - 10, this.bubbleY[i] + 100);
                                         this.bubbleY[i] += this.bubbleSpeed[i];
                                    }else {
                                        this.bubbleY[i] =  160 + (bubbleImageHeight >> 3);
                                        }
                                    break;
                                    
                            }
                            aGraphics.drawImage(bubbleImages[i], this.bubbleX[i], this.bubbleY[i], Graphics.TOP | Graphics.LEFT);
  
                             if (this.bubbleSprites[i].active){
                                this.bubbleSprites[i].update();                            
                                this.bubbleSprites[i].paint(aGraphics);
                            }

                        }
                        // Scans for the first image not yet at rest; if the loop runs off the end,
                        // all 8 have landed and the prompt is shown.
                        int i ;
                        for(i = 0; i  < bubbleImages.length; i ++){                    
                            if (
                                    // top reach
                                    ((i  >> 2) == 0 && bubbleY[i ] == 160 - bubbleImageHeight) 
                                    // bottom reach
                                    || ((i  >> 2) == 1 && bubbleY[i ] == 160 +  (bubbleImageHeight >> 3))){
                                    continue;                                                                    
                            }
                            break;
                        }
						if(i  == bubbleImages.length){
							aGraphics.drawImage(MainCanvas.g_imgPressJoystick, 120, 265,  Graphics.TOP | Graphics.HCENTER);
						}

                    } else {
                        // The last piece blinks 2 frames on and 2 off.
                        if ((this.player.clearTimer % 4 < 2)) {                          
                            this.player.currentPiece.paint(aGraphics);
                        }
                        this.player.clearTimer++;
                        if (this.player.clearTimer == 60) {  
                           
                            // Set up once, on the frame clearTimer reaches 60.
                            bubbleX = new int[bubbleImages.length];
                            bubbleY = new int[bubbleImages.length];
                            bubbleSpeed = new int[bubbleImages.length];
                            bubbleSprites = new Bubble[bubbleImages.length];
                            for (int i = 0; i < bubbleImages.length; i++) {
                                // Columns at x 45, 80, 115 and 150; row 1 starts 32 pixels higher
                                // than row 0, each image a further 0..19 pixels up, and each falls
                                // 4..14 pixels per frame.
                                bubbleX[i] = 45 + ((i % 4) * 35);
                                bubbleY[i] = -40 - ((i >> 2) << 5) - Math.abs(random.nextInt() % 20);
                                bubbleSpeed[i] = Math.abs(random.nextInt() % 11) + 4; 
                                Image bubbleImg = null;
                                // Each Bubble gets its own AnimationData built from a freshly
                                // loaded image; a failed load leaves that image null for the call.
                                try {
                                    bubbleImg = Image.createImage("/game/bubble.png");
                                } catch (Exception e) {                                }
                                bubbleAnimation = new AnimationData("/game/bubble.anu", bubbleImg, false);
                                bubbleSprites[i] = new Bubble(bubbleAnimation);
                                bubbleSprites[i].start(0);
                            }
                        }
                    }
                }
                
              // Static bubbles advance and paint only while active.
              if (bubbleSprite.active) {
                    bubbleSprite.update();
                    bubbleSprite.paint(aGraphics);
                }

               if (bubbleSprite2.active) {
                    bubbleSprite2.update();
                    bubbleSprite2.paint(aGraphics);
                }
                // Cleared only at the normal end of the method; the flag blocks re-entry for the
                // whole frame.
                this.isDrawing = false;

    }
  /**
   * Moves five sparkles up the score bar column each frame, placing them on the first call and
   * re-placing any that leave the column.
   */
  private static void updateSparkles() {
                    if (sparkleInit == 0) {

        sparkleInit = 1; //done only one time

          for (int i = 0; i < 5; i++) {
            // Start x is 225 plus a remainder by 10 and y is 40 plus a remainder by 240, within
            // the bar column.
            sparkleX[i] = 225 + (Math.abs(sparkleRandom.nextInt()) % 10);
             sparkleY[i] = 40 + (Math.abs(sparkleRandom.nextInt()) % 240);
        }    }

            for (int i = 0; i < 5; i++) {
                // i % 4 gives each sparkle its own drift: 0 and 3 rise 2 pixels per frame, 1 and 2
                // rise 1, each with its own horizontal jitter from SnowCanvas.randomRange; sparkle
                // 4 moves like sparkle 0.
                if (i % 4 == 0 ) {
                    sparkleX[i] -= SnowCanvas.randomRange(-2,2);
                    sparkleY[i] -= 2;
                }else if (i % 4 == 1 ) {
                    sparkleX[i] -= SnowCanvas.randomRange(0,3);
                    sparkleY[i] -= 1;
                } else if (i % 4 == 2 ) {
                     sparkleX[i] -= SnowCanvas.randomRange(-3,0);
                    sparkleY[i] -= 1;
                } else if (i % 4 == 3 ) {
                     sparkleX[i] -= SnowCanvas.randomRange(-4,2);
                    sparkleY[i] -= 2;
                }

                // A sparkle at or above y 40 or outside x 226..229 is re-placed; one started at x
                // 230..234 is therefore re-placed on the next frame.
                if (sparkleX[i] <= 225 || sparkleY[i] <= 40 || sparkleX[i] >= 230) {
                    sparkleX[i] = 225 + (Math.abs(sparkleRandom.nextInt()) % 10);
                    sparkleY[i] = 40 + (Math.abs(sparkleRandom.nextInt()) % 240);
               }
            }
        }
    /**
     * Each sparkle is a filled 3 by 3 circle at its current point.
     */
    private static void drawSparkles(Graphics g) {
        for (int i = 0; i < 5; i++) {
            g.setColor(0xFFF4E3);
           g.fillArc(sparkleX[i], sparkleY[i], 3, 3, 0, 360);            
        }
	}
    /**
     * Switches to a screen and does that screen's setup; a value with no case here leaves state as
     * it is.
     */
    private void setState(int aState) {
        switch (aState) { 
            case 0:  

                // Loading scene setup: sea scroll from 0, the crane 90 pixels left of its stop
                // point at x -30, and a fresh wave effect.
                this.seaOffset = 0;
                craneX = -120;
                craneY = 106;
                MainCanvas.resetWaves();

                state = 0;
                break;   
              case 1:                        
                state = 1; 
                break;
            case 2:
               // Demo type 1 checks expiry before showing instructions; when expired SnowCanvas
               // goes to state 3 and selection takes the demo's limit.
               switch (MainMidlet.demoType) {
                    case 1 :                        
                        if(SnowCanvas.midlet.demo.checkExpired()){
                            this.setState(22);
                            SnowCanvas.state = 3;
                            selection = SnowCanvas.midlet.demo.getLimit();
                        }else{          
                            // Replaces the list with the instruction text wrapped to width 120 and
                            // scrolls to the top; update() case 2 scrolls over these lines.
                            MainCanvas.g_iScrollPosition = 0;
                            MainCanvas.g_vListItems.removeAllElements();
                            MainCanvas.g_vListItems = MainCanvas.wrapText(									 
                                    "Stack the differently shaped boxes to form rows and eliminate them! Use the adder box to add boxes and subtractor box to destroy unwanted boxes. ^^In-game ads by Examplesoft (requires data connection). For games alerts, technical and installation questions, follow us @Examplesoft.", 
                                    120);                                        
                            MainCanvas.resetWaves();
                            state = 2;
                        }
                        break;  
                    default:
                           MainCanvas.g_iScrollPosition = 0;
                            MainCanvas.g_vListItems.removeAllElements();
                            MainCanvas.g_vListItems = MainCanvas.wrapText(									 
                                    "Stack the differently shaped boxes to form rows and eliminate them! Use the adder box to add boxes and subtractor box to destroy unwanted boxes. ^^In-game ads by Examplesoft (requires data connection). For games alerts, technical and installation questions, follow us @Examplesoft.", 
                                    120);                                        
                            MainCanvas.resetWaves();
                            state = 2;                    
                }
              // State ends as 2 in every branch.
              state = 2;
                break;
            
            case 3: 
               MainCanvas.resetWaves();

                state = 3;
                break;
            case 4: 
                MainCanvas.resetWaves();
                state = 4;
                break;
             case 5: 
              // Entering page 5 also raises selection by one.
              state = 5;
                selection++;
                break;
            case 6: 
                 state = 6;
                break;
             case 7: 
                state = 7;
               break;
             case 8: 
                 state = 8;
                break;
            case 9: 
              // The final score page restarts the wave effect on entry.
              MainCanvas.resetWaves();

                state = 9;
                break; 
                // Return step; update() handles it on the next frame.
                case 10: 
                 state = 10;
                break;
        }
    }

    
}
