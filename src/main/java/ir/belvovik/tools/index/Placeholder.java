/*
 * Declares an empty package-private class with no fields or methods.
 */
package ir.belvovik.tools.index;

class Placeholder {
}
