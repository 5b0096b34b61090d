package org.synebex.plugin;

/**
 * The object registered as the ContextService: it holds the activator that registered it and
 * implements no behaviour of its own.
 */
class OwnerHolder implements ContextService {
    final ContextServiceActivator owner;

    OwnerHolder(ContextServiceActivator owner) {
        this.owner = owner;
    }
}
