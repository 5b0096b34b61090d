package org.synebex.plugin;

/**
 * A cache of the URLs a policy made.
 */
public class UrlCache
{
}
