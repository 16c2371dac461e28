/**
 * Singly linked node carrying a priority, an active flag and a count, chained by next.
 */
class ListNode {
	int priority;
	boolean active;
	int count;
	ListNode next = null;
}
