/**
 * Repeats a held game action: while not stopped, the thread yields until heldAction is nonzero,
 * passes it to the screen's handleGameAction and sleeps delayMillis. acknowledge clears heldAction
 * only if the given action still matches it.
 */
public final class FrameTimer extends Thread
{
	public long delayMillis = 50;
	public int heldAction = 0;
	private final GameScreen screen;
	private boolean stopped = false;
	
	public FrameTimer( GameScreen screenArg )
	{
		this.screen = screenArg;
	}
	
	public final void acknowledge( int action )
	{
		if( action == this.heldAction ) 
		    this.heldAction = 0;
	}
    
	public final void run()
    {
		while(!this.stopped)
		{
		    while(this.heldAction == 0 && this.stopped == false)
		        Thread.yield();

		    this.screen.handleGameAction( this.heldAction );
		    
			try 
			{
		        Thread.sleep( this.delayMillis );
		    } 
			catch( InterruptedException e ) 
			{
		    }
		}
    }
}
