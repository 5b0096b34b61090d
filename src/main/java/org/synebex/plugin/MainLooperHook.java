package org.synebex.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that moves the main looper's work onto MainLooperThread by rewriting framework fields
 * through reflection, so throwables from message handling are caught there.
 */
public class MainLooperHook {
	 
	
	private Context mContext = null;
	private Activity activity = null;
	
	private List<Message> pendingMessages = null;
	private Looper mainLooper = Looper.getMainLooper();
	private ExceptionThreadGroup threadGroup = null;
	
	
	public Looper getMainLooper(){return mainLooper;}
	public Activity getActivity()
	{
		return activity;
	}
	public void setActivity(Activity _activity)
	{
		activity = _activity;		
	}
	
    
	private static MainLooperHook instance = null;	
	public static synchronized MainLooperHook getInstance()
	{
		if(instance==null)
		{
			instance = new MainLooperHook();
		}
		return instance;
	}
    
	private MainLooperThread hookThread = null;	
	private MainLooperHook()
	{
		
	}
	/**
	 * Applies only when BuildInfo2 reports device type 9 and the SDK level is below 19; otherwise
	 * both hook methods return early.
	 */
	public boolean needsHook()
	{
		return Config.getMode()==9  && getSdkInt()<19;
	}
	/**
	 * 把HOOK到的Message转发给指定的Looper
	 */
	public void resendPendingMessages()
	{
		
		if(pendingMessages==null)
			pendingMessages = new ArrayList<Message>();
		// pendingMessages is created even when no hook applies, so the list is never null
		// afterwards.
		if(!needsHook())
			return ;
		try {
			FieldAccessor   innerContextField = new FieldAccessor(mContext, ResourceResolver.getInstance(null).getString(2)); 
			Context innerContext = (Context)innerContextField.get();
			FieldAccessor  contextDataField = new FieldAccessor(innerContext, ResourceResolver.getInstance(null).getString(3));
			Object contextData = contextDataField.get();
			FieldAccessor  activityThreadField = new FieldAccessor(contextData, ResourceResolver.getInstance(null).getString(6));
			Object activityThread = activityThreadField.get();
			FieldAccessor  threadHandlerField = new FieldAccessor(activityThread,new FieldNames(this).getThreadHandlerField());
			Handler threadHandler  = (Handler)threadHandlerField.get();
			//resend
			for(int i=0;i<pendingMessages.size();i++)
			{
	    		// Each message is copied into a new Message and sent through the activity thread's
	    		// handler, which after hooking points to the new queue. The list is cleared so a
	    		// second call resends nothing.
	    		Message target = new Message();
	    		target.copyFrom(pendingMessages.get(i));
	    		threadHandler.sendMessageDelayed(target, 0);
			}
			pendingMessages.clear();
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		}
		 
		
	}
	
