package org.synebex.plugin;

/**
 * Marker parameter for the public {@link MergeServiceHandler} constructor.
 */
public class MergeCtorTag {

}
