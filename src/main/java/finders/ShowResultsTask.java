/*
 * Runnable posted after a search so showResults opens the results or the error view on the
 * handler's thread.
 */
package finders;

final class ShowResultsTask implements Runnable {
    final AbstractFinderScreen screen;

    ShowResultsTask(AbstractFinderScreen owner) {
        this.screen = owner;
    }

    @Override
    public final void run() {
        this.screen.showResults();
    }
}
