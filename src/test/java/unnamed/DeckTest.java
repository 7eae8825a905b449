/*
 * Checks that a new Deck holds 312 cards, six of each suit and rank, and that shuffle keeps every
 * one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeckTest {

	/** Counts each suit and rank: six decks hold six of each. */
	private static void assertSixOfEach(Deck deck) {
		// Indexed directly by suit and rank, so the bounds must exceed the highest suit and
		// Card.ACE.
		int[][] counts = new int[5][15];
		for (int i = 0; i < deck.size(); i++) {
			Card card = (Card) deck.elementAt(i);
			counts[card.suit][card.rank]++;
		}
		for (int suit = Card.CLUBS; suit <= Card.DIAMONDS; suit++) {
			for (int rank = 2; rank <= Card.ACE; rank++) {
				assertEquals(6, counts[suit][rank]);
			}
		}
	}

	@Test
	public void sixDecksAndShuffleKeepsEveryCard() {
		Deck deck = new Deck();
		assertEquals(312, deck.size());
		assertSixOfEach(deck);
		deck.shuffle();
		assertEquals(312, deck.size());
		assertSixOfEach(deck);
	}
}
