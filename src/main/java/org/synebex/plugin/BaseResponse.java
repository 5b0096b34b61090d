package org.synebex.plugin;

/**
 * Base of the JSON reply shapes; each reply declares its own fields.
 */
public class BaseResponse {
}
