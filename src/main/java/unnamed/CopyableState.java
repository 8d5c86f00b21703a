package unnamed;

public final class CopyableState extends LayerItem {
	public int zoom;

	public CopyableState(Layer layer) {
		super(layer);
	}

	/**
	 * Copies the zoom field on top of the base fields; the target must be a CopyableState.
	 */
	@Override
	public final void copyTo(LayerItem item) {
		super.copyTo(item);
		((CopyableState) item).zoom = this.zoom;
	}

	@Override
	public final void reset() {
		super.reset();
		// -1 marks a reset item with no zoom.
		this.zoom = -1;
	}

	@Override
	protected final Object clone() {
		CopyableState copy = new CopyableState(getOwner());
		this.copyTo(copy);
		return copy;
	}
}
