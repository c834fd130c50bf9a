/*
 * Plain holder of a title, subtitle and body with no behaviour.
 */
package app.content;

public final class LocalizedText {    
    public String title;
    public String subtitle;
    public String body;
}
