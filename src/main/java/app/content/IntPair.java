/*
 * Two public ints; ContentItem stores the group index first and the category index second.
 */
package app.content;

public final class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
