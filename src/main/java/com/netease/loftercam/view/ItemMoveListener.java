package com.netease.loftercam.view;

/**
 * An adapter whose items a DragGridView can move: the dragged item's cell is hidden while it moves.
 */
public interface ItemMoveListener {

    void setHiddenPosition(int position);

    void moveItem(int startPosition, int endPosition);
}
