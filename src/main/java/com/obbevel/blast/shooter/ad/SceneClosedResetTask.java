/*
 * A Runnable that clears sceneClosed on the AdController it was built with, each time it runs.
 */
package com.obbevel.blast.shooter.ad;

public final class SceneClosedResetTask implements Runnable {
    final AdController controller;

    public SceneClosedResetTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.sceneClosed = false;
    }
}
