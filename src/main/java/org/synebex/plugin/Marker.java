package org.synebex.plugin;

public interface Marker {
    //Marker 不需要任何方法
}
