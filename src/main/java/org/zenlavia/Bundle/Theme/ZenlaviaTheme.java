package org.zenlavia.Bundle.Theme;

/**
 * A theme bundle's default styles.
 */
public interface ZenlaviaTheme {
}
