/*
 * Runs tile-grid A* path searches queued by RequestPath, spreading each search over repeated
 * Update calls, and keeps rectangular regions used to refuse requests between separated areas. A
 * path id is the offset of its six-short record in the ring buffer _tasks_data. Update either
 * resumes the running search under a time budget or advances _tasks_current past aborted tasks and
 * starts the next one. The search marks closed tiles inside Map._coll_map, and AStar_Reset clears
 * those marks when the search stops. AStar_Finish writes the path into _results_data[id /
 * TASK_SIZE] as tile x,y byte pairs, finish first, for GetPathData and GetPathWaypoints to read.
 */
package com.ea.game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKUtils;

import java.io.IOException;

public class Pathfinder implements Constants, PathfinderConstants {
	/**
	 * Ring buffer of task records, TASK_SIZE shorts each, addressed by offset; a task's id is its
	 * offset, a multiple of TASK_SIZE.
	 */
	static short[] _tasks_data = new short [ MAX_TASKS_SIZE ];
	/**
	 * Offset of the task Update picked most recently, which is the one being searched while a
	 * search runs.
	 */
	static int _tasks_current = 0;
	/**
	 * Offset of the newest queued task; the queue is empty when it equals _tasks_current.
	 */
	static int _tasks_last = 0;
	
	/**
	 * One waypoint buffer per task slot, indexed by id / TASK_SIZE, so offsets 0..714 map to rows
	 * 0..119.
	 */
	static byte[][] _results_data = new byte[ MAX_RESULTS_COUNT ][ MAX_RESULT_SIZE ];
		
	/**
	 * True from AStar_Start until AStar_MainLoop handles a stop signal; while it is set, Update
	 * resumes the search instead of picking a new task.
	 */
	public static boolean _bAStarThreadRunning = false;
	/**
	 * Requests that the running search end; AStar_MainLoop clears both flags at the top of its
	 * next iteration.
	 */
	public static boolean _bAStarSignalStop = false;
	
	/**
	 * Node records of NODE_SIZE shorts: tile index, total cost F, heuristic H and parent node
	 * offset (-1 for the start node).
	 */
	public static short[] _node_data_list = new short[ MAX_NODE_COUNT << NODE_SIZE_SHIFT ];
	public static int _node_data_list_count = 0;
	
	/**
	 * Open nodes stored as offsets into _node_data_list, unsorted, so FindBestNodeInOpenList scans
	 * the whole list.
	 */
	public static short[] _open_list = new short [ MAX_OPEN_LIST_SIZE ];
	public static int _open_list_count = 0;
	
	public static int _start_tileX = 0;
	public static int _start_tileY = 0;
	public static int _start_tileIndex = 0;
	public static int _finish_tileX = 0;
	public static int _finish_tileY = 0;
	public static int _finish_tileIndex = 0;
	
	/**
	 * Region records of REGION_SIZE shorts holding id, left, top, right, bottom and region number.
	 */
	static short[] _regions = new short[ MAX_REGION_NUMBER * REGION_SIZE ];
	static int _regions_count;

	
	public static void Init() {
		_tasks_current = 0;
		_tasks_last = 0;
		
		_bAStarThreadRunning = false;
		_bAStarSignalStop = false;
		_open_list_count = 0;
		_node_data_list_count = 0;
		
		// Both buffers are dropped and System.gc runs before reallocation, so the old arrays can
		// be collected before the new ones are allocated.
		_tasks_data = null;
		if ( _results_data != null ) {
			for(int i = 0; i < MAX_RESULTS_COUNT; ++i )
				_results_data[i] =  null;
			_results_data =  null;
		}
		System.gc();
		
		_tasks_data = new short [ MAX_TASKS_SIZE ];
		_results_data = new byte [ MAX_RESULTS_COUNT ][ MAX_RESULT_SIZE ];
		
		Region_Init();
	}
	
