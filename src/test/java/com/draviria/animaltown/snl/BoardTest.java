package com.draviria.animaltown.snl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.goldrush.AndroidGame;
import com.draviria.animaltown.snl.RxUtils.Pair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	@After
	public void defaultBoard() {
		GameParameter.snl = "";
	}

	/** The squares a token lands on after each roll, from square 0. */
	private static List<Integer> landings(Board board, Integer... rolls) {
		return board.getMoves(Observable.from(rolls)).map(new Func1<Pair<Integer, Observable<Integer>>, Integer>() {
			@Override
			public Integer call(Pair<Integer, Observable<Integer>> move) {
				return move.first;
			}
		}).toList().toBlocking().single();
	}

	/** On the game's default board a roll onto a ladder's foot climbs it and one onto a snake's head slides down. */
	@Test
	public void defaultBoardMovesTokenUpLaddersAndDownSnakes() {
		GameParameter.snl = "";
		Board board = BoardCreator.getBoard();
		assertEquals(100, board.getSize());
		// 0+3 = 3: ladder 3-13; 13+2 = 15: snake 15-5; 5+6 = 11: plain square
		assertEquals(Arrays.asList(13, 5, 11), landings(board, 3, 2, 6));
	}

	/** The shipped "snl" game parameter sets the board; a roll past the last square leaves the token where it is. */
	@Test
	public void shippedBoardFromGameParameterAndOvershootStays() {
		AndroidGame game = ShippedGameDb.open();
		try {
			GameParameter.snl = AssetHelper.getGameParameter("snl").value;
		} finally {
			ShippedGameDb.close(game);
		}
		Board board = BoardCreator.getBoard();
		// 1: ladder to 40; 41: ladder to 85; 91; 92: snake to 72; 76: ladder to 99, the last square; 99+1 overshoots
		assertEquals(Arrays.asList(40, 85, 91, 72, 99, 99), landings(board, 1, 1, 6, 1, 4, 1));
	}

	/** A snake that would go up is a broken board. */
	@Test
	public void snakeGoingUpIsRejected() {
		assertRejected("5-15||", "snakes config is problematic");
	}

	/** A ladder up to square 100, past the last square (99) of the 10x10 board, is a broken board. */
	@Test
	public void ladderOffTheBoardIsRejected() {
		assertRejected("|95-100|", "ladder config is problematic");
	}

	private static void assertRejected(String snl, String message) {
		GameParameter.snl = snl;
		try {
			BoardCreator.getBoard();
			fail("the board " + snl + " was accepted");
		} catch (RuntimeException expected) {
			assertEquals(message, expected.getMessage());
		}
	}

	/** Players roll in turn, the user (player 0) first; a roll out of turn is dropped. */
	@Test
	public void rollsOutOfTurnAreDropped() {
		List<PublishSubject<Integer>> dice = Arrays.asList(PublishSubject.<Integer>create(), PublishSubject.<Integer>create(),
				PublishSubject.<Integer>create());
		final List<String> taken = new ArrayList<String>();
		Game.getOrderedDice(new ArrayList<Observable<Integer>>(dice)).subscribe(new Action1<Pair<Integer, Integer>>() {
			@Override
			public void call(Pair<Integer, Integer> roll) {
				taken.add(roll.first + ":" + roll.second);
			}
		});
		dice.get(1).onNext(2);
		dice.get(0).onNext(4);
		dice.get(0).onNext(3);
		dice.get(1).onNext(5);
		dice.get(2).onNext(6);
		dice.get(0).onNext(1);
		assertEquals(Arrays.asList("0:4", "1:5", "2:6", "0:1"), taken);
	}
}
