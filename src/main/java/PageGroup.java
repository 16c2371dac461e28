/**
 * PageWidget that owns n pages and a cursor: next and previous move one step and return the new
 * page, or return null without moving at either end, while select sets the cursor with no bounds
 * check. updateTree clears this widget's events unless keepNodes is set, then updates each page
 * with its events kept. isSelectable reports the wrapping flag.
 */
public class PageGroup extends PageWidget {
	PageGroup(Hitbox bounds, int n, boolean createObjects, boolean wrapping) {
		super(bounds);
		pageCount = n;
		pages = new PageWidget[pageCount];
		for(int i=0;i<pageCount;i++) {
			// With createObjects false, every slot stays null for the caller to fill.
			if (createObjects)
				pages[i] = new PageWidget(bounds);
			else
				pages[i] = null;
		}
		currentIndex = 0;
		this.wrapping = wrapping;
	}

	boolean isSelectable() {
		return wrapping;
	}

	PageWidget select(int lastIndex) {
		currentIndex = lastIndex;
		return pages[currentIndex];
	}

	boolean hasPrevious() {
		return currentIndex > 0;
	}
	boolean hasNext() {
		return currentIndex < pageCount-1;
	}
	PageWidget previous() {
		if (!hasPrevious())
			return null;
		currentIndex--;
		return pages[currentIndex];
	}
	PageWidget next() {
		if (!hasNext())
			return null;
		currentIndex++;
		return pages[currentIndex];
	}
	
	int getPageStep() {
		return 2;
	}

	void updateTree(boolean keepNodes, boolean recalcMaxTime) {
		if (!keepNodes) {
			// remove is called repeatedly until it reports that none are left.
			while(EventQueue.remove(this) == true) {} // remove all events
		}
		for(int i=0;i<pageCount;i++) {
			pages[i].updateTree(true,false);
		}
		if (recalcMaxTime)
			EventQueue.updateMaxTime();
	}

	// children for each page
	int pageCount = 0;
	int currentIndex = 0;
	PageWidget[] pages = null;
	boolean wrapping = true;
}