	public static void Update() {
 		// A search in progress continues. An exception drops the current task, and because
 		// _bAStarThreadRunning stays set, the next call's loop sees the stop signal and resets.
 		if ( _bAStarThreadRunning ) {
 			try {
 				AStar_MainLoop();
			} catch ( Exception e ) {
				AStar_SignalStop();
				AbortPath( _tasks_current );
			}
		}
		else {
			if ( _tasks_current != _tasks_last ) {
				while ( _tasks_current != _tasks_last ) {
					// Advances one record, wrapping at MAX_TASKS_SIZE (714 becomes (714+6)%720 =
					// 0), and skips aborted tasks; if every remaining task was aborted, the loop
					// halts at _tasks_last and the check below starts nothing.
					_tasks_current = ( _tasks_current + TASK_SIZE ) % MAX_TASKS_SIZE;
					// Si la tarea no ha sido cancelada	(un estado diferente a -1 significa que no se ha abortado)
					if ( _tasks_data[ _tasks_current + TASK_I_PATH_STATUS ] != -1 ) break;
				}
				
				if ( _tasks_data[ _tasks_current + TASK_I_PATH_STATUS ] != -1 )
					AStar_DoTask( _tasks_current );
			}
		}
	}
	
	public static void Draw( SDKGraphics g ) {
	}

	//[TASK MANAGEMENT*********************************************************************
	static void TASK_MANAGEMENT__() {
	}
	
	public static int RequestPath( int startX, int startY, int endX, int endY ) {
		// A request is refused only when both points lie in regions whose region numbers differ; a
		// point outside every region is not checked.
		int region_start = GetRegionAt( startX, startY );
		int region_end = GetRegionAt( endX, endY );
		if ( region_start != -1 && region_end != -1 ) {
			if ( region_start != region_end ) {
				return -1;
			}
		}
		// One slot always stays unused, so the new id may never reach _tasks_current; this tells a
		// full ring apart from an empty one. Starting from 0, the first id handed out is 6.
		int id = ( _tasks_last + TASK_SIZE ) % MAX_TASKS_SIZE;
		if ( id == _tasks_current ) {
			return -1;
		}
		_tasks_last = (short)id;
		_tasks_data[ id + TASK_I_PATH_STATUS ] = PATH_STATUS_PLANNED;
		_tasks_data[ id + TASK_I_STARTX ] = (short) startX;
		_tasks_data[ id + TASK_I_STARTY ] = (short) startY;
		_tasks_data[ id + TASK_I_ENDX ] = (short) endX;
		_tasks_data[ id + TASK_I_ENDY ] = (short) endY;
		// -1 marks that there is no result yet; GetPathWaypoints then copies nothing.
		_tasks_data[ id + TASK_I_RES_COUNT ] = -1;		
		return id;
	}
	
	public static int UpdatePathData( int id, int startX, int startY, int endX, int endY ) {
		// Only the range is checked, yet the id is used as a record offset, so it must be a
		// multiple of TASK_SIZE.
		if ( id < 0 || id >= MAX_TASKS_SIZE ) {
			return -1;
		}
		// A task not yet started is edited in place and keeps its id. Otherwise it is aborted and
		// requeued, so the caller must use the returned id, which is -1 if the queue is full or
		// the regions differ.
		if ( _tasks_data[ id + TASK_I_PATH_STATUS ] == PATH_STATUS_PLANNED ) {
			_tasks_data[ id + TASK_I_STARTX ] = (short) startX;
			_tasks_data[ id + TASK_I_STARTY ] = (short) startY;
			_tasks_data[ id + TASK_I_ENDX ] = (short) endX;
			_tasks_data[ id + TASK_I_ENDY ] = (short) endY;			
			return id;
		}
		AbortPath( id );
		return RequestPath( startX, startY, endX, endY );
	}
	
	public static void AbortPath( int id ) {
		// Only the task being searched needs the stop signal; any other task is just marked -1 so
		// that Update skips it.
		if ( _tasks_data[ id + TASK_I_PATH_STATUS ] == PATH_STATUS_STARTED && id == _tasks_current )
			AStar_SignalStop();
		_tasks_data[ id + TASK_I_PATH_STATUS ] = -1;
	}
	
