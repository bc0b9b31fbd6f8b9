package unnamed;

import java.util.TimerTask;

import unnamed.ScoreStore;

final class LevelTimerTask extends TimerTask
{
       private final GameScreen state;
  
       LevelTimerTask(GameScreen state)
       {
             this.state = state;
       }
       
       public final void run()
       {
             try
             {
                 int progress = this.state.level * 10;
                 if(progress >= 100) progress = 100;
                 byte retVal = ScoreStore.levelOver(progress, this.state.score, this.state.level);
                 if(retVal == 1)
               {
                      SnowCanvas.midlet.destroyApp(true);
                      SnowCanvas.midlet.notifyDestroyed();
               }
             }catch(Throwable e){ System.out.println("level Over "+e); }
            
       }
}
