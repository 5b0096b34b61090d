package org.zenlavia.Bundle.bundlerpc;

/**
 * One RPC processor that a bundle offers: the URI it answers (scheme://host/path) and the class
 * whose instances answer it.
 */
public class RPCProcessorItem {
	public String uri;
	public String className;
}