	public static int GetPathStatus( int id ) {
		return _tasks_data[ id + TASK_I_PATH_STATUS ];
	}
	
	public static byte[] GetPathData( int id ) {
		return _results_data[ id / TASK_SIZE ];
	}
	
	/**
	 * Copies the stored bytes into waypoints, finish pair first and start pair last. When they
	 * exceed the array's length, only the last waypoints.length bytes, those nearest the start,
	 * are taken. Returns the index of the last copied pair: 6 stored bytes into a 10-byte array
	 * gives 4, and with RES_COUNT -1 nothing is copied and -2 is returned.
	 */
	public static int GetPathWaypoints( int id, byte[] waypoints ) {
		byte[] result = _results_data[ id / TASK_SIZE ];
		int dest_i = 0; 
		int size = waypoints.length;
		int src_i = 0;
		short i = _tasks_data[ id + TASK_I_RES_COUNT ];
		if ( i > size ) src_i = i - size;
		
		for ( ; src_i < i; ++src_i, ++dest_i ) {
			waypoints[ dest_i ] = result[ src_i ];
		}
		
		return dest_i - 2;
	}

	static void __TASK_MANAGEMENT() {
	}

	//[AStar********************************************************************************
	static void ASTAR__() {
	}
	
	/**
	 * Divides task coordinates by 8 to get tile coordinates, then replaces each tile with the
	 * result Map.ValidateCollisionTile leaves in Map._validTileX/_validTileY. If validation fails,
	 * the method returns with the task left STARTED and no search begun.
	 */
	public static void AStar_DoTask( int id ) {
		_tasks_data[ id + TASK_I_PATH_STATUS ] = PATH_STATUS_STARTED;
		_start_tileX	= _tasks_data[ id + TASK_I_STARTX ] / 8;
		_start_tileY	= _tasks_data[ id + TASK_I_STARTY ] / 8;
		_start_tileIndex = _start_tileY * Map._coll_map_tw + _start_tileX;
		_finish_tileX	= _tasks_data[ id + TASK_I_ENDX	] / 8;
		_finish_tileY	= _tasks_data[ id + TASK_I_ENDY	] / 8;
		
		if ( !Map.ValidateCollisionTile( _start_tileX, _start_tileY, 7 ) ) { return; }
		_start_tileX = Map._validTileX;
		_start_tileY = Map._validTileY;
		_start_tileIndex = _start_tileY * Map._coll_map_tw + _start_tileX;
		
		if ( !Map.ValidateCollisionTile( _finish_tileX, _finish_tileY, 7 ) ) { return; }
		_finish_tileX = Map._validTileX;
		_finish_tileY = Map._validTileY;
		_finish_tileIndex = _finish_tileY * Map._coll_map_tw + _finish_tileX;

		// When start and finish are on one tile, the task completes at once with no result, so
		// RES_COUNT stays -1.
		if ( _start_tileIndex == _finish_tileIndex ) {
			_tasks_data[ id + TASK_I_PATH_STATUS ] = PATH_STATUS_COMPLETED;
			return;
		}
		
		AStar_Start();
	}
	
	/**
	 * Seeds the search with the start node, which has zero cost and no parent (-1).
	 */
	public static void AStar_Start() {
		_bAStarThreadRunning = true;
		_bAStarSignalStop = false;
		
		int node_id = AddNodeData( _start_tileIndex, 0, 0, -1 );
		AddPointerToOpenList( node_id );		
	}
	
	private static void AStar_SignalStop() {
		_bAStarSignalStop = true;
	}
	
	public static void AStar_Reset() {
		_open_list_count = 0;
		// Turns the node count into an element count, so the loop visits each node record and
		// clears the closed bit of its tile.
		_node_data_list_count <<= NODE_SIZE_SHIFT;
		for ( int i = 0; i < _node_data_list_count; i += NODE_SIZE ) {
			if ( _node_data_list[ i + NODE_I_TILEINDEX ] >= 0 &&
				_node_data_list[ i + NODE_I_TILEINDEX ] < Map._coll_map_size )
				Map._coll_map[ _node_data_list [ i + NODE_I_TILEINDEX ] ]  &= MAP_COLLISION_MASK;
		}
		_node_data_list_count = 0;
	}
	
