/*
 * Timer task that asks the current ScoreStore screen to repaint, and ignores any exception,
 * including a screen that is not a Canvas.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

import unnamed.ScoreStore;

public final class RepaintTask extends TimerTask
{
       
       public final void run()
       {
             try { ((Canvas)ScoreStore.getCurrentScreen()).repaint(); }catch(Exception e){};
       }
}
