/*
 * Combines each player's dice rolls into one turn-ordered stream. getDiceObservablesList collects
 * the players' streams in list order, and a stream's index in that list becomes its player number.
 * makePairs tags every roll with that number. getOrderedDice keeps the number of the player who
 * last moved, and it passes only rolls from the player whose turn comes next.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.snl.RxUtils.Pair;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class Game {
	List<Player> players;
	Board board;
	
	public Game(final List<Player> players,  Board board) {
		this.players = players;
		this.board = board;
	}

	public List<Observable<Integer>> getDiceObservablesList(){
		List<Observable<Integer>> list = new ArrayList<Observable<Integer>>();
		for (Player player : players) {
			list.add(player.diceObservable);
		}
		return list;
	}
	
	public static Observable<Pair<Integer,Integer>> makePairs(final List<Observable<Integer>> obs){
		// reduce merges the tagged streams into a single observable, which it emits once. concat
		// then subscribes to it and passes its pairs along.
		return Observable.concat(Observable.range(0, obs.size()).reduce(Observable.<Pair<Integer,Integer>>empty(), new Func2<Observable<Pair<Integer, Integer>>,Integer,Observable<Pair<Integer, Integer>>>(){
			@Override
			public Observable<Pair<Integer, Integer>> call(
					Observable<Pair<Integer, Integer>> acc, final Integer i) {
				return acc.mergeWith(obs.get(i).map(new Func1<Integer,Pair<Integer,Integer>>(){
					@Override
					public Pair<Integer, Integer> call(Integer t) {
						return new Pair<Integer, Integer>(i,t);
					}}));
			}}));
	}
	
	public static Observable<Pair<Integer,Integer>> getOrderedDice(final List<Observable<Integer>> obs){
		// The seed is the last index, so player 0 moves first. The seed itself carries an empty
		// observable and adds nothing.
		return makePairs(obs).scan(new Pair<Integer,Observable<Pair<Integer,Integer>>>(obs.size()-1,Observable.<Pair<Integer,Integer>>empty()),new Func2<Pair<Integer,Observable<Pair<Integer, Integer>>>,Pair<Integer,Integer>,Pair<Integer,Observable<Pair<Integer, Integer>>>>(){
			
			// lets a roll through only when it is that player's turn
			@Override
			public Pair<Integer, Observable<Pair<Integer, Integer>>> call(Pair<Integer, Observable<Pair<Integer, Integer>>> acc,Pair<Integer, Integer> val) {
				final int len = obs.size();
				// With three players who last saw player 0 move, a roll from player 2 is dropped
				// because (0 + 1) % 3 is 1. Only player 1's roll advances the turn.
				if((acc.first + 1)%len == val.first){
					return new Pair<Integer, Observable<Pair<Integer, Integer>>>(val.first,Observable.just(val));	
				}else{
					return new Pair<Integer, Observable<Pair<Integer, Integer>>>(acc.first,Observable.<Pair<Integer, Integer>>empty());
				}
			}
		}).flatMap(new Func1<Pair<Integer, Observable<Pair<Integer, Integer>>>, Observable<Pair<Integer,Integer>>>(){
			@Override
			public Observable<Pair<Integer, Integer>> call(
					Pair<Integer, Observable<Pair<Integer, Integer>>> t) {
				return t.second;
			}});
	}
}
