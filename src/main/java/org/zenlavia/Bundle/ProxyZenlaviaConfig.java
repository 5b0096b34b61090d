package org.zenlavia.Bundle;

/**
 * The framework's version and whether it has started.
 */
public interface ProxyZenlaviaConfig {
	String Version();

	boolean InitSuccess();
}
