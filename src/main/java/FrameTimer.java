public final class FrameTimer extends Thread
{
	public long delayMillis = 50;
	public int pendingFrame = 0;
	private final GameScreen screen;
	private boolean stopped = false;
	
	public FrameTimer( GameScreen screenArg )
	{
		this.screen = screenArg;
	}
	
	public final void acknowledge( int frame )
	{
		if( frame == this.pendingFrame ) 
		    this.pendingFrame = 0;
	}
    
	public final void run()
    {
		while(!this.stopped)
		{
		    while(this.pendingFrame == 0 && this.stopped == false)
		        Thread.yield();

		    this.screen.handleGameAction( this.pendingFrame );
		    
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
