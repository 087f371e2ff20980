package com.draviria.animaltown.bingo;

/**
 * Body of the server's 'bingoWinners' reply.
 */
public class BingoWinnerData {
	public BingoWinner[] bingoWinners;
}
