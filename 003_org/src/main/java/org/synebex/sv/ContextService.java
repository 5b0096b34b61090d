package org.synebex.sv;

/**
 * Declares no methods; its class name is used as the registration key.
 */
public interface ContextService {
}
