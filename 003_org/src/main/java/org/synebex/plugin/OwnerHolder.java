package org.synebex.plugin;

/**
 * Holds the callback owner and implements no behaviour of its own.
 */
class OwnerHolder implements OwnerCallback {
    final CallbackOwner owner;

    OwnerHolder(CallbackOwner owner) {
        this.owner = owner;
    }

}
