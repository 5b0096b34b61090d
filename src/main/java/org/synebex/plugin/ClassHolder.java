/*
 * Stores one Class bounded by T, assigned once in the constructor.
 */
package org.synebex.plugin;

public class ClassHolder<T> {
    private Class<? extends T> type;

    public ClassHolder(Class<? extends T> type){
        this.type = type;
    }
}