	/**
	 * Runs search steps until the search is stopped or MAX_TIME_PER_FRAME ms have passed within
	 * this call. A timeout leaves _bAStarThreadRunning set, so the next Update resumes with the
	 * same open list. Each step takes the open node with the lowest F (ties go to lower H), closes
	 * its tile, finishes if that tile is the goal, and otherwise relaxes its eight neighbours.
	 */
	public static void AStar_MainLoop() {
		long currentTime = -1;
		long timeRemains = MAX_TIME_PER_FRAME;
		
		int bestNodePointerClosedListID = -1;
		
		while ( _bAStarThreadRunning ) {
			if ( _bAStarSignalStop ) {
				_bAStarThreadRunning = false;
				_bAStarSignalStop = false;
				break;
			}
						
			// Limit the search time spent in a single call
			long newTime = System.currentTimeMillis();
			// The first step only records the time; elapsed time is subtracted from the second
			// step on.
			if ( currentTime != -1 ) timeRemains -= ( newTime - currentTime );
			if ( timeRemains < 0 ) break;
			currentTime = newTime;
				
			int bestNodeOpenListID = FindBestNodeInOpenList();
			if ( bestNodeOpenListID == -1 ) {
				// An empty open list means there is no route; the task is marked -1 and the next
				// iteration ends the search.
				AStar_SignalStop();
				AbortPath( _tasks_current );
				continue;
			}
			bestNodePointerClosedListID = RemoveOpenNodeByIndex( bestNodeOpenListID );
			
			if ( _node_data_list[ bestNodePointerClosedListID + NODE_I_TILEINDEX ] >= 0 &&
				 _node_data_list[ bestNodePointerClosedListID + NODE_I_TILEINDEX ] < Map._coll_map_size ) {
				Map._coll_map[ _node_data_list[ bestNodePointerClosedListID + NODE_I_TILEINDEX ] ] |= MAP_CLOSED_MASK;
			}
			else {
				AStar_SignalStop();
				AbortPath( _tasks_current );
				continue;
			}
			
			if ( _node_data_list[ bestNodePointerClosedListID + NODE_I_TILEINDEX ] == _finish_tileIndex ) {
				AStar_Finish( bestNodePointerClosedListID );
				continue;
			}
			
			int currentTileIndex = _node_data_list[ bestNodePointerClosedListID + NODE_I_TILEINDEX ];
			// F minus H gives G, the cost travelled from the start to this node.
			int movecost = _node_data_list[ bestNodePointerClosedListID + NODE_I_F_COST ] -
						   _node_data_list[ bestNodePointerClosedListID + NODE_I_H_COST ];
			
			int currentTileX = currentTileIndex % Map._coll_map_tw;
			int currentTileY = currentTileIndex / Map._coll_map_tw;
			
			// Walk the 3x3 neighbourhood row by row, starting at the top-left tile
			int tileIndex = currentTileIndex - Map._coll_map_tw - 1;
			int cost;
			for ( int dir_y = -1; dir_y < 2; dir_y++ ) {
				// tileIndex advances in the for-update clause, so each continue still moves it to
				// the next column; after three columns, adding tw - 3 lands on the next row's left
				// column. Example: with tw 10 and current 25, the rows visit 14-16, 24-26 and
				// 34-36.
				for ( int dir_x = -1; dir_x < 2; dir_x++, tileIndex++ ) {
					
					if ( dir_x == 0 && dir_y == 0 ) continue;
					
					// The x/y check stops edge tiles from wrapping into the adjacent row, which
					// the index check alone would allow; for example, x 0 going left would reach
					// the last tile of the row above.
					if ( currentTileX + dir_x < 0  ||
						 currentTileY + dir_y < 0  ||
						 currentTileX + dir_x >= Map._coll_map_tw  || 
						 currentTileY + dir_y >= Map._coll_map_th )
						continue;
					
					if ( tileIndex < 0 ||
						 tileIndex >= Map._coll_map_size ) continue;
					
					// Closed tiles are never reopened, and tiles with a collision value above 4
					// are skipped.
					if ( ( Map._coll_map [ tileIndex ] & MAP_CLOSED_MASK ) != 0 ) continue;
					if ( ( Map._coll_map [ tileIndex ] & MAP_COLLISION_MASK ) > 4 ) continue;
					
					// Diagonal moves cost more than straight ones
					int child_movecost;
					if ( ( dir_x != 0 && dir_y != 0 ) )
						child_movecost = movecost + 7;
					else
						child_movecost = movecost + 5;
					
					// Chebyshev distance scaled by H_SCALE, so a tile 3 columns and 1 row from the
					// finish gets 7*3 = 21.
					int heuristic = H_SCALE * ( Math.max( Math.abs( currentTileX + dir_x - _finish_tileX ), Math.abs( currentTileY + dir_y - _finish_tileY ) ) );
					int total_movecost = heuristic + child_movecost;
					int openListPointerID = FindNodeInOpenList( tileIndex );
					// For a tile already open, cost holds that node's offset; the node takes the
					// new cost and parent only when the new F is lower.
					if ( openListPointerID != -1 ) {
						cost = _open_list[ openListPointerID ];
						if ( _node_data_list[ cost + NODE_I_F_COST ] > total_movecost ) {  
							_node_data_list[ cost + NODE_I_F_COST ] = (short) total_movecost;
							_node_data_list[ cost + NODE_I_H_COST ] = (short) heuristic;
							_node_data_list[ cost + NODE_I_PARENT ] = (short) bestNodePointerClosedListID;							
						}
						
					}
					else {
						// AddNodeData returns -1 when the node store is full, after it has already
						// aborted the task.
						cost = AddNodeData( tileIndex, total_movecost, heuristic, bestNodePointerClosedListID );
						if ( cost != -1 ) AddPointerToOpenList( cost );
					}
				}
						
				tileIndex += Map._coll_map_tw - 3;
			}
		}
		
		// Reached after a stop signal rather than a timeout; clears closed bits and empties the
		// node and open lists for the next task.
		if ( !_bAStarThreadRunning )
			AStar_Reset();
	}
	
