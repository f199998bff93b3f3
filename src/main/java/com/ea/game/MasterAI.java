package com.ea.game;

public class MasterAI
implements Constants, ScriptConstants, UnitsConstants, SpriteConstants, GraphicsConstants, BuildingConstants
{
    /*
     * This class is the Master AI class
     */
	public static int _AI_timer; // Frames since the last evaluation
	public static int _AI_groups[][]; // Array with the AI Unit Groups
	public static int _AI_script_instance; // -1 if no script is used; Instance of the AI Script to use otherwise
	public static boolean _AI_defend; // true if the AI will handle defense, false if handled by another script
	public static boolean _AI_run_script; // True if the AI will run the script specified by _AI_script_instance
	public static int _AI_sw_cooldown[]; // Array with the cooldown for the Super Weapons (index = SW to use)

	/*
	 * Inits all AI related variable
	 */
	static void AI_Init()
	{
		// Row 0 is never used as a real group, because group ids of 0 or below mean "no group".
		// Row 63 is the defense group that EvaluateDanger fills.
		_AI_groups = new int[64][4]; // [garrison size, group state (0=waiting,1=attacking), idle units counted, target waypoint]
		_AI_sw_cooldown = new int[6];
		AI_Clean();
	}

	/*
	 * Cleans the AI entities and variables
	 */
	static void AI_Clean()
	{
		for (int i = 0; i < 64; i++)
		{
			_AI_groups[i][0] = 0;
			_AI_groups[i][1] = 0;
			_AI_groups[i][2] = 0;
			// A waypoint of -1 marks a group with no target waypoint. EvaluateSituation only
			// follows waypoints greater than 0.
			_AI_groups[i][3] = -1;
		}

		_AI_timer = 0;
		// Cleaning also turns off the AI script. Any caller has to set a new instance afterwards.
		_AI_script_instance = -1;
	}

	/*
	 * Releases all variables
	 */
	static void AI_Release()
	{
		if (_AI_groups != null)
		{
			for (int i = 0; i < 64; i++)
				_AI_groups[i] = null;

			// Each row is cleared before the outer array is dropped. AI_Clean and AI_Update must
			// not run again until AI_Init has run.
			_AI_groups = null;
		}
		System.gc();
	}

	/*
	 * Upate the AI logic
	 */
	static void AI_Update()
	{
		_AI_timer++;

		// Update super weapon cooldown timers
		for (int i = 0; i < 6; i++)
			if(_AI_sw_cooldown[i] > 0 && Level.HasPower(0) && Hud._hud_state < 4)
				_AI_sw_cooldown[i]--;

		// Update every 8 frames
		if (_AI_timer >= 8)
		{
			EvaluateSituation(); // Evaluate the situation first
			// The script runs only when its instance is set, running is enabled, the slot exists
			// and its state field (index 2) equals 4. It runs after the situation is evaluated, so
			// it sees group states that have just been updated.
			if(_AI_script_instance >= 0 && _AI_run_script && Script._scriptInstances[_AI_script_instance] != null)
				if(Script._scriptInstances[_AI_script_instance][2] == 4)
					Script.RunScript(_AI_script_instance);

			// The timer resets only after an evaluation, so the evaluation happens once for every
			// 8 calls to AI_Update.
			_AI_timer = 0; // Reset timer
		}
	}

	/*
	 * Makes a decision based on the current situation
	 */
	static boolean EvaluateSituation()
	{
		// Reset the idle unit count of each group
		for(int i = 0; i < 64; i++)
			if(_AI_groups[i][0] > 0 && _AI_groups[i][2] > 0)
				_AI_groups[i][2] = 0;

		// Call the defense method
		if(_AI_defend)
			EvaluateDanger();

		int i = 0;
		// Take actions on each unit group
		while (i < 64)
		{
			if (Level._entities_usage[i] != 1)
			{
				i++;
				continue;
			}

			Unit enemy_unit = (Unit) Level._entities[i];
			// Only idle AI units in an attacking group count here. A unit with no group, or one
			// whose group is empty, waiting, busy or has a target, is skipped.
			if (enemy_unit._group <= 0 || enemy_unit._allegiance != 1 || _AI_groups[enemy_unit._group][0] <= 0 || _AI_groups[enemy_unit._group][1] != 1 || enemy_unit._action != 1 || enemy_unit._targetPointer >= 0)
			{
				i++;
				continue;
			}

			// Count the idle unit of an attacking group
			_AI_groups[enemy_unit._group][2]++;
			// Once the idle count reaches the garrison size, the whole group is treated as
			// arrived. It then moves on to the waypoint linked at _wayPoints[wp_id + 3], or drops
			// back to waiting if there is no valid next waypoint.
			if (_AI_groups[enemy_unit._group][2] >= _AI_groups[enemy_unit._group][0]) // All units of the group are idle
			{
				// A waypoint value of 0 or below means the group had no waypoint target, so it
				// goes straight back to waiting.
				if (_AI_groups[enemy_unit._group][3] > 0)
				{
					int wp_id = UtilEntity.Get_WayPoint(_AI_groups[enemy_unit._group][3]);
					if (wp_id != -1) // Get the next waypoint
					{
						short next_wp_id = UtilEntity._wayPoints[wp_id + 3];
						if (next_wp_id > 0)
						{
							wp_id = UtilEntity.Get_WayPoint(next_wp_id);
							if (wp_id != -1)
							{
								// Attack the next waypoint
								Attack(enemy_unit._group, next_wp_id, UtilEntity._wayPoints[wp_id + 1], UtilEntity._wayPoints[wp_id + 2], -1);
								// The waypoint's own coordinates are passed as well. Attack also
								// resolves them again from next_wp_id.
								enemy_unit._requested_action = false;
							}
							else
							{
								// Group stopped, set waiting
								_AI_groups[enemy_unit._group][1] = 0;
							}
						}
						else
						{
							// Group stopped, set waiting
							_AI_groups[enemy_unit._group][1] = 0;
						}
					}
					else
					{
						// Group stopped, set waiting
						_AI_groups[enemy_unit._group][1] = 0;
					}
				}
				else
				{
					// Group stopped, set waiting
					_AI_groups[enemy_unit._group][1] = 0;
				}
			}

			i++;
		}

		return false;
	}

	/*
	 * Sends all units in a certain AI group to the position specified, or to the waypoint specified using the action specified
	 */
	static void Attack(int group, int waypoint, int pos_X, int pos_Y, int action)
	{
		if (group <= 0)
			return;

		if (waypoint > 0)
		{
			int wp_id = UtilEntity.Get_WayPoint(waypoint);
			if (wp_id != -1)
			{
				pos_X = UtilEntity._wayPoints[wp_id + 1];
				pos_Y = UtilEntity._wayPoints[wp_id + 2];
			}
		}

		// The group's centre is worked out here into Level._gravity_center_X/Y before any unit
		// moves, so every offset below is measured from the same point.
		Level.GetCurrentGravCenter(group, 1);
		// Send the units of the group
		int i = 0;
		while (i < 64)
		{
			if (Level._entities_usage[i] != 1)
			{
				i++;
				continue;
			}

			Unit enemy_unit = (Unit) Level._entities[i];
			// Only units in the group, on the AI side (allegiance 1), without flag 0x400 and not
			// garrisoned are moved; a negative action matches any current action, otherwise only
			// units whose current action equals it.
			if (enemy_unit._group == group && enemy_unit._allegiance == 1 && (enemy_unit._flags & 0x400) == 0 && enemy_unit._garrisonBuilding == -1 && (action < 0 || enemy_unit._action == action))
			{
				// Keep a reduced offset from the group center
				int x_dist = enemy_unit._pos_x - Level._gravity_center_X;
				int y_dist = enemy_unit._pos_y - Level._gravity_center_Y;
				// Halves the offset until its Manhattan length is at most 64, so the group keeps
				// its shape but closes up. For example, an offset of (100, 40) becomes (50, 20),
				// which has length 70, and then (25, 10), which has length 35.
				while (Math.abs(x_dist) + Math.abs(y_dist) > 64)
				{
					x_dist >>= 1;
					y_dist >>= 1;
				}
				// Move to the target position
				enemy_unit.DoAction(2, -1, x_dist + pos_X, y_dist + pos_Y);
				// Every unit that is sent marks its group as attacking and records the waypoint. A
				// group with no matching units keeps its previous state and waypoint.
				_AI_groups[enemy_unit._group][1] = 1;
				_AI_groups[enemy_unit._group][3] = waypoint;
			}

			i++;
		}
	}

	/*
	 * Sends the AI close to mid point between the player units in danger and the detected enemy
	 */
	static void EvaluateDanger()
	{
		Entity closest_detected_building = null;
		Entity noticed_unit = null;
		int max_cost = -1;
		// Find a noticed AI unit and reset the noticed flags
		int i = 0;
		// Slots 0 to 63 hold units and slots 64 to 159 hold buildings. The casts in these loops
		// depend on that split.
		while (i < 64)
		{
			if (Level._entities_usage[i] == 1)
			{
				Unit aimove_unit = (Unit) Level._entities[i];
				if (aimove_unit._allegiance == 1 && aimove_unit._noticed)
				{
					int offset = aimove_unit._subtype * 28;
					// max_cost is never raised, so every noticed unit passes this test, and the
					// last noticed unit in slot order is the one kept.
					if (Level._unit_stats[offset + 11] > max_cost)
						noticed_unit = (Entity) aimove_unit;
					aimove_unit._noticed = false; // Reset detected flag
				}
			}
			i++;
		}

		i = 64;
		max_cost = -1;
		// Find a noticed AI building and reset the noticed flags
		while (i < 160)
		{
			if (Level._entities_usage[i] == 1)
			{
				Building aimove_building = (Building) Level._entities[i];
				if (aimove_building._allegiance == 1 && aimove_building._noticed)
				{
					// As with units, max_cost stays at -1, so the last noticed building in slot
					// order is kept.
					if (Level.GetBuildingStats(aimove_building._faction, aimove_building._subtype, 11) > max_cost)
						closest_detected_building = (Entity) aimove_building;
					aimove_building._noticed = false; // Reset detected flag
				}
			}
			i++;
		}

		// If a building has been noticed
		if (closest_detected_building != null)
		{
			int target_ptr = closest_detected_building.GetPointer();
			int pos_X = 0, pos_Y = 0;

			// Find the middle point between the building and a player unit attacking it
			for (int t = 0; t < 64; t++)
			{
				if(Level._entities_usage[t] != 1)
					continue;

				Unit enemy_unit = (Unit) Level._entities[t];
				// If the player unit is attacking the building
				if (enemy_unit._allegiance == 0 && enemy_unit._targetPointer == target_ptr)
				{
					// Get the middle point between the player unit and the building
					pos_X = (enemy_unit._pos_x + closest_detected_building._pos_x) >> 1;
					pos_Y = (enemy_unit._pos_y + closest_detected_building._pos_y) >> 1;
					break;
				}
			}

			// A midpoint with an X or Y of 0 is taken to mean "no attacker found", so a real
			// midpoint on either axis 0 also stops the defense.
			if (pos_X != 0 && pos_Y != 0)
			{
				// Move units close by to the position
				for (int e = 0; e < 64; e++)
				{
					if (Level._entities_usage[e] != 1)
						continue;

					Unit detected_unit = (Unit) Level._entities[e];

					if (detected_unit._allegiance == 1 && detected_unit._action == 1 && detected_unit._targetPointer < 0 && (detected_unit._flags & 0x4000) == 0 && detected_unit._garrisonBuilding == -1)
					{
						int x_dist = detected_unit._pos_x - closest_detected_building._pos_x;
						int y_dist = detected_unit._pos_y - closest_detected_building._pos_y;

						// Only idle, ungarrisoned AI units without flag 0x4000 that are within a
						// Manhattan distance of 360 of the building are pulled into the defense
						// group.
						if (Math.abs(x_dist) + Math.abs(y_dist) < 360)
						{
							// Move the AI unit from its group to the defense group
							if (detected_unit._group > 0)
							{
								// This keeps the old group's garrison size from going negative
								// when the unit is moved out of it.
								if (_AI_groups[detected_unit._group][0] > 0)
									_AI_groups[detected_unit._group][0]--;
							}
							_AI_groups[63][0]++;
							detected_unit._group = (short) 63;
						}
					}
				}
				// Action 1 limits the move to idle units of group 63, so units already fighting
				// keep their targets.
				Attack(63, -1, pos_X, pos_Y, 1);
			}
		}

		// If player units were found attacking the AI
		if (noticed_unit != null)
		{
			int target_ptr = noticed_unit.GetPointer();
			int ptr_follow = -1;
			int pos_X = 0;
			int pos_Y = 0;

			// Find a player unit that is attacking the given AI unit
			for (int t = 0; t < 64; t++)
			{
				if (Level._entities_usage[t] != 1)
					continue;

				Unit enemy_unit = (Unit) Level._entities[t];
				if (enemy_unit._allegiance == 0 && enemy_unit._targetPointer == target_ptr)
				{
					// If the enemy unit is inside a building
					if (enemy_unit._garrisonBuilding == -1)
						ptr_follow = enemy_unit.GetPointer();
					else
						ptr_follow = enemy_unit._garrisonBuilding;

					pos_X = enemy_unit._pos_x;
					pos_Y = enemy_unit._pos_y;
					break;
				}
			}

			if (pos_X != 0 && pos_Y != 0)
			{
				// Move units close by
				for (int t = 0; t < 64; t++)
				{
					if (Level._entities_usage[t] != 1)
					{
						continue;
					}
					Unit detected_unit = (Unit) Level._entities[t];

					if (detected_unit._allegiance == 1 && detected_unit._action == 1 && detected_unit._targetPointer < 0 && detected_unit._garrisonBuilding == -1)
					{
						int x_dist = detected_unit._pos_x - noticed_unit._pos_x;
						int y_dist = detected_unit._pos_y - noticed_unit._pos_y;

						// Only the first idle AI unit found within a Manhattan distance of 180 of
						// the noticed unit responds to each attack.
						if (Math.abs(x_dist) + Math.abs(y_dist) < 180)
						{
							detected_unit.DoAction(3, ptr_follow, pos_X, pos_Y);
							detected_unit._requested_action = false;
							break;
						}
					}
				}
			}
		}
	}

	// *************************************************************************
	// Native AI methods
	// *************************************************************************
	/*
	 * Train a unit
	 */
	public static void TrainUnit(int unit_type, int building_id)
	{
		// The unit's cost at stat 10 must be covered by the AI's money, and the command points
		// must not be full. The next check repeats the second condition.
		if (Level._unit_stats[unit_type * 28 + 10] > Level._ai_money || Level._ai_command_points >= Level._ai_max_command_points)
			return;

		if (Level._ai_command_points >= Level._ai_max_command_points)
			return;

		if (!Level.HasPower(1))
			return;

		int unit_pre = 0; // Bit mask of the buildings required to train this unit

		// Check Dependencies [requires the next buildings to exist]
		boolean dep_found = true;
		unit_pre = Level.GetUnitStats(unit_type, 24);
		// A unit type with an empty requirement mask can never be trained by the AI.
		if(unit_pre == 0)
			return;

		// Check if the unit requires another unit or structures
		int req_id = 0;
		// Bit n of the mask requires at least one AI building of subtype n. For example, a mask of
		// 0b101 requires subtypes 0 and 2.
		while (unit_pre != 0)
		{
			if ((unit_pre & 1) != 0)
			{
				if (Level.GetEntityNo(6, req_id, 1) == 0) // Missing
				{
					dep_found = false;
					break;
				}
			}
			unit_pre >>= 1;
			req_id++;
		}

		// If we couldn't find dependencies, return
		if(!dep_found)
			return;

		// Determine if we have a free building that can spawn the unit
		Building spawn_building = null;
		if(building_id > 0)
			spawn_building = (Building)Level.GetEntityById(6, building_id);
		if(spawn_building == null)
			spawn_building = Level.FindSpawnBuilding(unit_type, 1);
		// A spawn building whose subtype is still switched off blocks training rather than falling
		// back to another building.
		if(spawn_building != null && Level._buildings_off_times[spawn_building._allegiance][spawn_building._subtype] > 0)
			return;

		if(spawn_building != null)
			spawn_building.SpawnNewUnit(unit_type);
	}

	/*
	 * Use a super weapon in the next position specified or a target that the AI calculates to be the best option
	 */
	public static void UseSW(int sw_type, int pos_X, int pos_Y)
	{
		if (_AI_sw_cooldown[sw_type] > 0 || !Level.HasPower(1))
			return;

		// A position counts as unspecified only when both coordinates are 0 or below. A single 0
		// or negative coordinate is passed through unchanged.
		if (pos_X <= 0 && pos_Y <= 0)
		{
			// AI IRON CURTAIN: Use the Iron Curtain on the biggest group of units
			if (sw_type == 2)
			{
				// Find the group that has more units
				int max_units = 0;
				int group_id = -1;
				for (int i = 0; i < 64; i++)
				{
					if (_AI_groups[i][0] > 0)
					{
						if (_AI_groups[i][0] > max_units)
						{
							max_units = _AI_groups[i][0];
							group_id = i;
						}
					}
				}

				// Group 0 is excluded, so the Iron Curtain never aims at it. The position used is
				// that of the last matching unit found in the group.
				if (group_id > 0)
				{
					for (int i = 0; i < 64; i++)
					{
						if (Level._entities_usage[i] != 1)
							continue;

						Unit ia_unit = (Unit) Level._entities[i];
						if (ia_unit._allegiance == 1 && ia_unit._group == group_id && ia_unit._garrisonBuilding == -1)
						{
							pos_X = ia_unit._pos_x;
							pos_Y = ia_unit._pos_y;
						}
					}
				}
			} else {
				// Other super weapons: target a player group leader away from the AI base, or a player building
				{
					Entity leader_unit = null;
					// Check by the player 1 unit group
					leader_unit = Level.GetEntitySafe(Level.Group_GetLeader(1));
					if (leader_unit != null)
					{
						int away_dist = 0;
						int away_building_id = 0;
						int type_cost = Level.GetSWStats(sw_type, 4);

						// Determine if the group is far away from the base
						for (int j = 64; j < 160; j++)
						{
							if (Level._entities_usage[j] == 1)
							{
								Building local_building = (Building) Level._entities[j];
								// A leader within the range at stat 4 of any AI building is
								// treated as too close to the AI base and dropped. Buildings of
								// subtypes 5 and 6 do not count for this check.
								if (local_building._allegiance == 1 && local_building._subtype != 5 && local_building._subtype != 6 && type_cost > Math.abs(leader_unit._pos_x - local_building._pos_x) + Math.abs(leader_unit._pos_y - local_building._pos_y))
								{
									leader_unit = null;
									break;
								}
							}
						}
					}

					if (leader_unit == null) // Check using the player 2 unit group
					{
						leader_unit = Level.GetEntitySafe(Level.Group_GetLeader(2));
					}

					// The second check catches a player 2 leader that is also too close to the AI
					// base. It also checks the player 1 leader again if that one was still set.
					if (leader_unit != null && pos_X <= 0 && pos_Y <= 0)
					{
						// Check the selected leader again
						int away_dist = 0;
						int away_building_id = 0;
						int type_cost = Level.GetSWStats(sw_type, 4);

						// Determine if the group is far away from the base
						for (int j = 64; j < 160; j++)
						{
							if (Level._entities_usage[j] == 1)
							{
								Building local_building = (Building) Level._entities[j];
								if (local_building._allegiance == 1 && local_building._subtype != 5 && local_building._subtype != 6 && type_cost > Math.abs(leader_unit._pos_x - local_building._pos_x) + Math.abs(leader_unit._pos_y - local_building._pos_y))
								{
									leader_unit = null;
									break;
								}
							}
						}
					}

					if (leader_unit == null)
					{
						// Find a player building to target
						int target_building_id = -1;
						int home_building_pos_x = 0;
						int home_building_pos_y = 0;
						int min_dist = 0;

						// Get the coordinates of the AI command center
						for (int j = 64; j < 160; j++)
						{
							if (Level._entities_usage[j] != 1)
								continue;

							Building aux_home_building = (Building) Level._entities[j];

							if (aux_home_building._allegiance == 1 && aux_home_building._subtype == 0)
							{
								home_building_pos_x = aux_home_building._pos_x;
								home_building_pos_y = aux_home_building._pos_y;
								break;
							}
						}

						// Find the player building of type 2 closest to the AI command center
						min_dist = 0;
						for (int j = 64; j < 160; j++)
						{
							if (Level._entities_usage[j] != 1)
								continue;

							Building found_building = (Building) Level._entities[j];
							if (found_building._allegiance == 0 && found_building._subtype == 2)
							{
								// The distance is measured from the AI command center. If there is
								// no command center, it is measured from (0, 0).
								int aux_dist = Math.abs(home_building_pos_x - found_building._pos_x) + Math.abs(home_building_pos_y - found_building._pos_y);

								if (target_building_id == -1)
								{
									target_building_id = j;
									min_dist = aux_dist;
								}
								else if (aux_dist < min_dist)
								{
									min_dist = aux_dist;
									target_building_id = j;
								}
							}
						}

						if (target_building_id >= 0)
						{
							Building target_building = (Building) Level._entities[target_building_id];
							pos_X = target_building._pos_x;
							pos_Y = target_building._pos_y;
						}
						else
						{
							// No such building, target the player's command center
							for (int j = 64; j < 160; j++)
							{
								if (Level._entities_usage[j] != 1)
									continue;

								Building command_center = (Building) Level._entities[j];
								if (command_center._allegiance == 0 && command_center._subtype == 0)
								{
									pos_X = command_center._pos_x;
									pos_Y = command_center._pos_y;
									break;
								}
							}
						}
					}
					else
					{
						// Get the position of the player unit
						pos_X = leader_unit._pos_x;
						pos_Y = leader_unit._pos_y;
					}
				}
			}
		} // End if position was specified

		// If we don't have a position to send the attack
		if (pos_X <= 0 && pos_Y <= 0)
			return;

		switch (sw_type)
		{
			case 2:
				// Each super weapon also needs the AI to own a specific building subtype: 7, 8 or
				// 9. Types 4 and any unknown type do nothing.
				if (Level.GetEntityNo(6, 7, 1) > 0)
					Level.DropIronCurtain(1, pos_X, pos_Y);
				break;

			case 1:
				if (Level.GetEntityNo(6, 8, 1) > 0)
					Level.DropKirov(1, pos_X, pos_Y);
				break;
			case 0:
				if (Level.GetEntityNo(6, 9, 1) > 0)
					Level.DropNuke(1, pos_X, pos_Y);
				break;

			case 3:
				if (Level.GetEntityNo(6, 8, 1) > 0)
					Level.DropHarrier(1, pos_X, pos_Y);
				break;

			case 5:
				if (Level.GetEntityNo(6, 9, 1) > 0)
					Level.DropStorm(1, pos_X, pos_Y);
				break;
		}
	}

	/*
	 * Build a structure
	 */
	public static void BuildStructure(int building_type, int pos_X, int pos_Y)
	{
		// Check if we have the money
		if (Level.GetBuildingStats(Level._ai_faction, building_type, 15) > Level._ai_money) // We don't have the money
			return;

		// Stat 15 is the building cost, which is also deducted when the building spawns.
		if (Level._buildings_off_times[1][0] > 0) // AI command center is switched off
			return;

		if (Level._ai_build_points >= Level._ai_max_build_points)
			return;

		int pre_deps; // Bit mask of the buildings required to build this structure

		// Check for dependencies
		boolean dep_found = true;
		pre_deps = Level.GetBuildingStats(Level._ai_faction, building_type, 3);
		// An empty requirement mask means the building type cannot be built by the AI.
		if (pre_deps == 0)
			return;

		// Check if the building requires another
		int req_id = 0;
		while (pre_deps != 0)
		{
			if ((pre_deps & 1) != 0)
			{
				if (Level.GetEntityNo(6, req_id, 1) == 0) // Missing
				{
					dep_found = false;
					break;
				}
			}
			pre_deps >>= 1;
			req_id++;
		}

		// If dependencies were not met
		if(!dep_found)
			return;

		// If the position specified is invalid, find a valid position
		if (pos_X <= 0 || pos_Y <= 0)
		{
			for (int j = 64; j < 64 + 96; j++)
			{
				if (Level._entities_usage[j] == 1)
				{
					Building building = (Building) Level._entities[j];
					// If a command center is found in the AI base, use its position as base
					if (building._subtype == 0 && building._allegiance == 1)
					{
						pos_X = building._pos_x;
						pos_Y = building._pos_y;
						break;
					}
				}
			}
		}

		if (pos_X > 0 && pos_Y > 0)
		{
			int bspot = -1;
			// Find first on the original coordinates...
			bspot = UtilEntity.FindBuildSpot(building_type, pos_X, pos_Y, true);
			// A spot that fits the preferred test is tried first. Only if none is found does the
			// search take a spot that fails it.
			if (bspot < 0)
				// ...and set a default spot only if cannot find proper
				bspot = UtilEntity.FindBuildSpot(building_type, pos_X, pos_Y, false);
			// There aren't build spot - extreme situation
			if (bspot < 0)
				return;

			pos_X = UtilEntity._buildSpots[bspot + 1];
			pos_Y = UtilEntity._buildSpots[bspot + 2];

			// If tries to build a refinery, it has to find a mineral field close than 8 tiles
			// to it, the refinery won't be set on the xy position
			if (building_type == 2)
			{
				// Find a mineral field next to x, y
				Entity target_mineral_f = Level.FindClosestMineralField(pos_X, pos_Y, 64);
				if (target_mineral_f == null)
					return;
				pos_X = target_mineral_f._pos_x;
				// A refinery is placed on the mineral field itself, one pixel lower, instead of at
				// the build spot. If there is no field within 64, nothing is built.
				pos_Y = target_mineral_f._pos_y + 1;
			}

			// Spawn the building
			Building to_spawn = Level.SpawnBuilding(building_type, pos_X, pos_Y, 1, Level._ai_faction);
			if (to_spawn != null)
			{
				// The chosen spot is marked with 48 and linked to the building so that it can be
				// found again from the building.
				UtilEntity._buildSpots[bspot + 4] = 48;
				to_spawn._spotPointer = (short)bspot;
				Level._ai_money -= Level.GetBuildingStats(to_spawn._faction, building_type, 15);
				Level._statistics[1]++;
			}
		}
	}

	/*
	 * Verifies that the coordinates specified don't occupy a space with a high enough collision tile number
	 */
	static boolean IsValidBuildingPosition(int building_type, int pos_X, int pos_Y)
	{
		// A refinery accepts collision values up to 6, while other buildings accept values up to
		// 4.
		int max_collision = 4;
		if (building_type == 2)
			max_collision = 6;

		int cmaps_offset = 0;
		// AI faction 1 uses the second set of collision maps, which starts 10 entries further on.
		if (Level._ai_faction == 1)
			cmaps_offset = 10;

		// Find the mineral field center point
		Entity target_mineral_f = Level.FindClosestMineralField(pos_X, pos_Y, 64);
		if (target_mineral_f != null)
		{
			pos_X = target_mineral_f._pos_x;
			pos_Y = target_mineral_f._pos_y;
		}

		byte cmap[] = Level.GetCMap(cmaps_offset + building_type);
		int cmap_pos_X = Level.GetCMapHeaderData(cmaps_offset + building_type, 0);
		int cmap_pos_Y = Level.GetCMapHeaderData(cmaps_offset + building_type, 1);
		int cmap_cols = Level.GetCMapHeaderData(cmaps_offset + building_type, 2);
		int cmap_rows = Level.GetCMapHeaderData(cmaps_offset + building_type, 3);
		// The map is made of 8-pixel tiles. For example, a position of 100 plus a cmap offset of
		// -20 lands on tile 10.
		int map_tile_pos_X = (pos_X + cmap_pos_X) / 8;
		int map_tile_pos_Y = (pos_Y + cmap_pos_Y) / 8;

		int row_aux = map_tile_pos_X * 8;
		int col_aux = map_tile_pos_Y * 8;
		int x_aux = 0;
		int cmap_pos = 0;
		// Loop the building collision map
		for (int j = 0; j < cmap_rows; j++)
		{
			int tile_x = row_aux;
			for (int i = 0; i < cmap_cols; i++)
			{
				// Determine if the new building doesn't collide with the map
				if (cmap[cmap_pos] == 12)
				{
					// If the collision is prohibitive
					if (Map.GetCollisionAtTile(map_tile_pos_X + i, map_tile_pos_Y + j) > max_collision)
						return false;
				}
				tile_x += 8;
				cmap_pos++;
			} // Loop columns
			col_aux += 8;
		} // Loop rows

		return true;
	}
} // End MasterAI class
