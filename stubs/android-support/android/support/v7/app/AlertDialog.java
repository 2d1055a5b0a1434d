/* Stand-in for the Android support library, which no registry here serves: only what the app calls, on the framework's own classes. */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/** Shows the framework's own AlertDialog. */
public class AlertDialog {

    /**
     * Wraps the framework dialog instead of extending Dialog as the support library's AlertDialog
     * does, so a caller gets show() here and no other Dialog methods.
     */
    private final android.app.AlertDialog dialog;

    private AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {

        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(builder.create());
        }
    }
}
