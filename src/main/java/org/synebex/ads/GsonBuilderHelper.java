/*
 * A class with no fields or methods. Its package-private constructor accepts a JsonMapper and
 * stores nothing.
 */
package org.synebex.ads;

public class GsonBuilderHelper {
    GsonBuilderHelper(JsonMapper builder) {
    }
}
