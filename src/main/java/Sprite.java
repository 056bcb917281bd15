/**
 * A node of DoublyLinkedList. The list's head is a plain Sprite.
 */
public class Sprite {
	public Sprite next;
	public Sprite prev;

	/**
	 * Takes this node out of its list and clears both links.
	 */
	public void unlink() {
		// The null checks let the first or last node, or one already unlinked, be taken out
		// without error.
		if (prev != null) {
			prev.next = next;
		}
		if (next != null) {
			next.prev = prev;
		}
		next = null;
		prev = null;
	}
}
