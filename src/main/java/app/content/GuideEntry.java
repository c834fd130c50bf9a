/*
 * Record of a guide entry with an index fixed at construction and a title, key, url and detail set
 * afterwards. CategoryGroup.resolve keeps an entry only if its key equals one of the pins
 * collected from the group's members.
 */
package app.content;

public final class GuideEntry extends BaseItem {
    private int index;
    private String url;
    private String title;
    private String key;
    private String detail;
    
    public GuideEntry(int index) {
        this.index = index;
    }
    
    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setKey(String key) {
        this.key = key;
    }
    
    public final String getTitle() {
        return this.title;
    }
    
    public final void setUrl(String url) {
        this.url = url;
    }
    
    public final String getKey() {
        return this.key;
    }
    
    public final void setDetail(String detail) {
        this.detail = detail;
    }
    
    public final String getUrl() {
        return this.url;
    }
    
    public final String getDetail() {
        return this.detail;
    }
    
}
