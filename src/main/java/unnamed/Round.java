package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a single Blackjack round.
 */
public final class Round {
	private Deck deck;                    // Deck.
	public Hand dealerHand;               // Dealer hand.
	public Vector playerHands;            // Playing hand(s).
	private int handIndex;                // Index to hand being played.
	public int phase;                     // Game state constant.
	public int bet = 10;                  // Player's bet.
	public int bankroll;                  // Player's running total.

	// Constants.
	public static final String[] ACTIONS = {"Hit", "Stand", "Double", "Split"};

	/** Creates a new instance of Round */
	public Round() {
		// Phase 1 means betting or round done, 2 means collecting player actions, 3 means the
		// dealer is to play.
		phase = 1;
		bankroll = 100;
	}

	/** Creates random deck, creates dealer hand, and gives player initial cards. */
	public final void deal() {
		// Setup new deck. Remove Reset until the round is over.
		GameCanvas.removeResetCommand();
		deck = new Deck();
		deck.shuffle();

		// Create empty Dealer Hand.
		dealerHand = new Hand();

		// Add a player-controlled hand.
		playerHands = new Vector();
		Hand playerHand = new Hand();
		playerHand.bet = bet;
		// The stake leaves the bankroll at deal time; settleHands() later adds back the whole
		// payout, stake included.
		bankroll -= bet;
		playerHands.addElement(playerHand);

		// Deal cards to each hand.
		dealCardToEachHand();
		// The dealer's first card is dealt face down and is only turned over in playDealer().
		Card dealerCard = (Card) deck.pop();
		dealerCard.faceUp = false;
		dealerHand.addElement(dealerCard);
		dealCardToEachHand();
		dealerHand.addElement(deck.pop());

		// Start with the first player hand.
		handIndex = 0;
		phase = 2;

		// Already blackjacks?  Stand and play dealer.
		if (playerHand.isBlackjack() || dealerHand.isBlackjack()) {
			stand();
			playDealer();
		}
	}

	private void dealCardToEachHand() {
		Enumeration e = playerHands.elements();
		while (e.hasMoreElements()) {
			Hand hand = (Hand) e.nextElement();
			hand.addElement(deck.pop());
		}
	}

	/** Returns player's currently active hand. */
	public final Hand getCurrentHand() {
		// Returns null once every hand has been played, so callers in phase 2 rely on at least one
		// hand still being open.
		if (handIndex >= playerHands.size()) {
			return null;
		} else {
			return (Hand) playerHands.elementAt(handIndex);
		}
	}

	/** Increases bet. */
	public final void increaseBet() {
		bet += 10;
	}

	/** Decreases bet. */
	public final void decreaseBet() {
		// The bet never goes below 10; nothing limits it upward or against the bankroll.
		bet -= 10;
		if (bet < 10) {
			bet = 10;
		}
	}

	/**
	 * Returns a Vector of available actions for the currently
	 * active player hand.  Elements in the Vector will be one or more
	 * of the numeric action codes used in ACTIONS[];
	 */
	public final Vector getAvailableActions() {
		Vector actions = new Vector();
		// Hit (0) and Stand (1) are always offered; these codes index ACTIONS and, plus one, are
		// the number keys shown.
		actions.addElement(new Integer(0));
		actions.addElement(new Integer(1));
		if (canDouble()) actions.addElement(new Integer(2));
		if (canSplit()) actions.addElement(new Integer(3));

		return actions;
	}

	/** Returns true if current hand can be doubled. */
	public final boolean canDouble() {
		Hand hand = getCurrentHand();
		return hand.isTwoCards();
	}

	/** Returns true if current hand can be split. */
	public final boolean canSplit() {
		Hand hand = getCurrentHand();
		// Allow splits up to 4 hands.
		if (hand.isPair() && playerHands.size() < 4) {
			return true;
		} else {
			return false;
		}

	}

	/** Hit.  Adds card to current hand. */
	public final void hit() {
		Hand hand = getCurrentHand();
		hand.addCard((Card) deck.pop());
		if (hand.isFinished()) advanceHand();
		// Phase 3 tells GameCanvas to run playDealer() after this key press.
		if (allHandsFinished()) phase = 3;
	}