	/**
	 * Walks parent links from the finish node back to the start node, writing tile x,y pairs as
	 * bytes and dropping points in the middle of straight runs. Example: tiles
	 * (5,5),(4,5),(3,5),(3,4) are stored as (5,5),(3,5),(3,4), because (3,5) continues direction
	 * (-1,0) and overwrites (4,5). At most MAX_RESULT_SIZE bytes are written, which cuts off the
	 * part nearest the start.
	 */
	public static void AStar_Finish( int bestNodePointerClosedListID ) {
		_tasks_data[ _tasks_current + TASK_I_PATH_STATUS ] = PATH_STATUS_COMPLETED;
		// The stop signal makes the next loop iteration end the search and reset.
		AStar_SignalStop();
		int tileIndex;
		int currentTileX, currentTileY;
		
		byte[] result = _results_data[ _tasks_current / TASK_SIZE ];
		int waypoints_data_count = 0;
		// Direction of the current straight segment
		int currentTileX_cached = 0, currentTileY_cached = 0;
		while ( bestNodePointerClosedListID != -1 ) {
			tileIndex = _node_data_list [ bestNodePointerClosedListID + NODE_I_TILEINDEX ];
			currentTileX = tileIndex % Map._coll_map_tw;
			currentTileY = tileIndex / Map._coll_map_tw;
			
			result[ waypoints_data_count ] = (byte) currentTileX;
			result[ waypoints_data_count + 1 ] = (byte) currentTileY;
			
			// The second pair sets the direction of the first segment.
			if ( waypoints_data_count == 2 ) {
				currentTileX_cached = currentTileX - result[ waypoints_data_count - 2 ];
				currentTileY_cached = currentTileY - result[ waypoints_data_count - 1 ];
			}
			else if ( waypoints_data_count > 2 ) {
				int compX = ( currentTileX - result[ waypoints_data_count - 2 ] );
				int compY = ( currentTileY - result[ waypoints_data_count - 1 ] );
				
				// Same direction: replace the previous waypoint instead of adding one
				if ( compX == currentTileX_cached && compY == currentTileY_cached ) {
					result[ waypoints_data_count - 2 ] = (byte) currentTileX;
					result[ waypoints_data_count - 1 ] = (byte) currentTileY;
					// Subtracting 2 here offsets the += 2 below, so the count stays the same when
					// a point is replaced.
					waypoints_data_count -= 2;
				}	
				else {	
					result[ waypoints_data_count ] = (byte) currentTileX;
					result[ waypoints_data_count + 1 ] = (byte) currentTileY;
					currentTileX_cached = compX;
					currentTileY_cached = compY;
				}				
			}
			
			waypoints_data_count += 2;
			if ( waypoints_data_count >= MAX_RESULT_SIZE ) break;
			
			bestNodePointerClosedListID = _node_data_list [ bestNodePointerClosedListID + NODE_I_PARENT ];
		}
			
		// The stored count is in bytes, twice the number of waypoints.
		_tasks_data[ _tasks_current + TASK_I_RES_COUNT ] = (short) waypoints_data_count;
	}
	
