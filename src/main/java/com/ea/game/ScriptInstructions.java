/*
 * Implements the opcodes of a script interpreter: each static Exec method runs one instruction
 * stored as a run of shorts in Script._scripts[sid] for script instance iid, with the opcode at
 * inst_pos. A method reads its operands from inst_pos + 1 onward and passes most of them through
 * Script.GetRegistryValue, though some are used raw. It then acts on level, unit, camera, HUD,
 * tutorial or AI state and returns where execution continues: past its operands, its own inst_pos
 * so it runs again on a later update, or a negative value that ends an enclosing body. Test
 * instructions leave 1 or 0 in slot 4 of the instance's row in Script._scriptInstances; ExecIf and
 * ExecWhile read that slot after each condition instruction, and ExecWait reuses it as a
 * countdown. Registers are slots of the same row, addressed by register code minus 14995, while
 * Script._memory is a separate store with no instance index.
 */
package com.ea.game;

/**
 * Has no fields of its own; every handler is static and has the same shape, taking the instance,
 * the script and the opcode position and returning the next position to run.
 */
public class ScriptInstructions implements Constants, ScriptConstants, 
		   UnitsConstants, SpriteConstants, GraphicsConstants, BuildingConstants 
{
	/**
	 * Consumes nothing and returns -1. ExecWhile, ExecIf and ExecBlock stop running body
	 * instructions when one returns a negative position. ExecIf passes -1 on outward, while
	 * ExecWhile and ExecBlock resume after their own end.
	 */
	static int ExecBreak( int iid, int sid, int inst_pos)
	{
		return -1;
	}
	
	
	/**
	 * Adds a resolved value to a register. The register operand is used raw as an index, so code
	 * 14996 addresses slot 1 of the instance row.
	 */
	static int ExecAddRegister( int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_ADD_REGISTER][REGISTER][VAR]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		short rid;
		int	value;

		rid = ptr[cpos++];
		value = Script.GetRegistryValue(iid, ptr[cpos++]);

		// The compound += on a short element narrows silently, so sums wrap: a register holding
		// 32767 plus 1 becomes -32768.
		Script._scriptInstances[iid][rid - 14995] += value;

		return cpos;
	}

	/**
	 * Writes 1 to the condition slot when the entity's current animation has ended, else 0. The id
	 * operand is raw, not resolved, and the lookup result is used directly, so the id must name an
	 * existing entity.
	 */
	static int ExecIsAnimEnded(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_IS_ANIM_ENDED][ID_UNSET]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id;
		Entity e;

		id = ptr[cpos++];

		e = Level.GetEntityById(-1, id);
		if(e.IsCrtAnimEnded())
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;
						
		return cpos;
	}

	/**
	 * Switches an entity's current animation. Only the animation operand goes through
	 * GetRegistryValue; the entity id is raw and must name an existing entity.
	 */
	static int ExecSetAnim(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SET_ANIM][ID_UNSET][CRT_ANIM]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id, anim;
		Entity e;

		id = ptr[cpos++];
		anim = Script.GetRegistryValue(iid, ptr[cpos++]);	

		e = Level.GetEntityById(-1, id);
		e.SetCrtAnim(anim);

		return cpos;
	}
	
	/**
	 * Jumps an entity to a chosen frame; the local called anim holds the resolved FRAME operand.
	 */
	static int ExecSetAnimFrame(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SET_ANIM_FRAME][ID_UNSET][FRAME]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id, anim;
		Entity e;

		id = ptr[cpos++];
		anim = Script.GetRegistryValue(iid, ptr[cpos++]);	

		e = Level.GetEntityById(-1, id);
		e._crt_aframe = anim;
		// Zeroing the frame timer makes timing start fresh on the chosen frame.
		e._crt_aframe_time = 0;

		return cpos;
	}
	
	
	/**
	 * Compares a register with a resolved value and writes 1 or 0 to the condition slot. Here the
	 * register code is read through GetRegistryValue rather than indexed as rid - 14995, as the
	 * write instructions do.
	 */
	static int ExecTestRegister(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_TEST_REGISTER][REGISTER][VALUE]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int rid, val;

		rid = ptr[cpos++];
		val = Script.GetRegistryValue(iid, ptr[cpos++]);	

		if(Script.GetRegistryValue(iid, rid) == val)
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;

		return cpos;
	}

	/**
	 * Copies variable 1 of the entity with the raw id into a register, narrowing it to short.
	 * ExecSetState and ExecTestState use the same variable index 1.
	 */
	static int ExecSaveState(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SAVE_STATE][ID_UNSET][REGISTER]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id, rid;

		id = ptr[cpos++];
		rid = ptr[cpos++];

		Script._scriptInstances[iid][rid - 14995] = (short)Script.GetVariabile(iid, id, 1);

		return cpos;
	}

	/**
	 * Writes variable 1 of an entity. Both the id and the state are used raw, with no registry
	 * resolution.
	 */
	static int ExecSetState(int iid, int sid, int inst_pos)
	{
		//new_instruction[] = [INST_SET_STATE][ID_UNSET][STATE]

		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id, val;

		id = ptr[cpos++];
		val = ptr[cpos++];

		Script.SetVariabile(iid, id, 1, val);

		return cpos;
	}

	/**
	 * Only the state operand is resolved; the entity id stays raw. The slot gets 1 when variable 1
	 * of that entity equals the resolved state.
	 */
	static int ExecTestState(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_TEST_STATE][ID_UNSET][STATE];
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id, st;

		id = ptr[cpos++];
		st = ptr[cpos++];
		
		st = Script.GetRegistryValue(iid, st);

		if(st == Script.GetVariabile(iid, id, 1))
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;

		return cpos;
	}

	/**
	 * Stores a resolved value into register slot rid - 14995, narrowing it to short, so values
	 * outside the short range wrap.
	 */
	static int ExecSetRegister(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SET_REGISTER][REGISTER][VALUE]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int rid, val;

		rid = ptr[cpos++];
		val = Script.GetRegistryValue(iid, ptr[cpos++]);
		
		Script._scriptInstances[iid][rid - 14995] = (short)val;

		return cpos;
	}

	/**
	 * Compares a variable of an entity with a resolved value under a condition code. The entity id
	 * and variable index stay raw, and the condition code is never resolved. Any code other than 0
	 * to 5 fails every branch and writes 0.
	 */
	static int ExecTestVariable(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_TEST_VAR][ID_UNSET][VAR][VALUE][CONDITION]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int sid2, val, cond;

		// The sid parameter is reused to hold the entity id. ptr was taken from the script first,
		// so reading the rest of the instruction is unaffected.
		sid = ptr[cpos++];
		sid2 = ptr[cpos++];
		val = ptr[cpos++];
		cond = ptr[cpos++];

		val = Script.GetRegistryValue(iid, val);
		sid2 = Script.GetVariabile(iid, sid, sid2);

		// conditions: 0 ==, 1 !=, 2 <, 3 >, 4 <=, 5 >=
		if((cond == 0 && sid2 == val)
		||(cond == 1 && sid2 != val)
		||(cond == 2 && sid2 < val)
		||(cond == 3 && sid2 > val)
		||(cond == 4 && sid2 <= val)
		||(cond == 5 && sid2 >= val))
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;

		return cpos;
	}

	static int ExecSetVariable(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SET_VAR][ID_UNSET][VAR][VALUE]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int sid2, val;

		// Unlike ExecTestVariable, all three operands are resolved here, including the entity id
		// and the variable index. sid again holds the entity id only after ptr has been set.
		sid	 = ptr[cpos++];
		sid2 = ptr[cpos++];
		val  = ptr[cpos++];
		
		sid	 = Script.GetRegistryValue(iid, sid);
		sid2 = Script.GetRegistryValue(iid, sid2);
		val	 = Script.GetRegistryValue(iid, val);

		Script.SetVariabile(iid, sid, sid2, val);
		
		return cpos;
	}

	/**
	 * Reads a variable of the resolved entity into a register. The variable index and the register
	 * code stay raw.
	 */
	static int ExecSaveVariable(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SAVE_VAR][ID_UNSET][VAR][REGISTER]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id, var, rid, val;

		id  = Script.GetRegistryValue(iid, ptr[cpos++]);
		var = ptr[cpos++];
		rid = ptr[cpos++];

		val = Script.GetVariabile(iid, id, var);
		Script._scriptInstances[iid][rid - 14995] = (short)val;

		return cpos;
	}


	/**
	 * Runs a loop, one pass per call. NO_INST_COND condition instructions follow the header, then
	 * NO_INST body instructions. Each condition is run and the slot checked at once, so several
	 * conditions act as an AND that stops at the first failure.
	 */
	static int ExecWhile(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_WHILE][LENGTH][NO_INST_COND][NO_INST]
		short [] ptr = Script._scripts[sid];
		int length, cpos = inst_pos + 1;
		boolean stop = false;
		int cond, no;
		int i;

		// For inst_pos + length to land on the next instruction, length must count the four header
		// shorts plus every nested instruction. For example, a header, one 3-short
		// ExecTestRegister and one 3-short ExecSetRegister give 10.
		length = ptr[cpos++];
		cond = ptr[cpos++];
		no = ptr[cpos++];

		for(i = 0; i < cond; i++)
		{
			cpos = Script.ExecuteInstruction(iid, sid, cpos);
			if(Script._scriptInstances[iid][4] <= 0)
			{
				stop = true;
				break;
			}
		}

		// A condition leaving 0 or a negative value in the slot ends the loop by skipping the
		// whole construct.
		if(stop)
			return (inst_pos + length);
		
		// The body runs once per call. A negative return from a body instruction, such as
		// ExecBreak, ends the loop, and execution continues after it instead of passing -1
		// outward.
		for(i = 0; i < no; i++)
		{
			cpos = Script.ExecuteInstruction(iid, sid, cpos);
			if(cpos < 0)
			{
				stop = true;
				break;
			}
		}

		// returning inst_pos runs the loop again on the next update
		return (stop ? inst_pos + length : inst_pos);
	}

	/**
	 * Resolves the script id operand and hands it to Script.KillScripts.
	 */
	static int ExecKillScripts(int iid, int sid, int inst_pos)
	{		
		// new_instruction = [INST_KILL_SCRIPT][SCR_ID_UNSET]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int sid_copy;

		sid_copy = ptr[cpos++];		

		Script.KillScripts(Script.GetRegistryValue(iid, sid_copy));

		return cpos;
	}

	/**
	 * Same layout and length rule as ExecWhile, but it runs once. A failing condition and a
	 * completed body both continue at inst_pos + length. A negative return from the body becomes
	 * -1, so a break inside an if also ends an enclosing while or if.
	 */
	static int ExecIf(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_IF][LENGTH][NO_INST_COND][NO_INST]
		short [] ptr = Script._scripts[sid];
		int length, cpos = inst_pos + 1;
		boolean stop = false;
		int cond, no;
		int i;

		length = ptr[cpos++];
		cond = ptr[cpos++];
		no = ptr[cpos++];
		
		for(i = 0; i < cond; i++)
		{
			cpos = Script.ExecuteInstruction(iid, sid, cpos);
			// The slot is checked after each condition instruction, so later conditions never run
			// once one leaves 0 or less.
			if(Script._scriptInstances[iid][4] <= 0)
				return (inst_pos + length);
		}

		for(i = 0; i < no; i++)
		{
			cpos = Script.ExecuteInstruction(iid, sid, cpos);
			if(cpos < 0)
			{
				stop = true;
				break;
			}
		}

		return (stop ? -1 : inst_pos + length);
	}

	/**
	 * Runs NO_INST nested instructions in order, then always continues at inst_pos + length. This
	 * holds whether the body finished or returned a negative value, so a break inside a block ends
	 * only the block.
	 */
	static int ExecBlock(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_BLOCK][LENGTH][NO_INST]
		short [] ptr = Script._scripts[sid];
		int length, cpos = inst_pos + 1;
		int i, no;

		length = ptr[cpos++];
		no = ptr[cpos++];

		for(i = 0; i < no; i++)
		{
			cpos = Script.ExecuteInstruction(iid, sid, cpos);
			if(cpos < 0)
				break;
		}

		return (inst_pos + length);
	}

	/**
	 * Holds the script on this instruction for a number of calls by using the condition slot as a
	 * countdown. A non-negative slot starts a new wait at -cost, each call adds one, and the
	 * instruction completes once the count reaches 0 or more.
	 */
	static int ExecWait(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_WAIT][COST_UNSET]
		short [] ptr = Script._scripts[sid];
		int cost, cpos = inst_pos + 1;
		int end = 0;

		cost = ptr[cpos++];
		cost = Script.GetRegistryValue(iid, cost);
		end = Script._scriptInstances[iid][4];
		// A negative slot means a wait is under way, so the stored count is kept. Any value of 0
		// or more, including a test result left by an earlier instruction, starts a fresh wait.
		if(end >= 0)
			end = -cost;

		// With cost 3 and a slot of 1, the first call stores -2 and returns inst_pos, the second
		// stores -1, and the third reaches 0, stores it and moves on, so the wait spans three
		// calls. A cost of 0 stores 1 and continues at once.
		end++;
		if(end >= 0)
		{			
			Script._scriptInstances[iid][4] = (short)end;
			return cpos;
		}			
		
		Script._scriptInstances[iid][4] = (short)end;
		// Returning inst_pos makes the next update run this same wait again.
		return inst_pos;
	}

	/**
	 * Removes the entity named by the resolved id after adjusting the level counters for its kind.
	 * An id that finds nothing changes nothing, but the operand is still consumed.
	 */
	static int ExecKillEntity(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_KILL_ENTITY][ID_UNSET]
		short [] ptr = Script._scripts[sid];
		Entity  e;		
		int cpos = inst_pos + 1;
		int id;

		id = ptr[cpos++];			

		e = Level.GetEntityById(-1, Script.GetRegistryValue(iid, id));

		if(e != null)
		{
		    // Type 5 entities are handled as units and type 6 as buildings. Any other type skips
		    // the counters and is only deleted.
		    switch(e._type)
		    {
			    case 5:
				{
					Unit u = (Unit)e;


					// A unit in state 4 is not taken off the entity count. A unit in state 3 or 4
					// is not taken off the command points.
					if(u._state != 4)
						Level.DecEntityNo(5, u._subtype, u._allegiance);

					//a unit killed by a script is also removed from the command points
					if((u._state != 4) && (u._state != 3))
					{
						// Allegiance 0 draws on the player counter and 1 on the AI counter; any
						// other allegiance touches neither.
						if(u._allegiance == 0)
							Level._player_command_points--;

						if(u._allegiance == 1)
							Level._ai_command_points--;
					}

					// Life is zeroed and triggers are checked at the unit's position before
					// Level.DeleteEntity runs on it.
					u._life = 0;
					UtilEntity.CheckTriggers(u, u._pos_x, u._pos_y);
					break;
				}

				case 6:
				{
					Building b = (Building)e;

					// Buildings always decrement the entity count and their side's build points,
					// with allegiance 0 and 1 mapped as for units.
					Level.DecEntityNo(6, b._subtype, b._allegiance);
					
					if(b._allegiance == 0)
						Level._player_build_points--;

					if(b._allegiance == 1)
						Level._ai_build_points--;

					b._life = 0;
				}
			}

			Level.DeleteEntity(e);			
		}

		return cpos;
	}

	/**
	 * The instruction is three or four shorts long: the orientation operand exists only when the
	 * raw subtype operand is negative. That is why the test uses the value before
	 * GetRegistryValue.
	 */
	static int ExecSpawnEntity(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_SPAWN_ENTITY][O_TYPE][O_SUBTYPE][O_ORIENT, only if O_SUBTYPE < 0]; */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int type, subtype, o;

		type	 = ptr[cpos++];
		subtype	 = ptr[cpos++];
		o		 = -1;

		if(subtype < 0)
			o = ptr[cpos++];

		type = Script.GetRegistryValue(iid, type);
		subtype = Script.GetRegistryValue(iid, subtype);
		// When no orientation was given, o stays -1 and is still passed through GetRegistryValue.
		o = Script.GetRegistryValue(iid, o);
			
		Script.SpawnEntity(type, subtype, o);
		
		return cpos;
	}

	/**
	 * Moves an entity to resolved coordinates. The lookup result is used directly, so the resolved
	 * id must name an existing entity.
	 */
	static int ExecSetPosition(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_MOVE_ENTITY][ID_UNSET][COST_UNSET][COST_UNSET]
		short [] ptr = Script._scripts[sid];	
		int cpos = inst_pos + 1;
		int id, x, y;
		Entity entity;

		id = ptr[cpos++];		
		x  = ptr[cpos++];
		y  = ptr[cpos++];

		id = Script.GetRegistryValue(iid, id);
		x = Script.GetRegistryValue(iid, x);
		y = Script.GetRegistryValue(iid, y);

		entity = Level.GetEntityById(-1, id);
		entity.SetPosition(x, y);
		
		return cpos;
	}

	/**
	 * Only the first operand is used. The next three are resolved and discarded but must still be
	 * stepped over, so the instruction ends five shorts after the opcode. An id that finds no
	 * entity leaves the camera as it is.
	 */
	static int ExecFollowEntity(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_FOLLOW_ENTITY][ID_UNSET][x][x][x]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id;
		Entity e;

		id = Script.GetRegistryValue(iid, ptr[cpos++]);
		Script.GetRegistryValue(iid, ptr[cpos++]);
		Script.GetRegistryValue(iid, ptr[cpos++]);
		Script.GetRegistryValue(iid, ptr[cpos++]);

		e = Level.GetEntityById(-1, id);
		if(e != null)
			Camera.DoFollowEntity(e.GetPointer());

		return cpos;
	}

	/**
	 * Turns a map point into the camera's top-left corner by subtracting half the view size, then
	 * clamps it to the map.
	 */
	static int ExecCenterTo(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_CENTER_TO][POS_X][POS_Y][INSTANT]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  x, y, tele;

		x	= Script.GetRegistryValue(iid, ptr[cpos++]);
		y	= Script.GetRegistryValue(iid, ptr[cpos++]);
		tele= Script.GetRegistryValue(iid, ptr[cpos++]);

		// With a 240-wide view and x = 100, x becomes 100 - 120 = -20 and is clamped to 0. Near
		// the right edge, x is capped at map width minus view width. If the map is narrower than
		// the view, the upper clamp runs last and wins.
		x = x - (GameImpl.SV_W >> 1); y = y - (GameImpl.SV_H >> 1);
		if(x < 0) x = 0;
		if(x > Map._map_w - GameImpl.SV_W) x = Map._map_w - GameImpl.SV_W;
		if(y < 0) y = 0;
		if(y > Map._map_h - GameImpl.SV_H) y = Map._map_h - GameImpl.SV_H;

		// An INSTANT of 0 scrolls there through Camera.DoScroll; any other value sets the camera
		// position directly.
		if(tele == 0)
			Camera.DoScroll(x,y);
		else
		{
			Camera._nCamX = x;
			Camera._nCamY = y;
		}

		return cpos;
	}

	/**
	 * Sets flag bits on any entity found by the resolved id.
	 */
	static int ExecSetFlags(int iid, int sid, int inst_pos)
	{
		//new_instruction = [INST_SET_FLG][ID_UNSET][flags_id]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id, flag;

		id    = ptr[cpos++];
		// Masking with 0xFFFF keeps a short with its top bit set, such as 0x8000, as 32768.
		// Without it, sign extension would give a negative int that sets every high bit when ORed
		// in.
		flag  = (int)((ptr[cpos++]) & 0xFFFF);

		id = Script.GetRegistryValue(iid, id);
		flag = Script.GetRegistryValue(iid, flag);

		Entity e = Level.GetEntityById(-1, id);
		if(e != null)
		{
			e._flags = e._flags | flag;

			// For units, bit 0x400 also deselects the unit and bit 0x4000 resets its target
			// pointer to -1. Other entity types only get the bits.
			if(e._type == 5)
			{
				Unit u = (Unit)e;

				if((flag & 0x400) != 0)
					u._bSelected = false;

				if((flag & 0x4000) != 0)
					u._targetPointer = -1;
			}
		}

		return cpos;
	}

	/**
	 * Clears the given bits with AND NOT, using the same 0xFFFF masking as ExecSetFlags. It
	 * changes no selection or target state.
	 */
	static int ExecResetFlags(int iid, int sid, int inst_pos)
	{
		//new_instruction = [INST_RESET_FLG][ID_UNSET][flags_id]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id, flag;

		id    = ptr[cpos++];
		flag  = (int)((ptr[cpos++]) & 0xFFFF);

		id = Script.GetRegistryValue(iid, id);
		flag = Script.GetRegistryValue(iid, flag);

		Entity e = Level.GetEntityById(-1, id);
		if(e != null)
			e._flags = e._flags & (~flag);

		return cpos;
	}

	
	/**
	 * Adds a message box with explicit position, colour, alpha and FULL flag. The trailing -1, -1,
	 * -1 and true differ from ExecShowMessage, which passes y, the time and 1 in those places and
	 * false last.
	 */
	static int ExecAddBriefingMessage(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_ADD_MESSAGE][MSG_ID][X][Y][R][G][B][A][FULL] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  r, g, b, a, x, msg_id, full;
		short y;

		msg_id = ptr[cpos++];
		x = ptr[cpos++];
		y = ptr[cpos++];
		r = ptr[cpos++];
		g = ptr[cpos++];
		b = ptr[cpos++];
		a = ptr[cpos++];
		full = ptr[cpos++];
			
		msg_id  = Script.GetRegistryValue(iid, msg_id);
		x  = Script.GetRegistryValue(iid, x);

		r = Script.GetRegistryValue(iid, r);
		g = Script.GetRegistryValue(iid, g);
		b = Script.GetRegistryValue(iid, b);
		a = Script.GetRegistryValue(iid, a);
		full  = Script.GetRegistryValue(iid, full);
			
		// y is passed as written in the script, without a registry lookup
		MsgBox.Add(msg_id, x, y, r, g, b, a, full, -1, -1, -1, true);
			
		return cpos;
	}
	
	/**
	 * Starts another script. The script id stays raw and is narrowed to short, while the four
	 * extra ids are resolved before the call.
	 */
	static int ExecStartScript(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_START_SCRIPT][SCRIPT_ID][OTHER_ID1][OTHER_ID2][OTHER_ID3][OTHER_ID4]
		short [] ptr = Script._scripts[sid];
		int cid, id1, id2, id3, id4, cpos = inst_pos + 1;

		cid = ptr[cpos++];
		id1 = ptr[cpos++];
		id2 = ptr[cpos++];
		id3 = ptr[cpos++];
		id4 = ptr[cpos++];

		id4 = Script.GetRegistryValue(iid, id4);
		id3 = Script.GetRegistryValue(iid, id3);
		id2 = Script.GetRegistryValue(iid, id2);
		id1 = Script.GetRegistryValue(iid, id1);

		Script.StartScript((short)cid, id1, id2, id3, id4);

		return cpos;
	}

	/**
	 * Consumes a sound and a volume operand, so the next instruction starts three shorts after the
	 * opcode.
	 */
	static int ExecPlaySound(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_PLAY_SND][SND][VOLUME]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int snd;

		snd = ptr[cpos++];
		cpos++; //ignore volume	

		snd = Script.GetRegistryValue(iid, snd);		
		return cpos;
	}

	/**
	 * The on/off operand is tested raw: a positive value raises the bars, and zero or negative
	 * lowers them.
	 */
	static int ExecMovieBars(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_MOVIE_BARS][ON_OFF]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;

		if(ptr[cpos++] > 0)
			Hud.RiseMovieBars();
		else
			Hud.SinkMovieBars();

		return cpos;
	}

	/**
	 * Compares a cell of Script._memory with a resolved value; the address is resolved too and
	 * must be a valid index. The array has no instance index, so every script instance reads and
	 * writes the same cells.
	 */
	static int ExecTestMemory(int iid, int sid, int inst_pos)
	{
		// new_instruction = [TEST_MEMORY][ADDRESS][VALUE]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int memory_adr, test_value;

		memory_adr = ptr[cpos++];
		test_value = ptr[cpos++];
		
		memory_adr = Script.GetRegistryValue(iid, memory_adr);
		test_value	= Script.GetRegistryValue(iid, test_value);

		if(test_value == Script._memory[memory_adr])
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;

		return cpos;
	}

	/**
	 * Stores a resolved value at a resolved address, narrowing it to short.
	 */
	static int ExecSetMemory(int iid, int sid, int inst_pos)
	{
		// new_instruction = [SET_MEMORY][ADDRESS][VALUE]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;  
		int memory_adr, value;

		memory_adr = ptr[cpos++];
		value = ptr[cpos++];		

		memory_adr  = Script.GetRegistryValue(iid, memory_adr);
		value  = Script.GetRegistryValue(iid, value);
		
		Script._memory[memory_adr] = (short)value;

		return cpos;
	}

	/**
	 * Copies a memory cell into a register. The address is resolved, but the register code is raw
	 * and indexes the row as regval - 14995.
	 */
	static int ExecSaveMemory(int iid, int sid, int inst_pos)
	{
		// new_instruction = [SAVE_MEMORY][ADDRESS][REGISTRY]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int memory_adr, regval;

		memory_adr = ptr[cpos++];
		regval = ptr[cpos++];		

		memory_adr  = Script.GetRegistryValue(iid, memory_adr);		
		
		Script._scriptInstances[iid][regval - 14995] = Script._memory[memory_adr];

		return cpos;
	}

	/**
	 * Has no operands and only advances past its opcode.
	 */
	static int ExecStopSound(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_STOP_SND]
		int cpos = inst_pos + 1;

		return cpos;
	}

	
	
	
	/**
	 * Spawns one unit from seven resolved operands. A positive save id replaces the id the unit
	 * was given; zero or negative keeps it.
	 */
	static int ExecSpawnUnit(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SPAWN_UNIT][SAVE_ID_ID][POS_X][POS_Y][UNIT_TYPE][ORIENT][ALLIGEANCE][ADD_TO_AI_GROUP]
		short [] ptr = Script._scripts[sid];
		int  save_id, x, y, ut, o, a, add_group, cpos = inst_pos + 1;
		Unit	u;

		save_id	  = ptr[cpos++];
		x		  = ptr[cpos++];
		y		  = ptr[cpos++];
		ut		  = ptr[cpos++];
		o		  = ptr[cpos++];
		a		  = ptr[cpos++];
		add_group = ptr[cpos++];

		save_id = Script.GetRegistryValue(iid, save_id);
		x  = Script.GetRegistryValue(iid, x);
		y  = Script.GetRegistryValue(iid, y);
		ut = Script.GetRegistryValue(iid, ut);
		o  = Script.GetRegistryValue(iid, o);
		a  = Script.GetRegistryValue(iid, a);
		add_group = Script.GetRegistryValue(iid, add_group);

		// Level.SpawnUnit receives allegiance before orientation, the reverse of the operand order
		// in the instruction.
		u = Level.SpawnUnit(x, y, ut, a, o, (byte)add_group);
		if(u != null && save_id > 0)
			u._id = save_id;

		// An AI unit that ended up in a positive group raises the member count in column 0 of
		// MasterAI._AI_groups[add_group].
		if(u != null && u._allegiance == 1 && u._group > 0)
			MasterAI._AI_groups[add_group][0]++;

		return cpos;
	}

	/**
	 * Selects or deselects every live unit matching a subtype and allegiance, where a negative
	 * value for either matches all. Only slots 0 to 63 are scanned, and each used slot is cast to
	 * Unit.
	 */
	static int ExecSelectUnits(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SELECT_UNITS][UNIT_TYPE][ALLIGEANCE][SELECT_DESELECT]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  u_type, s_state,allegiance, i;
		Unit	u;

		u_type	  = ptr[cpos++];
		allegiance = ptr[cpos++];
		s_state    = ptr[cpos++];

		u_type = Script.GetRegistryValue(iid, u_type);
		allegiance = Script.GetRegistryValue(iid, allegiance);
		s_state = Script.GetRegistryValue(iid, s_state);
		
		for(i = 0; i < 64; i++)
		{
			if(Level._entities_usage[i] == 1)
			{
				u = (Unit)Level._entities[i];
			
				if( ((allegiance < 0) || (allegiance == u._allegiance))
				  &&( (u_type < 0) || (u_type == u._subtype)))
				{
					if(s_state > 0)
					{
						u._bSelected = true;
						Cursor._bUnitsSelected = true;
					}
					else
						u._bSelected = false;

					// Every matching unit resets the current group to 0, whether it is being
					// selected or deselected.
					Level._currentGroup = 0;
				}
			}
		}

		// After a deselect, the cursor flag is recomputed from allegiance 0 units and stays set
		// only if one of them is still selected. A select sets the flag directly.
		if(s_state <= 0)
		{
			int sel_units = 0;

			for(i = 0; i < 64; i++)
			{
				if(Level._entities_usage[i] == 1)
				{
					u = (Unit)Level._entities[i];

					if(u._allegiance == 0 && u._bSelected)
						sel_units++;
				}
			}

			if(sel_units > 0)
				Cursor._bUnitsSelected = true;
			else
				Cursor._bUnitsSelected = false;
		}
			


		return cpos;
	}

	/**
	 * Assigns units inside a rectangle to group gid, up to max_u of them, in two passes. The first
	 * pass takes ungrouped AI units and any player units; the second, if room remains, takes AI
	 * units from other groups.
	 */
	static int ExecGroupUnits(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_GROUP_UNITS][UNIT_TYPE][X][Y][X1][Y1][ALLIGEANCE][GROUP_ID][MAX_UNITS]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  u_type, allegiance, i, x, y, x1, y1, gid, count, max_u;
		Unit	u;

		u_type	  = ptr[cpos++];
		x		  = ptr[cpos++];
		y		  = ptr[cpos++];
		x1		  = ptr[cpos++];
		y1		  = ptr[cpos++];
		allegiance = ptr[cpos++];
		gid	      = ptr[cpos++];
		max_u	  = ptr[cpos++];
		
		u_type = Script.GetRegistryValue(iid, u_type);
		x = Script.GetRegistryValue(iid, x);
		y = Script.GetRegistryValue(iid, y);
		x1 = Script.GetRegistryValue(iid, x1);
		y1 = Script.GetRegistryValue(iid, y1);
		allegiance = Script.GetRegistryValue(iid, allegiance);
		gid = Script.GetRegistryValue(iid, gid);
		max_u = Script.GetRegistryValue(iid, max_u);

		// A negative limit becomes 64, the number of unit slots scanned, so it cannot be reached
		// before the scan ends.
		if(max_u < 0) max_u = 64;

		count = 0;
		// The rectangle goes into the Utils._rect buffer that Utils.PointInRect is given below.
		Utils._rect[0] = x;
		Utils._rect[1] = y;
		Utils._rect[2] = x1;
		Utils._rect[3] = y1;
		
		for(i = 0; i < 64; i++)
		{
			if(Level._entities_usage[i] == 1)
			{
				u = (Unit)Level._entities[i];

				// Allegiance must match exactly in both branches, so unlike ExecSelectUnits there
				// is no wildcard for it.
				if((u_type >= 0) && (u._subtype != u_type || u._allegiance != allegiance))
					continue;

				if((u_type < 0) && (u._allegiance != allegiance))
					continue;

				// the 0x400 flag only protects units when a unit type is given
				if(Utils.PointInRect(Utils._rect, u._pos_x, u._pos_y)
				&& (u_type < 0 || (u._flags & 0x400) == 0)
				&& count < max_u)
				{
					// AI units (allegiance 1) are taken only if their group is 0 or less, and the
					// target group's counter is raised. Player units (allegiance 0) are regrouped
					// with no counter. With max_u 2 and three free AI units in the rectangle, the
					// first two by slot order join and the second pass is skipped.
					if(u._allegiance == 1 && u._group <= 0)
					{
						MasterAI._AI_groups[gid][0]++;
						u._group = (byte)gid;
						count++;
					}
					else if(u._allegiance == 0)
					{
						u._group = (byte)gid;
						count++;
					}
				}
			}
		}

		
		// The second pass reaches only AI units already in a group other than gid, moving them to
		// gid.
		if(count < max_u)
		{
			for(i = 0; i < 64; i++)
			{
				if(Level._entities_usage[i] == 1)
				{
					u = (Unit)Level._entities[i];

					if((u_type >= 0) && (u._subtype != u_type || u._allegiance != allegiance))
						continue;

					if((u_type < 0) && (u._allegiance != allegiance))
						continue;

					if(Utils.PointInRect(Utils._rect, u._pos_x, u._pos_y)
					&& (u_type < 0 || (u._flags & 0x400) == 0)
					&& count < max_u
					&& (u._allegiance == 1 && u._group != gid))
					{
						// The old group's counter drops only if it is positive. This applies to
						// groups above 0, and to group 0 as well when a unit type was given.
						if(((u_type >= 0 && u._group >= 0) || u._group > 0) && MasterAI._AI_groups[u._group][0] > 0)
							MasterAI._AI_groups[u._group][0]--;
						
						MasterAI._AI_groups[gid][0]++;
						u._group = (byte)gid;
						count++;
					}
				}
			}
		}


		return cpos;
	}

	/**
	 * Counts units through Level.GetEntityNo with entity type 5; a negative subtype sums subtypes
	 * 0 to 14. The result is compared using the same condition codes 0 to 5 as ExecTestVariable.
	 */
	static int ExecTestNrUnits(int iid, int sid, int inst_pos)
	{
		// new_instruction = [TEST_NR_UNITS][UNIT_TYPE][ALLIGEANCE][NO_UNITS][CONDITION]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  u_type, val, i, nr, allegiance, cond;

		u_type	   = ptr[cpos++];
		allegiance = ptr[cpos++];
		val		   = ptr[cpos++];
		cond	   = ptr[cpos++];
		
		val = Script.GetRegistryValue(iid, val);
		u_type = Script.GetRegistryValue(iid, u_type);
		allegiance = Script.GetRegistryValue(iid, allegiance);
		val = Script.GetRegistryValue(iid, val);
		
		/* test all units */
		if(u_type < 0)
		{
			nr = 0;

			for(i = 0; i < 15; i++)
				nr += Level.GetEntityNo(5, i, allegiance);
		}
		else
		{
			nr = Level.GetEntityNo(5, u_type, allegiance);
		}

		if((cond == 0 && nr == val)
		|| (cond == 1 && nr != val)
		|| (cond == 2 && nr < val)
		|| (cond == 3 && nr > val)
		|| (cond == 4 && nr <= val)
		|| (cond == 5 && nr >= val))
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;
	
		return cpos;
	}

	/**
	 * Works like ExecTestNrUnits, but for entity type 6, where a negative type sums subtypes 0 to
	 * 9.
	 */
	static int ExecTestNrBuildings(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_TEST_NR_BUILDINGS][BT][ALLIGEANCE][NO_ENTITIES][CONDITION]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  u_type, val, i, nr, allegiance, cond;

		u_type	   = ptr[cpos++];
		allegiance = ptr[cpos++];
		val		   = ptr[cpos++];
		cond	   = ptr[cpos++];
		
		val = Script.GetRegistryValue(iid, val);
		u_type = Script.GetRegistryValue(iid, u_type);
		allegiance = Script.GetRegistryValue(iid, allegiance);
		val = Script.GetRegistryValue(iid, val);	
		
		/* test all buildings */
		if(u_type < 0)
		{
			nr = 0;

			for(i = 0; i < 10; i++)
				nr += Level.GetEntityNo(6, i, allegiance);
		}
		else
		{
			nr = Level.GetEntityNo(6, u_type, allegiance);
		}

	
		if((cond == 0 && nr == val)
		|| (cond == 1 && nr != val)
		|| (cond == 2 && nr < val)
		|| (cond == 3 && nr > val)
		|| (cond == 4 && nr <= val)
		|| (cond == 5 && nr >= val))
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;

		return cpos;
	}

	/**
	 * Forwards the resolved unit type and time to MasterAI.TrainUnit.
	 */
	static int ExecTrainUnit(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [TRAIN_UNIT][UNIT_TYPE][TIME] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  unit_type, timeout;

		unit_type = ptr[cpos++];
		timeout	  = ptr[cpos++];

		unit_type = Script.GetRegistryValue(iid, unit_type);
		timeout = Script.GetRegistryValue(iid, timeout);

		MasterAI.TrainUnit(unit_type, timeout);
		return cpos;
	}

	/**
	 * Resolves the five operands left to right and forwards them in order to MasterAI.Attack.
	 */
	static int ExecStartAttack(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [START_ATTACK][P1][P2][P3][P4][P5] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  p1, p2, p3, p4, p5;

		p1 = ptr[cpos++];
		p2 = ptr[cpos++];
		p3 = ptr[cpos++];
		p4 = ptr[cpos++];
		p5 = ptr[cpos++];

		MasterAI.Attack(Script.GetRegistryValue(iid, p1), Script.GetRegistryValue(iid, p2),
				Script.GetRegistryValue(iid, p3), Script.GetRegistryValue(iid, p4),
				Script.GetRegistryValue(iid, p5));
		return cpos;
	}

	


	/**
	 * Draws Utils.random(min, max) once per call and compares the draw with a resolved value using
	 * condition codes 0 to 5. The outcome can differ each time the instruction runs, for instance
	 * as a loop condition.
	 */
	static int ExecTestRandom(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_TEST_RANDOM][MIN_ID][MAX_ID][COMPARE][CONDITION]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  min, max, val, cond, r;

		min = ptr[cpos++];
		max = ptr[cpos++];
		val = ptr[cpos++];
		cond= ptr[cpos++];

		min		= Script.GetRegistryValue(iid, min);
		max		= Script.GetRegistryValue(iid, max);
		val		= Script.GetRegistryValue(iid, val);

		r = Utils.random(min, max);
		if((cond == 0 && r == val)
		|| (cond == 1 && r != val)
		|| (cond == 2 && r < val)
		|| (cond == 3 && r > val)
		|| (cond == 4 && r <= val)
		|| (cond == 5 && r >= val))
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;

		return cpos;
	}

	/**
	 * Centers and clamps the target as ExecCenterTo does. A teleport also shifts the cursor by the
	 * camera's move so it keeps its offset from the view, and then still calls DoScroll to the
	 * same target.
	 */
	static int ExecSetCameraTo(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_CAM_TO][POS_X][POS_Y][INSTANT]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  x, y, tele, hbx, hby;

		x	= ptr[cpos++];
		y	= ptr[cpos++];
		tele= ptr[cpos++];

		x	= Script.GetRegistryValue(iid, x);
		y	= Script.GetRegistryValue(iid, y);
		tele= Script.GetRegistryValue(iid, tele);

		hbx = GameImpl.SV_W >> 1; hby = GameImpl.SV_H >> 1;
		x = x - hbx; y = y - hby;
		if(x < 0) x = 0;
		if(x > Map._map_w - GameImpl.SV_W) x = Map._map_w - GameImpl.SV_W;
		if(y < 0) y = 0;
		if(y > Map._map_h - GameImpl.SV_H) y = Map._map_h - GameImpl.SV_H;

		if(tele == 0)
			Camera.DoScroll(x,y);
		else
		{
			int offx, offy;
			// With the cursor at 150 and the camera at 100, the offset is 50; moving the camera to
			// 300 puts the cursor at 350.
			offx = Cursor._nCursorPosX - Camera._nCamX;
			offy = Cursor._nCursorPosY - Camera._nCamY;
			Camera._nCamX = x;
			Camera._nCamY = y;
			Cursor._nCursorPosX = x + offx;
			Cursor._nCursorPosY = y + offy;

			Camera.DoScroll(x,y);
		}

		return cpos;
	}

	/**
	 * Looks the unit up with type 5 and, if found, calls DoAction with action 2, target -1 and the
	 * resolved point.
	 */
	static int ExecStartMove(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_START_MOVE][UNIT_ID_UNSET][X][Y] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  uid, x, y;
		Unit u;

		uid = ptr[cpos++];
		x	= ptr[cpos++];
		y	= ptr[cpos++];

		uid	= Script.GetRegistryValue(iid, uid);
		x	= Script.GetRegistryValue(iid, x);
		y	= Script.GetRegistryValue(iid, y);

		u = (Unit)Level.GetEntityById(5, uid);
		if(u != null)
			u.DoAction(2, -1, x, y);

		return cpos;
	}

	static int ExecShowMessage(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_SHOW_MESSAGE][MSG_ID][X][Y][TIME][REQUIRE_A_PRESS_TO_CLOSE] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid, x, y, t, pa;

		mid  = ptr[cpos++];
		x	 = ptr[cpos++];
		y    = ptr[cpos++];
		t    = ptr[cpos++];
		pa	 = ptr[cpos++];//press a

		mid	= Script.GetRegistryValue(iid, mid);
		x	= Script.GetRegistryValue(iid, x);
		y	= Script.GetRegistryValue(iid, y);
		t	= Script.GetRegistryValue(iid, t);
		pa	= Script.GetRegistryValue(iid, pa);

		// The message is added only while Level._skipMovieState is 0, yet the five operands are
		// consumed either way. The resolved y goes in the ninth argument while the y argument gets
		// 0, the colours are -1 with alpha 0, and the press flag takes the place of FULL.
		if(Level._skipMovieState == 0)
			MsgBox.Add(mid, x, 0, -1, -1, -1, 0, pa, y, t, 1, false);

		return cpos;
	}

	/**
	 * Forwards the resolved message id, point and time to Tutorial.StartUnitsMovementTutorial.
	 */
	static int ExecStartMovementTutorial(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [EXEC_HUD_TUT][MESSAGE_ID][X][Y][TIME] */
		
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid, x, y, t;

		mid  = ptr[cpos++];
		x	 = ptr[cpos++];
		y    = ptr[cpos++];
		t    = ptr[cpos++];

		mid	= Script.GetRegistryValue(iid, mid);
		x	= Script.GetRegistryValue(iid, x);
		y	= Script.GetRegistryValue(iid, y);
		t	= Script.GetRegistryValue(iid, t);

		Tutorial.StartUnitsMovementTutorial(mid, x, y, t);

		return cpos;
	}

	/**
	 * Forwards the resolved message id and time to Tutorial.StartCursorMovementTutorial.
	 */
	static int ExecStartCursorTutorial(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_START_CURSOR_TUTORIAL][MSG_ID][TIME] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid, t;

		mid  = ptr[cpos++];
		t    = ptr[cpos++];

		mid	= Script.GetRegistryValue(iid, mid);
		t	= Script.GetRegistryValue(iid, t);
		
		Tutorial.StartCursorMovementTutorial(mid, t);

		return cpos;
	}

	
	/**
	 * Starts the attack tutorial at a point, passing -1 where ExecStartAttackEntityTutorial passes
	 * an entity id.
	 */
	static int ExecStartAttackTutorial(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_START_ATTACK_TUTORIAL][MSG_ID][X][Y][TIME] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid, x, y, t;

		mid  = ptr[cpos++];
		x	 = ptr[cpos++];
		y    = ptr[cpos++];
		t    = ptr[cpos++];

		mid	= Script.GetRegistryValue(iid, mid);
		x	= Script.GetRegistryValue(iid, x);
		y	= Script.GetRegistryValue(iid, y);
		t	= Script.GetRegistryValue(iid, t);

		Tutorial.StartAttackTutorial(mid, x, y, t, -1);

		return cpos;
	}

	/**
	 * Starts the attack tutorial for an entity, passing 0, 0 for the point and the resolved entity
	 * id last.
	 */
	static int ExecStartAttackEntityTutorial(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_START_ATTACK_ENT_TUTORIAL][MSG_ID][ID][TIME] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid, si_id, t;

		mid   = ptr[cpos++];
		si_id = ptr[cpos++];
		t     = ptr[cpos++];

		mid   = Script.GetRegistryValue(iid, mid);
		si_id = Script.GetRegistryValue(iid, si_id);
		t     = Script.GetRegistryValue(iid, t);

		Tutorial.StartAttackTutorial(mid, 0, 0, t, si_id);

		return cpos;
	}

	/**
	 * Forwards four resolved operands to Tutorial.StartBuildTutorial.
	 */
	static int ExecStartBuildTutorial(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [EXEC_HUD_TUT][MESSAGE_ID][X][Y][TIME] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid, x, y, t;

		mid  = ptr[cpos++];
		x	 = ptr[cpos++];
		y    = ptr[cpos++];
		t    = ptr[cpos++];

		mid	= Script.GetRegistryValue(iid, mid);
		x	= Script.GetRegistryValue(iid, x);
		y	= Script.GetRegistryValue(iid, y);
		t	= Script.GetRegistryValue(iid, t);

		Tutorial.StartBuildTutorial(mid, x, y, t);

		return cpos;
	}

	/**
	 * Reads three operands, resolves each and passes them in order to Tutorial.StartGroupTutorial.
	 */
	static int ExecStartGroupTutorial(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [EXEC_GRP_TUT][MESSAGE_ID][GROUP][TIME] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid, x, y;

		mid  = ptr[cpos++];
		x	 = ptr[cpos++];
		y    = ptr[cpos++];

		mid	= Script.GetRegistryValue(iid, mid);
		x	= Script.GetRegistryValue(iid, x);
		y	= Script.GetRegistryValue(iid, y);

		Tutorial.StartGroupTutorial(mid, x, y);

		return cpos;
	}
	
	/**
	 * TYPE comes before TIME in this instruction, while ExecStartSwTutorial reads TIME before
	 * TYPE, so scripts must follow each order.
	 */
	static int ExecStartTrainTutorial(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [TRAIN_TUTORIAL][MSG_ID][X][Y][TYPE][TIME] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid, x, y, t, type;

		mid  = ptr[cpos++];
		x	 = ptr[cpos++];
		y    = ptr[cpos++];
		type = ptr[cpos++];
		t    = ptr[cpos++];

		mid	= Script.GetRegistryValue(iid, mid);
		x	= Script.GetRegistryValue(iid, x);
		y	= Script.GetRegistryValue(iid, y);
		type= Script.GetRegistryValue(iid, type);
		t	= Script.GetRegistryValue(iid, t);

		Tutorial.StartTrainTutorial(mid, x, y, type, t);

		return cpos;
	}

	static int ExecStartSwTutorial(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [EXEC_SW_TUTORIAL][MSG_ID][X][Y][TIME][TYPE] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid, x, y, t, type;

		mid  = ptr[cpos++];
		x	 = ptr[cpos++];
		y    = ptr[cpos++];
		t	 = ptr[cpos++];
		type = ptr[cpos++];

		mid	  = Script.GetRegistryValue(iid, mid);
		x	  = Script.GetRegistryValue(iid, x);
		y	  = Script.GetRegistryValue(iid, y);
		t     = Script.GetRegistryValue(iid, t);
		type  = Script.GetRegistryValue(iid, type);

		Tutorial.StartSWTutorial(mid, x, y, t, type);

		return cpos;
	}

	static int ExecStartGarrisonTutorial(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [EXEC_GAR_TUTORIAL][MSG_ID][X][Y][TIME] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid, x, y, t;

		mid  = ptr[cpos++];
		x	 = ptr[cpos++];
		y    = ptr[cpos++];
		t    = ptr[cpos++];

		mid	= Script.GetRegistryValue(iid, mid);
		x	= Script.GetRegistryValue(iid, x);
		y	= Script.GetRegistryValue(iid, y);
		t	= Script.GetRegistryValue(iid, t);

		Tutorial.StartGarrisonTutorial(mid, x, y, t);

		return cpos;
	}

	/**
	 * Resolves three operands and passes them in order to Tutorial.StartSelectTutorial.
	 */
	static int ExecStartSelectTutorial(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [EXEC_SEL_TUTORIAL][MSG_ID][TYPE][LIST/ID] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid, x, y;

		mid  = ptr[cpos++];
		x	 = ptr[cpos++];
		y    = ptr[cpos++]; 

		mid	= Script.GetRegistryValue(iid, mid);
		x	= Script.GetRegistryValue(iid, x);
		y	= Script.GetRegistryValue(iid, y);

		Tutorial.StartSelectTutorial(mid, x, y);

		return cpos;
	}

	/**
	 * Scans the 8 tutorial slots for one whose column 0 is 1 and column 2 equals the resolved
	 * message id. It writes 1 on the first match, else 0.
	 */
	static int ExecTestActiveTutorial(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_TEST_A_HUD][ID] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid, state, i;

		mid  = ptr[cpos++];
			
		mid	= Script.GetRegistryValue(iid, mid);
		state = 0;
		
		for(i = 0; i < 8; i++)
		{
			if(Tutorial._tutorials[i][0] == 1
				&& Tutorial._tutorials[i][2] == mid)
			{
				state = 1;
				break;
			}
		}

		if(state != 0)
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;

		return cpos;
	}

	/**
	 * The inverse of ExecTestActiveTutorial: it writes 1 when no active slot holds the id. An id
	 * that was never started therefore also reads as finished.
	 */
	static int ExecTestFinishedTutorial(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_TEST_FINISHED_TUTORIAL][ID] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid, state, i;

		mid  = ptr[cpos++];		

		mid	= Script.GetRegistryValue(iid, mid);
		state = 0;
		
		for(i = 0; i < 8; i++)
		{
			if(Tutorial._tutorials[i][0] == 1
				&& Tutorial._tutorials[i][2] == mid)
			{
				state = 1;
				break;
			}
		}

		if(state == 0)
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;
		

		return cpos;
	}

	/**
	 * Forwards the resolved message id to Tutorial.EndTutorial.
	 */
	static int ExecEndTutorial(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_END_TUTORIAL][MSG_ID] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  mid;

		mid  = ptr[cpos++];		

		mid	= Script.GetRegistryValue(iid, mid);
		
		Tutorial.EndTutorial(mid);

		return cpos;
	}

	/**
	 * Turns the resolved asset id into a one-bit mask, so id 3 gives 8. Java uses only the low
	 * five bits of an int shift count, so id 32 gives 1 again. A positive flag adds the bit to the
	 * list; zero or negative removes it.
	 */
	static int ExecSetAssetAvailable(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [SET_ASSET_AVAILABLE][LIST/ID][ID][TRUE/FALSE] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  list, aid, av;

		list  = ptr[cpos++];		
		aid   = ptr[cpos++];
		av    = ptr[cpos++];
		
		list = Script.GetRegistryValue(iid, list);
		aid = Script.GetRegistryValue(iid, aid);
		av = Script.GetRegistryValue(iid, av);

		if(av > 0)
			Hud.AddAvailableBuildItems(list, 1 << aid);
		else
			Hud.RemoveAvailableBuildItems(list, 1 << aid);

		return cpos;
	}

	/**
	 * Forwards the resolved exit status to Level.EndLevel.
	 */
	static int ExecEndLevel(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_END_LEVEL][EXIT_LEVEL_STATUS_UNSET] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  win;

		win = ptr[cpos++];
		
		win = Script.GetRegistryValue(iid, win);
		Level.EndLevel(win);

		return cpos;
	}

	/**
	 * Writes 1 when the off-time entry for that side and building type is positive. Both resolved
	 * values index Level._buildings_off_times directly and must be in range.
	 */
	static int ExecTestBuildingOffline(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_BUILDING_OFF][BT][ALLIGEANCE] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int  type, side, r1;

		type  = ptr[cpos++];
		side  = ptr[cpos++];
		
		type = Script.GetRegistryValue(iid, type);
		side = Script.GetRegistryValue(iid, side);
		r1   = Level._buildings_off_times[side][type];
		
		if(r1 > 0)
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;

		return cpos;
	}

	/**
	 * Consumes and resolves four operands, so the instruction spans five shorts.
	 */
	static int ExecFowDiscoverTiles(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_FOW_DISCOVER_TILES][TILE_X][TILE_X_WIDTH][TILE_Y][TILE_Y_HEIGHT] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int x, xw, y, yh;

		x  = ptr[cpos++];
		xw = ptr[cpos++];
		y  = ptr[cpos++];
		yh = ptr[cpos++];

		x =  Script.GetRegistryValue(iid, x);
		xw = Script.GetRegistryValue(iid, xw);
		y =  Script.GetRegistryValue(iid, y);
		yh = Script.GetRegistryValue(iid, yh);

		return cpos;
	}

	/**
	 * Consumes and resolves four operands, so the instruction spans five shorts.
	 */
	static int ExecFowDiscoverPixels(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_FOW_DISCOVER_PIXELS][X][Y][WIDTH][HEIGHT] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int x, y, w, h;
		x = ptr[cpos++];
		y = ptr[cpos++];
		w = ptr[cpos++];
		h = ptr[cpos++];

		x =  Script.GetRegistryValue(iid, x);
		y =  Script.GetRegistryValue(iid, y);
		w = Script.GetRegistryValue(iid, w);
		h =  Script.GetRegistryValue(iid, h);

		return cpos;
	}

	/**
	 * Only a value of exactly 1 shows the lines; 2 or any other value hides them, unlike the
	 * greater-than-zero tests elsewhere.
	 */
	static int ExecShowPowerLines(int iid, int sid, int inst_pos)
	{
	    /* new_instruction = [INST_SHOW_POWER][state] */
	    short [] ptr = Script._scripts[sid];
	    int cpos = inst_pos + 1;
	    int value;

	    value = ptr[cpos++];

	    value = Script.GetRegistryValue(iid, value);

	    if(value == 1)
			Hud._show_power_lines = true;
		else
			Hud._show_power_lines = false;

	    return cpos;
	}

	/**
	 * Dispatches on the resolved type. Types 0 to 3 and 5 call the Level drop methods with the
	 * side and point, 4 calls SWChrono_MarkUnits with the point alone, and any other type does
	 * nothing.
	 */
	static int ExecFireSuperWeapon(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_FIRE_SWEAPON][Type][PosX][PosY][Side] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int x, y, type, side;

		type = ptr[cpos++];
		x	 = ptr[cpos++];
		y	 = ptr[cpos++];
		side = ptr[cpos++];

		type = Script.GetRegistryValue(iid, type);
		x	 = Script.GetRegistryValue(iid, x);
		y	 = Script.GetRegistryValue(iid, y);
		side = Script.GetRegistryValue(iid, side);

		switch(type)
		{
			case 0:
				Level.DropNuke(side, x, y);
				break;

			case 1:
				Level.DropKirov(side, x, y);
				break;

			case 2:
				Level.DropIronCurtain(side, x, y);
				break;

			case 3:
				Level.DropHarrier(side, x, y);
				break;

			case 4:
				Level.SWChrono_MarkUnits(x, y);
				break;

			case 5:
				Level.DropStorm(side, x, y);
				break;
		}	

	    return cpos;
	}

	/**
	 * Resolves three operands and forwards them in order to MasterAI.UseSW.
	 */
	static int ExecAISuperWeapon(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_AI_SWEAPON][P1][P2][P3] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int p1, p2, p3;

		p1 = ptr[cpos++];
		p2 = ptr[cpos++];
		p3 = ptr[cpos++];

		MasterAI.UseSW(Script.GetRegistryValue(iid, p1), Script.GetRegistryValue(iid, p2),
				Script.GetRegistryValue(iid, p3));

		return cpos;
	}

	/**
	 * Resolves three operands and forwards them in order to MasterAI.BuildStructure.
	 */
	static int ExecBuildStructure(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_BUILD_STRUCTURE][P1][P2][P3] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int p1, p2, p3;

		p1 = ptr[cpos++];
		p2 = ptr[cpos++];
		p3 = ptr[cpos++];

		MasterAI.BuildStructure(Script.GetRegistryValue(iid, p1), Script.GetRegistryValue(iid, p2),
				Script.GetRegistryValue(iid, p3));

		return cpos;
	}

	/**
	 * Calls Level.SWChrono_TeleportUnits with the resolved point. Type 4 of ExecFireSuperWeapon is
	 * the one that calls SWChrono_MarkUnits.
	 */
	static int ExecDeployChronosphere(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_DEPLOY_CHRONO][PosX][PosY] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int x, y;

		x = ptr[cpos++];
		y = ptr[cpos++];

		Level.SWChrono_TeleportUnits(Script.GetRegistryValue(iid, x), Script.GetRegistryValue(iid, y));

		return cpos;
	}

 
	/**
	 * A positive resolved state turns MasterAI._AI_defend on; zero or negative turns it off.
	 */
	static int ExecSetAIDefense(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_SET_AI_DEFENSE][STATE] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int state;

		state = ptr[cpos++];		

		state = Script.GetRegistryValue(iid, state);
		
		if(state > 0)
			MasterAI._AI_defend = true;
		else
			MasterAI._AI_defend = false;

		return cpos;
	}

	/**
	 * A positive resolved state turns MasterAI._AI_run_script on; zero or negative turns it off.
	 */
	static int ExecSetAIScripting(int iid, int sid, int inst_pos)
	{
		/* new_instruction = [INST_SET_AI_SCRIPTING][STATE] */
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int state;

		state = ptr[cpos++];		

		state = Script.GetRegistryValue(iid, state);
		
		if(state > 0)
			MasterAI._AI_run_script = true;
		else
			MasterAI._AI_run_script = false;

		return cpos;
	}

	/**
	 * Spawns cnt units at the position of the entity found with type 117 and the resolved point
	 * id. If no such entity exists, or cnt is zero or negative, nothing spawns.
	 */
	static int ExecSpawnUnitsAtSP(int iid, int sid, int inst_pos)
	{		
		// new_instruction = [INST_SPAWN_UNIT_SWP][SAVE_ID][UNIT_TYPE][SCRIPT_POINT_ID][RADIUS_UNSET][ORIENT][ADD_TO_AI_GROUP][COUNT]
		short [] ptr = Script._scripts[sid];
		int  save_id, u_type, o, add_group, cpos = inst_pos + 1;
		Unit	u;
		Entity	sp;
		int sid1, radius, cnt;

		save_id	  = ptr[cpos++];
		u_type    = ptr[cpos++];
		sid1      = ptr[cpos++];		
		radius    = ptr[cpos++];
		o         = ptr[cpos++];
		add_group = ptr[cpos++];
		cnt		  = ptr[cpos++];
		save_id = Script.GetRegistryValue(iid, save_id);
		u_type = Script.GetRegistryValue(iid, u_type);
		sid1 = Script.GetRegistryValue(iid, sid1);
		radius = Script.GetRegistryValue(iid, radius);
		o  = Script.GetRegistryValue(iid, o);
		add_group = Script.GetRegistryValue(iid, add_group);
		cnt = Script.GetRegistryValue(iid, cnt);

		sp = Level.GetEntityById(117, sid1);
		if(sp != null)
		{
			while(cnt > 0)
			{
				// A positive group is passed on to the spawn; anything else becomes group 0.
				if(add_group > 0)
					u = Level.SpawnUnit(u_type, sp._pos_x, sp._pos_y, o, 0, (byte)add_group);
				else
					u = Level.SpawnUnit(u_type, sp._pos_x, sp._pos_y, o, 0, (byte)0);

				// A failed spawn ends the instruction at once, and any remaining count goes
				// unspawned.
				if(u == null)
								return cpos;

				// When the save id is positive, every unit spawned by this instruction receives
				// that same id.
				if(u != null && save_id > 0)
					u._id = save_id;

				// As in ExecSpawnUnit, an AI unit in a positive group raises the count of group
				// add_group.
				if(u._allegiance == 1 && u._group > 0)
					MasterAI._AI_groups[add_group][0]++;

					cnt--;
			}
		}

		return cpos;
	}


	/**
	 * Allows skipping from here on and clears the skipped flag, so ExecTestMovieSkipped reads
	 * false until the flag is set again.
	 */
	static int ExecStartSkipableMovie(int iid, int sid, int inst_pos)
	{
		//new_instruction = [INST_START_SKIPABLE_MOVIE]
		int cpos = inst_pos + 1;

		Level._bCanSkipMovie = true;
		Level._bMovieSkipped = false;
			
		return cpos;
	}

	/**
	 * If a skip is under way, Level._skipMovieState moves to 3, and skipping is disabled either
	 * way.
	 */
	static int ExecEndSkipableMovie(int iid, int sid, int inst_pos)
	{
		//new_instruction = [INST_END_SKIPABLE_MOVIE]
		int cpos = inst_pos + 1;

		if(Level._skipMovieState > 0)
			Level._skipMovieState = 3;

		Level._bCanSkipMovie = false;
		
		return cpos;
	}

	/**
	 * Has no operands and turns Level._bMovieSkipped into the 1 or 0 of the condition slot.
	 */
	static int ExecTestMovieSkipped(int iid, int sid, int inst_pos)
	{
		//new_instruction = [INST_TEST_MOVIE_SKIPPED]
		int cpos = inst_pos + 1;

		if(Level._bMovieSkipped)
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;

		return cpos;
	}

	/**
	 * Passes the resolved FAST value to Utils.Fade with true as the first argument; ExecFadeToGame
	 * passes false there.
	 */
	static int ExecFadeToDark(int iid, int sid, int inst_pos)
	{
		//new_instruction = [INST_FADE_DARK][FAST]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		
		int fast = Script.GetRegistryValue(iid, ptr[cpos++]);
		
		Utils.Fade(true, fast, true);

		return cpos;
	}

	/**
	 * The same call as ExecFadeToDark, with false as the first argument.
	 */
	static int ExecFadeToGame(int iid, int sid, int inst_pos)
	{
		//new_instruction = [INST_FADE_GAME][FAST]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		
		int fast = Script.GetRegistryValue(iid, ptr[cpos++]);
		
		Utils.Fade(false, fast, true);

		return cpos;
	}

	/**
	 * Applies the ExecSetFlags rule to every live unit slot of an allegiance, or of all
	 * allegiances when it is negative. This includes deselecting on 0x400 and resetting the target
	 * on 0x4000.
	 */
	static int ExecSetAlligeanceFlags(int iid, int sid, int inst_pos)
	{
		//new_instruction = [INST_SET_FLG_ALL][allegiance][flags_id]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int alleg, flag;

		alleg = ptr[cpos++];
		flag  = (int)((ptr[cpos++]) & 0xFFFF);	
		
		alleg = Script.GetRegistryValue(iid, alleg);
		flag = Script.GetRegistryValue(iid, flag);
		
		for(int i = 0; i < 64; i++)
		{
			if(Level._entities_usage[i] == 1)
			{
				Unit e = (Unit)Level._entities[i];
				if( e._allegiance == alleg 
				||  alleg < 0)
				{
					e._flags = e._flags | flag;

					if((flag & 0x400) != 0)
						e._bSelected = false;

					if((flag & 0x4000) != 0)
						e._targetPointer = -1;
				}
			}
		}

		return cpos;
	}

	/**
	 * Clears bits on every live unit slot of an allegiance, or all of them when it is negative,
	 * without touching selection or target.
	 */
	static int ExecResetAlligeanceFlags(int iid, int sid, int inst_pos)
	{
		//new_instruction = [INST_RESET_FLG_ALL][allegiance][flags_id]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int alleg, flag;

		alleg = ptr[cpos++];
		flag  = (int)((ptr[cpos++]) & 0xFFFF);		
		
		alleg = Script.GetRegistryValue(iid, alleg);
		flag = Script.GetRegistryValue(iid, flag);
		
		for(int i = 0; i < 64; i++)
		{
			if(Level._entities_usage[i] == 1)
			{
				Unit e = (Unit)Level._entities[i];
				if( e._allegiance == alleg 
				||  alleg < 0) 
				{
					e._flags = e._flags & (~flag);
				}
			}
		}

		return cpos;
	}

	

	/**
	 * Orders one unit; a missing id or an entity that is not type 5 is left alone.
	 */
	static int ExecSetUnitAction(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_UNIT_ORDER][UNIT_ID][ACTION][TARGET_ID][Px or -1][Py or -1]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int vid, action, x, y, tar_id;

		vid = ptr[cpos++];
		action = ptr[cpos++];
		tar_id = ptr[cpos++];
		x	   = ptr[cpos++];
		y      = ptr[cpos++];
		
		vid	= Script.GetRegistryValue(iid, vid);
		action = Script.GetRegistryValue(iid, action);
		tar_id = Script.GetRegistryValue(iid, tar_id);
		x = Script.GetRegistryValue(iid, x);
		y = Script.GetRegistryValue(iid, y);
		
		Entity e = Level.GetEntityById(-1, vid);
		if(e != null && e._type == 5)
		{
			Unit u = (Unit)e;

			// action 8 takes the target id as it is
			if(action == 8)
			{
				u.DoAction(action, tar_id, x, y);
			}
			else
			{
				// For other actions the target id becomes the target's pointer, and coordinates of
				// 0 or less default to its position, so an explicit 0 cannot be kept when a target
				// exists. A missing target gives -1 and keeps x and y as given.
				Entity t = Level.GetEntityById(-1, tar_id);

				if(t != null)
				{
					tar_id = (int)t.GetPointer();
					if(x <= 0)
						x = t._pos_x;
					if(y <= 0)
						y = t._pos_y;
				}
				else
					tar_id = -1;

				u.DoAction(action, tar_id, x, y);
			}
		}

		return cpos;
	}

	/**
	 * Adds the unit's orientation to the base animation. For turreted units, the turret animation
	 * is offset by 48 plus the turret orientation: with base 16 and orientation 3 the hull gets
	 * 19, and a turret orientation of 5 gives 69.
	 */
	static int ExecSetUnitAnim(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SET_UNIT_ANIM][uid][anim]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id, anim;

		id  = ptr[cpos++];
		anim = ptr[cpos++];

		id = Script.GetRegistryValue(iid, id);
		anim = Script.GetRegistryValue(iid, anim);
		
		Entity e = Level.GetEntityById(-1, id);
		if(e != null && e._type == 5)
		{
			Unit u = (Unit)e;
			u.SetCrtAnim(anim + u._orientation);

			if(u._bHasTurret)
				u.Turret_SetCrtAnim(anim + 48 + u._turretOrientation);
		}

		return cpos;
	}

	/**
	 * Sets only the hull animation, as base plus orientation, without touching a turret.
	 */
	static int ExecSetHullAnim(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SET_HULL_ANIM][uid][anim]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id, anim;

		id  = ptr[cpos++];
		anim = ptr[cpos++];

		id = Script.GetRegistryValue(iid, id);
		anim = Script.GetRegistryValue(iid, anim);
		
		Entity e = Level.GetEntityById(-1, id);
		if(e != null && e._type == 5)
		{
			Unit u = (Unit)e;
			u.SetCrtAnim(anim + u._orientation);
		}
		return cpos;
	}

	/**
	 * Sets only the turret animation, as base plus turret orientation, without the 48 offset that
	 * ExecSetUnitAnim adds.
	 */
	static int ExecSetTurretAnim(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SET_TURRET_ANIM][uid][anim]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id, anim;

		id  = ptr[cpos++];
		anim = ptr[cpos++];

		id = Script.GetRegistryValue(iid, id);
		anim = Script.GetRegistryValue(iid, anim);
		
		Entity e = Level.GetEntityById(-1, id);
		if(e != null && e._type == 5)
		{
			Unit u = (Unit)e;
			if(u._bHasTurret)
				u.Turret_SetCrtAnim(anim + u._turretOrientation);
		}
		return cpos;
	}

	/**
	 * Stores the resolved value in _force_crawl. A value of 1 sets the crawling timer to 64 and 2
	 * sets it to 0, each refreshing the animation; other values are only stored.
	 */
	static int ExecUnitForceCrawl(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_FORCE_CRAWL][uid][anim]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int id, anim;

		id  = ptr[cpos++];
		anim = ptr[cpos++];

		id = Script.GetRegistryValue(iid, id);
		anim = Script.GetRegistryValue(iid, anim);
		
		Entity e = Level.GetEntityById(-1, id);
		if(e != null && e._type == 5)
		{
			Unit u = (Unit)e;
			u._force_crawl = (byte)anim;

			if(anim == 1)
			{
				u._crawling_timer = 64;
				u.RefreshCrawlingAnim();
			}
			if(anim == 2)
			{
				u._crawling_timer = 0;
				u.RefreshCrawlingAnim();
			}
		}

		return cpos;
	}

	/**
	 * Changes the state of the first trigger with the given id; an unknown id changes nothing.
	 */
	static int ExecSetTriggerState(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SET_TRG_STATE][TRIGGERID][state]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int tid, s;

		tid = ptr[cpos++];
		s   = ptr[cpos++];	
		
		tid = Script.GetRegistryValue(iid, tid);
		s = Script.GetRegistryValue(iid, s);
		
		// each trigger takes 18 entries: id at 4, state at 5
		for(int i = 0; i < UtilEntity.nrTriggers; i++)
		{
			// Trigger 2, for example, keeps its id at 2 * 18 + 4 = 40 and its state at 41.
			if(UtilEntity._triggers[i * 18 + 4] == tid)
			{
				UtilEntity._triggers[i * 18 + 5] = s;
				break;
			}
		}
		return cpos;
	}

	/**
	 * The slot starts at 0, so both an unknown id and a different state read as false; only the
	 * first trigger with the id is checked.
	 */
	static int ExecTestTriggerState(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_TEST_TRG_STATE][TRIGGER_ID][STATE]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int tid, s;

		tid = ptr[cpos++];
		s   = ptr[cpos++];	
		
		tid = Script.GetRegistryValue(iid, tid);
		s = Script.GetRegistryValue(iid, s);
		
		Script._scriptInstances[iid][4] = (short)0;
		for(int i = 0; i < UtilEntity.nrTriggers; i++)
		{
			if(UtilEntity._triggers[i * 18 + 4] == tid)
			{
				if(s == UtilEntity._triggers[i * 18 + 5])
					Script._scriptInstances[iid][4] = (short)1;
				break;
			}
		}
		return cpos;
	}
	
	/**
	 * Resolves six operands and forwards them, in order, to UtilEntity.Objectives_AddTypeGlobal.
	 */
	static int ExecDefineGlobalObjective(int iid, int sid, int inst_pos)
	{
		// new_instruction = [EXEC_DEF_GLOBAL_OBJ][objectiveId][lightS][X][Y][Type][Mes_id]
		short [] ptr = Script._scripts[sid];
		int objId, x, y, type, mes_id, lightS, cpos = inst_pos + 1;

		objId   = ptr[cpos++];
		lightS  = ptr[cpos++];
		x  	    = ptr[cpos++];
		y  	    = ptr[cpos++];
		type    = ptr[cpos++];
		mes_id  = ptr[cpos++];

		objId  = Script.GetRegistryValue(iid, objId);
		lightS = Script.GetRegistryValue(iid, lightS);
		x  	   = Script.GetRegistryValue(iid, x);
		y  	   = Script.GetRegistryValue(iid, y);
		type   = Script.GetRegistryValue(iid, type);
		mes_id = Script.GetRegistryValue(iid, mes_id);

		UtilEntity.Objectives_AddTypeGlobal(objId, lightS, x, y ,type, mes_id);
			
		return cpos;
	}
	
	/**
	 * Resolves five operands and forwards them, in order, to UtilEntity.Objectives_AddTypeEntity.
	 */
	static int ExecDefineEntityObjective(int iid, int sid, int inst_pos)
	{
		// new_instruction = [EXEC_DEF_ENT_OBJ][objectiveId][lightS][EntityId][Type][Mes_id]
		short [] ptr = Script._scripts[sid];
		int objId, entityID, type, mes_id, lightS, cpos = inst_pos + 1;

		objId    = ptr[cpos++];
		lightS   = ptr[cpos++];
		entityID = ptr[cpos++];
		type     = ptr[cpos++];
		mes_id   = ptr[cpos++];

		objId    = Script.GetRegistryValue(iid, objId);
		lightS   = Script.GetRegistryValue(iid, lightS);
		entityID = Script.GetRegistryValue(iid, entityID);
		type     = Script.GetRegistryValue(iid, type);
		mes_id   = Script.GetRegistryValue(iid, mes_id);

		UtilEntity.Objectives_AddTypeEntity(objId, lightS, entityID, type, mes_id);
			
		return cpos;
	}
	
	/**
	 * Forwards the resolved objective id and state to UtilEntity.Objectives_ChangeStatus.
	 */
	static int ExecSetObjectiveState(int iid, int sid, int inst_pos)
	{
		// new_instruction = [EXEC_SET_OBJ_STATE][objectiveId][State]
		short [] ptr = Script._scripts[sid];
		int objId, state, cpos = inst_pos + 1;

			objId = ptr[cpos++];
			state = ptr[cpos++];

			objId = Script.GetRegistryValue(iid, objId);
			state = Script.GetRegistryValue(iid, state);

			UtilEntity.Objectives_ChangeStatus(objId, state);
			
			return cpos;
	}
	
	/**
	 * Spawns an entity of kind 2 and initialises it as a decorator at the resolved point with
	 * animation and frame range. If Level.SpawnEntity returns null, nothing is initialised, and
	 * the seven operands are still consumed.
	 */
	static int ExecSpawnAnimatedDecorator(int iid, int sid, int inst_pos)
	{
		//new_instruction = [INST_ANIM_DECORATOR][point_id][x][y][anim id][p4][p5][p6]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int pId,  x, y, anim, fSec, fframe, lframe;
		pId		= ptr[cpos++];
		x   	= ptr[cpos++];
		y   	= ptr[cpos++];
		anim	= ptr[cpos++];
		fSec    = ptr[cpos++];
		fframe  = ptr[cpos++];
		lframe  = ptr[cpos++];

		pId = Script.GetRegistryValue(iid, pId);
		x	= Script.GetRegistryValue(iid, x);
		y	= Script.GetRegistryValue(iid, y);
		anim= Script.GetRegistryValue(iid, anim);
		fSec= Script.GetRegistryValue(iid, fSec);
		fframe   = Script.GetRegistryValue(iid, fframe);
		lframe   = Script.GetRegistryValue(iid, lframe);

		Entity point = Level.SpawnEntity(2);
		if(point != null)
			point.Decorator_Init(x, y, anim, fSec, fframe, lframe, -1, 0);

		return cpos;
	}
	
	/**
	 * Forwards the resolved state to Camera.SetState.
	 */
	static int ExecSetCameraState(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SET_CAMERA][state]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int state = ptr[cpos++];

		state = Script.GetRegistryValue(iid, state);
		Camera.SetState(state);
		
		return cpos;
	}
	
	/**
	 * Consumes and resolves three operands, so the instruction spans four shorts.
	 */
	static int ExecCameraLinearTo(int iid, int sid, int inst_pos)
	{
		// new_instruction  = [INST_CAM_LINEAR][POS_X][POSY][Time]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int x, y, time;
		x = ptr[cpos++];
		y = ptr[cpos++];
		time = ptr[cpos++];

		x    = Script.GetRegistryValue(iid, x);
		y    = Script.GetRegistryValue(iid, y);
		time = Script.GetRegistryValue(iid, time);

		return cpos;
	}

	/**
	 * Counts live unit slots whose subtype, allegiance and position match, with a negative type or
	 * allegiance as a wildcard. Bounds are inclusive, so x1 must not exceed x2, nor y1 exceed y2,
	 * for any unit to match. The comparison uses condition codes 0 to 5.
	 */
	static int ExecTestAreaUnits(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_TEST_UNITS_AREA][TYPE][ALLEGIANCE][x1][y1][x2][y2][number to test][cond]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int type, all, x1, y1, x2, y2, nr_t, cond;

		type = ptr[cpos++];
		all	 = ptr[cpos++];
		x1	 = ptr[cpos++];
		y1	 = ptr[cpos++];
		x2	 = ptr[cpos++];
		y2	 = ptr[cpos++];
		nr_t = ptr[cpos++];
		cond = ptr[cpos++];

		nr_t = Script.GetRegistryValue(iid, nr_t);
		type = Script.GetRegistryValue(iid, type);
		all	 = Script.GetRegistryValue(iid, all);
		x1 = Script.GetRegistryValue(iid, x1);
		x2 = Script.GetRegistryValue(iid, x2);
		y1 = Script.GetRegistryValue(iid, y1);
		y2 = Script.GetRegistryValue(iid, y2);
		nr_t = Script.GetRegistryValue(iid, nr_t);

		Unit e;
		int nr = 0;
		for(int i = 0; i < 64; i++)
		{
			if(Level._entities_usage[i] == 1)
			{
				e = (Unit)Level._entities[i];
				if( (e._subtype == type 	|| type < 0)
				&&	(e._allegiance == all|| all < 0)
				&&	(e._pos_x >= x1 && e._pos_x <= x2)
				&&	(e._pos_y >= y1 && e._pos_y <= y2))
					nr++;
			}
		}

		if((cond == 0 && nr == nr_t)
		|| (cond == 1 && nr != nr_t)
		|| (cond == 2 && nr < nr_t)
		|| (cond == 3 && nr > nr_t)
		|| (cond == 4 && nr <= nr_t)
		|| (cond == 5 && nr >= nr_t))
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;

		return cpos;
	}

	/**
	 * Gives the same action to every live unit matching group, allegiance and subtype. A group of
	 * 0 or less, and a negative allegiance or type, match all units.
	 */
	static int ExecSetGroupAction(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_GROUP_ACTION][AI GROUP][ALLEGIANCE][ENT TYPE][action][utarget id][x][y]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int group, type, all, action, u_tid, x, y;

		group = ptr[cpos++];
		all	  = ptr[cpos++];
		type  = ptr[cpos++];
		
		action = ptr[cpos++];
		u_tid  = ptr[cpos++];
		x      = ptr[cpos++];
		y 	   = ptr[cpos++];

		group  = Script.GetRegistryValue(iid, group);
		type   = Script.GetRegistryValue(iid, type);
		all	   = Script.GetRegistryValue(iid, all);		
		action = Script.GetRegistryValue(iid, action);
		u_tid  = Script.GetRegistryValue(iid, u_tid);		
		x = Script.GetRegistryValue(iid, x);
		y = Script.GetRegistryValue(iid, y);
		
		/* resolve the target id to a pointer and default the coordinates to the target's position */
		if(action != 8)
		{
			Entity e = Level.GetEntityById(-1, u_tid);
			if(e != null)
			{
				u_tid = (e).GetPointer();
				if(x <= 0)
					x = e._pos_x;
				if(y <= 0)
					y = e._pos_y;
			}
			else
				u_tid = -1;
		}
		
		// The target pointer and coordinates are worked out once above and shared by every unit
		// ordered in this loop.
		Unit u;
		for(int i = 0; i < 64; i++)
		{
			if(Level._entities_usage[i] == 1)
			{
				u = (Unit)Level._entities[i];
				if( (group <= 0|| u._group   == group)
				&&	(all < 0   || u._allegiance == all)
				&&	(type < 0  || u._subtype   == type) )
					u.DoAction(action, u_tid, x, y);
			}
		}
			
		return cpos;
	}

	/**
	 * Counts buildings the same way ExecTestAreaUnits counts units, but over building slots 64 to
	 * 159, casting each used slot to Building.
	 */
	static int ExecTestAreaBuildings(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_TEST_BUILD_AREA][TYPE][ALLEGIANCE][x1][y1][x2][y2][nrtest][cond]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int type, all, x1, y1, x2, y2, nr_t, cond;

		type  = ptr[cpos++];
		all	  = ptr[cpos++];
		x1	  = ptr[cpos++];
		y1	  = ptr[cpos++];
		x2	  = ptr[cpos++];
		y2	  = ptr[cpos++];
		nr_t  = ptr[cpos++];
		cond  = ptr[cpos++];
		nr_t  = Script.GetRegistryValue(iid, nr_t);
		type  = Script.GetRegistryValue(iid, type);
		all	  = Script.GetRegistryValue(iid, all);
		x1	  = Script.GetRegistryValue(iid, x1);
		x2	  = Script.GetRegistryValue(iid, x2);
		y1	  = Script.GetRegistryValue(iid, y1);
		y2	  = Script.GetRegistryValue(iid, y2);
		nr_t  = Script.GetRegistryValue(iid, nr_t);
		
		Building e;
		int nr = 0;
		// building slots follow the 64 unit slots
		for(int i = 64; i < 160; i++)
		{
			if(Level._entities_usage[i] == 1)
			{
				e = (Building)Level._entities[i];
				if( (e._subtype == type    || type < 0)
				&&	(e._allegiance == all || all < 0)
				&&	(e._pos_x >= x1 && e._pos_x <= x2)
				&&	(e._pos_y >= y1 && e._pos_y <= y2))
					nr++;
			}
		}
		
		if((cond == 0 && nr == nr_t)
		|| (cond == 1 && nr != nr_t)
		|| (cond == 2 && nr < nr_t)
		|| (cond == 3 && nr > nr_t)
		|| (cond == 4 && nr <= nr_t)
		|| (cond == 5 && nr >= nr_t))
			Script._scriptInstances[iid][4] = (short)1;
		else
			Script._scriptInstances[iid][4] = (short)0;

		return cpos;
	}

	/**
	 * Forwards the resolved group number to Level.Group_Select.
	 */
	static int ExecSelectGroup(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INS_SEL_GROUP][group nr]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int gr_id;
		gr_id = ptr[cpos++];
		gr_id = Script.GetRegistryValue(iid, gr_id);
		
		Level.Group_Select(gr_id);
		
		return cpos;
	}

	/**
	 * Has no operands and turns box selection back on by clearing Cursor._disableBoxSelection.
	 */
	static int ExecEnableCursorSelect(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INS_ENABLE_CURS_SEL]
		int cpos = inst_pos + 1;
		Cursor._disableBoxSelection = false;
		return cpos;
	}
	
	/**
	 * Has no operands and turns box selection off.
	 */
	static int ExecDisableCursorSelect(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INS_DISABLE_CURS_SEL]
		int cpos = inst_pos + 1;
		
		Cursor._disableBoxSelection = true;
		
		return cpos;
	}
	
	/**
	 * Has no operands and sets Hud._disable_change_squad.
	 */
	static int ExecDisableChangeSquad(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INS_DISABLE_CHANGE_SQ]
		int cpos = inst_pos + 1;
		
		Hud._disable_change_squad = true;
		return cpos;
	}
	
	/**
	 * Sets both the current and the maximum camera speed to the resolved value.
	 */
	static int ExecSetCameraSpeed(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SET_CAM_SPD][MAX_SPEED]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int s;
		s = ptr[cpos++];
		s = Script.GetRegistryValue(iid, s);
		
		Camera._nCamSpd = Camera._nCamMaxSpd = s;
		
		return cpos;
	}

	/**
	 * Has no operands and passes state 1 to Utils.SnowSetState.
	 */
	static int ExecStartSnow(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_START_SNOW]
		int cpos = inst_pos + 1;

		Utils.SnowSetState(1);

		return cpos;
	}

	/**
	 * Has no operands and passes state 3 to Utils.SnowSetState.
	 */
	static int ExecStopSnow(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_STOP_SNOW]
		int cpos = inst_pos + 1;

		Utils.SnowSetState(3);

		return cpos;
	}
	
	/**
	 * Resolves six operands and forwards them, in order, to Pathfinder.Region_Set.
	 */
	static int ExecSetPathRegion(int iid, int sid, int inst_pos)
	{
		// new_instruction = [INST_SET_PATH_REGION][PosX0][PosY0][PosX1][PosY1][X1][Y1]
		short [] ptr = Script._scripts[sid];
		int cpos = inst_pos + 1;
		int x0, y0, x1, y1, X1, Y1;
		x0 = ptr[cpos++];
		y0 = ptr[cpos++];
		x1 = ptr[cpos++];
		y1 = ptr[cpos++];
		X1 = ptr[cpos++];
		Y1 = ptr[cpos++];

		x0  = Script.GetRegistryValue(iid, x0);
		y0  = Script.GetRegistryValue(iid, y0);
		x1  = Script.GetRegistryValue(iid, x1);
		y1  = Script.GetRegistryValue(iid, y1);
		X1  = Script.GetRegistryValue(iid, X1);
		Y1  = Script.GetRegistryValue(iid, Y1);

		Pathfinder.Region_Set(x0, y0, x1, y1, X1, Y1);

		return cpos;
	}

}
