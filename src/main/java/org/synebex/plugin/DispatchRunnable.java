package org.synebex.plugin;

/**
 * Runs the owner's dispatcher, so dispatch can be queued as a task.
 */
class DispatchRunnable implements Runnable{
	final DispatchHost owner;
	DispatchRunnable(DispatchHost owner){
		this.owner=owner;
	}
	
	@Override
	public void run()
	{
		owner.dispatcher.dispatch();
	}
}
