package org.zenlavia.Bundle.bundlerpc;

/**
 * One RPC processor that a bundle offers.
 */
public class RPCProcessorItem {
}
