/*
 * When the timer fires, calls SnowCanvas.exit to end the game and prints anything it throws.
 */
package unnamed;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask
{
	private final SnowCanvas canvas;

	GameTimerTask(SnowCanvas canvas)
	{
		this.canvas = canvas;
	}

	public final void run()
	{
		try
		{
			SnowCanvas.exit();
			return;
		}
		catch(Throwable _ex)
		{
			// An exception escaping run would end the Timer's thread, so it is caught and printed.
			System.out.println("Game Over "+_ex);
		}
		return;
	}
}
