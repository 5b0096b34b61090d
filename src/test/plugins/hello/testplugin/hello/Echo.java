package testplugin.hello;

import java.util.HashMap;

import org.zenlavia.Bundle.bundlerpc.functions.Action2;
import org.zenlavia.Bundle.dispatch.WorkerCallback;

/** The plug-in's dispatch processor: echoes "word", and leaves a call with "silent" unanswered. */
public class Echo implements Action2<HashMap<String, Object>, WorkerCallback> {
	public void call(HashMap<String, Object> params, WorkerCallback callback) {
		if (params.containsKey("silent"))
			return;
		try {
			callback.reply(null, "echo " + params.get("word"));
		} catch (Exception e) {
			callback.Exception(null, e);
		}
	}
}
