/*
 * Turns each RowBean into a list row showing its icon and name, and reuses a recycled row view
 * when the list passes one in. setSelectedItem records one position and asks the list to rebind,
 * so getView paints that row blue and every other row transparent.
 */
package pl.weldevo.guitars;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the chord list's rows, the chosen one on a highlighted background.
 */
public class RowAdapter extends ArrayAdapter<RowBean> {

    private final int layout;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedItem is called.
     */
    private int selected = -1;

    public RowAdapter(Context context, int layout, RowBean[] rows) {
        super(context, layout, rows);
        this.layout = layout;
    }

    public void setSelectedItem(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        RowBean bean = getItem(position);
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(bean.icon);
        ((TextView) row.findViewById(R.id.name)).setText(bean.name);
        // The background is set on every bind, not only for the chosen row, because a recycled
        // view may still carry the highlight of the row it showed before.
        row.setBackgroundColor(position == selected ? Color.rgb(21, 101, 192) : Color.TRANSPARENT);
        return row;
    }
}
