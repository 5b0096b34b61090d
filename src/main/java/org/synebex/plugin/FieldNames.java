package org.synebex.plugin;

/**
 * Holds the reflection field names used by MainLooperHook, built from byte arrays in the
 * constructor. A new instance is made for each lookup, and each one builds the same names. A name
 * that doesn't match the running platform makes that field lookup fail.
 */
class FieldNames
{
	private String spareField = null;
	private String handlerField = null;
	private String threadHandlerField = null;
	private String looperField = null;
	private String queueField = null;
	private String messagesField = null;
	final MainLooperHook host;
	FieldNames(MainLooperHook host )
	{
		this.host = host;
		spareField = new String(
				new byte[]{(byte)115,(byte)77,(byte)97,(byte)105,(byte)110,(byte)76,(byte)111,(byte)111,(byte)112,(byte)101,(byte)114});
		handlerField = new String(
				new byte[]{(byte)115, (byte)72,(byte)97,(byte)110,(byte)100,(byte)108,(byte)101,(byte)114});
		threadHandlerField = new String (
				new byte[]{(byte) 109,(byte)72});
		looperField = new String(
				new byte[]{(byte)109, (byte)76,(byte)111,(byte)111,(byte)112,(byte)101,(byte)114});
		queueField = new String(
				new byte[]{(byte)109, (byte)81,(byte)117,(byte)101,(byte)117,(byte)101});		
		messagesField = new String(
				new byte[]{(byte)109, (byte)77,(byte)101,(byte)115,(byte)115,(byte)97,(byte)103,(byte)101,(byte)115});
	}	
	public String getThreadHandlerField() {
		return threadHandlerField;
	}
	public String getLooperField() {
		return looperField;
	}
	public String getQueueField() {
		return queueField;
	}
	public String getMessagesField() {
		return messagesField;
	}
	public String getHandlerField() {
		return handlerField;
	}	
}
