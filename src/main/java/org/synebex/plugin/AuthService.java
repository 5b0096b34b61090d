/*
 * Marker type under whose name PluginAuthActivator registers its service.
 */
package org.synebex.plugin;

public interface AuthService {

}
