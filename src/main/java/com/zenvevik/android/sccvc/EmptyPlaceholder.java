package com.zenvevik.android.sccvc;

/**
 * Holds no members and is never used as a value in these files.
 */
public final class EmptyPlaceholder
{
    // empty class.
}
