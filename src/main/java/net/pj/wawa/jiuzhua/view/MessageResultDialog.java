package net.pj.wawa.jiuzhua.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.pj.wawa.jiuzhua.R;

/**
 * A small result dialog: a congratulation, the given text and a button that closes it.
 */
public class MessageResultDialog extends BasePopupDialog {

    public MessageResultDialog(Context context, String text) {
        // Reuses the message layout with a fixed title; the button only closes the dialog.
        super(context, R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_title)).setText("恭喜");
        ((TextView) findViewById(R.id.dialog_message)).setText(text);
        findViewById(R.id.dialog_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Same as show().
     */
    public void showCenter() {
        show();
    }
}
