package unnamed;

/**
 * This class represents a playing card.
 */
public final class Card {
	/** Game suits */
	public static final int CLUBS = 1;
	public static final int SPADES = 2;
	public static final int HEARTS = 3;
	public static final int DIAMONDS = 4;

	/** Rank of the ace, above the king. */
	public static final int ACE = 14;

	/* Card's suit as described in Card-statics above. */
	public int suit;

	/* Card rank, 2 to ACE. */
	public int rank;

	/**
	 * Is the card's face showing?  Default for a new Card is true,
	 * but you can change it after creation.
	 */
	public boolean faceUp;

	public Card(int suit, int rank) {
		this.suit = suit;
		this.rank = rank;
		this.faceUp = true;
	}

	/**
	 * Returns a String describing the Card's point value; for
	 * example, "Q".
	 */
	public final String getLabel() {
		switch (rank) {
			case 11:
				return "J";
			case 12:
				return "Q";
			case 13:
				return "K";
			case ACE:
				return "A";
			default:
				return rank + "";
		}
	}

	/**
	 * Returns the Card's point value.  This is usually the same as
	 * rank, except for face cards (point value is 10) and
	 * aces (point value is 1).
	 */
	public final int getPointValue() {
		// An ace counts 1 here; Hand.getBestValue() adds 10 when that keeps the total at 21 or
		// under.
		if (rank == ACE) {
			return 1;
		} else if (rank >= 11 && rank <= 13) {
			return 10;
		} else {
			return rank;
		}
	}
}
