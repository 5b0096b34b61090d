/*
 * Three task priority levels in ordinal order LOW, NORMAL, HIGH.
 */
package org.synebex.plugin;

/**
 * 任务优先级
 */
public enum Priority {
    LOW, NORMAL, HIGH
}
