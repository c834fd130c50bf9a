/*
 * Selects how filterEntries compares a request's tags with an item's tags.
 */
package finders;

public enum MatchMode
{
	NoMatch,
	MatchAny,
	MatchAll
}
