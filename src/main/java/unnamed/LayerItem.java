/*
 * Ties an item to its owning Layer and gives it an index, where -1 means unassigned; reset
 * restores -1. clone builds a new item with the same owner and then calls copyTo, so subclasses
 * that extend copyTo carry their own fields into clones.
 */
package unnamed;

public class LayerItem
{
    private Layer owner;
    private int index;

    public LayerItem(Layer owner)
    {
        this.owner = owner;
        index = -1;
    }

    public final Layer getOwner()
    {
        return owner;
    }

    public final int getIndex()
    {
        return index;
    }

    public final void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * Copies the index only; the target keeps its own owner.
     */
    public void copyTo(LayerItem other)
    {
        other.index = index;
    }

    public void reset()
    {
        index = -1;
    }

    @Override
    protected Object clone()
    {
        LayerItem copy = new LayerItem(owner);
        copyTo(copy);
        return copy;
    }
}
