/*
 * Runs the front-end screens of a falling-block game on a 240 by 320 canvas: an animated company
 * page, a splash screen, the main menu, scrolling text pages, sound settings, local top scores, an
 * online hall of fame, high-score name entry and an exit prompt. The integer g_iCurrentPage picks
 * the screen. setPage switches it and prepares that screen's data, update reads the key bits in
 * SnowCanvas.currentKeys once per frame and moves between screens, and paint draws the screen and
 * advances its animations. Almost all state is static and shared with SnowCanvas and GameScreen,
 * and the constructor must run before paint uses its images.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import toolkit.mobile.media.graphics.BitmapFont;
import toolkit.mobile.media.audio.SoundManager;

/**
 * Holds one current page plus static counters and is driven by repeated update and paint calls.
 * submitScore ranks a finished score against the stored table and then opens either name entry or
 * the menu.
 */
public final class MainCanvas
{
    /**
     * Set by the 0x8000 bit on the hall-of-fame page. Together with g_bHallOfFameDataObtained it
     * picks which of three views paint draws there: the offline notice, the waiting message that
     * launches the request, or the downloaded table.
     */
    protected static boolean g_bInternetConnection      = false;
    /**
     * Guards the hall-of-fame request. paint runs every frame, so without this flag a new
     * ScoreWorker(0) would be started on every frame while the reply is pending. It is cleared
     * only when the page is left.
     */
    protected static boolean g_bGetThreadRunning        = false;
    /**
     * Raised by parseScores once a reply has been read, including the empty reply. update clears
     * it on leaving the hall-of-fame page, so the next visit downloads again.
     */
    protected static boolean g_bHallOfFameDataObtained  = false;

    /**
     * Page selector for both paint and update, numbered like their case labels: 0 company, 1
     * splash, 2 menu, 3 to 9 the menu entries, 11 name entry, 12 score-submit prompt, 13 sound
     * prompt, 22 leaderboard, 23 advertise. Only setPage writes it.
     */
    private static int g_iCurrentPage                   = 0;

    /**
     * Set to 1 whenever the splash page opens. It is handed to GameScreen.selection when a game is
     * created and stored in the high-score manager's level field when the exit prompt is
     * confirmed.
     */
    protected static int g_iLevelSelected               = 0;
    /**
     * Score and table row kept between submitScore and name entry. The row is the first index the
     * score beats, or -1 when it beats none.
     */
    protected static int g_iPlayerScore                 = 0;
    private static int g_iPlayerPosition                = 0;

    /**
     * Highlighted menu row, kept in 0..g_sMenuOptions.length-1 by clamping rather than wrapping.
     */
    private static int g_iCurrentMenuOption             = 0;
    /**
     * Shared frame counter whose meaning depends on the page. The company page counts up to 112
     * and the splash page to 141. The menu page sets it negative as a countdown that drives the
     * sea's up-and-down bob. setPage(2) zeroes it.
     */
    private static int m_frameCounter                   = 0;
    /**
     * Frames already waited on the hall-of-fame page before the request thread starts; five frames
     * pass first.
     */
    private static int g_iHallOfFameDelay               = 0;

    /**
     * Multi-tap timeout in frames. Each digit press sets it to 20 and paint on the name-entry page
     * counts it down. While it is above 0, a repeat of the same key changes the last character
     * instead of adding one.
     */
    private static int g_iNameEntryTimer                = 20;
    /**
     * Key group (0 to 9) of the last accepted press. The next press is compared with it to decide
     * between cycling and appending.
     */
    private static int g_iPreviousKeyPressed            = 0;
    /**
     * Position within the current key's character table; it wraps to 0 after the last entry.
     */
    private static int g_iNameEntryIndex                = 0;
    static int g_iScrollPosition                        = 0;
    /**
     * Lines per page from the latest drawList call. update divides by it to find the last page the
     * scroll may reach.
     */
    static int g_iLinesPerPage                          = 0;

    /**
     * Running y position while drawList lays out lines. It starts at the list's top and steps by
     * the line spacing.
     */
    private static int g_iListDrawY                     = 0;
    /**
     * Controls-page view geometry set by setPage(4): the text height is 15 pixels per wrapped
     * line, and g_iTextViewBottom is that height minus the 80-pixel top. Page 12 keeps
     * g_iAboutScrollOffset between -g_iTextViewBottom and 0.
     */
    private static int g_iTextViewTop                   = 0;
    private static int g_iLinesHeight                   = 0;
    private static int g_iAboutScrollOffset             = 0;
    private static int g_iTextViewBottom                = 0;

    /**
     * Menu labels, where the index is the case in update's menu switch. drawMenu overwrites entry
     * 0 once a game is running, and because the array is static the new label stays.
     */
    private static String g_sMenuOptions[] =
    {
        "START", "INSTRUCTIONS", "CONTROLS", "SOUND SETTINGS", "TOP SCORE", "HALL OF FAME", "ABOUT", "EXIT"
    };

    /**
     * Hall-of-fame rows filled by parseScores. Both arrays are reset to these placeholders before
     * each parse, so rows that a short reply does not reach show 'empty' and '--'.
     */
    private static String g_sTopten_NameString[] =
    {
        "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty"
    };

    private static String g_sTopten_ScoreStrings[] =
    {
        "--", "--", "--", "--", "--", "--", "--", "--", "--", "--"
    };
    
    /**
     * Parallel tables handed to SoundManager; the index passed to play selects a track. Track 4
     * plays on the company page, and track 0 plays on the splash and menu pages. Both arrays must
     * keep the same length and order.
     */
    private static String g_sMusicList[] =
    {
        "/sound/intro.amr", "/sound/adder.amr", "/sound/substractor.amr", "/sound/line.amr", "/sound/wave.amr"
    };

    private static String g_sMusicMime[] =
    {
        "audio/amr", "audio/amr", "audio/amr", "audio/amr", "audio/amr"
    };

    /**
     * Name confirmed on the name-entry page; submitScore resets it to an empty string.
     */
    protected static String g_sPlayerName               = null;

    /**
     * Wrapped lines of the current text page. setPage clears it and then replaces it with
     * wrapText's new vector, and drawList and paint read it every frame.
     */
    static Vector g_vListItems                          = new Vector();

    /**
     * Name being typed on the entry page. It never holds more than six characters, because the key
     * handlers stop appending at that length.
     */
    private static StringBuffer g_sNameBuffer           = new StringBuffer();
    private static SnowCanvas gameCanvas                = null;
    private static ScoreWorker threadNetworking         = null;

    private static Image g_imgIntroScreen               = null;
    protected static Image g_imgPressJoystick           = null;
    private static Image g_imgUp                        = null;
    private static Image g_imgDown                      = null;
    protected static Image g_imgMenuBackImage           = null;

    private static Image g_imgVolume                    = null;
    private Image g_imgPreLevel                         = null;

    /**
     * Shared services. The high-score store also carries the sound flag and level fields read at
     * start-up. The font slots are filled when the splash page first loads. The sound manager
     * plays the tracks listed above.
     */
    protected static HighScores g_oHighScoreManager     = null;
    protected static BitmapFont []g_oFonts              = null;
    protected static SoundManager g_oSoundManager       = null;

    // Variables for text entry
    private static char[] g_cDigit_0                    = {'0'};
    /**
     * Each table lists what one key gives on repeated presses, letters first and the digit last,
     * and the index wraps back to 0. Five quick presses on the abc key therefore give a, b, c, 2
     * and then a again.
     */
    private static char[] g_cDigit_1                    = {'1', '.', '-'};
    private static char[] g_cDigit_abc                  = {'a', 'b', 'c', '2'};
    private static char[] g_cDigit_def                  = {'d', 'e', 'f', '3'};
    private static char[] g_cDigit_ghi                  = {'g', 'h', 'i', '4'};
    private static char[] g_cDigit_jkl                  = {'j', 'k', 'l', '5'};
    private static char[] g_cDigit_mno                  = {'m', 'n', 'o', '6'};
    private static char[] g_cDigit_pqrs                 = {'p', 'q', 'r', 's', '7'};
    private static char[] g_cDigit_tuv                  = {'t', 'u', 'v', '8'};
    private static char[] g_cDigit_wxyz                 = {'w', 'x', 'y', 'z', '9'};
    
