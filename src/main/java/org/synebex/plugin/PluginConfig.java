/*
 * Holds constant byte arrays. getPluginName returns the stored array itself, not a copy.
 */
package org.synebex.plugin;

class PluginConfig {
    private byte[] encodedKeyBytes = "PUBLIC_KEY_PLACEHOLDER".getBytes();
    private byte[] packageNameKey = {112, 97, 99, 107, 97, 103, 101, 110, 97, 109, 101};
    private byte[] nameBytes = {97, 112, 107, 112, 108, 117, 103, 45, 97, 117, 116, 104};

    public byte[] getPluginName() {
        return nameBytes;
    }
}
