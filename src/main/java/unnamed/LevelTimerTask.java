/*
 * Timer task that reports the end of a level to ScoreStore and shuts the MIDlet down when that
 * call returns 1; any Throwable is caught and printed.
 */
package unnamed;

import java.util.TimerTask;

import unnamed.ScoreStore;

final class LevelTimerTask extends TimerTask
{
       private final GameScreen game;
  
       LevelTimerTask(GameScreen game)
       {
             this.game = game;
       }
       
       public final void run()
       {
             try
             {
                 // Progress is ten per level, capped at 100; level 4 gives 40, level 12 gives 100.
                 int progress = this.game.level * 10;
                 if(progress >= 100) progress = 100;
                 byte retVal = ScoreStore.levelOver(progress, this.game.score, this.game.level);
                 if(retVal == 1)
               {
                      SnowCanvas.midlet.destroyApp(true);
                      SnowCanvas.midlet.notifyDestroyed();
               }
             }catch(Throwable e){ System.out.println("level Over "+e); }
            
       }
}
