package org.synebex.plugin;

/*
 * 主题授权
 */
public interface ThemeAuthService {
}
