/*
 * Keeps level trigger zones, waypoints and build spots in flat static arrays of fixed-width
 * records (18 ints per trigger, 5 shorts per waypoint and per build spot), and hands out a
 * record's offset in the array rather than its index. Each table is used in the order Init to
 * allocate it, Load to append records from the level stream up to its cap, Clean to reset it, and
 * Release to drop it. Trigger counts are kept by CheckTriggers after each unit move, and
 * Update_Triggers then runs each trigger's state machine from those counts. Build spots have a
 * cooldown that Update_BuildSpots counts down, and FindBuildSpot picks the nearest usable spot.
 */
package com.ea.game;

import com.ea.sdk.SDKInputStream;

import java.io.IOException;

public class UtilEntity implements Constants, ScriptConstants, UnitsConstants, SpriteConstants, GraphicsConstants,
		BuildingConstants {

	/**
	 * Table capacity; a trigger's offset is its index times 18, so the third trigger starts at 36.
	 */
	final static int MAX_TRIGGERS = 32;
	static int nrTriggers;
	static int[] _triggers;

	final static int MAX_WAYPOINTS = 96;
	static int nrWayPoints;
	static short[] _wayPoints;

	final static int MAX_BUILDSPOTS = 32;
	static int nrBuildSpots;
	static short[] _buildSpots;

	/***** Triggers *****/
	// Each trigger takes 18 ints:
	// 0..3 left, top, right, bottom; 4 type; 5 state; 6 units inside; 7 one-shot flag;
	// 8 subtype; 9 allegiance; 10 id; 11 units needed; 12 script id; 13..16 script params;
	// 17 id given to the first matching unit inside
	static void Triggers_Init() {

		nrTriggers = 0;
		_triggers = new int[MAX_TRIGGERS * 18];

	}

	static void Triggers_Release() {

		nrTriggers = 0;
		_triggers = null;
		Runtime.getRuntime().gc();

	}

	/**
	 * Resets each loaded record to defaults: filters at -1, which IsTriggerUnit treats as "any";
	 * state 1, which is armed; units needed 1; script -1, which Update_Triggers skips. It then
	 * sets the count to zero so the next Load starts at offset 0.
	 */
	static void Triggers_Clean() {

		int ptr = 0;
		for (int t = 0; t < nrTriggers; t++) {

			_triggers[ptr + 0] = 0;
			_triggers[ptr + 1] = 0;
			_triggers[ptr + 2] = 0;
			_triggers[ptr + 3] = 0;
			_triggers[ptr + 4] = 0;
			_triggers[ptr + 5] = 1;
			_triggers[ptr + 6] = 0;
			_triggers[ptr + 7] = 0;
			_triggers[ptr + 8] = -1;
			_triggers[ptr + 9] = -1;
			_triggers[ptr + 10] = -1;
			_triggers[ptr + 11] = 1;
			_triggers[ptr + 12] = -1;
			_triggers[ptr + 13] = -1;
			_triggers[ptr + 14] = -1;
			_triggers[ptr + 15] = -1;
			_triggers[ptr + 16] = -1;
			_triggers[ptr + 17] = -1;

			ptr += 18;

		}

		nrTriggers = 0;

	}

	static void Load_Trigger(SDKInputStream stream) throws IOException {

		// Every field is read before the capacity check, so a full table still consumes the whole
		// record and the next record starts at the right place in the stream.
		short type = stream.readShort();
		short left = stream.readShort();
		short top = stream.readShort();
		short width = stream.readShort();
		short height = stream.readShort();
		int enabled = stream.read();
		int achieve = stream.read();
		// read() gives 0..255, and the byte cast turns 255 into -1, the wildcard value
		// IsTriggerUnit checks for.
		byte subtype = (byte) stream.read();
		byte allegiance = (byte) stream.read();
		short id = stream.readShort();
		int count_target = stream.read();
		short script_id = stream.readShort();
		short id_add = stream.readShort();
		short script_par0 = stream.readShort();
		short script_par1 = stream.readShort();
		short script_par2 = stream.readShort();
		short script_par3 = stream.readShort();

		if (nrTriggers >= MAX_TRIGGERS)
			return;

		int ptr = nrTriggers * 18;

		// Bounds are stored as inclusive edges: left 10 with width 20 gives right 30, and
		// IsUnitInTrigger's <= counts x = 30 as inside.
		_triggers[ptr + 0] = left;
		_triggers[ptr + 1] = top;
		_triggers[ptr + 2] = left + width;
		_triggers[ptr + 3] = top + height;
		_triggers[ptr + 4] = type;
		_triggers[ptr + 5] = enabled;
		_triggers[ptr + 6] = 0;
		_triggers[ptr + 7] = achieve;
		_triggers[ptr + 8] = subtype;
		_triggers[ptr + 9] = allegiance;
		_triggers[ptr + 10] = id;
		_triggers[ptr + 11] = count_target;
		_triggers[ptr + 12] = script_id;
		_triggers[ptr + 13] = script_par0;
		_triggers[ptr + 14] = script_par1;
		_triggers[ptr + 15] = script_par2;
		_triggers[ptr + 16] = script_par3;
		_triggers[ptr + 17] = id_add;

		nrTriggers++;

	}

	/**
	 * A filter field of -1 matches anything. For example, id -1, subtype 3 and allegiance -1
	 * accept every unit of subtype 3.
	 */
	static boolean IsTriggerUnit(int ptr, Unit unit) {

		if ((_triggers[ptr + 10] != -1) && (unit._id != _triggers[ptr + 10]))
			return false;
		if ((_triggers[ptr + 8] != -1) && (unit._subtype != _triggers[ptr + 8]))
			return false;
		if ((_triggers[ptr + 9] != -1) && (unit._allegiance != _triggers[ptr + 9]))
			return false;

		return true;

	}

	static boolean IsUnitInTrigger(int ptr, Unit unit, int pos_x, int pos_y) {

		return ((pos_x >= _triggers[ptr + 0]) && (pos_y >= _triggers[ptr + 1])
				&& (pos_x <= _triggers[ptr + 2]) && (pos_y <= _triggers[ptr + 3]));

	}

	/**
	 * Counts only transitions between the previous and current position. The count goes up by one
	 * when a living matching unit is now inside but was outside before. It goes down by one when
	 * the unit is now outside or dead but was inside before, so a unit that dies in place is
	 * removed from the count.
	 */
	static void CheckTrigger(int ptr, Unit unit, int prev_x, int prev_y) {

		if (!IsTriggerUnit(ptr, unit))
			return;

		if (IsUnitInTrigger(ptr, unit, unit._pos_x, unit._pos_y) && (unit._life > 0)) {

			if (!IsUnitInTrigger(ptr, unit, prev_x, prev_y))
				_triggers[ptr + 6]++;

		} else {

			if (IsUnitInTrigger(ptr, unit, prev_x, prev_y))
				_triggers[ptr + 6]--;

		}

	}

	/**
	 * Must be given the unit's position from before its latest move, or CheckTrigger sees no
	 * transition.
	 */
	static void CheckTriggers(Unit unit, int prev_x, int prev_y) {

		int ptr = 0;
		for (int t = 0; t < nrTriggers; t++) {

			CheckTrigger(ptr, unit, prev_x, prev_y);

			ptr += 18;

		}

	}

	/**
	 * Runs once over all triggers. State 1 fires when the inside count reaches the number needed.
	 * State 0 waits for the count to drop below that number before re-arming. Any other state,
	 * such as 2, is left alone.
	 */
	static void Update_Triggers() {

		int ptr = 0;
		for (int t = 0; t < nrTriggers; t++) {

			switch (_triggers[ptr + 5]) {
			case 0:

				// Because of this step, a repeating trigger fires again only after enough units
				// have left and come back in.
				if (_triggers[ptr + 6] < _triggers[ptr + 11])
					_triggers[ptr + 5] = 1;

				break;

			case 1:

				if (_triggers[ptr + 6] >= _triggers[ptr + 11]) {

					// When the id to give is positive, the loop scans all 64 entity slots. It
					// gives that id to the first in-use matching unit inside that has no positive
					// id, and stops after that one unit.
					if (_triggers[ptr + 17] > 0) {

						for (int e = 0; e < 64; e++) {

							if (Level._entities_usage[e] == 1) {

								Unit unit = (Unit) Level._entities[e];
								if (IsTriggerUnit(ptr, unit) && IsUnitInTrigger(ptr, unit, unit._pos_x, unit._pos_y)
										&& (unit._id <= 0)) {
									unit._id = _triggers[ptr + 17];
									break;
								}

							}

						}

					}

					// A negative script id means the trigger runs no script.
					if (_triggers[ptr + 12] >= 0)
						Script.StartScript(_triggers[ptr + 12], _triggers[ptr + 13],
								_triggers[ptr + 14], _triggers[ptr + 15],
								_triggers[ptr + 16]);

					// A one-shot trigger moves to state 2, which the switch never handles, so it
					// stays spent until the table is reloaded.
					if (_triggers[ptr + 7] > 0)
						_triggers[ptr + 5] = 2;
					else
						_triggers[ptr + 5] = 0;

				}

				break;

			default:
				break;
			}

			ptr += 18;

		}

	}

	/***** Way Points *****/
	// Each way point takes 5 shorts: id, pos x, pos y, aid, aic
	static void WayPoints_Init() {

		nrWayPoints = 0;
		_wayPoints = new short[MAX_WAYPOINTS * 5];

	}

	static void WayPoints_Release() {

		nrWayPoints = 0;
		_wayPoints = null;
		Runtime.getRuntime().gc();

	}

	static void WayPoints_Clean() {

		int ptr = 0;
		for (int t = 0; t < nrWayPoints; t++) {

			_wayPoints[ptr + 0] = -1;
			_wayPoints[ptr + 1] = -1;
			_wayPoints[ptr + 2] = -1;
			_wayPoints[ptr + 3] = -1;
			_wayPoints[ptr + 4] = 0;

			ptr += 5;

		}

		nrWayPoints = 0;

	}

	static void Load_WayPoint(SDKInputStream stream) throws IOException {

		short id = stream.readShort();
		short pos_x = stream.readShort();
		short pos_y = stream.readShort();
		short aid = stream.readShort();
		short aic = stream.readShort();

		if (nrWayPoints >= MAX_WAYPOINTS)
			return;

		int ptr = nrWayPoints * 5;

		_wayPoints[ptr + 0] = id;
		_wayPoints[ptr + 1] = pos_x;
		_wayPoints[ptr + 2] = pos_y;
		_wayPoints[ptr + 3] = aid;
		_wayPoints[ptr + 4] = aic;

		nrWayPoints++;

	}

	/**
	 * Returns the offset of the first waypoint with this id, or -1 if none matches. For example,
	 * the third waypoint returns 10, and with duplicate ids the earlier record wins.
	 */
	static int Get_WayPoint(int way_point_id) {

		int ptr = 0;
		for (int t = 0; t < nrWayPoints; t++) {

			if (_wayPoints[ptr + 0] == way_point_id)
				return ptr;

			ptr += 5;

		}

		return -1;

	}

	/***** Build Spots *****/
	// Each build spot takes 5 shorts: id, pos x, pos y, side, cooldown
	static void BuildSpots_Init() {

		nrBuildSpots = 0;
		_buildSpots = new short[MAX_BUILDSPOTS * 5];

	}

	static void BuildSpots_Release() {

		nrBuildSpots = 0;
		_buildSpots = null;
		Runtime.getRuntime().gc();

	}

	static void BuildSpots_Clean() {

		int ptr = 0;
		for (int t = 0; t < nrBuildSpots; t++) {

			_buildSpots[ptr + 0] = -1;
			_buildSpots[ptr + 1] = -1;
			_buildSpots[ptr + 2] = -1;
			_buildSpots[ptr + 3] = -1;
			_buildSpots[ptr + 4] = 0;

			ptr += 5;

		}

		nrBuildSpots = 0;

	}

	static void Load_BuildSpot(SDKInputStream stream) throws IOException {

		short id = stream.readShort();
		short pos_x = stream.readShort();
		short pos_y = stream.readShort();
		// The side is read from one byte as 0..255 with no sign change. Cooldown starts at 0,
		// which makes the spot available at once.
		short side = (short) stream.read();

		if (nrBuildSpots >= MAX_BUILDSPOTS)
			return;

		int ptr = nrBuildSpots * 5;

		_buildSpots[ptr + 0] = id;
		_buildSpots[ptr + 1] = pos_x;
		_buildSpots[ptr + 2] = pos_y;
		_buildSpots[ptr + 3] = side;
		_buildSpots[ptr + 4] = 0;

		nrBuildSpots++;

	}

	/**
	 * Counts every positive cooldown down by one per call, stopping at zero, and returns -1 in
	 * every case.
	 */
	static int Update_BuildSpots() {

		int ptr = 0;
		for (int t = 0; t < nrBuildSpots; t++) {

			if (_buildSpots[ptr + 4] > 0)
				_buildSpots[ptr + 4]--;

			ptr += 5;

		}

		return -1;

	}

	/**
	 * Works like Get_WayPoint: it returns the first matching offset, or -1.
	 */
	static int Get_BuildSpot(int buildspot_id) {

		int ptr = 0;
		for (int t = 0; t < nrBuildSpots; t++) {

			if (_buildSpots[ptr + 0] == buildspot_id)
				return ptr;

			ptr += 5;

		}

		return -1;

	}

	/**
	 * Returns the offset of the eligible spot with the lowest score, or -1 if no spot is eligible.
	 * Because the comparison is strict, the earlier spot wins a tie. For example, from (10,10) a
	 * spot at (12,15) scores 7 and one at (4,10) scores 6, so the second is chosen.
	 */
	static int FindBuildSpot(int side, int pos_x, int pos_y, boolean constraint_side) {

		int best_score = -1;
		int closest = -1;
		int score;

		int ptr = 0;
		for (int t = 0; t < nrBuildSpots; t++) {

			score = BuildSpotScore(ptr, side, pos_x, pos_y, constraint_side);

			if (score >= 0) {
				if ((best_score < 0) || (score < best_score)) {

					best_score = score;
					closest = ptr;

				}
			}

			ptr += 5;

		}
		return closest;

	}

	/**
	 * Rejects a spot (-1) that is cooling down, that belongs to another side when constraint_side
	 * is set, or that MasterAI rejects for this side. Otherwise the score is the Manhattan
	 * distance.
	 */
	static int BuildSpotScore(int ptr, int side, int pos_x, int pos_y, boolean constraint_side) {

		int other_side = _buildSpots[ptr + 3];
		if (_buildSpots[ptr + 4] > 0)
			return -1;
		if (constraint_side && (other_side != side))
			return -1;

		if (!MasterAI.IsValidBuildingPosition(side, _buildSpots[ptr + 1], _buildSpots[ptr + 2]))
			return -1;

		return (Math.abs(pos_x - _buildSpots[ptr + 1]) + Math.abs(pos_y - _buildSpots[ptr + 2]));

	}

	/***** Objectives ****/

	static int _objectives[];

	static void Objectives_Init() {
		_objectives = null;
	}

	static void Objectives_Release() {
		_objectives = null;
		Runtime.getRuntime().gc();
	}

	static void Objectives_Clean() {
	}

	static void Objectives_AddTypeGlobal(int objective_id, int type, int par_0, int par_1, int par_2, int par_3) {
	}

	static void Objectives_AddTypeEntity(int objective_id, int type, int entity_id, int entity_type, int par_0) {
	}

	static void Objectives_ChangeStatus(int objective_id, int status) {
	}

	static int Objectives_GetInfo(int objective_id, int info) {
		return 0;
	}

	static int Objectives_GetDisplayNr() {
		return 0;
	}

	static boolean Objective_IsDisplayable(int objective_id) {
		return false;
	}

	static void Objective_RefreshEntityPos(int objective_id) {
	}

}
