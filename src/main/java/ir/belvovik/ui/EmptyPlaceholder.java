/*
 * An empty package-private class with no members or behavior.
 */
package ir.belvovik.ui;

class EmptyPlaceholder {
}
