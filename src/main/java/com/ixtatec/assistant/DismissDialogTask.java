/*
 * Runnable that dismisses the dialog held by a DialogHost; it leaves host.dialog set, so a later
 * ShowDialogTask reuses that same instance.
 */
package com.ixtatec.assistant;

final class DismissDialogTask implements Runnable
{
    final DialogHost host;

    DismissDialogTask(final DialogHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        if (this.host.dialog != null) {
            try {
                this.host.dialog.dismiss();
            }
            catch (Exception ex) {}
        }
    }
}
