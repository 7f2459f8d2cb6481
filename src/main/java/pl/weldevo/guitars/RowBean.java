package pl.weldevo.guitars;

/**
 * One row of the chord list: an icon and a chord name.
 */
public class RowBean {

    public final int icon;
    public final String name;

    public RowBean(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
