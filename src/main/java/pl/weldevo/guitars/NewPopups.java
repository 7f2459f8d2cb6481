package pl.weldevo.guitars;

import android.app.Activity;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu and exit popups of a screen. pw is the popup that is showing, null when none is.
 */
public class NewPopups {

    private final Activity activity;
    public PopupWindow pw = null;

    /** fretActivity tells which screen the popups belong to; both get the same popups. */
    public NewPopups(Activity activity, boolean fretActivity) {
        this.activity = activity;
    }

    /** Lists res/menu/main's items; a pick runs the activity's own onOptionsItemSelected. */
    public void attatchMenuPopup() {
        View anchor = activity.getWindow().getDecorView();
        final Menu menu = new PopupMenu(activity, anchor).getMenu();
        activity.getMenuInflater().inflate(R.menu.main, menu);
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle());
        }
        ListView list = (ListView) activity.getLayoutInflater().inflate(R.layout.popup_menu, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            pw.dismiss();
            activity.onOptionsItemSelected(menu.getItem(position));
        });
        show(list);
    }

    /** Asks whether to leave: yes sets Globals.exit and finishes the activity, no closes the popup. */
    public void attatchExitPopup() {
        View content = activity.getLayoutInflater().inflate(R.layout.popup_exit, null);
        content.findViewById(R.id.yes).setOnClickListener(view -> {
            pw.dismiss();
            Globals.exit = true;
            activity.finish();
        });
        content.findViewById(R.id.no).setOnClickListener(view -> pw.dismiss());
        show(content);
    }

    private void show(View content) {
        pw = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOnDismissListener(() -> pw = null);
        pw.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
