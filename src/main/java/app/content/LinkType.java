/*
 * Kind of a ContentLink; ensureLinks assigns CONTENT_ITEM and GUIDE.
 */
package app.content;

public enum LinkType {
    CONTENT_ITEM,
    GUIDE,
    CATEGORY;
}
