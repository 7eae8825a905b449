package unnamed;

import java.util.Enumeration;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

/**
 * This class represents a pack of playing cards.
 */
public final class Deck extends Stack {
	/** The number of decks in play. At present, we always play with six decks. */
	public int deckCount = 6;

	/**
	 * Creates a Deck with all cards facing up, in suit order.  Call
	 * shuffle() to randomize it.
	 */
	public Deck() {
		// Add cards for each suit.
		for (int deckNum = 0; deckNum < deckCount; deckNum++) {
			addSuit(Card.CLUBS);
			addSuit(Card.SPADES);
			addSuit(Card.HEARTS);
			addSuit(Card.DIAMONDS);
		}
	}

	/**
	 * Adds one Card of the given suit for each rank from 2 to
	 * ACE.  Rank of ACE is defined as 14.
	 */
	private void addSuit(int suit) {
		// Ranks run 2 to 14, so each suit adds 13 cards; six decks of four suits give 312 cards.
		for (int rank = 2; rank <= Card.ACE; rank++) {
			addElement(new Card(suit, rank));
		}
	}

	/** Shuffles the Deck. */
	public final void shuffle() {
		Vector newDeck = new Vector();

		// Repeat till original Vector is empty.
		Random r = new Random();
		while (this.size() > 0) {
			// nextInt() can be negative, so its absolute value is taken before the modulo to keep
			// the index in range.
			int next = r.nextInt();
			// Math.abs cannot make MIN_VALUE positive.
			if (next == Integer.MIN_VALUE) {
				next = 0;
			}
			// Picking a random remaining card and moving it to a new Vector builds a random order;
			// e.g. with 5 cards left, next = -12 gives index 2.
			int index = Math.abs(next) % this.size();
			newDeck.addElement(this.elementAt(index));
			this.removeElementAt(index);
		}

		// At this point, original Vector should be empty and newDeck not.
		Enumeration e = newDeck.elements();
		while (e.hasMoreElements()) this.addElement(e.nextElement());
	}
}