	/**
	 * Appends a node record and returns its offset (count << NODE_SIZE_SHIFT, so the third node is
	 * at 8), which the open list and parent fields store. Past MAX_NODE_COUNT nodes, the task is
	 * aborted and -1 is returned.
	 */
	public static int AddNodeData( int tileIndex, int total_movecost, int heuristic, int parent ) {
		if ( _node_data_list_count >= MAX_NODE_COUNT ) {
			AStar_SignalStop();
			AbortPath( _tasks_current );
			return -1;
		}
		
		int newNodeIndex = _node_data_list_count << NODE_SIZE_SHIFT;

		_node_data_list[ newNodeIndex + NODE_I_TILEINDEX ] = (short) tileIndex;
		_node_data_list[ newNodeIndex + NODE_I_F_COST ] = (short) total_movecost;
		_node_data_list[ newNodeIndex + NODE_I_H_COST ] = (short) heuristic;
		_node_data_list[ newNodeIndex + NODE_I_PARENT ] = (short) parent;

		_node_data_list_count++;
		return newNodeIndex;
	}		
	
	/**
	 * Inserts into a 1-based binary heap on _open_list. The count grows first, then parents with
	 * higher F, or equal F and higher H, move down into the hole until the new offset's place is
	 * found.
	 */
	public static void PushOpenPointer( int newNodePointerClosedListID ) {
//////////////////
// Binary Heap
//////////////////
		_open_list_count++;
		short total_movecost = _node_data_list[ newNodePointerClosedListID + NODE_I_F_COST ];
		short heuristic = _node_data_list[ newNodePointerClosedListID + NODE_I_H_COST ];
		int i = _open_list_count;
		int parent_data_index = 0;
		int parent_tileIndex = 0;
		while ( i != 1 ) {
			parent_data_index = _open_list[ i >> 1 ];
			parent_tileIndex = _node_data_list[ parent_data_index + NODE_I_F_COST];
			if ( total_movecost < parent_tileIndex || 
				( total_movecost == parent_tileIndex && heuristic < _node_data_list[ parent_data_index + NODE_I_H_COST] ) ) {
			
				_open_list[ i ] = _open_list[ i >> 1 ];
				i >>= 1;
			} else
				break;
		}
		_open_list[ i ] = (short) newNodePointerClosedListID;
	}
	
