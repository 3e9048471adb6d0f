package com.telderix.skintoolkit.editor;

/**
 * A pixel position in the flood fill's queue. Equal positions are equal nodes.
 */
public class Node {
    private final int x;
    private final int y;

    public Node(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Node && ((Node) o).x == x && ((Node) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}
