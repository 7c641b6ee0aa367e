// Stand-in for the DeletePopWindow library: a confirm popup under the anchor; "Delete" calls OnDeleteListener.ondelete.
package site.tangxin.deletewidow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class DeletePopWindow {
    public interface OnDeleteListener {
        void ondelete();
    }

    private final View anchor;
    private final PopupWindow popupWindow;

    public DeletePopWindow(Activity activity, View anchor, final OnDeleteListener listener) {
        this.anchor = anchor;
        LinearLayout layout = new LinearLayout(activity);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        Button delete = new Button(activity);
        delete.setText("Delete");
        delete.setTextColor(Color.RED);
        delete.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.ondelete();
        });
        Button cancel = new Button(activity);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> popupWindow.dismiss());
        layout.addView(delete);
        layout.addView(cancel);
    }

    public void showPopupWindow() {
        popupWindow.showAsDropDown(anchor);
    }
}
