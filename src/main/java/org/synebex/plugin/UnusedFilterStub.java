/*
 * Declares an empty package-private class with no members.
 */
package org.synebex.plugin;

class UnusedFilterStub
{
}
