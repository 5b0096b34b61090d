package org.synebex.plugin;

import java.util.Map;

/**
 * Delivers the args to the callback stored in a PendingCall entry. Failures are printed and not
 * rethrown.
 */
class CallbackTask implements Runnable{
	final Map.Entry entry;
	final Dispatcher outer;
	final Object[] args;
	CallbackTask(Dispatcher outer,Map.Entry entry,Object[] params)
	{
		this.outer=outer;
		this.entry=entry;
		this.args=params;
	}
	public void run()
	{
		try{
			PendingCall pc=(PendingCall) entry.getValue();
            pc.callback.reply(pc.uri, args);
        }catch(Exception e){
			e.printStackTrace();;
        }   
	}
}
