/*
 * Runnable that shows the host's dialog, creating a HostDialog on first use with the host's
 * cancelable flag. A dialog already showing is left alone, and errors from show are ignored.
 */
package com.ixtatec.assistant;

final class ShowDialogTask implements Runnable
{
    final DialogHost host;

    ShowDialogTask(final DialogHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        if (this.host.dialog == null) {
            this.host.dialog = this.host.new HostDialog(this.host.context);
            this.host.dialog.setCancelable(this.host.cancelable);
        }
        try {
            if (!this.host.dialog.isShowing()) {
                this.host.dialog.show();
            }
        }
        catch (Exception ex) {}
    }
}
