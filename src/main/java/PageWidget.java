/**
 * A generic widget that appears as a series of pages.
 */
public class PageWidget extends Widget {
	PageWidget(Hitbox bounds) {
		super(bounds, null);
	}
	
	int getPageStep() {
		return 1;
	}
	
	/**
	 * Returns selected, which defaults to false.
	 */
	boolean isSelectable() {
		return selected;
	}
	
	void reset() {
	}
	
	/**
	 * Falls back to "Next" when no custom label is set.
	 */
	String getNextLabel() {
		if (nextLabel!=null)
			return nextLabel;
		return "Next";
	}

	String getPreviousLabel() {
		if (previousLabel!=null)
			return previousLabel;
		return "Previous";
	}

	// previous page/next page button labels
	String previousLabel = null;
	String nextLabel = null;

	// default to not select-able
	boolean selected = false;
}
