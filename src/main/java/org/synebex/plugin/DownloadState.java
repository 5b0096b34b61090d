/*
 * Six download states; DEAL_NET_STATE_CHANCE is one of them.
 */
package org.synebex.plugin;

/**
 * 下载状态
 */
public enum DownloadState {
    INVALID, PENDING, RUNNING, SUCCESSFUL, FAILURE, DEAL_NET_STATE_CHANCE
}
