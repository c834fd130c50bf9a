/*
 * Runnable posted by dismissErrorPage so the error view is hidden on the handler's thread.
 */
package finders;

final class HideErrorTask implements Runnable {
    final AbstractFinderScreen screen;

    HideErrorTask(AbstractFinderScreen owner) {
        this.screen = owner;
    }

    @Override
    public final void run() {
        this.screen.hideErrorPage();
    }
}