	/** Stand.  Sets current hand to no longer be active. */
	public final void stand() {
		Hand hand = getCurrentHand();
		hand.stand();
		if (hand.isFinished()) advanceHand();
		if (allHandsFinished()) phase = 3;
	}

	/** Double. */
	public final void doubleDown() {
		Hand hand = getCurrentHand();
		// The extra stake equals the hand's current bet, which addDoubledCard() then doubles.
		bankroll -= hand.bet;
		hand.addDoubledCard((Card) deck.pop());
		if (hand.isFinished()) advanceHand();
		if (allHandsFinished()) phase = 3;
	}

	/** Split. */
	public final void split() {
		Hand hand = getCurrentHand();
		// Each split hand starts with one card; the current hand draws at once and the new one
		// draws in advanceHand() when its turn comes.
		Hand newHand = hand.splitOff();  // Removes one card from 'hand'.
		playerHands.addElement(newHand);
		hand.addCard((Card) deck.pop()); // Adds card from deck.
		// The split-off hand carries the same bet, taken from the bankroll here.
		bankroll -= newHand.bet;
	}

	private boolean allHandsFinished() {
		Enumeration e = playerHands.elements();
		while (e.hasMoreElements()) {
			Hand hand = (Hand) e.nextElement();
			if (!hand.isFinished()) return false;
		}
		return true;
	}

	private void advanceHand() {
		handIndex++;
		Hand hand = getCurrentHand();
		// A hand with one card came from a split, so it receives its second card when it becomes
		// current.
		if (hand != null && hand.size() == 1) {
			hand.addCard((Card) deck.pop());
		}
	}

	/**
	 * Dealer's turn.   playDealer() should be called when phase ==
	 * 3.  Dealer hits until he's got 17 or busts.  Phase then moves
	 * to 1 (round done).
	 */
	public final void playDealer() {
		// If player had Blackjack, dealer does not need to draw any cards; 21 on a split hand is no
		// blackjack, so the dealer still draws.
		if (!playerHasBlackjack()) {
			while (!dealerHand.isFinished()) {
				int value = dealerHand.getBestValue();
				// The dealer stands on any 17, soft or hard, because getBestValue() already counts
				// an ace as 11 where possible.
				if (value >= 17) {
					dealerHand.stand();
				} else {
					dealerHand.addCard((Card) deck.pop());
				}
			}
		}

		// Reveal dealer's first card, then settle hands.
		((Card) dealerHand.elementAt(0)).faceUp = true;
		settleHands();
		phase = 1;
		// Phase back to 1 is what GameCanvas reads as round done, so it shows LOST, PUSH or WON.
		GameCanvas.addResetCommand();
	}

	private void settleHands() {
		Enumeration e = playerHands.elements();
		while (e.hasMoreElements()) {
			Hand playerHand = (Hand) e.nextElement();
			int payout = 0;
			if (!playerHand.isBust()) {
				// No player win if dealer has Blackjack.
				if (dealerHand.isBlackjack()) {
					if (playerHasBlackjack()) {
						payout += playerHand.bet;       // Push: player gets the bet back.
					}
				} else {
					if (playerHasBlackjack()) {
						// Blackjack pays 3:2 plus the stake; with integer division a bet of 10
						// returns 25, a bet of 15 returns 37.
						payout += playerHand.bet + playerHand.bet * 3 / 2;
					} else if (!dealerHand.isBust() && playerHand.getBestValue() <= dealerHand.getBestValue()) {
						if (playerHand.getBestValue() == dealerHand.getBestValue()) {
							payout += playerHand.bet;
						}
						// Else player lost everything.
					} else {
						// An even win returns the stake plus the same again, e.g. 20 on a 10 bet.
						payout += playerHand.bet * 2;
					}
				}
			}
			playerHand.payout = payout;
			bankroll += payout;
		}
	}

	private boolean playerHasBlackjack() {
		// A natural only counts with a single unsplit hand, so two cards totalling 21 after a
		// split pay as an ordinary 21.
		if (playerHands.size() != 1) {
			return false;
		} else {
			Hand hand = (Hand) playerHands.elementAt(0);
			return hand.isBlackjack();
		}
	}
}
