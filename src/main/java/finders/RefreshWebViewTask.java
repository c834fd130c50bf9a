/*
 * Runnable posted after a selection change so the content view is redrawn on the handler's thread.
 */
package finders;

final class RefreshWebViewTask implements Runnable {
    final AbstractFinderScreen screen;

    RefreshWebViewTask(AbstractFinderScreen owner) {
        this.screen = owner;
    }

    @Override
    public final void run() {
        screen.refreshContent();
    }
}
