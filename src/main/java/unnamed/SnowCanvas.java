/*
 * Runs the game's display from one thread that asks for a repaint about every 60 ms. Each paint
 * first folds the key events gathered by keyPressed and keyReleased into bit masks, then updates
 * and draws the screen chosen by the static state: the menu, the game stage, or a paged highscore
 * list. mapKey turns each key code into one bit, so screens test keys with masks. Static arrays
 * hold two sets of drifting snowflakes that sit outside the screen switch: the update methods move
 * them, and the draw methods both advance each flake's colour pulse and paint it. exit saves
 * scores before ending the midlet.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public final class SnowCanvas extends FullCanvas implements Runnable {
  /**
   * Positions of the four large flakes; because i%4 equals i, each index keeps its own drift
   * pattern in updateFlakes.
   */
  private static int[] flakeX = new int[4];
  private static int[] flakeY = new int[4];
  
  /**
   * Per-channel colour counters of the large flakes, swept between -70 and 70; they start, step
   * and reset together, so the three channels always hold the same value.
   */
  private static int[] flakeShadeR = new int[4];
  private static int[] flakeShadeG = new int[4];
  private static int[] flakeShadeB = new int[4];
  
  private static int[] smallFlakeX = new int[2];
  private static int[] smallFlakeY = new int[2];
  
  private static int[] smallShadeR = new int[2];
  private static int[] smallShadeG = new int[2];
  private static int[] smallShadeB = new int[2];
  
  /**
   * Set to 1 on the first update call so the flakes are seeded only once; smallFlakesReady does
   * the same for the small flakes.
   */
  private static int flakesReady = 0;
  private static int smallFlakesReady = 0;
  
  private static Random random = new Random(System.currentTimeMillis());
  
  /**
   * The raw offset last chosen by randomRange, shared by every caller whatever range it asked for.
   */
  private static int lastOffset;
  
  /** 
  * The thread that repaints the canvas.
  */
  private Thread thread;
  
  protected static MainCanvas menu;
  
  protected static MainMidlet midlet;
  
  protected static GameScreen stage;
                
  /** 
   * The keys pressed since the previous frame.
   */
  static int currentKeys = 0;
  
  /**
   * The keys that are held down currently.
   */
  static int heldKeys = 0;

  /**
   * The keys that are pressed combined in one cycle.
   */
  private int pressedKeys = 0;
  
  /**
   * The keys that are released combined in one cycle.
   */
  private int releasedKeys = 0;
                  
  /** 
   * The state of the game.
   * 
   * 0 - menu<br/>
   * 1 - main game<br/>
   * 3 - highscore<br/>
   */
  static int state = 0;

  /**
   * Running or stopped.
   */
  static boolean running;

  // the option chosen on the sound settings page: 0 the volume, 1 mute
  static byte soundOption;
  
  // page of the highscore list being shown
  private byte selectedIndex = 0;
  
  /**
   * Stores the midlet in the shared static field, builds the menu with this canvas and starts the
   * frame thread at once.
   */
  public SnowCanvas(MainMidlet midlet_) {
    midlet = midlet_;
    menu = new MainCanvas(this);
    thread = new Thread(this);    
    thread.start();
  }

  public final void showNotify() {
  }
  
  /**
   * When the canvas is hidden during a run, a game screen in state 3 moves to state 4; other
   * states are left alone.
   */
  public final void hideNotify() {
    if(running) {
      if(GameScreen.state == 3) {
        GameScreen.state = 4;
      }
    }
  }

  public final void paint(Graphics g) {
    // keyPressed and keyReleased only OR bits into pressedKeys and releasedKeys, and those bits
    // are consumed here once per frame. A key pressed and released within one frame appears in
    // currentKeys but never in heldKeys.
    currentKeys = pressedKeys;  
    heldKeys |= pressedKeys;
    heldKeys &= ~releasedKeys;
    
    // Clearing the bits after they are folded makes each event count for exactly one frame.
    pressedKeys = 0;
    releasedKeys = 0;

    // update
    switch(state) {
    case 0:
      menu.update();
      break;
    case 1:
      stage.update();
      break;
    case 3:
      // pressing left softkey
      if ((currentKeys & (1 << 15)) != 0) {
        // The left softkey hands over to a GameTimerTask that runs after 500 ms on a new Timer;
        // the break skips the up and down checks for this frame.
        new Timer().schedule(new GameTimerTask(this), 500);
        break;
      // pressing up
      } else if ((currentKeys & (1 << 10)) != 0) {
        if(selectedIndex != 0) {
          selectedIndex--;
        }
      // pressing down
      } else if ((currentKeys & (1 << 11)) != 0) {
        // The last page index is (lines - 1) / lines per page, so 25 lines at 10 per page give
        // pages 0 to 2. An empty list gives -1 / 10, which truncates to 0, so the index stays at
        // 0.
        if(selectedIndex < (midlet.demo.getLines().size() - 1) / MainCanvas.g_iLinesPerPage) {
          selectedIndex++;
        }
      } 
      break;
    }
    
    // draw
    switch(state) {
      case 0:
        menu.paint(g);
        break;
      case 1:
        stage.render(g);
        break;
      case 3:
        // Fills a white 240x320 background, then draws the list and the OK label in small black
        // text, the label in the bottom-left corner.
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0, 0, 0);
        g.setFont(MainCanvas.smallFont);
    
        g.setColor(0, 0, 0);
        g.setFont(MainCanvas.smallFont);
        MainCanvas.drawList(g, midlet.demo.getLines(), 10, 15, 120, 30, selectedIndex);
    
        g.drawString("OK", 2, 318, Graphics.LEFT | Graphics.BOTTOM);
    
        break;
    }
  }

  public final void run() {
    // The loop ends once thread no longer refers to the running thread. repaint only queues a
    // paint, so the sleep subtracts the time of the request, not of the drawing. Any exception,
    // including one from a negative sleep time, is printed and the loop goes on.
    while (Thread.currentThread() == thread) {
      try {          
        long startTime = System.currentTimeMillis();
        repaint();
        long endTime = System.currentTimeMillis();
        Thread.sleep(60 - (endTime - startTime));
      } catch (Exception ex) {  
        System.out.println("Exception in thread run");
      }
    }
  }
  
  /**
   * Saves the highscore manager, then records the game in ScoreStore: when GameScreen.selection is
   * 0 it stores a score of 0 with 1 as the third value, otherwise the current score and selection.
   * Any exception ends the sequence before the midlet is destroyed and is only printed.
   */
  public static void exit() {
    try {
      MainCanvas.g_oHighScoreManager.save();
      int lines = GameScreen.selection;
      int score = GameScreen.score;
      if(lines == 0) {
        ScoreStore.store.addScore(100, 0, 1);
      } else {
        ScoreStore.store.addScore(100, score, lines);
      }
      ScoreStore.store.save();

      midlet.destroyApp(true);
      midlet.notifyDestroyed();
    } catch (Exception ex) {
      System.out.println("Exception in exit" + ex);                    
    }
  }
                                                                           

  protected final void keyPressed(int keyCode) {
    pressedKeys |= mapKey(keyCode);
  }
  
  protected final void keyReleased(int keyCode) {
    releasedKeys |= mapKey(keyCode);
  }
  
  /**
   * Turns a key code into a single bit. Digit keys use the bit of their digit, codes -1 to -8 use
   * bits 10 to 17, star uses 18 and pound 19. Any other code maps to 0, which no mask test can
   * match.
   */
  private static int mapKey(int keyCode) {
    switch(keyCode) {
    case KEY_NUM2:
      return 1 << 2;
    case KEY_NUM4:
      return 1 << 4;
    case KEY_NUM6:
      return 1 << 6;
    case KEY_NUM8:
      return 1 << 8;
    case KEY_NUM1:
      return 1 << 1;
    case KEY_NUM3:
      return 1 << 3;
    case KEY_NUM7:
      return 1 << 7;
    case KEY_NUM9:
      return 1 << 9;
    case KEY_NUM5:
      return 1 << 5;
    case -1:
      return 1 << 10;
    case -2:
      return 1 << 11;
    case -3:
      return 1 << 12;
    case -4:
      return 1 << 13;
    case -5:
      return 1 << 14;
    case -6:
      return 1 << 15;
    case -7:
      return 1 << 16;
    case -8:
      return 1 << 17;
    case KEY_POUND:
      return 1 << 19;
    case KEY_STAR:
      return 1 << 18;
    case KEY_NUM0:      
      return 1 << 0;
    default:
      break;
    }    
    return 0;
  }
  
  /**
   * Large flakes start anywhere in x 0 to 239 and y 140 to 259, then rise 1 or 2 pixels per frame
   * while x drifts by randomRange. Because the value is subtracted, a range of 0 to 3 moves a
   * flake left and -3 to 0 moves it right.
   */
  protected static void updateFlakes() {
    if(flakesReady == 0) {
      flakesReady = 1;
      for(int i=0 ; i<4 ; i++) {
        flakeX[i] = 0 + (Math.abs(random.nextInt()) % (160+80));
        flakeY[i] = 140 + (Math.abs(random.nextInt()) % (140-20));
        flakeShadeR[i] = 0;
        flakeShadeG[i] = 0;
        flakeShadeB[i] = 0;
      }
    }
    
    for(int i=0 ; i<4 ; i++) {
      if(i%4 == 0) {
        flakeX[i] -= randomRange(-2, 2);
        flakeY[i]-=2;
      } else if(i%4 == 1) {
        flakeX[i] -= randomRange(0, 3);
        flakeY[i]--;
      } else if(i%4 == 2) {
        flakeX[i] -= randomRange(-3, 0);
        flakeY[i]--;
      } else if(i%4 == 3) {
        flakeX[i] -= randomRange(-4, 2);
        flakeY[i]-=2;
      } 
      
      // A flake that leaves either side or rises above y 140 is reseeded inside the band, and its
      // colour pulse restarts at 0.
      if(flakeX[i] < 0  || flakeY[i] < 140 || flakeX[i] > 160+80) {
        flakeX[i] = 0 + (Math.abs(random.nextInt()) % (160+80));
        flakeY[i] = 140 + (Math.abs(random.nextInt()) % (140-20));
        flakeShadeR[i] = 0;
        flakeShadeG[i] = 0;
        flakeShadeB[i] = 0;
      }
    }  
  }
  
  /**
   * Each channel counts up by 1 to 70, then jumps to -70. The absolute value turns this into a
   * rise from 0 to 70 and back over 141 frames, giving red 40 to 110, green 105 to 175 and blue
   * 115 to 185.
   */
  protected static void drawFlakes(Graphics g) {   
    for(int i=0 ; i<4 ; i++) {
      if(flakeShadeR[i] < +70)
        flakeShadeR[i] += 1;
      else
        flakeShadeR[i] = -70;

      if(flakeShadeG[i] < +70)
        flakeShadeG[i] += 1;
      else
        flakeShadeG[i] = -70;
        
      if(flakeShadeB[i] < +70)
        flakeShadeB[i] += 1;
      else
        flakeShadeB[i] = -70;
        
      g.setColor(40+Math.abs(flakeShadeR[i]), 105+Math.abs(flakeShadeG[i]), 115+Math.abs(flakeShadeB[i]));
      g.fillArc(flakeX[i], flakeY[i], 4, 4, 0, 360);
    }
  }
  
  /**
   * Moves two smaller flakes the same way, spread over y 0 to 139. Only the first two drift
   * patterns are used, and a flake is reseeded when it leaves either side or passes y 0.
   */
  protected static void updateSmallFlakes() {
    if(smallFlakesReady == 0) {
      smallFlakesReady = 1;
      for(int i=0 ; i<2 ; i++) {
        smallFlakeX[i] = 0 + (Math.abs(random.nextInt()) % (160+80));
        smallFlakeY[i] = 0 + (Math.abs(random.nextInt()) % (140));
        smallShadeR[i] = 0;
        smallShadeG[i] = 0;
        smallShadeB[i] = 0;
      }
    }
    
    for(int i=0 ; i<2 ; i++) {
      if(i%4 == 0) {
        smallFlakeX[i] -= randomRange(-2, 2);
        smallFlakeY[i]-=2;
      } else if(i%4 == 1) {
        smallFlakeX[i] -= randomRange(0, 3);
        smallFlakeY[i]--;
      } else if(i%4 == 2) {
        smallFlakeX[i] -= randomRange(-3, 0);
        smallFlakeY[i]--;
      } else if(i%4 == 3) {
        smallFlakeX[i] -= randomRange(-4, 2);
        smallFlakeY[i]-=2;
      } 
      
      if(smallFlakeX[i] < 0 || smallFlakeY[i] < 0 || smallFlakeX[i] > 160+80) {
        smallFlakeX[i] = 0 + (Math.abs(random.nextInt()) % (160+80));
        smallFlakeY[i] = 0 + (Math.abs(random.nextInt()) % (140));
        smallShadeR[i] = 0;
        smallShadeG[i] = 0;
        smallShadeB[i] = 0;
      }
    }      
  }
  
  /**
   * Steps of 2 between -32 and 32 give a faster pulse, 33 frames from 0 to 32 and back. The
   * colours stay within red 112 to 144, green 202 to 234 and blue 222 to 254.
   */
  protected static void drawSmallFlakes(Graphics g) {
    for(int i=0 ; i<2 ; i++) {
      if(smallShadeR[i] < +32)
        smallShadeR[i] += 2;
      else
        smallShadeR[i] = -32;

      if(smallShadeG[i] < +32)
        smallShadeG[i] += 2;
      else
        smallShadeG[i] = -32;
        
      if(smallShadeB[i] < +32)
        smallShadeB[i] += 2;
      else
        smallShadeB[i] = -32;
      
      g.setColor(112+Math.abs(smallShadeR[i]), 202+Math.abs(smallShadeG[i]), 222+Math.abs(smallShadeB[i]));
      g.fillArc(smallFlakeX[i], smallFlakeY[i], 3, 3, 0, 360);
    }
  }
    
  /**
   * Returns a value from fromValue to toValue by drawing an offset from 0 to (toValue - fromValue)
   * and adding it to fromValue. Equal bounds return that bound at once and leave lastOffset
   * unchanged.
   */
  static int randomRange(int fromValue, int toValue) {
    int out = toValue - fromValue;

    if(out == 0) {
      out = toValue;
      return out;
    }
    
    out = Math.abs(random.nextInt() % (out+1));
    
    // avoid repeating the previous offset
    if(out == lastOffset) {
      // Traced for -2 to 2 with lastOffset 1: a repeated 1 becomes 1 + 4/3 = 2. That reaches
      // toValue 2, so it drops by 4/2 to 0, and the result is -2.
      out += (toValue - fromValue) / 3;
      if(out <= 0) {
        out += (toValue - fromValue) / 2;
      } else if(out >= toValue) {
        out -= (toValue - fromValue) / 2;
      }
    }
    lastOffset = out;

    out = fromValue + Math.abs(out);
    return out;
  }  
}
