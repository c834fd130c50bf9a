/*
 * Declares an empty final class with no fields or methods.
 */
package finders;

public final class PlaceholderFinder
{
}