	/**
	 * Removes the heap root at slot 1, sifts the former last entry down from the root, and returns
	 * the root's node offset.
	 */
	public static short PopBestOpenPointer() {
		short bestNode = _open_list[ 1 ];
		short last_node = _open_list[ _open_list_count ];
		_open_list_count--;
		int i = 1;
		int k;
		short best;
		int best_parent_data_index;
		while ( i << 1 <= _open_list_count ) {
			k = i << 1;
			best = _open_list[ k ];
			best_parent_data_index = _open_list[ k + 1 ];
			if ( k < _open_list_count ) {
				if (_node_data_list[ best + NODE_I_F_COST ] > _node_data_list[ best_parent_data_index + NODE_I_F_COST ])
					k++;
			}
			if ( _node_data_list[ last_node + NODE_I_F_COST ] > _node_data_list[ best_parent_data_index + NODE_I_F_COST ]) {
				_open_list[ i ] = _open_list[ k ];
				i = k;
			} else
				break;
		}
		_open_list[ i ] = last_node;
		return bestNode;
	}
	
	/**
	 * Appends at index _open_list_count (0-based, unlike the heap methods) and returns that index.
	 * On a full list the current task is aborted, which also signals the stop while that task is
	 * started.
	 */
	public static int AddPointerToOpenList( int new_closed_pointer_id ) {
		if ( _open_list_count >= MAX_OPEN_LIST_SIZE ) {
			AbortPath( _tasks_current );
			return -1;
		}
		_open_list[_open_list_count] = (short) new_closed_pointer_id;
		_open_list_count++;
		return _open_list_count - 1;
	}

	/**
	 * Linear scan for the lowest F, breaking ties with lower H; returns an open-list index, or -1
	 * when the list is empty.
	 */
	public static int FindBestNodeInOpenList() {
		int i = -1;
		short total = 0;
		short heuristic = 0;
		short closed_node = 0;
		for (int j = 0; j < _open_list_count; j++ ) {
			closed_node = _open_list [ j ];
			heuristic = _node_data_list[ closed_node + NODE_I_H_COST ];
			total = _node_data_list[ closed_node + NODE_I_F_COST ];
			if (i == -1 || total < _node_data_list[ _open_list[ i ] + NODE_I_F_COST ] ||
					( total == _node_data_list[ _open_list[ i ] + NODE_I_F_COST ] && heuristic < _node_data_list[ _open_list[ i ] + NODE_I_H_COST ] ) ) {
				i = j;
			}
		}
		return i;
	}
	
	/**
	 * Returns the open-list index of the node on tileIndex, or -1. Each tile has at most one open
	 * node, because MainLoop updates an existing open node instead of adding another.
	 */
	public static int FindNodeInOpenList( int tileIndex ) {
		for ( int i = _open_list_count - 1; i >= 0; --i ) {
			if ( _node_data_list [ _open_list[ i ] + NODE_I_TILEINDEX ] == tileIndex ) {
				return i;
			}
		}
		return -1;				
	}
	
	/**
	 * Fills the slot with the last entry, so list order is not kept, and returns the removed
	 * node's offset.
	 */
	public static int RemoveOpenNodeByIndex( int index ) {
		int open_node = _open_list[ index ];
		if ( _open_list_count > 1 ) _open_list[ index ] = _open_list[_open_list_count - 1];
		_open_list_count--;
		return open_node;
	}

	static void __ASTAR() {
	}

	//[REGIONS******************************************************************************
	static void REGIONS__() {
	}
	
	static void Region_Init() {
		_regions_count = 0;
	}
	
	/**
	 * Reads id, x, y, w and h as shorts and the region number as an unsigned byte, in that order.
	 */
	static void Region_Load( SDKInputStream f ) throws IOException {
		short id = f.readShort();
		short x = f.readShort();
		short y = f.readShort();
		short w = f.readShort();
		short h = f.readShort();
		int region = f.read() & 0xFF;

		Region_Add( id, x, y, w, h, region );
	}
	
	/**
	 * Stores the right and bottom edges as x + w and y + h rather than the size.
	 */
	static void Region_Add( int id, int x, int y, int w, int h, int region ) {
		int offset = _regions_count * REGION_SIZE;
		_regions[ offset + REGION_I_ID ] = (short) id;
		_regions[ offset + REGION_I_X ] = (short) x;
		_regions[ offset + REGION_I_Y ] = (short) y;
		_regions[ offset + REGION_I_X2 ] = (short) ( x + w );
		_regions[ offset + REGION_I_Y2 ] = (short) ( y + h );
		_regions[ offset + REGION_I_REGION ] = (short) region;
		_regions_count++;
	}
		
