/**
 * Static scheduler for Tween nodes, kept in three singly linked lists. activeHead holds tweens not
 * yet started, sorted by startTime; finishedHead holds started ones being played; freeHead pools
 * spent nodes for obtainNode to reuse. insert adds each tween in start order. advance moves due
 * tweens to the playing list, makes their targets visible, feeds each its clamped progress and
 * recycles it on completion. maxTime is the latest end time, which currentTime reports while
 * anything is queued.
 */
public class EventQueue
{
	//linked list of events
	static Tween activeHead = null;
	static Tween finishedHead = null;
	static Tween freeHead = null;
	static int time=0;
	static int maxTime=0;

	//clear queue
	static void clear()
	{
		activeHead = null;
		finishedHead = null;
		freeHead = null;
		time=0;
		maxTime=0;
	}
	/**
	 * Rescans both lists, because insert only raises maxTime and remove never lowers it.
	 */
	static void updateMaxTime()
	{
		maxTime=0;
		for(Tween n=activeHead; n!=null; n=n.next)
		{
			int m = n.startTime+n.duration;
			if(m>maxTime)
				maxTime=m;
		}
		for(Tween n=finishedHead; n!=null; n=n.next)
		{
			int m = n.startTime+n.duration;
			if(m>maxTime)
				maxTime=m;
		}
	}		
	static boolean hasItems() {return finishedHead!=null||activeHead!=null;}
	static boolean contains(Widget target)
	{
		for(Tween n=finishedHead; n!=null; n=n.next)
			if(n.target==target)
				return true;
		for(Tween n=activeHead; n!=null; n=n.next)
			if(n.target==target)
				return true;
		return false;
	}

	//get a blank node
	static Tween obtainNode()
	{
		if(freeHead==null)
			return new Tween();

		Tween n = freeHead;
		freeHead = freeHead.next;
		n.next = null;
		return n;
	}

	//remove item from queue
	static boolean remove(Widget target)
	{
		//check finished list
		Tween n=finishedHead;
		Tween n1=null;
		while(n!=null)
		{
			if(n.target==target)
			{
				if(n1!=null) n1.next = n.next;
				else finishedHead = n.next;
				// Only the first tween for target is unlinked, searching the playing list first;
				// the node goes to the free pool.
				n.next = freeHead;
				freeHead = n;
				return true;
			}

			n1 = n;
			n=n.next;
		}

		//check active list
		n=activeHead;
		n1=null;
		while(n!=null)
		{
			if(n.target==target)
			{
				if(n1!=null) n1.next = n.next;
				else activeHead = n.next;
				n.next = freeHead;
				freeHead = n;
				return true;
			}

			n1 = n;
			n=n.next;
		}

		return false;
	}

	//insert item into queue
	static void insert(Tween n)
	{
		if(n.startTime+n.duration>maxTime)
			maxTime = n.startTime+n.duration;

		if(activeHead!=null)
		{
			Tween n1 = activeHead;
			Tween n0 = null;
			while(n1!=null)
			{
				// The test is strictly greater, so a tween with the same startTime as existing
				// ones goes after them.
				if(n1.startTime>n.startTime)
				{
					if(n0!=null)
					{
						n0.next = n;
						n.next = n1;
					}
					else
					{
						n.next = activeHead;
						activeHead = n;
					}
					break;
				}
				n0 = n1;
				n1=n1.next;
			}

			// The walk ran off the end, so the node is appended after the last one, which exists
			// because the list is non-empty.
			if(n1==null)
				n0.next = n;
		}
		else
		{
			activeHead = n;
		}
	}

	static int currentTime()
	{
		if(!hasItems())
			return time;
		return maxTime;
	}

	//advance time and calculate eased values
	static void advance(int delta)
	{
		time +=delta;

		//move events whose start time has passed to the started list
		Tween n=activeHead;
		Tween n1=null;
		while(n!=null)
		{
			if(n.startTime<=time)
			{
				n.target.visible = true;
				// After unlinking, n1 stays put, so the loop resumes at its new successor.
				if(n1!=null)
				{
					n1.next = n.next;
					n.next = finishedHead;
					finishedHead = n;
					n=n1.next;
				}
				else
				{
					activeHead = n.next;
					n.next = finishedHead;
					finishedHead = n;
					n=activeHead;
				}
				continue;
			}

			n1 = n;
			n=n.next;
		}

		//update started events
		n=finishedHead;
		n1=null;
		while(n!=null)
		{
			// Progress runs from 0 to 1; for example, startTime 100, duration 500 and time 350
			// give 0.5. Values past 1 are clamped, so the final update lands exactly on the end
			// state before removal.
			float x = ((float)time-(float)n.startTime)/(float)n.duration;
			if(x>1.0f)x=1.0f;
			n.update(x);

			//remove finished event
			if(x>=1.0f)
			{
				if(n1!=null)
				{
					n1.next = n.next;
					n.next = freeHead;
					freeHead = n;
					n=n1.next;
				}
				else
				{
					finishedHead = n.next;
					n.next = freeHead;
					freeHead = n;
					n=finishedHead;
				}
				continue;
			}
			n1 = n;
			n=n.next;
		}
	}

	/**
	 * The result is unclamped: it is negative before the start and above 1 after the end.
	 */
	static float progressOf(Tween m)
	{
		return ((float)time-(float)m.startTime)/
			   (float)m.duration;
	}
}