	/**
	 * Step order matters: the hook thread is started before its looper is read, and getLooper
	 * spins until that looper exists.
	 */
	public void hookMainLooper(Context context)
	{
		mContext = context;
		// The thread group is created before the needsHook check, so getHookThread always has a
		// group.
		threadGroup =  new ExceptionThreadGroup("main",mContext);
		 if(!needsHook())
			   return ;
		 try {
			FieldAccessor   innerContextField = new FieldAccessor(mContext, ResourceResolver.getInstance(null).getString(2)); 
			Context innerContext = (Context)innerContextField.get();
			FieldAccessor  contextDataField = new FieldAccessor(innerContext, ResourceResolver.getInstance(null).getString(3));
			Object contextData = contextDataField.get();
			FieldAccessor  activityThreadField = new FieldAccessor(contextData, ResourceResolver.getInstance(null).getString(6));
			Object activityThread = activityThreadField.get();
			MainLooperThread mainLooperThread = getHookThread();
	        mainLooperThread.setActivityThread(activityThread);
			mainLooperThread.start();
			 
			
			
			//sMainLooper
			
			String sMainLoopName  = ReflectUtil.findFieldName(Looper.class, Looper.class);
			Field sMainLooperField = Looper.class.getDeclaredField(sMainLoopName);
			if(sMainLooperField!=null){
				sMainLooperField.setAccessible(true);
				// For a static field, Field.set ignores its first argument.
				sMainLooperField.set(getHookThread().getLooper(), getHookThread().getLooper());
			}
			FieldAccessor  threadHandlerField = new FieldAccessor(activityThread,new FieldNames(this).getThreadHandlerField());
			Handler threadHandler  = (Handler)threadHandlerField.get();
			FieldAccessor threadLooperField = new FieldAccessor(activityThread,new FieldNames(this).getLooperField());
			threadLooperField.set(getHookThread().getLooper());
			FieldAccessor threadLooperField2 = new FieldAccessor(activityThread,new FieldNames(this).getLooperField());
			threadLooperField2.set(getHookThread().getLooper());
			FieldAccessor handlerLooperField = new FieldAccessor(threadHandler,new FieldNames(this).getLooperField());
			// mainLooper keeps the handler's original looper and is exposed through getMainLooper.
			mainLooper = (Looper)handlerLooperField.get();
			FieldAccessor queueField = new FieldAccessor(mainLooper,new FieldNames(this).getQueueField());
			MessageQueue queue = (MessageQueue)queueField.get();
            
			if(pendingMessages==null)
			{
				pendingMessages = new ArrayList<Message>();
			}
			pendingMessages.clear();
			// The old queue's message chain is detached by nulling its head; each message is
			// recorded in pendingMessages by following the "next" links.
			FieldAccessor messagesField = new FieldAccessor(queue,new FieldNames(this).getMessagesField());	
			Message messages = (Message)messagesField.get();
			FieldAccessor messagesField2 = new FieldAccessor(queue,new FieldNames(this).getMessagesField());	
			messagesField2.set(null);
			if(messages!=null){
				
			do{
				pendingMessages.add(messages);
			    FieldAccessor nextField = new FieldAccessor(messages, "next");	
			    messages  = (Message)nextField.get();
			}while(messages!=null);
			}
			//new Looper's queue
			FieldAccessor newQueueField = new FieldAccessor(getHookThread().getLooper(),new FieldNames(this).getQueueField());
			MessageQueue newQueue = (MessageQueue)newQueueField.get();
			FieldAccessor newMessagesField = new FieldAccessor(newQueue,new FieldNames(this).getMessagesField());	
			newMessagesField.set(messages);
			// The handler's looper and queue now point at the hook thread, so later posts run
			// there.
			handlerLooperField.set(getHookThread().getLooper());
			FieldAccessor handlerQueueField = new FieldAccessor(threadHandler,new FieldNames(this).getQueueField());
			handlerQueueField.set(newQueue);
			//hooking AsyncTask
			DummyTask task = new DummyTask(this);
            FieldAccessor taskHandlerField = new FieldAccessor(task,new FieldNames(this).getHandlerField());
            Handler taskHandler  = (Handler)taskHandlerField.get();
			FieldAccessor taskLooperField  = new FieldAccessor(taskHandler, new FieldNames(this).getLooperField());
			taskLooperField.set(getHookThread().getLooper());
			FieldAccessor taskQueueField  = new FieldAccessor(taskHandler, new FieldNames(this).getQueueField());
			taskQueueField.set(newQueue);
			
			
		} catch (Exception  e) {
			// A failure stops hooking part-way; fields already rewritten stay rewritten.
			e.printStackTrace();
		 
		}
	}
	/**
	 * Only a thread that has ended is replaced; one not yet started stays, so the registered
	 * listener service is the thread that handles the throwables.
	 */
	public MainLooperThread getHookThread()
	{
		if(hookThread ==null || hookThread.getState() == Thread.State.TERMINATED)
		{
			hookThread = new MainLooperThread(threadGroup, mContext);
		}
		return hookThread;
	}
	/**
	 * 最近的api版本 
	 */
	public static int getSdkInt() 
	{
        // Returns 0 when Build.VERSION.SDK isn't a number.
        int sdkInt = 0;
        try {
                sdkInt = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
                return 0;
        }
        return sdkInt;
    }
}
