/*
 * The Builder collects the title, message, button text and listener, then create() inflates
 * dialog_message through BasePopupDialog, fills its two texts and its button, and wires the button
 * to the stored listener. create() does not show the dialog; the caller shows what it returns.
 */
package net.pj.wawa.jiuzhua.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.pj.wawa.jiuzhua.R;

/**
 * A dialog with a title, a message and one button in the middle, made by its Builder.
 */
public class CustomDialog extends BasePopupDialog {

    public CustomDialog(Context context) {
        super(context, R.layout.dialog_message);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String centerText;
        private DialogInterface.OnClickListener centerListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCenterButton(String text, DialogInterface.OnClickListener listener) {
            this.centerText = text;
            this.centerListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Final so the inner click listener can hand this same dialog back to the caller's
            // listener.
            final CustomDialog dialog = new CustomDialog(context);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
            Button button = dialog.findViewById(R.id.dialog_button);
            button.setText(centerText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click passes the dialog with BUTTON_NEUTRAL; the button itself does not
                    // dismiss, so the listener decides whether the dialog closes.
                    centerListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                }
            });
            return dialog;
        }
    }
}