    /**
     * smallFont is used only to measure text in wrapText, while the pages draw their text with
     * mediumFont or boldFont, so wrap widths are in small-font pixels.
     */
    public static final Font smallFont = Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL);
    public static final Font boldFont = Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL);
    private static Font mediumFont = Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_MEDIUM);
    /**
     * Shared source for fish timing and the sea's random bob lengths. nextInt can be negative, so
     * where a range is needed the result is taken modulo and passed through Math.abs.
     */
    private static Random m_oRandomGenerator = new Random();

    /**
     * Sea animation state. m_seaFrame indexes seaImages through Math.abs and runs from -3 to 3 on
     * the company page and from -1 to 1 on the menu. m_seaY is the sea image's top edge and
     * m_seaSpan is the random length of one menu bob. m_seaSpeed is a fixed step that replaces the
     * bob while it is not zero.
     */
    private int m_seaFrame = 0;
    private int m_seaY = 0;
    private int m_seaSpan = 0;
    private int m_seaSpeed = 0;
    /**
     * Fade overlay: drawWaves adds m_fadeColor to every pixel of m_fadePixels and adds 10 to
     * fadeTick. Pages draw the overlay only while fadeTick is below 150, so one fade lasts 15
     * frames.
     */
    static int fadeTick = 0;
    private static int[] m_fadePixels = null;
    /**
     * Starts as the fade-in step. resetWaves negates it after a finished fade, which turns the
     * next fade into a fade-out.
     */
    private static int m_fadeColor = 0xF1000000;
    /**
     * Start-game countdown: 0 while idle and set to 1 when START is chosen. Each menu frame then
     * raises it until it reaches 15, when the game is started.
     */
    static int startDelay = 0;
    static boolean m_leadNet = false;
    /**
     * Compared with MainMidlet.demoCount on the advertise page to choose between restarting at the
     * company page and going to page 22.
     */
    static int m_titleCharIndex = 0;

    /**
     * Loads the loading-screen images into GameScreen's static fields, restores stored scores and
     * the sound flag, builds the sound manager and opens the first page. An image failure is only
     * printed, and the images after the failing one stay unloaded.
     */
    public MainCanvas(SnowCanvas oGameCanvas)
    {
        gameCanvas = oGameCanvas;

        try
        {
            GameScreen.mobiImage = Image.createImage("/loading/mobi.png");
            GameScreen.m2wImage = Image.createImage("/loading/m2w.png");

            GameScreen.bannerTile = Image.createImage("/loading/sand.png");
            GameScreen.bannerBottom = Image.createImage("/loading/sandsleep.png");
            GameScreen.bannerTop = Image.createImage("/loading/sandsleepflip.png");

            GameScreen.seaImages = new Image[4];
            for (int seaIndex = 0; seaIndex < GameScreen.seaImages.length; seaIndex++)
                GameScreen.seaImages[seaIndex] = Image.createImage("/loading/sea" + seaIndex + ".png");

           GameScreen.selectorArrow = Image.createImage("/loading/shell.png");
        }
        catch(Exception e)
        {
            System.out.println("Image loading error");
        }

        // load must run before the sound manager is built, because the sound flag copied just
        // below comes from the stored record.
        g_oHighScoreManager = new HighScores("Tetrisea");
        g_oHighScoreManager.load();

        g_oSoundManager = new SoundManager(g_sMusicList, g_sMusicMime);
        g_oSoundManager.enabled = g_oHighScoreManager.enabled;
        
        System.out.println("get level from rms " + g_oHighScoreManager.level);
        System.out.println("get sound from rms " + g_oHighScoreManager.enabled);

        // Starts the company-page sea 64 pixels above the screen top so it can slide down into
        // view.
        m_seaY = -64;

        // demoType 4 opens on the advertise page, which also starts a ScoreWorker(2); every other
        // value opens on the company page.
        switch (MainMidlet.demoType)
        {
            case 4:
                setPage(23); // advertise page
                break;

            default:
                setPage(0); // company page
                break;
        }
    }

    /**
     * Switches to a page and prepares what it needs. Most cases store the page number, reset the
     * text scroll and rewrap the page's text. Case 10 is not a page of its own: it makes the menu
     * current and starts or resumes the game.
     */
    private void setPage(int iPage)
    {
        switch (iPage)
        {
            case 0: // company page
                g_iCurrentPage = 0;
                resetWaves();
                break;

            case 1: // splash screen page
            {
                g_iCurrentPage = 1;
                resetWaves();

                // Font slots 0, 1 and 3 are filled in the block below, which runs only while the
                // menu background is still unloaded.
                g_oFonts = new BitmapFont[4];

                if (g_imgMenuBackImage == null)
                {
                    try
                    {
                        g_imgMenuBackImage = Image.createImage("/menu/menu_bg.png");
                        g_imgUp = Image.createImage("/au.png");
                        g_imgDown = Image.createImage("/ad.png");
                        g_imgVolume = Image.createImage("/menu/volume.png");

                        final byte[] characters1 =
                        {
                            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
                            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
                        };

                        // Reads the glyph table for the menu fonts. Row i describes
                        // characters1[i], with column 0 as x, 1 as y, 2 as width and 3 as height
                        // inside the font image.
                        short characterCoordinates[][] = readShortTable("/menu/menu.cpl");

                        int[] charactersX = new int[characterCoordinates.length];
                        int[] charactersY = new int[charactersX.length];
                        byte[] charactersWidth = new byte[charactersX.length];
                        byte[] charactersHeight = new byte[charactersX.length];

                        for (int i = 0; i < charactersX.length; i++)
                        {
                            charactersX[i] = characterCoordinates[i][0];
                            charactersY[i] = characterCoordinates[i][1];
                            charactersHeight [i] = (byte) characterCoordinates[i][3];
                            charactersWidth [i] = (byte) characterCoordinates[i][2];
                        }

                        // Two images share one glyph layout. Slot 0 draws unselected menu rows,
                        // and slot 1 draws the highlighted row, page titles and soft-key labels.
                        loadFont(0, "/menu/menu_font.png", (byte) 17, (byte) 5, characters1, charactersWidth, charactersHeight, charactersX, charactersY, (byte) 62, (byte) 1, 240, 320);
                        loadFont(1, "/menu/menu_font1.png", (byte) 17, (byte) 5, characters1, charactersWidth, charactersHeight, charactersX, charactersY, (byte) 62, (byte) 1, 240, 320);

                        // Digit strip laid out by hand: each glyph is 11 pixels high at y 0, and
                        // numX gives its left edge, so '1' starts at x 6 and is 4 pixels wide.
                        byte[] numbers = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
                        int[] numX = {0, 6, 11, 17, 23, 30, 36, 42, 48, 54};
                        byte[] numW = {5, 4, 5, 5, 6, 5, 5, 5, 5, 5};
                        int[] numY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                        byte[] numH = {11, 11, 11, 11, 11, 11, 11, 11, 11, 11};

                        loadFont(3, "/game/digits.png", (byte) 11, (byte) 5, numbers, numW, numH, numX, numY, (byte) 10, (byte) 1, 240, 320);
                    }
                    catch (Exception e)
                    {
                        System.out.println("Exception during creating imgs for MENU_PAGE " + e);
                    }
                }

                // The intro, prompt and pre-level images are reloaded on every entry to this page,
                // outside the one-time block above.
                try
                {
                    g_imgIntroScreen = Image.createImage("/menu/intro.png");
                    g_imgPressJoystick = Image.createImage("/pressjoystick_60.png");
                    g_imgPreLevel = Image.createImage("/freeimg.png");
                }
                catch (Exception e)
                {
                    System.out.println("Exception during creating imgs for INTRO_PAGE" + e);
                }

                // Level 1 becomes the selection each time the splash page opens.
                g_iLevelSelected = 1;

                break;
            }

            case 2: // menu page
            {
                m_frameCounter = 0;
                g_iCurrentPage = 2;

                // The splash image is drawn only on page 1, so leaving that page drops the
                // reference and lets the memory be collected once nothing else holds it.
                if (g_imgIntroScreen != null)
                    g_imgIntroScreen = null;

                break;
            }

            case 3: // instructions page
            {
                g_iScrollPosition = 0;

                g_iCurrentPage = 3;

                g_vListItems.removeAllElements();
                // A '^' in the text forces a line break in wrapText. Each line must stay narrower
                // than the second argument minus 10 pixels.
                g_vListItems = wrapText("Rotate the boxes and stack them to form rows. Fill the level gauge on the right side of the screen to move to the next level. Use the adder box to add boxes and subtractor box to destroy unwanted boxes.", 120);
                break;
            }

            case 4: // controls page
            {
                g_iScrollPosition = 0;

                g_iCurrentPage = 4;
                g_vListItems.removeAllElements();

                g_vListItems = wrapText("Press 2 / UP to rotate the block. ^Press 4 / LEFT to move the block left. ^Press 6 / RIGHT to move block right. ^Press 8 / DOWN to speed up the falling block. ^Press 5 / Joystick for action.", 100);

                // Controls-page geometry. With 8 wrapped lines the text is 120 pixels high, and
                // g_iTextViewBottom is 120 - 80 = 40, the furthest g_iAboutScrollOffset may go
                // below 0.
                g_iTextViewTop = 80;
                g_iLinesHeight = g_vListItems.size() * 15;
                g_iTextViewBottom = g_iLinesHeight - g_iTextViewTop;
                g_iAboutScrollOffset = 0;
                break;
            }

            case 5: // sound settings page
            {
                g_iCurrentPage = 5;
                break;
            }

            case 6: // top score page
            {
                g_iCurrentPage = 6;
                break;
            }

            case 7: // hall of fame page
            {
                g_iScrollPosition = 0;

                g_iCurrentPage = 7;
                g_vListItems.removeAllElements();
                g_vListItems = wrapText("List of top 10 players and their score. Downloading data may ^take some time. This functionality is available only with compatible handsets and operator networks.", 120);
                break;
            }

            case 8: // about page
            {
                g_iScrollPosition = 0;

                g_iCurrentPage = 8;
                g_vListItems.removeAllElements();
                g_vListItems = wrapText("^Tetrisea ^===================== ^\u00a9 2009 Example Studio-digital & mobile entertainment in association with Sample Games. www.samplegames.example Sample Games Presents TetriSea In Case Of Technical Problems; Please Contact Sample Games At support@samplegames .example", 100);
                break;
            }

            case 9: // exit page
            {
                g_iCurrentPage = 9;

                g_vListItems.removeAllElements();
                g_vListItems = wrapText("Do you really want ^to exit ?", 100);
                break;
            }

            case 10: // start the game
            {
                // The menu is made current first, so it is the page shown whenever this front end
                // is painted again.
                setPage(2);

                // A new GameScreen is built only when none is running. A running game keeps its
                // state, and its selection wraps from above 5 back to 1.
                if(SnowCanvas.running == false)
                {
                    try
                    {
                        SnowCanvas.stage =  new GameScreen(gameCanvas);
                        GameScreen.selection = g_iLevelSelected;
                    }
                    catch(Exception e)
                    {
                    	System.out.println("error in creation game object menu class" + e);	
                    }	
                }	
                else if(GameScreen.selection > 5)
                {
                    GameScreen.selection = 1;
                }

                // resetWaves either reverses a finished fade or starts a fresh one, so the menu's
                // next appearance begins with a fade.
                resetWaves();
                if(GameScreen.frameTick > 0)
                {
                    GameScreen.state = 3;
                }
                SnowCanvas.state = 1;
                break;
            }

            case 11: // name capture page
            {
                g_iCurrentPage = 11;
                // Name entry starts with the multi-tap timer at 20. update forces the timer to 0
                // while the buffer is empty, so the first press always appends.
                g_iNameEntryTimer = 20;
                break;
            }

            case 12: // ask to connect to the internet
            {
                g_iCurrentPage = 12;
                g_iScrollPosition = 0;

                g_vListItems.removeAllElements();
                g_vListItems = wrapText("Wanna compete with other gamers? ^Submit your score now ... ^^(Note: This function is available  only with compatible handsets & operator networks.)", 100);
                break;
            }
            case 22: // leaderboard page
            {
                g_iCurrentPage = 22;
                break;
            }
            case 23: // advertise page
            {
                try
                {
                    // The advertise page starts a ScoreWorker in mode 2 as soon as it opens. A
                    // failure to start is only printed, and the page still opens.
                    threadNetworking = new ScoreWorker(2);
                    threadNetworking.start();
                }
                catch (Exception e)
                {
                    System.out.println("Error " + e);
                }
                g_iCurrentPage = 23;
                break;
            }
        }
    }

    /**
     * Applies one fade step and draws the overlay. Adding an int to every pixel changes the alpha
     * byte with wraparound. Starting from zero with 0xF1000000, alpha goes F1, E2, D3 and so on,
     * falling by 15 each frame, so the black overlay clears over 15 frames.
     */
    static void drawWaves(Graphics g2d)
    {
        for (int i = 0; i < m_fadePixels.length; i++)
        {
            m_fadePixels[i] += m_fadeColor;
        }

        // drawRGB with scan length 240 and processAlpha true blends the 240 by 320 buffer over
        // whatever the page has already drawn, so drawWaves must come after the page's own
        // drawing.
        g2d.drawRGB(m_fadePixels, 0, 240, 0, 0, 240, 320, true);
        fadeTick += 10;
    }

    /**
     * Starts the next fade. After a completed fade (fadeTick exactly 150), the step is negated to
     * 0x0F000000, so the overlay darkens again from alpha 1F, rising 15 per frame. At any other
     * time the buffer is reallocated to zeros and a fresh fade-in begins.
     */
    static void resetWaves()
    {
        if (fadeTick == 150)
        {
            fadeTick = 0;
            m_fadeColor = -m_fadeColor;
        }
        else
        {
            fadeTick = 0;
            m_fadePixels = new int[240 * 320];
            m_fadeColor = 0xF1000000;
        }
    }

    /**
     * Draws the current page once and advances the animated pages' state, so animation speed
     * follows the paint rate. Page 0's counter is advanced in update, while pages 1 and 2 advance
     * theirs here.
     */
    public final void paint(Graphics g2d)
    {
        switch (g_iCurrentPage)
        {
            case 0: // company page
            {
                g_oSoundManager.play(4);

                // Tiles the sand image. Rows run up to 320 divided by the tile height, and columns
                // up to 240 divided by the tile width inclusive, so a 50-pixel tile gives columns
                // 0 to 4 covering 250 pixels.
                for (int i = 0; i < 320 / GameScreen.bannerTile.getHeight(); ++i)
                {
                    for (int j = 0; j <= 240 / GameScreen.bannerTile.getWidth(); ++j)
                    {
                        g2d.drawImage(GameScreen.bannerTile, j * GameScreen.bannerTile.getWidth(), i * GameScreen.bannerTile.getHeight(), Graphics.LEFT | Graphics.TOP);
                    }
                }

                // The shell image moves down 2 pixels after frame 10.
                if (m_frameCounter < 10)
                {
                    g2d.drawImage(GameScreen.selectorArrow, 170, 72, Graphics.TOP | Graphics.HCENTER);
                }
                else
                {
                    g2d.drawImage(GameScreen.selectorArrow, 170, 74, Graphics.TOP | Graphics.HCENTER);
                }

                // The logo and the frame-0 sand edge wait until after frame 30. For frames -1 to
                // -3, the edge is drawn 120, 178 or 208 pixels below m_seaY, following the sea
                // image.
                if (m_seaFrame <= 0 && m_frameCounter > 30)
                {
                    g2d.drawImage(GameScreen.m2wImage, 120, 128, Graphics.TOP | Graphics.HCENTER);
                }

                if (m_seaFrame == 0 && m_frameCounter > 30)
                {
                    for (int j = 0; j <= 240 / GameScreen.bannerTile.getWidth(); ++j)
                    {
                        g2d.drawImage(GameScreen.bannerBottom, j * GameScreen.bannerBottom.getWidth(), m_seaY + 65, Graphics.LEFT | Graphics.TOP);
                    }
                }

                else if (m_seaFrame == -1)
                {
                    for (int j = 0; j <= 240 / GameScreen.bannerTile.getWidth(); ++j)
                    {
                        g2d.drawImage(GameScreen.bannerBottom, j * GameScreen.bannerBottom.getWidth(), m_seaY + 120, Graphics.LEFT | Graphics.TOP);
                    }
                }

                else if (m_seaFrame == -2)
                {
                    for (int j = 0; j <= 240 / GameScreen.bannerTile.getWidth(); ++j)
                    {
                        g2d.drawImage(GameScreen.bannerBottom, j * GameScreen.bannerBottom.getWidth(), m_seaY + 178, Graphics.LEFT | Graphics.TOP);
                    }
                }

                else if (m_seaFrame == -3)
                {
                    for (int j = 0; j <= 240 / GameScreen.bannerTile.getWidth(); ++j)
                    {
                        g2d.drawImage(GameScreen.bannerBottom, j * GameScreen.bannerBottom.getWidth(), m_seaY + 208, Graphics.LEFT | Graphics.TOP);
                    }
                }

                // Negative frames reuse the positive images, so seaImages entries 0 to 3 cover
                // frames -3 to 3.
                g2d.drawImage(GameScreen.seaImages[Math.abs(m_seaFrame)], 0, m_seaY, Graphics.LEFT | Graphics.TOP);

                // A black strip the height of the bottom logo is filled first, so the sea cannot
                // show behind the logo.
                g2d.setColor(0, 0, 0);
                g2d.fillRect(0, 320 - GameScreen.mobiImage.getHeight(), 240, GameScreen.mobiImage.getHeight());
                g2d.drawImage(GameScreen.mobiImage, 120, 320, Graphics.BOTTOM | Graphics.HCENTER);

                // The else below belongs to the inner if, so the sea does not move on odd frames.
                // On even frames it goes down 8 pixels while the frame is positive, or is 0 before
                // counter 71, and up 8 pixels otherwise.
                if (m_frameCounter % 2 == 0)
                    if (m_seaFrame >= 0 && (m_seaFrame != 0 || m_frameCounter < 71))
                        m_seaY += 8;
                    else
                        m_seaY -= 8;

                // Every 10 frames the sea frame advances and the sea jumps 34 pixels. At counter
                // 10 the frame becomes 1 and the sea rises 34. At 40 it reaches 4, rises 34 and
                // wraps to -3. At 50, 60 and 70 (frames -2, -1, 0) it drops 34. From 80 on the
                // frame is held at 0 and the sea rises 34 each time.
                if (m_frameCounter % 10 == 0)
                {
                    if (m_frameCounter < 78)
                    {
                        m_seaFrame += 1;
                    }
                    else
                    {
                        m_seaFrame = 0;
                    }

                    if (m_seaFrame <= 0 && m_frameCounter < 71)
                        m_seaY += 34;
                    else
                        m_seaY -= 34;

                    if (m_seaFrame > 3)
                    {
                        m_seaFrame = -3;
                    }
                }
                // The fade-in runs over the first 15 frames. At counter 98 resetWaves reverses the
                // finished fade, so the page darkens. At 112 setPage(1) resets again while that
                // fade is still running, so the splash begins with a fresh fade-in.
                if (fadeTick < 150)
                {
                    drawWaves(g2d);
                }
                if (m_frameCounter == 98)
                {
                    resetWaves();
                }
                if ((m_frameCounter) > 111)
                {
                    m_frameCounter = 0;
                    setPage(1);
                }
                break;
            }

            case 1: // splash screen page
            {
                g_oSoundManager.play(0);

                g2d.drawImage(g_imgIntroScreen, 0, 0, Graphics.LEFT | Graphics.TOP);

                g2d.drawImage(g_imgPreLevel, 0, 320, Graphics.LEFT | Graphics.BOTTOM);
                GameScreen.fish4a.drawFrame(g2d);
                GameScreen.fish4a.moveFish4();

                // The three type-4 fish swim as a column: b and c are pinned 11 and 22 pixels
                // below a before each is drawn.
                GameScreen.fish4b.posY = GameScreen.fish4a.posY + 11;
                GameScreen.fish4b.drawFrame(g2d);
                GameScreen.fish4b.moveFish4();

                GameScreen.fish4c.posY = GameScreen.fish4b.posY + 11;
                GameScreen.fish4c.drawFrame(g2d);
                GameScreen.fish4c.moveFish4();

                GameScreen.fish8a.moveFish8();
                GameScreen.fish8a.drawFrame(g2d);
                // At the start of each fish8 animation cycle its two frame delays are re-rolled.
                // About one time in five, one frame is held for 20 to 49 frames, and the sign of
                // another draw picks which. Otherwise both frames last 2.
                if (GameScreen.fish8a.frameTick == 0 && GameScreen.fish8a.frameIndex == 0)
                {
                    if (m_oRandomGenerator.nextInt() % 5 == 0)
                    {
                        if (m_oRandomGenerator.nextInt() > 0)
                        {
                            GameScreen.fish8a.frameDelays = new int[]
                                    {
                                        2, Math.abs(m_oRandomGenerator.nextInt() % 30) + 20
                                    };
                        }
                        else
                        {
                            GameScreen.fish8a.frameDelays = new int[]
                                    {
                                        Math.abs(m_oRandomGenerator.nextInt() % 30) + 20, 2
                                    };
                        }
                    }
                    else
                    {
                        GameScreen.fish8a.frameDelays = new int[]
                                {
                                    2, 2
                                };
                    }
                }

                // Bubbles are drawn after the fish so they appear over it.
                GameScreen.fish8a.drawBubbles(g2d);

                GameScreen.fish8b.moveFish8();
                GameScreen.fish8b.drawFrame(g2d);
                if (GameScreen.fish8b.frameTick == 0 && GameScreen.fish8b.frameIndex == 0)
                {
                    if (m_oRandomGenerator.nextInt() % 5 == 0)
                    {
                        if (m_oRandomGenerator.nextInt() > 0)
                        {
                            GameScreen.fish8b.frameDelays = new int[]
                                    {
                                        2, Math.abs(m_oRandomGenerator.nextInt() % 30) + 20
                                    };
                        }
                        else
                        {
                            GameScreen.fish8b.frameDelays = new int[]
                                    {
                                        Math.abs(m_oRandomGenerator.nextInt() % 30) + 20, 2
                                    };
                        }
                    }
                    else
                    {
                        GameScreen.fish8b.frameDelays = new int[]
                                {
                                    2, 2
                                };
                    }
                }

                GameScreen.fish8b.drawBubbles(g2d);


                GameScreen.fish7a.drawFrame(g2d);
                GameScreen.fish7a.moveFish7();

                // Type-7 fish b and c are pinned 11 pixels above and below a.
                GameScreen.fish7b.posY = GameScreen.fish7a.posY - 11;
                GameScreen.fish7b.drawFrame(g2d);
                GameScreen.fish7b.moveFish7();

                GameScreen.fish7c.posY = GameScreen.fish7a.posY + 11;
                GameScreen.fish7c.drawFrame(g2d);
                GameScreen.fish7c.moveFish7();

                SnowCanvas.updateFlakes();
                SnowCanvas.drawFlakes(g2d);
                SnowCanvas.updateSmallFlakes();
                SnowCanvas.drawSmallFlakes(g2d);

                // The splash counter advances here in paint, since update does nothing on this
                // page. At 127 the finished fade-in is reversed. At 141 the menu's sea is placed
                // at -60 with a 10 to 35 frame bob before switching to page 2.
                m_frameCounter++;
                if (fadeTick < 150)
                {
                    drawWaves(g2d);
                }
                if (m_frameCounter == 127)
                {
                    resetWaves();
                }

                if (m_frameCounter > 140)
                {
                    m_frameCounter = 0;
                    m_seaY = -60;
                    m_seaSpan = Math.abs(m_oRandomGenerator.nextInt() % 26) + 10;
                    m_seaFrame = 0;
                    resetWaves();
                    setPage(2);
                }

                break;
            }

            case 2: // menu page
            {
                g_oSoundManager.play(0);

                // The menu is drawn first, so the sea strip and the fade overlay paint over it.
                drawMenu(g2d, g_sMenuOptions);

                if (m_seaFrame == 0)
                {
                    for (int j = 0; j <= 240 / GameScreen.bannerTile.getWidth(); ++j)
                    {
                        g2d.drawImage(GameScreen.bannerBottom, j * GameScreen.bannerBottom.getWidth(), m_seaY + 65, Graphics.LEFT | Graphics.TOP);
                    }
                }
                else if (m_seaFrame == -1)
                {
                    for (int j = 0; j <= 240 / GameScreen.bannerTile.getWidth(); ++j)
                    {
                        g2d.drawImage(GameScreen.bannerBottom, j * GameScreen.bannerBottom.getWidth(), m_seaY + 65, Graphics.LEFT | Graphics.TOP);
                    }
                }

                // Frame 0 is drawn at m_seaY, and frames 1 and -1 (both image 1) are drawn 54
                // pixels higher.
                if (Math.abs(m_seaFrame) == 0)
                {
                    g2d.drawImage(GameScreen.seaImages[Math.abs(m_seaFrame)], 0, m_seaY, Graphics.LEFT | Graphics.TOP);
                }
                else
                {
                    g2d.drawImage(GameScreen.seaImages[Math.abs(m_seaFrame)], 0, m_seaY - 54, Graphics.LEFT | Graphics.TOP);
                }

                // On even frames with no fixed speed, the sea bobs. While the counter runs up from
                // -m_seaSpan, the sea rises 3 pixels in the first half and sinks 3 in the second.
                // After that it drifts down 2 for frame 1 or up 1 otherwise. For span 25,
                // -m_seaSpan >> 1 is -13 because the arithmetic shift rounds down, so counters -25
                // to -14 rise and -13 to -1 sink.
                if (m_frameCounter % 2 == 0)
                {
                    if (m_seaSpeed == 0)
                    {
                        if ((m_frameCounter < 0) && (m_frameCounter < (-m_seaSpan >> 1)))
                            m_seaY -= 3; 
                        else if (m_frameCounter < 0 && m_frameCounter >= ((-m_seaSpan >> 1)))
                            m_seaY += 3;
                        else if (m_seaFrame > 0)
                            m_seaY += 2;
                        else
                            m_seaY -= 1;
                    }
                    else
                        m_seaY = m_seaY + m_seaSpeed;
                }

                // Every 8 frames the frame steps 0, 1, -1, 0 and so on, so only images 0 and 1 are
                // used here.
                if (m_frameCounter % 8 == 0)
                {
                    m_seaFrame += 1;

                    if (m_seaFrame > 1)
                    {
                        m_seaFrame = -1;
                    }
                }

                if (fadeTick < 150)
                {
                    drawWaves(g2d);
                }

                // START only sets startDelay to 1 and begins a fade-out. This counter reaches 15
                // after 14 more frames, and then case 10 starts the game, so the fade plays before
                // the switch.
                if (startDelay > 0)
                {
                    startDelay++;
                    if (startDelay == 15)
                    {
                        startDelay = 0;
                        setPage(10);
                    }
                }

                m_frameCounter++;

                // Every 15 frames a fixed speed is dropped and the random bob takes over again.
                if (m_frameCounter % 15 == 0)
                {
                    m_seaSpeed = 0;
                }

                // Keeps the sea between y -105 and -40. Sinking below -40 starts a 5 to 34 frame
                // countdown with a fixed climb of 3. Rising above -105 starts a 5 to 24 frame
                // countdown with a fixed fall of 4. Otherwise, when the counter equals the span,
                // the finished countdown picks a new 10 to 35 frame bob.
                if (m_seaY > -40)
                {
                    m_seaSpan = Math.abs(m_oRandomGenerator.nextInt() % 30) + 5;
                    m_frameCounter = -m_seaSpan;
                    m_seaSpeed = -3;
                }
                else if (m_seaY < -105)
                {
                    m_seaSpan = Math.abs(m_oRandomGenerator.nextInt() % 20) + 5;
                    m_frameCounter = -m_seaSpan;
                    m_seaSpeed = 4;
                }
                else if (m_frameCounter == m_seaSpan)
                {
                    m_seaSpan = Math.abs(m_oRandomGenerator.nextInt() % 26) + 10;
                    m_frameCounter = -m_seaSpan;
                }

                break;
            }

            case 3: // instructions page
            {
                g2d.drawImage(g_imgMenuBackImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g_oFonts[1].drawText(g2d, "INSTRUCTIONS", 120, 40, Graphics.HCENTER | Graphics.TOP, true);
                drawList(g2d, g_vListItems, 10, 18, 120, 80, g_iScrollPosition);

                drawRightSoftKey(g2d, "BACK");
                break;
            }

            case 4: // controls page
            {
                g2d.drawImage(g_imgMenuBackImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g_oFonts[1].drawText(g2d, "CONTROLS", 120, 40, Graphics.HCENTER | Graphics.TOP, true);

                drawList(g2d, g_vListItems, 10, 18, 120, 80, g_iScrollPosition);

                drawRightSoftKey(g2d, "BACK");
                break;
            }

            case 5: // sound settings page
            {
                g2d.drawImage(g_imgMenuBackImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                // The volume image holds the empty bar on top and the full bar below it
                g2d.setClip(70, 100, g_imgVolume.getWidth(), g_imgVolume.getHeight() >> 1);
                g2d.drawImage(g_imgVolume, 70, 100, Graphics.TOP | Graphics.LEFT);

                // The full bar is clipped to volume / 10 * 12 pixels, with integer division first.
                // Volume 50 shows 60 pixels, volume 100 shows 120, and the muted value 1 shows
                // none.
                g2d.setClip(70, 100, g_oSoundManager.volume / 10 * 12, g_imgVolume.getHeight() >> 1);
                g2d.drawImage(g_imgVolume, 70, 100 - (g_imgVolume.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                g2d.setClip(0, 0, 240, 320);

                g2d.setFont(boldFont);
                g2d.setColor(0xB58C45);
                // Volume 1 is the muted floor that update sets when the volume drops to 0, so it
                // is shown as 0%.
                if (g_oSoundManager.volume == 1)
                    g2d.drawString("Volume(0%)", 120, 150, Graphics.HCENTER | Graphics.TOP);
                else
                    g2d.drawString("Volume (" + g_oSoundManager.volume + "%)", 120, 150, Graphics.HCENTER | Graphics.TOP);

                // A box marks the selected row: option 0 is the volume bar and option 1 the mute
                // toggle.
                if (SnowCanvas.soundOption == 0)
                {
                    g2d.drawRect(50, 80, 156, 90);
                }
                else if (SnowCanvas.soundOption == 1)
                {
                    g2d.drawRect(50, 180, 156, 30);
                }

                g2d.setColor(0xB58C45);
                if (g_oSoundManager.enabled)
                    g2d.drawString("Mute OFF", 120, 190, Graphics.HCENTER | Graphics.TOP);
                else
                    g2d.drawString("Mute ON", 120, 190, Graphics.HCENTER | Graphics.TOP);


                g_oFonts[1].drawText(g2d, "SOUND SETTINGS", 120, 30, Graphics.HCENTER | Graphics.TOP, true);
                drawRightSoftKey(g2d, "BACK");
                break;
            }

            case 6: // top score page
            {
                g2d.drawImage(g_imgMenuBackImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g2d.setColor(0xB58C45);
                drawTopScores(g2d);

                g_oFonts[1].drawText(g2d, "TOP SCORE", 120, 40, Graphics.HCENTER | Graphics.TOP, true);
                drawLeftSoftKey(g2d, "OK");
                drawRightSoftKey(g2d, "BACK");
                break;
            }

            case 7: // hall of fame page
            {
                g2d.drawImage(g_imgMenuBackImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g2d.setColor(0xB58C45);
                g2d.setFont(mediumFont);

                // Offline view: the wrapped notice lines, 17 pixels apart from y 60, shown until
                // the 0x8000 bit sets g_bInternetConnection.
                if (!g_bInternetConnection && !g_bHallOfFameDataObtained)
                {
                    for (int vIndex = 0; vIndex < g_vListItems.size(); vIndex++)
                    {
                        g2d.drawString((String) g_vListItems.elementAt(vIndex), 120, 60 + vIndex * 17, Graphics.HCENTER | Graphics.TOP);
                    }
                    drawLeftSoftKey(g2d, "OK");
                }
                else if (g_bInternetConnection && !g_bHallOfFameDataObtained)
                {
                    g2d.drawString("getting score ...", 120, 160, Graphics.HCENTER | Graphics.TOP);

                    // Wait a few frames so the message is shown before the request starts
                    if (g_iHallOfFameDelay < 5)
                    {
                        g_iHallOfFameDelay++;
                    }
                    else if (!g_bGetThreadRunning)
                    {
                        g_bGetThreadRunning = true;
                        try
                        {
                            threadNetworking = new ScoreWorker(0);
                            threadNetworking.start();
                        }
                        catch (Exception e)
                        {
                            System.out.println("Exception in in");
                        }
                    }
                }
                else if (g_bInternetConnection && g_bHallOfFameDataObtained)
                {
                    // Connected with data: the rows filled by parseScores.
                    drawHallOfFame(g2d);
                }

                g_oFonts[1].drawText(g2d, "HALL OF FAME", 120, 40, Graphics.HCENTER | Graphics.TOP, true);
                drawLeftSoftKey(g2d, "OK");
                drawRightSoftKey(g2d, "BACK");
                break;
            }

            case 8: // about page
            {
                g2d.drawImage(g_imgMenuBackImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                drawList(g2d, g_vListItems, 12, 18, 120, 60, g_iScrollPosition);
 
                g_oFonts[1].drawText(g2d, "ABOUT", 120, 40, Graphics.HCENTER | Graphics.TOP, true);
                drawRightSoftKey(g2d, "BACK");
                break;
            }

            case 9: // exit page
            {
                g2d.drawImage(g_imgMenuBackImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                g2d.setColor(0xB58C45);
                g2d.setFont(mediumFont);
                int vIndex = 0;
                // Lines are anchored by their bottom edge, 18 pixels apart starting at y 150.
                for(; vIndex < g_vListItems.size(); vIndex++)
                {
                    String line = (String)g_vListItems.elementAt(vIndex);
                    g2d.drawString(line, 120, 150+vIndex*18, Graphics.HCENTER | Graphics.BOTTOM);
                }    

                g_oFonts[1].drawText(g2d, "EXIT", 120, 40, Graphics.HCENTER | Graphics.TOP, true);
                drawLeftSoftKey(g2d, "YES");
                drawRightSoftKey(g2d, "NO");

                // Sound is stopped on every frame while the exit prompt is shown.
                g_oSoundManager.stopAll();
                break;
            }

            case 11: // name capture page
            {
                g2d.setFont(mediumFont);

                //Draw the menu
                g2d.drawImage(g_imgMenuBackImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                // The multi-tap timeout runs down here, once per drawn frame. This sets how long a
                // repeat press keeps cycling the same character.
                if (g_sNameBuffer.length() < 8 && g_iNameEntryTimer > 0)
                {
                    g_iNameEntryTimer--;
                }

                g2d.setColor(0xB58C45);
                g2d.drawString("YOU HAVE A NEW", 120, 120, Graphics.HCENTER | Graphics.TOP);
                g2d.drawString("HIGH SCORE ...", 120, 137, Graphics.HCENTER | Graphics.TOP);
                g2d.drawString("ENTER YOUR NAME", 120, 180, Graphics.HCENTER | Graphics.TOP);

                g2d.drawString(g_sNameBuffer.toString().toUpperCase(), 70, 206, Graphics.LEFT | Graphics.TOP);
                // The cursor sits 11 pixels per character to the right of x 70 (120 - 50), so with
                // three characters it is drawn at x 103.
                g2d.drawString("_", 120 + (g_sNameBuffer.toString().length() * 11) - 50, 208, Graphics.LEFT | Graphics.TOP);

                g2d.setClip(0, 0, 240, 320);

                g2d.setColor(0xB58C45);
                g2d.drawRect(68, 205, 114, 25);
                drawLeftSoftKey(g2d, "CLEAR");

                g_oFonts[1].drawText(g2d, "OK", 120, 318, Graphics.HCENTER | Graphics.BOTTOM, true);

                drawRightSoftKey(g2d, "CANCEL");
                break;
            }

            case 12: // ask to connect to the internet
            {
                g2d.drawImage(g_imgMenuBackImage, 0, 0, Graphics.LEFT | Graphics.TOP);
           
                drawLeftSoftKey(g2d, "OK");
                drawRightSoftKey(g2d, "CANCEL");
                drawList(g2d, g_vListItems, 10, 18, 120, 80, g_iScrollPosition);
                break;
            }

            case 13: // sound prompt page
            {
                try
                {
                    g2d.drawImage(g_imgMenuBackImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g_oFonts[2].drawText(g2d, "Choose Sound Setting", 120, 7, Graphics.HCENTER | Graphics.TOP, true);
                    drawLeftSoftKey(g2d, "ON");
                    drawRightSoftKey(g2d, "OFF");
                }
                catch (Exception e)
                {
                    System.out.println("error " + e);
                }
                break;
            }

            case 23: // advertise page
            {
                g2d.setColor(0xFF000000);
                g2d.fillRect(0, 0, 240, 320);
                g2d.setColor(0xffffff);
                System.out.println("2");

                // Shows a loading notice until m_leadNet is true, then a key prompt.
                if (!m_leadNet)
                {
                    g2d.drawString(" Loading...", 120, 160, Graphics.HCENTER | Graphics.TOP);
                }
                else
                {
                    g2d.drawString(" Press 5..", 120, 160, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            }
        }
    }

    public static void drawList(Graphics g2d, Vector itemsArray, int maxItemsPerPage, int iBetweenSpace, int lineStartX, int lineStartY, int itemOffset)
    {
        int totalPages = (itemsArray.size() - 1) / maxItemsPerPage;
        itemOffset *= maxItemsPerPage;

        g_iLinesPerPage = maxItemsPerPage;

        g_iListDrawY = lineStartY;

        g2d.setColor(0xB58C45);

        g2d.setFont(mediumFont);

        // Draws a full page when more lines follow it, otherwise the remaining lines up to the
        // end.
        if (itemOffset + maxItemsPerPage < itemsArray.size())
        {
            for (int iIndex = itemOffset; iIndex < itemOffset + maxItemsPerPage; iIndex++)
            {
                g2d.drawString(itemsArray.elementAt(iIndex).toString(), 120, g_iListDrawY, Graphics.HCENTER | Graphics.TOP);
                g_iListDrawY += iBetweenSpace;
            }
        }
        else
        {
            for (int iIndex = itemOffset; iIndex < itemsArray.size(); iIndex++)
            {
                g2d.drawString(itemsArray.elementAt(iIndex).toString(), 120, g_iListDrawY, Graphics.HCENTER | Graphics.TOP);
                g_iListDrawY += iBetweenSpace;
            }
        }

        // The down arrow shows while the page is before the last, and the up arrow while it is
        // after the first.
        if (totalPages != 0)
        {
            if (g_iScrollPosition >= 0 && g_iScrollPosition < totalPages)
                g2d.drawImage(g_imgDown, 120, 280, Graphics.HCENTER | Graphics.TOP);
            if (g_iScrollPosition > 0 && g_iScrollPosition <= totalPages)
                g2d.drawImage(g_imgUp, 120, 270, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Splits text into lines for the text pages. Characters collect into a word, and a space ends
     * the word. The word joins the current line if line plus word, measured in smallFont, stays
     * under linesWidth - 10; otherwise it starts a new line. A '^' ends the current line at once,
     * so a leading '^' or '^^' produces an empty line. Spaces stay at line ends, and a word wider
     * than the limit is not split.
     */
    public static Vector wrapText(String text, int linesWidth)
    {
        Vector getTextLines = new Vector(0);

        int iIndex = 0;

        int textLength = text.length();
        iIndex = 0;
        StringBuffer line = new StringBuffer();
        StringBuffer word = new StringBuffer();

        while (iIndex < textLength)
        {
            char currentChar = text.charAt(iIndex++);
            if (currentChar == '^')
            {
                getTextLines.addElement(line.toString());
                line.delete(0, line.length());
            }
            else  // Add the incoming character to the string that represents the word
            {
                if (currentChar == ' ')
                {
                    word.append(currentChar);
                    if (smallFont.stringWidth(line.toString() + word.toString()) < linesWidth - 10)
                    {
                        line.append(word);
                        word.delete(0, word.length());
                    }
                    else
                    {
                        getTextLines.addElement(line.toString());
                        line.delete(0, line.length());
                        line.append(word);
                        word.delete(0, word.length());
                    }
                }
                else
                    word.append(currentChar);
            }
        }
        // The last word has no trailing space, so it is placed here by the same width rule:
        // appended to the last line, or pushed as a line of its own after it.
        if ((smallFont.stringWidth(line.toString() + word.toString())) < linesWidth - 10)
        {
            if (word.charAt(0) == '^')
                word.deleteCharAt(0);

            line.append(word);
            getTextLines.addElement(line.toString());
        }
        else
        {
            if (word.charAt(0) == '^')
                word.deleteCharAt(0);
            getTextLines.addElement(line.toString());
            getTextLines.addElement(word.toString());
        }

        return getTextLines;
    }

    private static void drawMenu(Graphics g2d, String[] sMenuItems)
    {
        // While a game is running, the first label becomes PLAY AGAIN or RESUME depending on
        // GameScreen.reloadPending. The array is shared, so the change stays for later frames.
        if (SnowCanvas.running)
        {
            if (GameScreen.reloadPending)
            {
                sMenuItems[0] = "PLAY AGAIN";
            }
            else
            {
                sMenuItems[0] = "RESUME";
            }
        }

        g2d.drawImage(g_imgMenuBackImage, 0, 0, Graphics.LEFT | Graphics.TOP);

        // Rows are 30 pixels apart from y 50, the highlighted one in font slot 1 and the rest in
        // slot 0; eight rows end at y 260.
        for (int iIndex = 0; iIndex < sMenuItems.length; iIndex++)
        {
            if (iIndex == g_iCurrentMenuOption)
            {
                g_oFonts[1].drawText(g2d, sMenuItems[iIndex], 120, 50 + 30 * iIndex, Graphics.HCENTER | Graphics.TOP, true);
            }
            else
            {
                g_oFonts[0].drawText(g2d, sMenuItems[iIndex], 120, 50 + 30 * iIndex, Graphics.HCENTER | Graphics.TOP, true);
            }
        }
    }

    // Draws the left soft key label
    private static void drawLeftSoftKey(Graphics g2d, String text)
    {
        g_oFonts[1].drawText(g2d, text, 10, 317, Graphics.LEFT | Graphics.BOTTOM, true);
    }

    // Draws the right soft key label
    private static void drawRightSoftKey(Graphics g2d, String sText)
    {
        g_oFonts[1].drawText(g2d, sText, 238, 318, Graphics.RIGHT | Graphics.BOTTOM, true);
    }

    /**
     * Draws the local table in two columns, name at x 85 and score at x 165, with rows 20 pixels
     * apart from y 140. Every entry in the store's arrays is drawn.
     */
    private static void drawTopScores(Graphics g2d)
    {
        g2d.setFont(mediumFont);
        g2d.drawString("NAME", 85, 110, Graphics.HCENTER | Graphics.TOP);
        g2d.drawString("SCORE", 165, 110, Graphics.HCENTER | Graphics.TOP);

        int length = g_oHighScoreManager.names.length;

        for (int i = 0; i < length; i++)
        {
            g2d.drawString(g_oHighScoreManager.names[i].toUpperCase(), 85, 140 + (i * 20), Graphics.HCENTER | Graphics.TOP);
            g2d.drawString(("" + g_oHighScoreManager.scores[i]).toUpperCase(), 165, 140 + (i * 20), Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Ranks a finished score. The first row whose score it strictly beats becomes the insertion
     * row, so a tie does not displace an existing entry. With stored scores 500, 300, 100, a new
     * 300 gets row 2 and a new 100 gets none. A ranked score opens name entry; otherwise the menu
     * opens with the first entry highlighted.
     */
    protected final void submitScore(int iNewScore)
    {
        g_iPlayerScore = iNewScore;
        g_sPlayerName = "";

        g_iPlayerPosition = -1;

        HighScores highScoresObj = g_oHighScoreManager;

        int maxScore = iNewScore;
        int[] highScoreNumbers = highScoresObj.scores;
        int length2 = highScoreNumbers.length;

        for (int i = 0; i < length2; i++)
        {
            if (maxScore > highScoreNumbers[i])
            {
                g_iPlayerPosition = i;
                break;
            }
        }

        if (g_iPlayerPosition != -1)
        {
            for (int i = 0; i < 5; i++)
                System.out.println("" + g_oHighScoreManager.names[i] + "   " + g_oHighScoreManager.scores[i]);

            setPage(11);
        }
        else
        {
            g_iCurrentMenuOption = 0;
            setPage(2);
        }
    }

    /**
     * Rows with a null name or score are skipped but keep their slot. Numbering and y position (15
     * pixels per row from 100) therefore stay tied to the array index.
     */
    private static void drawHallOfFame(Graphics g2d)
    {
        g2d.setFont(mediumFont);
        g2d.drawString("No.", 55, 80, Graphics.HCENTER | Graphics.TOP);
        g2d.drawString("Name", 110, 80, Graphics.HCENTER | Graphics.TOP);
        g2d.drawString("Score", 170, 80, Graphics.HCENTER | Graphics.TOP);

        for (int i = 0; i < g_sTopten_NameString.length; i++)
        {
            if (g_sTopten_NameString[i] == null || g_sTopten_ScoreStrings[i] == null)
            {
                continue;
            }
            g2d.drawString(i + 1 + ".", 55, 100 + (i * 15), Graphics.HCENTER | Graphics.TOP);
            g2d.drawString(g_sTopten_NameString[i].toUpperCase(), 110, 100 + (i * 15), Graphics.HCENTER | Graphics.TOP);
            g2d.drawString(g_sTopten_ScoreStrings[i].toUpperCase(), 170, 100 + (i * 15), Graphics.HCENTER | Graphics.TOP);

        }
    }

    // Parses "name~~score~~name~~score..." as sent by the score server
    static void parseScores(String got)
    {
        // Rebuilds the ten hall-of-fame rows from a reply. Each pass takes the text before the
        // next '~' as a field and drops the field plus the two separators. For
        // 'AMY~~120~~BO~~90~~', the rows become AMY 120 and BO 90, and the loop stops on the empty
        // remainder. The reply 'null~~null' means no entries and leaves the placeholders.
        int writeIndex = 0;

        for (int index = 0; index < 10; index++)
        {
            g_sTopten_NameString[index] = "empty";
            g_sTopten_ScoreStrings[index] = "--";
        }

        String remainingString = got.trim();

        if (remainingString.equals("null~~null"))
        {
            g_bHallOfFameDataObtained = true;
            return;
        }

        // More than two characters must remain to start another pair, so a leftover '~~' alone
        // ends the loop.
        while (remainingString.length() > 2)
        {
            g_sTopten_NameString[writeIndex] = remainingString.substring(0, remainingString.indexOf('~'));

            remainingString = remainingString.substring(g_sTopten_NameString[writeIndex].length() + 2, remainingString.length());

            g_sTopten_ScoreStrings[writeIndex] = remainingString.substring(0, remainingString.indexOf('~'));
            remainingString = remainingString.substring(g_sTopten_ScoreStrings[writeIndex].length() + 2, remainingString.length());

            writeIndex++;
        }

        g_bHallOfFameDataObtained = true;
    }

    /**
     * Per-frame input and state step. When MainMidlet.demoType is 3 and the demo object reports
     * expiry, it moves to page 22 first. Then the current page reads SnowCanvas.currentKeys, with
     * each page testing its own bit masks.
     */
    public final void update()
    {

        switch (MainMidlet.demoType)
        {
            case 3:
                if (SnowCanvas.midlet.demo.checkExpired())
                {
                    setPage(22);
                    SnowCanvas.state = 3;
                    System.out.println(" 22222 ");
                }
                break;
        }

        switch (g_iCurrentPage)
        {
            case 0: // company page
            {
                // The company page counts frames here, and paint ends the page at 112. The first
                // four frames create the splash fish, one group per frame, so all of them exist
                // before paint reaches page 1.
                ++m_frameCounter;
                if (m_frameCounter == 1)
                {
                    GameScreen.fish4a = new FishSprite();
                    GameScreen.fish4a.setType(4);
                    // Fish start on a 12-pixel grid: 80 plus 0 to 5 steps gives y 80 to 140.
                    GameScreen.fish4a.posY = 80 + (Math.abs(m_oRandomGenerator.nextInt() % 6) * 12);
                    GameScreen.fish4b = new FishSprite();
                    GameScreen.fish4b.setType(4);
                    GameScreen.fish4b.posY = 80 + (Math.abs(m_oRandomGenerator.nextInt() % 6) * 12);
                }

                else if (m_frameCounter == 2)
                {
                    // fish4b and fish4c are then placed diagonally, 11 pixels right of and below
                    // the one before. This overrides the random y just drawn for fish4c.
                    GameScreen.fish4b.posX = GameScreen.fish4a.posX + 11;
                    GameScreen.fish4b.posY = GameScreen.fish4a.posY + 11;

                    GameScreen.fish4c = new FishSprite();
                    GameScreen.fish4c.setType(4);
                    GameScreen.fish4c.posY = 80 + (Math.abs(m_oRandomGenerator.nextInt() % 6) * 12);
                    GameScreen.fish4c.posX = GameScreen.fish4b.posX + 11;
                    GameScreen.fish4c.posY = GameScreen.fish4b.posY + 11;
                }

                else if (m_frameCounter == 3)
                {
                    GameScreen.fish8a = new FishSprite();
                    GameScreen.fish8a.setType(8);
                    // The type-8 fish get lower bands: fish8a at y 93 to 165 and fish8b at y 113
                    // to 173.
                    GameScreen.fish8a.posY = 80 + 13 + (Math.abs(m_oRandomGenerator.nextInt() % 7) * 12);

                    GameScreen.fish8b = new FishSprite();
                    GameScreen.fish8b.setType(8);
                    GameScreen.fish8b.posY = 80 + 33 + (Math.abs(m_oRandomGenerator.nextInt() % 6) * 12);
                }

                else if (m_frameCounter == 4)
                {
                    GameScreen.fish7a = new FishSprite();
                    GameScreen.fish7a.setType(7);

                    GameScreen.fish7b = new FishSprite();
                    GameScreen.fish7b.setType(7);
                    // fish7a keeps the position FishSprite gives it. The other two sit one step to
                    // its right, 11 pixels above and below.
                    GameScreen.fish7b.posX = GameScreen.fish7a.posX + 11;
                    GameScreen.fish7b.posY = GameScreen.fish7a.posY - 11;

                    GameScreen.fish7c = new FishSprite();
                    GameScreen.fish7c.setType(7);
                    GameScreen.fish7c.posX = GameScreen.fish7a.posX + 11;
                    GameScreen.fish7c.posY = GameScreen.fish7a.posY + 11;
                }

                break;
            }

            case 1: // splash screen page
            {

                break;
            }

            case 2: // menu page
            {
                // Masks 0x404 or 4 move the highlight up and 0x900 or 0x100 move it down, one row
                // per frame the bit is set, stopping at the ends.
                if ((SnowCanvas.currentKeys & 0x404) != 0 || (SnowCanvas.currentKeys & 4) != 0)
                {
                    if (--g_iCurrentMenuOption < 0)
                    {
                        g_iCurrentMenuOption = 0;
                    }
                }
                else if (((SnowCanvas.currentKeys & 0x900) != 0 || (SnowCanvas.currentKeys & 0x100) != 0) && ++g_iCurrentMenuOption > g_sMenuOptions.length - 1)
                {
                    g_iCurrentMenuOption = g_sMenuOptions.length - 1;
                }

                // Masks 0x4020 or 0x20 select the highlighted row. Sound stops after any
                // selection, START included.
                if ((SnowCanvas.currentKeys & 0x4020) != 0 || (SnowCanvas.currentKeys & 0x20) != 0)
                {
                    switch (g_iCurrentMenuOption)
                    {
                        case 0:
                            // START waits for the fade-in to finish and for no start to be
                            // pending. resetWaves then turns the finished fade into a fade-out,
                            // and paint's startDelay count opens case 10 when it ends.
                            if (startDelay == 0 && fadeTick == 150)
                            {
                                startDelay = 1;
                                resetWaves();
                            }
                            break;

                        case 1: // INSTRUCTIONS
                            setPage(3);
                            break;

                        case 2: // CONTROLS
                            setPage(4);
                            break;

                        case 3: // SOUND SETTINGS
                            setPage(5);
                            break;

                        case 4: // TOP SCORES
                            setPage(6);
                            break;

                        case 5: // HALL OF FAME
                            setPage(7);
                            break;

                        case 6: // ABOUT
                            setPage(8);
                            break;

                        case 7: // EXIT
                            setPage(9);
                            break;
                    }
                    g_oSoundManager.stopAll();
                }
                break;
            }

            case 3: // instructions page
                // Scroll keys move the page by one, up to (lines - 1) / lines per page, the same
                // last page that drawList computes. 0x10000 returns to the menu.
                if (((SnowCanvas.currentKeys & 0x400) != 0 || (SnowCanvas.currentKeys & 4) != 0))
                    if (g_iScrollPosition != 0)
                    {
                        g_iScrollPosition--;
                    }

                if (((SnowCanvas.currentKeys & 0x800) != 0 || (SnowCanvas.currentKeys & 0x100) != 0))
                    if (g_iScrollPosition < (g_vListItems.size() - 1) / g_iLinesPerPage)
                    {
                        g_iScrollPosition++;
                    }

                if ((SnowCanvas.currentKeys & 0x10000) != 0)
                {
                    setPage(2);
                }
                break;

            case 4: // controls page

                if ((SnowCanvas.currentKeys & 0x10000) != 0)
                {
                    setPage(2);
                }

                if (((SnowCanvas.currentKeys & 0x400) != 0 || (SnowCanvas.currentKeys & 4) != 0))
                    if (g_iScrollPosition != 0)
                    {
                        g_iScrollPosition--;
                    }

                if (((SnowCanvas.currentKeys & 0x800) != 0 || (SnowCanvas.currentKeys & 0x100) != 0))
                    if (g_iScrollPosition < (g_vListItems.size() - 1) / g_iLinesPerPage)
                    {
                        g_iScrollPosition++;
                    }
                break;

            case 5: // sound settings page
                // Volume moves in steps of 10 while option 0 is selected, and 1 is the muted
                // floor. Raising from 1 turns sound on and gives 10, then 20 and so on up to 100.
                // Lowering from 10 reaches 0, which becomes 1 with sound stopped and turned off.
                // applyVolume follows every change.
                if ((SnowCanvas.currentKeys & 0x2000) != 0 && SnowCanvas.soundOption == 0)
                {
                    if (g_oSoundManager.volume == 1)
                    {
                        g_oSoundManager.enabled = true;
                        g_oSoundManager.volume += 9;
                    }
                    else if (g_oSoundManager.volume < 100)
                    {
                        g_oSoundManager.volume += 10;
                    }
                    g_oSoundManager.applyVolume();
                }

                if ((SnowCanvas.currentKeys & 0x1000) != 0 && SnowCanvas.soundOption == 0)
                {
                    if (g_oSoundManager.volume > 0)
                    {
                        g_oSoundManager.volume -= 10;
                    }
                    if (g_oSoundManager.volume <= 0)
                    {
                        g_oSoundManager.volume = 1;
                        g_oSoundManager.stopAll();
                        g_oSoundManager.enabled = false;
                    }
                    g_oSoundManager.applyVolume();
                }

                // 0x400 and 0x800 move between the volume row (0) and the mute row (1).
                if ((SnowCanvas.currentKeys & 0x400) != 0 && (SnowCanvas.soundOption == 1))
                {
                    SnowCanvas.soundOption = 0;
                }

                if ((SnowCanvas.currentKeys & 0x800) != 0 && (SnowCanvas.soundOption == 0))
                {
                    SnowCanvas.soundOption = 1;
                }

                // Selecting the mute row flips sound on or off and copies the flag to the
                // high-score store, the same field the constructor reads at start-up. Selecting
                // the volume row only reapplies the volume.
                if ((SnowCanvas.currentKeys & 0x4020) != 0)
                {
                    if (SnowCanvas.soundOption == 1)
                    {
                        g_oSoundManager.enabled = !g_oSoundManager.enabled;
                        g_oHighScoreManager.enabled = g_oSoundManager.enabled;
                    }
                    if (g_oSoundManager.enabled)
                    {
                        g_oSoundManager.applyVolume();
                    }
                    else
                    {
                        g_oSoundManager.stopAll();
                        g_oSoundManager.applyVolume();
                    }
                }
                if ((SnowCanvas.currentKeys & 0x10000) != 0)
                {
                    setPage(2);
                }
                break;

            case 6: // top score page
                // On the top-score page, 0x10000 returns to the menu and 0x8000 opens the
                // score-submit prompt.
                if ((SnowCanvas.currentKeys & 0x10000) != 0)
                {
                    setPage(2);
                }

                if ((SnowCanvas.currentKeys & 0x8000) != 0)
                {
                    setPage(12);
                }
                break;

            case 7: // hall of fame page
                // The 0x8000 bit only arms the connection. paint waits five frames and then starts
                // ScoreWorker(0).
                if ((SnowCanvas.currentKeys & 0x8000) != 0 && !g_bInternetConnection)
                {
                    g_bInternetConnection = true;
                }

                // Leaving closes ScoreWorker's shared stream and connection. Any exception is
                // ignored, including a NullPointerException from fields that were never opened, so
                // the page can always be left. All four flags and the delay are then cleared for
                // the next visit.
                if ((SnowCanvas.currentKeys & 0x10000) != 0)
                {
                    try
                    {
                        ScoreWorker.is.close();
                        ScoreWorker.is = null;
                        ScoreWorker.c.close();
                        ScoreWorker.c = null;
                    }
                    catch (Exception e)
                    {
                    }
                    threadNetworking = null;
                    g_iHallOfFameDelay = 0;
                    g_bHallOfFameDataObtained = false;
                    g_bGetThreadRunning = false;
                    g_bInternetConnection = false;
                    setPage(2);
                }
                break;

            case 8: // about page
                if ((SnowCanvas.currentKeys & 0x10000) != 0)
                {
                    setPage(2);
                }

                if (((SnowCanvas.currentKeys & 0x400) != 0 || (SnowCanvas.currentKeys & 4) != 0))
                    if (g_iScrollPosition != 0)
                    {
                        g_iScrollPosition--;
                    }

                if (((SnowCanvas.currentKeys & 0x800) != 0 || (SnowCanvas.currentKeys & 0x100) != 0))
                    if (g_iScrollPosition < (g_vListItems.size() - 1) / g_iLinesPerPage)
                    {
                        g_iScrollPosition++;
                    }
                break;

            case 9: // exit page
                if ((SnowCanvas.currentKeys & 0x10000) != 0)
                {
                    setPage(2);
                }

                // Confirming stores the chosen level in the high-score store, then schedules
                // GameTimerTask on a new Timer to run 500 ms later.
                if ((SnowCanvas.currentKeys & 0x8000) != 0)
                {
                    g_oHighScoreManager.level = g_iLevelSelected;
                    new Timer().schedule(new GameTimerTask(gameCanvas), 500);
                }
                break;

            case 11: // name capture page
            {
                // Confirm needs a bit of 0x4020 other than 0x20, because 0x20 is also the jkl key
                // on this page, and it needs at least one character. The name is inserted at the
                // row submitScore found, and the top-score page opens.
                if ((SnowCanvas.currentKeys & 0x4020) != 0 && (SnowCanvas.currentKeys & 0x20) == 0 && g_sNameBuffer.length() > 0)
                {
                    g_sPlayerName = g_sNameBuffer.toString();
                    g_sNameBuffer.setLength(0);
                    g_oHighScoreManager.insertScore(g_iPlayerPosition, g_iPlayerScore, g_sPlayerName);
                    setPage(6);
                    System.out.println(g_sPlayerName + " g_iPlayerPosition " + g_iPlayerPosition);
                }

                // 0x10000 cancels: the typed name is discarded and no score is stored.
                if ((SnowCanvas.currentKeys & 0x10000) != 0)
                {
                    g_sNameBuffer.setLength(0);
                    setPage(2);
                }

                // 0x8000 and 0x20000 each delete the last character, so both in one frame delete
                // two.
                if ((SnowCanvas.currentKeys & 0x8000) != 0 && g_sNameBuffer.length() > 0)    // Backspace
                    g_sNameBuffer.setLength(g_sNameBuffer.length() - 1);

                if ((SnowCanvas.currentKeys & 0x20000) != 0 && g_sNameBuffer.length() > 0)
                    g_sNameBuffer.setLength(g_sNameBuffer.length() - 1);

                // Multi-tap entry: a new key appends a character, the same key within the timeout cycles the last one
                if (g_sNameBuffer.length() == 0 || (SnowCanvas.currentKeys & 0x28000) != 0)    // an empty name or a deletion leaves no character to cycle
                    g_iNameEntryTimer = 0;

                // All ten key blocks follow one pattern. A press appends the key's first character
                // when the name is under six characters and either a different key was last or the
                // timer has run out. Otherwise, if the same key comes again in time, the last
                // character steps to the next one in the table. Every press restarts the timer at
                // 20. Pressing abc twice quickly gives 'b', and then def gives 'bd'. At six
                // characters only same-key cycling still works.
                if ((SnowCanvas.currentKeys & 1) != 0)
                {
                    if (g_sNameBuffer.length() < 6 && (g_iPreviousKeyPressed != 0 || g_iPreviousKeyPressed == 0 && g_iNameEntryTimer == 0))
                    {
                        g_iPreviousKeyPressed = 0;
                        g_iNameEntryIndex = 0;
                        g_sNameBuffer.append(g_cDigit_0[g_iNameEntryIndex]);
                    }
                    else if (g_sNameBuffer.length() < 6 || g_iPreviousKeyPressed == 0 && g_iNameEntryTimer > 0)
                    {
                        // The 0 key's table holds only '0', so cycling it leaves the character
                        // unchanged.
                        if (g_iNameEntryIndex < g_cDigit_0.length - 1)
                        {
                            g_iNameEntryIndex++;
                        }
                        else
                        {
                            g_iNameEntryIndex = 0;
                        }
                        g_sNameBuffer.setCharAt(g_sNameBuffer.length() - 1, g_cDigit_0[g_iNameEntryIndex]);
                    }
                    g_iNameEntryTimer = 20;
                }

                if ((SnowCanvas.currentKeys & 2) != 0)
                {
                    if (g_sNameBuffer.length() < 6 && (g_iPreviousKeyPressed != 1 || g_iPreviousKeyPressed == 1 && g_iNameEntryTimer == 0))
                    {
                        g_iPreviousKeyPressed = 1;
                        g_iNameEntryIndex = 0;
                        g_sNameBuffer.append(g_cDigit_1[g_iNameEntryIndex]);
                    }
                    else if (g_sNameBuffer.length() < 6 || g_iPreviousKeyPressed == 1 && g_iNameEntryTimer > 0)
                    {
                        if (g_iNameEntryIndex < g_cDigit_1.length - 1)
                        {
                            g_iNameEntryIndex++;
                        }
                        else
                        {
                            g_iNameEntryIndex = 0;
                        }
                        g_sNameBuffer.setCharAt(g_sNameBuffer.length() - 1, g_cDigit_1[g_iNameEntryIndex]);
                    }
                    g_iNameEntryTimer = 20;
                }

                if ((SnowCanvas.currentKeys & 4) != 0)
                {
                    if (g_sNameBuffer.length() < 6 && (g_iPreviousKeyPressed != 2 || (g_iPreviousKeyPressed == 2 && g_iNameEntryTimer == 0)))
                    {
                        g_iPreviousKeyPressed = 2;
                        g_iNameEntryIndex = 0;
                        g_sNameBuffer.append(g_cDigit_abc[g_iNameEntryIndex]);
                    }
                    else if (g_sNameBuffer.length() < 6 || g_iPreviousKeyPressed == 2 && g_iNameEntryTimer > 0)
                    {
                        if (g_iNameEntryIndex < g_cDigit_abc.length - 1)
                        {
                            g_iNameEntryIndex++;
                        }
                        else
                        {
                            g_iNameEntryIndex = 0;
                        }
                        g_sNameBuffer.setCharAt(g_sNameBuffer.length() - 1, g_cDigit_abc[g_iNameEntryIndex]);
                    }
                    g_iNameEntryTimer = 20;
                }

                if ((SnowCanvas.currentKeys & 8) != 0)
                {
                    if (g_sNameBuffer.length() < 6 && (g_iPreviousKeyPressed != 3 || (g_iPreviousKeyPressed == 3 && g_iNameEntryTimer == 0)))
                    {
                        g_iPreviousKeyPressed = 3;
                        g_iNameEntryIndex = 0;
                        g_sNameBuffer.append(g_cDigit_def[g_iNameEntryIndex]);
                    }
                    else if (g_sNameBuffer.length() < 6 || g_iPreviousKeyPressed == 3 && g_iNameEntryTimer > 0)
                    {
                        if (g_iNameEntryIndex < g_cDigit_def.length - 1)
                        {
                            g_iNameEntryIndex++;
                        }
                        else
                        {
                            g_iNameEntryIndex = 0;
                        }
                        g_sNameBuffer.setCharAt(g_sNameBuffer.length() - 1, g_cDigit_def[g_iNameEntryIndex]);
                    }
                    g_iNameEntryTimer = 20;
                }

                if ((SnowCanvas.currentKeys & 0x10) != 0)
                {
                    if (g_sNameBuffer.length() < 6 && (g_iPreviousKeyPressed != 4 || (g_iPreviousKeyPressed == 4 && g_iNameEntryTimer == 0)))
                    {
                        g_iPreviousKeyPressed = 4;
                        g_iNameEntryIndex = 0;
                        g_sNameBuffer.append(g_cDigit_ghi[g_iNameEntryIndex]);
                    }
                    else if (g_sNameBuffer.length() < 6 || g_iPreviousKeyPressed == 4 && g_iNameEntryTimer > 0)
                    {
                        if (g_iNameEntryIndex < g_cDigit_ghi.length - 1)
                        {
                            g_iNameEntryIndex++;
                        }
                        else
                        {
                            g_iNameEntryIndex = 0;
                        }
                        g_sNameBuffer.setCharAt(g_sNameBuffer.length() - 1, g_cDigit_ghi[g_iNameEntryIndex]);
                    }
                    g_iNameEntryTimer = 20;
                }

                if ((SnowCanvas.currentKeys & 0x20) != 0)
                {
                    if (g_sNameBuffer.length() < 6 && (g_iPreviousKeyPressed != 5 || (g_iPreviousKeyPressed == 5 && g_iNameEntryTimer == 0)))
                    {
                        g_iPreviousKeyPressed = 5;
                        g_iNameEntryIndex = 0;
                        g_sNameBuffer.append(g_cDigit_jkl[g_iNameEntryIndex]);
                    }
                    else if (g_sNameBuffer.length() < 6 || g_iPreviousKeyPressed == 5 && g_iNameEntryTimer > 0)
                    {
                        if (g_iNameEntryIndex < g_cDigit_jkl.length - 1)
                        {
                            g_iNameEntryIndex++;
                        }
                        else
                        {
                            g_iNameEntryIndex = 0;
                        }
                        g_sNameBuffer.setCharAt(g_sNameBuffer.length() - 1, g_cDigit_jkl[g_iNameEntryIndex]);
                    }
                    g_iNameEntryTimer = 20;
                }

                if ((SnowCanvas.currentKeys & 0x40) != 0)
                {
                    if (g_sNameBuffer.length() < 6 && (g_iPreviousKeyPressed != 6 || (g_iPreviousKeyPressed == 6 && g_iNameEntryTimer == 0)))
                    {
                        g_iPreviousKeyPressed = 6;
                        g_iNameEntryIndex = 0;
                        g_sNameBuffer.append(g_cDigit_mno[g_iNameEntryIndex]);
                    }
                    else if (g_sNameBuffer.length() < 6 || g_iPreviousKeyPressed == 6 && g_iNameEntryTimer > 0)
                    {
                        if (g_iNameEntryIndex < g_cDigit_mno.length - 1)
                        {
                            g_iNameEntryIndex++;
                        }
                        else
                        {
                            g_iNameEntryIndex = 0;
                        }
                        g_sNameBuffer.setCharAt(g_sNameBuffer.length() - 1, g_cDigit_mno[g_iNameEntryIndex]);
                    }
                    g_iNameEntryTimer = 20;
                }

                if ((SnowCanvas.currentKeys & 0x80) != 0)
                {
                    if (g_sNameBuffer.length() < 6 && (g_iPreviousKeyPressed != 7 || (g_iPreviousKeyPressed == 7 && g_iNameEntryTimer == 0)))
                    {
                        g_iPreviousKeyPressed = 7;
                        g_iNameEntryIndex = 0;
                        g_sNameBuffer.append(g_cDigit_pqrs[g_iNameEntryIndex]);
                    }
                    else if (g_sNameBuffer.length() < 6 || g_iPreviousKeyPressed == 7 && g_iNameEntryTimer > 0)
                    {
                        if (g_iNameEntryIndex < g_cDigit_pqrs.length - 1)
                        {
                            g_iNameEntryIndex++;
                        }
                        else
                        {
                            g_iNameEntryIndex = 0;
                        }
                        g_sNameBuffer.setCharAt(g_sNameBuffer.length() - 1, g_cDigit_pqrs[g_iNameEntryIndex]);
                    }
                    g_iNameEntryTimer = 20;
                }

                if ((SnowCanvas.currentKeys & 0x100) != 0)
                {
                    if (g_sNameBuffer.length() < 6 && (g_iPreviousKeyPressed != 8 || (g_iPreviousKeyPressed == 8 && g_iNameEntryTimer == 0)))
                    {
                        g_iPreviousKeyPressed = 8;
                        g_iNameEntryIndex = 0;
                        g_sNameBuffer.append(g_cDigit_tuv[g_iNameEntryIndex]);
                    }
                    else if (g_sNameBuffer.length() < 6 || g_iPreviousKeyPressed == 8 && g_iNameEntryTimer > 0)
                    {
                        if (g_iNameEntryIndex < g_cDigit_tuv.length - 1)
                        {
                            g_iNameEntryIndex++;
                        }
                        else
                        {
                            g_iNameEntryIndex = 0;
                        }
                        g_sNameBuffer.setCharAt(g_sNameBuffer.length() - 1, g_cDigit_tuv[g_iNameEntryIndex]);
                    }
                    g_iNameEntryTimer = 20;
                }

                if ((SnowCanvas.currentKeys & 0x200) != 0)
                {
                    if (g_sNameBuffer.length() < 6 && (g_iPreviousKeyPressed != 9 || (g_iPreviousKeyPressed == 9 && g_iNameEntryTimer == 0)))
                    {
                        g_iPreviousKeyPressed = 9;
                        g_iNameEntryIndex = 0;
                        g_sNameBuffer.append(g_cDigit_wxyz[g_iNameEntryIndex]);
                    }
                    else if (g_sNameBuffer.length() < 6 || g_iPreviousKeyPressed == 9 && g_iNameEntryTimer > 0)
                    {
                        if (g_iNameEntryIndex < g_cDigit_wxyz.length - 1)
                        {
                            g_iNameEntryIndex++;
                        }
                        else
                        {
                            g_iNameEntryIndex = 0;
                        }
                        g_sNameBuffer.setCharAt(g_sNameBuffer.length() - 1, g_cDigit_wxyz[g_iNameEntryIndex]);
                    }
                    g_iNameEntryTimer = 20;
                }

                break;
            }

            case 12: // ask to connect to the internet
                if (((SnowCanvas.currentKeys & 0x400) != 0 || (SnowCanvas.currentKeys & 4) != 0))
                    if (g_iScrollPosition != 0)
                    {
                        g_iScrollPosition--;
                    }

                if (((SnowCanvas.currentKeys & 0x800) != 0 || (SnowCanvas.currentKeys & 0x100) != 0))
                    if (g_iScrollPosition < (g_vListItems.size() - 1) / g_iLinesPerPage)
                    {
                        g_iScrollPosition++;
                    }

                // The 0x8000 bit starts a ScoreWorker in mode 1 and returns to the menu in
                // finally, so the page closes even when the thread cannot be started.
                if ((SnowCanvas.currentKeys & 0x8000) != 0)
                {
                    try
                    {
                        threadNetworking = new ScoreWorker(1);
                        threadNetworking.start();
                    }
                    catch (Exception e)
                    {
                        System.out.println("error in connection " + e);
                    }
                    finally
                    {
                        setPage(2);
                    }
                }

                if ((SnowCanvas.currentKeys & 0x10000) != 0)
                {
                    setPage(2);
                }

                // Each frame, a down bit moves g_iAboutScrollOffset by 6 in total (2 then 4), and
                // an up bit moves it by 6 the other way. The offset is then clamped to
                // -g_iTextViewBottom .. 0, using the bottom last computed by setPage(4).
                if ((SnowCanvas.currentKeys & 0x900) != 0 || (SnowCanvas.currentKeys & 0x100) != 0)
                {
                    g_iAboutScrollOffset -= 2;
                }

                if ((SnowCanvas.currentKeys & 0x900) != 0 || (SnowCanvas.currentKeys & 0x100) != 0)
                {
                    g_iAboutScrollOffset -= 4;
                }

                if ((SnowCanvas.currentKeys & 0x404) != 0 || (SnowCanvas.currentKeys & 4) != 0)
                {
                    g_iAboutScrollOffset += 2;

                }

                if ((SnowCanvas.currentKeys & 0x404) != 0 || (SnowCanvas.currentKeys & 4) != 0)
                {
                    g_iAboutScrollOffset += 4;
                }

                if (g_iAboutScrollOffset > 0)
                {
                    g_iAboutScrollOffset = 0;
                }

                if (g_iAboutScrollOffset < -g_iTextViewBottom)
                {
                    g_iAboutScrollOffset = -g_iTextViewBottom;
                }
                break;

            case 13: // sound prompt page
                // The 0x10000 bit opens the splash with sound off and breaks at once, so the
                // 0x8000 test below cannot also run. 0x8000 opens the splash with sound on.
                if ((SnowCanvas.currentKeys & 0x10000) != 0)
                {
                    setPage(1);
                    g_oSoundManager.enabled = false;
                    break;
                }

                if ((SnowCanvas.currentKeys & 0x8000) != 0)
                {
                    setPage(1);
                    g_oSoundManager.enabled = true;
                }
                break;

            case 23: // advertise page
                // A select press restarts at the company page while m_titleCharIndex is below
                // MainMidlet.demoCount; otherwise it goes to page 22 and sets SnowCanvas.state to
                // 3.
                if ((SnowCanvas.currentKeys & 0x4020) != 0)
                {
                    if (m_titleCharIndex < MainMidlet.demoCount)
                    {
                        setPage(0);
                        break;
                    }
                    setPage(22);
                    SnowCanvas.state = 3;
                }
                break;
        }
    }

    /**
     * Fills a font slot only when it is empty, so a slot that already holds a font keeps it. The
     * glyph arrays are parallel: entry i of the widths, heights, x and y arrays describes
     * bCharacters[i].
     */
    private static void loadFont(int iSlotNumber, String sImageName, byte bLetterWidth, byte bLetterHeight, byte bCharacters[], byte bLabelWidth[], byte bLabelHeight[], int sLabelX[], int sLabelY[], byte bBetweenCharacters, byte bBetweenLines, int iClipWidth, int iClipHeight)
    {
        if (g_oFonts[iSlotNumber] == null)
            g_oFonts[iSlotNumber] = new BitmapFont(sImageName, bLetterWidth, bLetterHeight, bCharacters, bLabelWidth, bLabelHeight, sLabelX, sLabelY, bBetweenCharacters, bBetweenLines, iClipWidth, iClipHeight);
    }

    /**
     * Reads a table of 16-bit big-endian values from a resource: a row count, a column count, then
     * the values row by row. A 2 by 4 table is therefore 4 + 16 = 20 bytes.
     */
    private static short[][] readShortTable(String sfile) throws IOException
    {
        // Looks up the resource through the String class. The path passed in starts with '/', so
        // it is resolved from the root of the application's resources.
        DataInputStream sstreamInput = new DataInputStream(new String().getClass().getResourceAsStream(sfile));
        short RowsInpTable = sstreamInput.readShort();
        short ColumnCountinput = sstreamInput.readShort();

        short sarSourceTable[][] = new short[RowsInpTable][ColumnCountinput];
        for (int RowIndexTable = 0; RowIndexTable < RowsInpTable; RowIndexTable++)
        {
            for (int ColumnIndex = 0; ColumnIndex < ColumnCountinput; ColumnIndex++)
            {
                sarSourceTable[RowIndexTable][ColumnIndex] = sstreamInput.readShort();
            }
        }
        sstreamInput.close();
        return sarSourceTable;
    }
}
