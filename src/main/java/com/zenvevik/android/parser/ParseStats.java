/*
 * Empty type; ParseContext holds a field of it, which its constructor leaves null.
 */
package com.zenvevik.android.parser;

public final class ParseStats
{
}
