/*
 * Shared layout offsets, capacities and codes for the pathfinder: field indexes and record sizes
 * for task, node and region records; limits for the queue, results, open list and nodes; path
 * status values; and the collision-map bit masks.
 */
package com.ea.game;

public interface PathfinderConstants {
	boolean USE_BINARY_HEAP_FOR_OPENLIST		= false;
	int MAX_TIME_PER_FRAME	= 70;

	int TASK_I_PATH_STATUS		= 0;
	int TASK_I_STARTX			= 1;
	int TASK_I_STARTY			= 2;
	int TASK_I_ENDX				= 3;
	int TASK_I_ENDY				= 4;
	int TASK_I_RES_COUNT		= 5;
	int TASK_SIZE				= 6;
	
	int MAX_TASKS_COUNT			= 120;
	int MAX_TASKS_SIZE			= MAX_TASKS_COUNT * TASK_SIZE;
	int MAX_RESULTS_COUNT		= 120;
	int MAX_RESULT_SIZE			= 256;
	
	int PATH_STATUS_PLANNED		= 0;
	int PATH_STATUS_STARTED		= 1;
	int PATH_STATUS_COMPLETED	= 2;

	int MAX_OPEN_LIST_SIZE		= 1600;
	int MAX_CLOSED_LIST_SIZE	= 6400;
	int MAX_NODE_COUNT			= MAX_OPEN_LIST_SIZE * 5;
	
	int NODE_I_TILEINDEX		= 0;
	int NODE_I_F_COST			= 1;
	int NODE_I_H_COST			= 2;
	int NODE_I_PARENT			= 3;
	int NODE_SIZE				= 4;
	/**
	 * log2 of NODE_SIZE, used to turn a node count into a record offset.
	 */
	int NODE_SIZE_SHIFT			= 2;

	/**
	 * Bit 7 of a collision-map byte marks a tile closed during a search; the low 7 bits hold its
	 * collision value.
	 */
	int MAP_CLOSED_MASK			= 128;
	int MAP_CLOSED_MASK_NOT		= ~MAP_CLOSED_MASK;
	int MAP_COLLISION_MASK		= 127;
	
	int H_SCALE					= 7;
	
	int REGION_I_ID	 = 0;
	int REGION_I_X	 = 1;
	int REGION_I_Y	 = 2;
	int REGION_I_X2	 = 3;
	int REGION_I_Y2  = 4;
	int REGION_I_REGION	 = 5;
	int REGION_SIZE				= 6;
	
	int MAX_REGION_NUMBER		= 10;	
}
