/*
 * Checks Hand scoring on clubs hands from GameMidletTest.hand: face cards count ten, an ace counts
 * eleven only while that keeps the total at 21 or under, and splitOff moves one card of a pair to
 * a new hand with the same bet.
 */
package unnamed;

import static com.cylero.blackjack.GameMidletTest.hand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HandTest {

	@Test
	public void oneAceCountsElevenWhereItFits() {
		assertEquals(17, hand(0, Card.ACE, 6).getBestValue());
		assertEquals(17, hand(0, Card.ACE, 6, 10).getBestValue());
		// Two aces make 12, since counting both as eleven would give 22.
		assertEquals(12, hand(0, Card.ACE, Card.ACE).getBestValue());
		assertEquals(20, hand(0, 12, 13).getBestValue());
	}

	@Test
	public void bustAndBlackjack() {
		Hand hand = hand(0, 10, 10);
		hand.addCard(new Card(Card.HEARTS, 2));
		assertTrue(hand.isBust());
		assertTrue(hand.isFinished());
		assertFalse(hand(0, Card.ACE, 10, 10).isBust());

		assertTrue(hand(0, Card.ACE, 13).isBlackjack());
		assertFalse(hand(0, 7, 7, 7).isBlackjack());
	}

	@Test
	public void pairSplitsOffSecondCardWithSameBet() {
		assertFalse(hand(0, 10, 13).isPair());
		Hand hand = hand(10, 8, 8);
		assertTrue(hand.isPair());

		Hand other = hand.splitOff();
		assertEquals(1, hand.size());
		assertEquals(1, other.size());
		assertEquals(8, ((Card) other.elementAt(0)).rank);
		assertEquals(10, other.bet);
	}
}
