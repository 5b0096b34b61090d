/*
 * Holds constant byte arrays. The two getters return the stored arrays themselves, which
 * PluginAuthService turns into strings.
 */
package org.synebex.plugin;

class ServiceConfig {
    private byte[] encodedKeyBytes = "PUBLIC_KEY_PLACEHOLDER".getBytes();
    private byte[] packageNameKey = {112, 97, 99, 107, 97, 103, 101, 110, 97, 109, 101};
    private byte[] serviceNameBytes = {97, 112, 107, 112, 108, 117, 103, 45, 98, 117, 115, 105, 110, 101, 115, 115, 45, 97, 117, 116, 104};
    private byte[] servicePackageBytes = {99, 111, 109, 46, 101, 120, 97, 109, 112, 108, 101};

    public byte[] getServiceName() {
        return serviceNameBytes;
    }

    public byte[] getServicePackage() {
        return servicePackageBytes;
    }
}
