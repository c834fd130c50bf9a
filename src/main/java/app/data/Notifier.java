/*
 * Reports a message at info, warning or error level.
 */
package app.data;

public interface Notifier {
    void notifyInfo(String message);
    void notifyWarning(String message);
    void notifyError(String message);
}
