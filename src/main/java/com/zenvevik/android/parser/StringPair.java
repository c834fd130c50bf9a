/*
 * Mutable pair that ContentRecord uses to hold the two quoted fields of one link.
 */
package com.zenvevik.android.parser;

public final class StringPair
{
	public String first;
	public String second;
}
