/*
 * Names the five horizontal positions an icon bar groups its views into.
 */
package solvatra;

public enum  IconBarSlot {
    IconBarLeft,
    IconBarMidLeft,
    IconBarCenter,
    IconBarMidRight,
    IconBarRight;
}