	/**
	 * Updates the first region with a matching id; nothing changes if none matches.
	 */
	static void Region_Set( int id, int x, int y, int w, int h, int region ) {
		int end = _regions_count * REGION_SIZE;
		int offset = 0;
		while ( offset < end ) {
			if ( _regions[ offset + REGION_I_ID ] == id ) {
				_regions[ offset + REGION_I_X ] = (short) x;
				_regions[ offset + REGION_I_Y ] = (short) y;
				_regions[ offset + REGION_I_X2 ] = (short) ( x + w );
				_regions[ offset + REGION_I_Y2 ] = (short) ( y + h );
				_regions[ offset + REGION_I_REGION ] = (short) region;
				break;
			}
			offset += REGION_SIZE;
		}
	}
	
	/**
	 * Removes the first region with a matching id by copying the last record into its slot. Region
	 * order can therefore change, and with it which overlapping region GetRegionAt finds first.
	 */
	static void Region_Delete( int id ) {
		int end = _regions_count * REGION_SIZE;
		int offset = 0;
		while ( offset < end ) {
			if ( _regions[ offset + REGION_I_ID ] == id ) {
				_regions_count--;
				if ( _regions_count > 0 ){
					// Move the last region into the freed slot
					int offset2 = _regions_count * REGION_SIZE;
					if ( offset2 != offset ){
						_regions[ offset + REGION_I_ID ] = _regions[ offset2 + REGION_I_ID ];
						_regions[ offset + REGION_I_X ] = _regions[ offset2 + REGION_I_X ];
						_regions[ offset + REGION_I_Y ] = _regions[ offset2 + REGION_I_Y ];
						_regions[ offset + REGION_I_X2 ] = _regions[ offset2 + REGION_I_X2 ];
						_regions[ offset + REGION_I_Y2 ] = _regions[ offset2 + REGION_I_Y2 ];
						_regions[ offset + REGION_I_REGION ] = _regions[ offset2 + REGION_I_REGION ];
					}
				}	
				
				break;
			}
			
			offset += REGION_SIZE;
		}
	}
	
	/**
	 * Outlines each region in green at its position relative to the camera inside the screen view,
	 * and labels it with its region number, not its id.
	 */
	static void Region_Draw( SDKGraphics g ) {
		int end = _regions_count * REGION_SIZE;
		int offset = 0;
		while ( offset < end ) {
			
			short x = _regions[ offset + REGION_I_X ];
			short y = _regions[ offset + REGION_I_Y ];
			int w = _regions[ offset + REGION_I_X2 ] - x;
			int h = _regions[ offset + REGION_I_Y2 ] - y;
			short id = _regions[ offset + REGION_I_REGION ];
			g.setColor( 0x00FF00 );
			g.drawRect( GameImpl.SV_X + x - Camera._nCamX, GameImpl.SV_Y + y - Camera._nCamY, w, h );
			SDKUtils.setFont( GameImpl.fonts[4] );
			Utils.DrawNumber( id, GameImpl.SV_X + x - Camera._nCamX, GameImpl.SV_Y + y - Camera._nCamY, 0 );
			
			offset += REGION_SIZE;
		}
	}
	
	/**
	 * Edges count as inside; the first matching record wins, and -1 means no region contains the
	 * point.
	 */
	static int GetRegionAt( int x, int y ) {
		short r = -1;
		int end = _regions_count * REGION_SIZE;
		int offset = 0;
		while ( offset < end ) {
			if ( ( x >= _regions[ offset + REGION_I_X ] ) &&
				 ( x <= _regions[ offset + REGION_I_X2 ] ) &&
				 ( y >= _regions[ offset + REGION_I_Y ] ) &&
				 ( y <= _regions[ offset + REGION_I_Y2 ] ) ) {
				
				r = _regions[ offset + REGION_I_REGION ];
				break;
			}
			
			offset += REGION_SIZE;
		}
		
		return r;
	}
	
	static void __REGIONS() {
	}
}
