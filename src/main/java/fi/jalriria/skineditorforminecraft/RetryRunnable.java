/*
 * Continues a failed animation load by calling loadFrame with the next URL index, using the
 * failing listener's saved state.
 */
package fi.jalriria.skineditorforminecraft;

class RetryRunnable implements java.lang.Runnable {
    final GlideLoadListener owner;

    RetryRunnable(GlideLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run(){
        owner.holder.loadFrame(owner.context, owner.list, owner.view, owner.index + 1);
    }
}
