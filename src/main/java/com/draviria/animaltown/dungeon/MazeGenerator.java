/*
 * Builds a Maze with every tile neutral, then places one reward tile at a random column of each
 * row using the maze's time-seeded Random.
 */
package com.draviria.animaltown.dungeon;

public class MazeGenerator {

    public static Maze generateMaze(int length, int breadth, MazeActionListener listener) {
        Maze maze = new Maze(length, breadth, listener);
        for (int mn_i = 0; mn_i < length * breadth; mn_i++) {
            maze.blocks[mn_i] = 0;
        }
        // one reward tile per row of five
        for (int mn_i = 0; mn_i < breadth; mn_i++) {
            int r = maze.random.nextInt(5);
            maze.blocks[mn_i * 5 + r] = 1;
        }
        return maze;
    }

}
