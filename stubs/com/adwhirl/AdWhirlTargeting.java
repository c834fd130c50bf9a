// Stand-in for the AdWhirl mediation class com.adwhirl.AdWhirlTargeting.
// This is NOT the real library: it only keeps the targeting values; they are sent nowhere.
package com.adwhirl;

public class AdWhirlTargeting {

    public enum Gender { MALE, FEMALE, UNKNOWN }

    private static int age;
    private static Gender gender = Gender.UNKNOWN;
    private static String keywords;
    private static String postalCode;
    private static boolean testMode;

    private AdWhirlTargeting() {
    }

    public static void setAge(int value) {
        age = value;
    }

    public static void setGender(Gender value) {
        gender = value;
    }

    public static void setKeywords(String value) {
        keywords = value;
    }

    public static void setPostalCode(String value) {
        postalCode = value;
    }

    public static void setTestMode(boolean value) {
        testMode = value;
    }
}
