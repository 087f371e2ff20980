/*
 * Runs the moves of a snakes-and-ladders board whose squares are numbered from 0 to
 * width*height-1. Snakes and ladders are checked against the board size once, when the board is
 * built. Dice streams pass through getMoves, which keeps each token's position in a scan and
 * builds a timed sequence of square-by-square steps for each roll. getTokenSteps and
 * getTokenStepsWithDelay flatten these sequences for animation. When a turn's steps finish, the
 * landing square is pushed to userMoves, which getUserMoves thins out. checkForReward pays out and
 * removes a reward placed on a square.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.snl.RxUtils.Pair;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

public class Board {
	List<Snake> snakes;
	List<Ladder> ladders;
	List<SNLReward> rewards;
	int width;
	int height;
	public int getSize(){
		return width*height;
	}
	
	
	
	public Board(List<Ladder> ladders, List<Snake> snakes, List<SNLReward> rewards, int width, int height) {
		this.snakes = snakes;
		this.ladders = ladders;
		this.rewards = rewards;
		this.width = width;
		this.height = height;
		checkConstraints();
		userMoves = PublishSubject.create();
	}
	
	/**
	 * Receives the final square of each turn once that turn's step sequence completes, and feeds
	 * getUserMoves.
	 */
	PublishSubject<Integer> userMoves; 
	/**
	 * Pays out the first reward placed on pos by queuing a popup through KiwiGame.setRunnable,
	 * with a tile label that is one-based (pos 0 shows as "tile_1"). The reward is removed after
	 * the loop, to avoid modifying the list while iterating it, so each reward pays out only once.
	 */
	public void checkForReward(final int pos) {
		SNLReward reward = null;
		for (final SNLReward snlReward : rewards) {			
			if(snlReward.pos == pos) {
				KiwiGame.setRunnable(new Runnable() {					
					@Override
					public void run() {
						SNLPopup popup = (SNLPopup)PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
						SlotPayout.showReward(SNLPopup.SNL, SlotProbabilityModel.getReward(snlReward.payoutType),
								WidgetId.SNL_REWARD_RESOURCE, WidgetId.SNL_REWARD_ASSET, "snl", popup, "tile_"+(pos+1));						
					}
				});
				reward = snlReward;
				break;
			}
		}
		if(reward != null) {
			rewards.remove(reward);
		}
	}
	
	/**
	 * Snakes must lead down or stay level (end <= start), ladders must lead up or stay level, and
	 * both ends must lie on the board. Otherwise the constructor throws.
	 */
	private void checkConstraints() {
		for (Snake snake : snakes) {
			if(snake.end > snake.start || !bounded(snake.end) || !bounded(snake.start) ) {
				throw new RuntimeException("snakes config is problematic");
			}
		}
		for (Ladder ladder : ladders) {
			if(ladder.end < ladder.start || !bounded(ladder.end) || !bounded(ladder.start) ) {
				throw new RuntimeException("ladder config is problematic");
			}
		}
	}

	/**
	 * Accepts a position on the board, from 0 to getSize()-1.
	 */
	private boolean bounded(int pos) {
		return pos >= 0 && pos < getSize();
	}

	// every other row runs right to left
	public int getCol(int pos) {
		int res = pos % width;
		if(pos % (2*width) >= width) {
			res = (width - (pos % width) - 1)%width;
		}
		return res;
	}
	
	public int getRow(int pos) {
		return pos / width;	
	}
	public float getX(int pos){
		// Turns a column into a scaled pixel offset, e.g. column 2 gives 27 + 121.2 = 148.2 before
		// scaling.
		return AssetConfig.scale(27f + 60.6f*getCol(pos));
	}
	
	public float getY(int pos){
		return AssetConfig.scale(16f + 46f*getRow(pos));
	}
	
	public Observable<Integer> withSankeOrLadder(Observable<Integer> obs) {
		return obs.map(new Func1<Integer, Integer>() {
			@Override
			public Integer call(Integer currpos) {
				return checkForLadderOrSnake(currpos);
			}
		});
	}
	
	public Observable<Integer> getTokenStepsWithDelay(Observable<Integer> diceObservable) {
		return getTokenSteps(diceObservable).flatMap(new Func1<Integer,Observable<Integer>>(){
			@Override
			public Observable<Integer> call(final Integer val) {
				// Each step is re-emitted five seconds after it arrives. flatMap does not wait for
				// earlier delays, so the gaps between steps are kept, not widened.
				return Observable.interval(5, TimeUnit.SECONDS).take(1).map(new Func1<Long,Integer>(){
					@Override
					public Integer call(Long t) {
						return val;
					}});
			}});
		
	
	}
	
	/**
	 * The scan state pairs the token's current square with that roll's step sequence. skip(1)
	 * drops the seed. For example, from square 4 a roll of 3 with a snake from 7 to 2 yields steps
	 * 5, 6, 7, then 2, and the new position is 2.
	 */
	public Observable<Pair<Integer,Observable<Integer>>> getMoves(Observable<Integer> diceObservable) {
		
		return diceObservable.scan(new Pair<Integer,Observable<Integer>>(0,Observable.<Integer>empty()),new Func2<Pair<Integer,Observable<Integer>>,Integer,Pair<Integer,Observable<Integer>>>(){
			@Override
			public Pair<Integer, Observable<Integer>> call(
					Pair<Integer, Observable<Integer>> t1, final Integer t2) {
					int i = t2 + t1.first;
					final int fin = checkForLadderOrSnake(i);
					// A roll past the last square leaves the token where it is. On a 100-square
					// board, 97 plus 4 gives 101, which matches no snake or ladder start, so the
					// token stays on 97 and that square is re-emitted after two seconds.
					if(fin >= getSize()){
						return new Pair<Integer, Observable<Integer>>(t1.first,Observable.just(t1.first).delay(2,TimeUnit.SECONDS));
					}
					Observable<Integer> moves = Observable.range(t1.first+1, t2);
					if (fin != i) {
						moves = moves.mergeWith(Observable.just(fin));
					}
					 // The first step appears after two seconds and each later one 100 ms after
					 // the previous. zip pairs these ticks with the squares and keeps only the
					 // squares.
					 moves = Observable.just(1l).delay(2, TimeUnit.SECONDS)
							.concatWith(Observable.interval(100, TimeUnit.MILLISECONDS).take(t2)).zipWith(moves, new Func2<Long,Integer,Integer>(){
								@Override
								public Integer call(Long t1, Integer t2) {
									return t2;
								}});
					 
					 // Subscribing here runs the timed sequence once, so that when it completes
					 // the landing square is pushed to userMoves.
					 moves.subscribe(new Observer<Integer>() {

							@Override
							public void onCompleted() {
								userMoves.onNext(fin);
								
							}

							@Override
							public void onError(Throwable e) {
								
							}

							@Override
							public void onNext(Integer t) {
								
							}
						});
					
				return new Pair<Integer, Observable<Integer>>(fin, moves);
				}
		}).skip(1);
	}
	
	public Observable<Integer> getTokenSteps(Observable<Integer> diceObservable) {
		// concatMap plays one roll's steps fully before starting the next roll's.
		return getMoves(diceObservable).concatMap(new Func1<Pair<Integer, Observable<Integer>>, Observable<Integer>>(){
			@Override
			public Observable<Integer> call(Pair<Integer, Observable<Integer>> t) {
				return t.second;
			}});
	}

	/**
	 * The snake is applied before the ladder, so a snake that ends on a ladder's foot carries the
	 * token up that ladder in the same move.
	 */
	private int checkForLadderOrSnake(int currpos) {
		currpos = checkForSnake(currpos);
		currpos = checkForLadder(currpos);
		return currpos;
	}
	
	private int checkForSnake(int currpos) {
		for (Snake snake : snakes) {
			if(snake.start == currpos) {
				return snake.end;
			}
		}
		return currpos;
	}

	private int checkForLadder(int currpos) {
		for (Ladder ladder : ladders) {
			if(ladder.start == currpos) {
				return ladder.end;
			}
		}
		return currpos;
	}

	public Observable<Integer> getUserMoves(){
		// Each user move is numbered by zipping it with a counter. Only moves 0, 8, 16 and so on
		// pass the filter, so one move in eight is emitted, up to the counter's million values.
		return Observable.range(0, 1000000).zipWith(userMoves,new Func2<Integer,Integer,Pair<Integer,Integer>>(){
			@Override
			public Pair<Integer, Integer> call(Integer t1, Integer t2) {
				return new Pair<Integer,Integer>(t1,t2);
			}}).filter(new Func1<Pair<Integer,Integer>,Boolean>(){
				@Override
				public Boolean call(Pair<Integer, Integer> t) {
					return t.first%8 == 0;
				}
			}).map(new Func1<Pair<Integer,Integer>,Integer>(){
				@Override
				public Integer call(Pair<Integer, Integer> t) {
					return t.second;
				}});
	}
}
