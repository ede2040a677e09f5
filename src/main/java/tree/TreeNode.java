package tree;

import java.util.List;

/**
 * A parent row of a two-level list (expandable.ExpandableAdapter): the children it holds and
 * whether it starts expanded.
 */
public interface TreeNode<C> {

    List<C> getChildList();

    boolean isInitiallyExpanded();
}
