package org.zenlavia.Bundle.dispatch;

/**
 * One dispatch processor that a bundle offers: the URI it answers (scheme://host/path) and its
 * class, an Action2 that takes the call's params and a WorkerCallback for the answer.
 */
public class ProcessorItem {
	public String uri;
	public String className;
}
