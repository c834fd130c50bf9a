/*
 * Table from each MatchMode ordinal to a case number, 1 for MatchAll and 2 for MatchAny; a
 * constant missing at run time leaves its slot 0.
 */
package finders;

final class MatchModeSwitchMap {

    static final int[] $SwitchMap$finders$MatchMode = new int[MatchMode.values().length];

    static {
        try {
            MatchModeSwitchMap.$SwitchMap$finders$MatchMode[MatchMode.MatchAll.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }

        try {
            MatchModeSwitchMap.$SwitchMap$finders$MatchMode[MatchMode.MatchAny.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
    }
}
