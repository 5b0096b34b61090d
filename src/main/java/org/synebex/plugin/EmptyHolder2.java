package org.synebex.plugin;

public class EmptyHolder2 {
}
