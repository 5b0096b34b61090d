package org.synebex.plugin;

/**
 * The WebView provider hook's handler of createWebView: it lets the call through to the provider.
 */
class HookHost extends BaseHook
{
	final WebViewHook owner;

	HookHost(WebViewHook owner)
	{
		this.owner = owner;
	}
}
