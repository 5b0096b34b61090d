package org.zenlavia.Bundle.dispatch;

/**
 * One dispatch processor that a bundle offers.
 */
public class ProcessorItem {
}
