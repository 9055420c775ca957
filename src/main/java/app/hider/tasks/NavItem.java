/*
 * Immutable holder for one home grid card: two resource ids and the class of the screen that the
 * card opens.
 */
package app.hider.tasks;

/** One card of the home grid: its title, its icon and the screen it opens. */
public class NavItem {
    public final int titleRes;
    public final int iconRes;
    public final Class<?> fragmentClass;

    public NavItem(int titleRes, int iconRes, Class<?> fragmentClass) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.fragmentClass = fragmentClass;
    }
}
