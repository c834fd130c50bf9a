/*
 * Holds a key and four display strings set through setters.
 */
package app.content;

public final class LabelSet {
    private String key;
    
    /**
     * The strings start empty rather than null, so getters return "" until a setter runs; a setter
     * given null still stores null.
     */
    private String title = "";
    
    private String subtitle = "";
    
    private String summary = "";
    
    private String footer = "";
    
    public LabelSet(String key) {
        this.key = key;
    }

    public final String getTitle() {
        return this.title;
    }
    
    public final void setTitle(String title) {
        this.title = title;
    }
    
    public final String getSubtitle() {
        return this.subtitle;
    }
    
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    
    public final String getSummary() {
        return this.summary;
    }
    
    public final void setSummary(String summary) {
        this.summary = summary;
    }
    
    public final String getFooter() {
        return this.footer;
    }
    
    public final void setFooter(String footer) {
        this.footer = footer;
    }
    
}
