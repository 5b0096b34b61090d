package org.synebex.plugin;

/**
 * Maps an authority to the one the system should resolve; ProviderProxy returns authorities it
 * doesn't own unchanged.
 */
public interface AuthorityMapper{
	public String mapAuthority(String authority);
}
