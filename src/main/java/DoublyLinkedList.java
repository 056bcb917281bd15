/**
 * Keeps Sprite elements in a doubly linked chain hung off a sentinel head Sprite, pushing new
 * elements at the front and storing the links in the elements themselves.
 */
public class DoublyLinkedList {
	private final Sprite head;
	
	public DoublyLinkedList() {
		head = new Sprite();
	}
	
	public Sprite getFirst() {
		return head.next;
	}
	
	public Sprite getNext(Sprite element) {
		// Se revisa parcialmente
		if (element.next == null && element.prev == null)
			throw new IllegalArgumentException("ListItem: getNext from item not in list");
		
		return element.next;		
	}
	
	public void remove(Sprite element) {
		element.unlink();
	}

	public void addFirst(Sprite element) {
		// Se revisa parcialmente
		if (element.next != null || element.prev != null)
			throw new IllegalArgumentException("DoublyLinkedList: addFirst item already in list");
		
		// Se inserta al inicio de la lista
		element.next = head.next;
		
		if (element.next != null) {
			element.next.prev = element;
		}
		
		// Linking prev to the sentinel, which is never null, keeps a last element with null next
		// passing getNext's check.
		element.prev = head;
		head.next = element;		
	}
	

}
