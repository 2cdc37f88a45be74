package calralia.base.internal.view;

/**
 * An element view that shows the data box as a tree of elements and their children.
 */
public interface TreeView extends ElementView {
}
