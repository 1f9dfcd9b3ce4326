package app.playback;

/**
 * A holder of a few parts, used in several roles: a screen's view binding (its root, the "no"
 * button in {@link #dependency}, the "yes" button in {@link #sharedDependency} and the message
 * in {@link #searchView}), a state's table of transitions by name (a HashMap in
 * {@link #dependency}), and a row's header (its id or title in {@link #dependency}, its position,
 * the shared id it stands for and its spoken text in {@link #searchView}).
 */
public class ComponentProvider {

    public Object root;

    public Object dependency;

    public Object sharedDependency;

    public Object searchView;

    public String sharedId;

    public int position;

    /** A row header: its id or title and its position. */
    public ComponentProvider(Object dependency, int position) {
        this.dependency = dependency;
        this.position = position;
    }

    /** A screen's view binding. */
    public ComponentProvider(Object root, Object dependency, Object sharedDependency, Object searchView) {
        this.root = root;
        this.dependency = dependency;
        this.sharedDependency = sharedDependency;
        this.searchView = searchView;
    }
}
