/*
 * Bridge posted on the view's handler. When run, it queues the wrapped task on the animator's view
 * event queue; FadeAnimator posts it with itself as the task.
 */
package net.evretro.paintlib.views;

public class GlQueueTask implements Runnable {

    public final FadeAnimator animator;
    public final Runnable task;

    public GlQueueTask(FadeAnimator animator, Runnable task) {
        this.animator = animator;
        this.task = task;
    }

    @Override
    public void run() {
        animator.view.queueEvent(task);
    }
}
