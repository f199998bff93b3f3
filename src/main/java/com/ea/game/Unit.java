/*
 * Runs one pooled battlefield unit from stream data to deletion. Unit_Load reads the subtype and
 * placement bytes, Unit_Init copies that subtype's 28-value row from Level._unit_stats and picks
 * sprites, and Unit_Init2 registers the unit and starts it guarding. Each tick Unit_Update
 * advances the timers, runs the handler for the current _state and then the AI routine for the
 * current _action; states change only through SetState and actions through DoAction. Movement goes
 * from RequestPath through state 5, which polls the Pathfinder, to MoveOnWaypoints, and
 * Unit_TakeDamage scales hits, feeds shields and credits experience. Shared data lives in Level's
 * 64-slot entity table and stat arrays, Map collision and Camera.
 */
package com.ea.game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKInputStream;

import java.io.IOException;

public class Unit extends Entity implements Constants, PathfinderConstants, SpriteConstants
{
	/**
	 * Damage multipliers in 64ths: the row is the incoming damage type and the column is the
	 * target's damage class (stat 7), so 64 is full damage and 32 is half. Example: 40 damage of
	 * type 0 against class 2 gives (40*16)>>6 = 10. Row 4 deals nothing to classes 1 to 3, though
	 * Unit_TakeDamage turns type 4 into a full-life hit for several subtypes.
	 */
	final static public int[][] _units_damage_matrix =
	{
		{  64  , 32  , 16  , 16  },
		{  32  , 64  , 32  , 64  },
		{  16  , 64  , 32  , 16  },
		{  64  , 64  , 64  , 64  },
		{  64  , 0  , 0  , 0  },
	};


	/**
	 * Row index into the stats table (offset _subtype*28) and the selector for every sprite and
	 * animation switch; Clean leaves it at -1.
	 */
	byte _subtype;		
	/**
	 * 0 counts toward player command points and 1 toward AI ones; 2 is drawn in yellow and is
	 * never squished.
	 */
	byte _allegiance;
	/**
	 * May go above _initial_life; DrawLife widens its scale to cope, and DoSelfHeal only caps
	 * values it raises itself.
	 */
	short _life;		
	short _initial_life;	
	/**
	 * Pixels per tick handed to MoveOnWaypoints as the step; crawling uses 30% of it and slowing
	 * 50%.
	 */
	short _speed;		
			
	/**
	 * Manhattan radius for spotting targets and for revealing fog; tower defense doubles it.
	 */
	int _sight_range;			
	/**
	 * Guard leash radius: a moving guard that gets farther than this from its post drops its
	 * target.
	 */
	int _attack_range;		
	/**
	 * Manhattan distance within which the unit fires, and also the reach for entering, demolishing
	 * or clearing buildings.
	 */
	public int _fire_range;
	/**
	 * Ticks that must pass before the next shot, because Fire only proceeds once _firing_timer
	 * exceeds this; veterancy shortens it.
	 */
	int _fire_rate;		
	int _damage;		
	int _bullet_type;
	/**
	 * Ranges from 0 to 2, since ReceiveExperience stops promoting at 2; DrawVeterancy draws a
	 * frame only for 1 and 2.
	 */
	byte _veterancy_lvl;
	/**
	 * Self-heal period in units of 14 ticks.
	 */
	byte _self_heal_delay;	
				
	/**
	 * Experience needed for the next level; reaching it resets _experience to 0.
	 */
	int _experience_for_lvlup;
	int _experience;

	/**
	 * Percent damage bonus per veterancy level, used by RecalculateDmgFireRate.
	 */
	short _dmg_increase;
	/**
	 * Percent fire-rate reduction per veterancy level.
	 */
	short _fire_rate_increase;
	short _self_heal;
	short _self_heal_start_lvl;

	/**
	 * Control group number; Level.Group_Add registers it, and DrawSelection draws markers only for
	 * groups 1 and 2.
	 */
	byte _group;		

	/**
	 * Widens the line-of-sight collision check passed to Map from 10 to 16.
	 */
	boolean _bIgnoreCollisions;
	/**
	 * Allows shooting while in the move state; Unit_Init clears it for several heavy subtypes.
	 */
	boolean _bCanFireMove;
	boolean _bSelected;
	/**
	 * Set from outside for one frame: Unit_Draw clears it after drawing, so it must be set again
	 * on every frame that should show the health bar.
	 */
	boolean _bTargeted;
				
	/**
	 * Turret units keep a second animation state beside the body's, driven by the Turret_ methods.
	 */
	boolean _bHasTurret;		
	byte _turretOrientation;	
	/**
	 * Bit 0x800 makes the turret animation play once, bit 0x20 marks that it ended, and the low
	 * three bits are passed as draw flags.
	 */
	int _turret_flags;	
	int _turret_sprite;	
	int _turret_crt_anim;	
	int _turret_crt_aframe;
	int _turret_crt_aframe_time;

	/**
	 * Rectangle filled by SetCollisionBox from the bounding box; index 1 is the top edge, which
	 * places the bars, and indices 0 and 2 give the width used by DrawSelection.
	 */
	int[] _collisionBox;		
	/**
	 * Half spacing kept between standing units by SolveOverlapping; 5 by default and 8 for the
	 * larger subtypes.
	 */
	byte	_scatter_dist;		
	/**
	 * Entity pointer resolved through Level.GetEntitySafe each time it is used; -1 means no
	 * target. Attack, garrison, demolish and clear-garrison all reuse it for their target.
	 */
	int _targetPointer;		
	
	//path stuff
	public byte[] _waypoints;
	/**
	 * Pathfinder slot while a search is pending; DoWaitForPath returns it to -1 once the waypoints
	 * are copied out.
	 */
	int _path_handle;		
	/**
	 * Index of the x byte of the current waypoint in _waypoints; it steps down by 2, so the final
	 * waypoint sits at index 0 and any negative value means no path.
	 */
	public int	_path_cursor;	
	
	/**
	 * Selects the AI routine run after the state handler; each value is set only through DoAction.
	 */
	int	_action;
	/**
	 * Rally line end point, drawn while the unit is on a goto; every DoAction call resets it to
	 * -1.
	 */
	short _rallyX;
	short _rallyY;
	
	boolean	_noticed;			//false if unit hasn't been noticed yet

	byte	_beacon_time;			//time before beacon disappears
	
	byte	_cycle;
	
	//AI timers
	short _unit_ai_timer;
	short	_timer2;		
	
	short _self_heal_timer;
	/**
	 * Counts up to 16 while subtype 5 stands still, and at 16 it switches palette and draws the
	 * stealth overlay; hits, moving and firing reset it.
	 */
	short _stealth_timer;
	/**
	 * Counts up each live tick and is capped at twice _fire_rate; Fire sets it to -1, so in the
	 * next update it reads 0 and DoLauchBullets can time bursts from that.
	 */
	short _firing_timer;
	/**
	 * Counts down to 0 each live tick; while positive, movement runs at half speed.
	 */
	short _slow_timer;
	
	/**
	 * Lets a unit in state 7 keep walking its path and return to state 1 instead of state 2 when
	 * done.
	 */
	boolean	_bMoving;		//(firing_while_moving logic)
	/**
	 * Building the unit sits in, or -1; while set, the unit is neither drawn nor selectable.
	 */
	int _garrisonBuilding;	
	short _splash_damage;
	/**
	 * Prism tank beam relay target; the values are described at PrismTank_ComputeProxy.
	 */
	int	_proxyPointer;
	/**
	 * Damage passed in by allied prisms, added to this prism's next shot.
	 */
	int _gathered_damage;
	
	/**
	 * Set to 64 by a heavy hit and counted down; while positive the unit uses crawl animations,
	 * moves at 30% speed and takes less damage.
	 */
	short 	_crawling_timer;
	/**
	 * When nonzero, the crawl countdown stops and heavy hits do not restart it.
	 */
	byte 	_force_crawl;
	
	/**
	 * Blocks all damage and squishing, and draws the iron curtain effect.
	 */
	boolean	_bInvincible;
	/**
	 * Makes the selection marker blink on every other 5-frame block even when the unit is not
	 * selected.
	 */
	boolean _bChronoSWSelected;
	/**
	 * Set when the unit leaves the move state, or leaves firing while moving; subtype 12 uses it
	 * to pick its moving death animations.
	 */
	boolean _bMoveDie;
		
	/**
	 * -1 means no shield; otherwise it holds shield points from 0 to 30.
	 */
	byte	_shield_hp;
	/**
	 * Reset to 0 by a nearby subtype 13 and counted up to 42, where the shield disappears.
	 */
	byte	_shield_refresh_timer;
	/**
	 * Every 14 ticks it adds 3 shield points; any hit resets it.
	 */
	byte	_shield_recharge_timer;
	/**
	 * Number of draws that still show the shield-hit frame; a hit sets it to 4.
	 */
	byte	_shield_hit_frame_duration;
	
	/**
	 * Copied from stat 26.
	 */
	int _attack_capabilities;
	
	/**
	 * Copied from stat 27.
	 */
	short _repair_amt;
	
	/**
	 * Waypoint id of the current patrol leg, looked up through UtilEntity.Get_WayPoint.
	 */
	int _pathPointer;
	/**
	 * Ticks to linger at a reached patrol waypoint, taken from field 4 of the waypoint record.
	 */
	int _patrolTimer;
	
	/**
	 * Set on deaths caused by electric attackers; it hides the body sprite and skips the corpse
	 * frame, because a decorator effect is drawn instead.
	 */
	boolean _died_electrocuted = false;
	boolean _died_squieshed = false;
	
	/**
	 * Unit_Draw_Lines draws only when this is true; the AI clears it when it picks a target of its
	 * own.
	 */
	public boolean _requested_action = false;
	
	/** true if unit is visible to the player */
	public boolean _FOW_visible;
	
	
	/**
	 * Builds a pooled slot, which Clean puts into its empty state.
	 */
	public Unit(int id)
	{
		super(id);
		Clean();
	}


	/**
	 * Returns the slot to its empty state and allocates its working buffers: a 4-int collision
	 * box, 4 shorts of _sdata and a 64-byte waypoint buffer.
	 */
	public void Clean()
	{
		_id = 0;
		
		_subtype = -1;		
		_allegiance = 0;
		_orientation = 0;
		
		_noticed = false;
		_beacon_time = -1;
		
		_life = 0;
		_initial_life = 0;
		_speed = 0;
		_bHasTurret = false;
		_bCanFireMove = false;
		_bSelected = false;
		_group = 0;
		_turret_sprite = -1;
		_turret_crt_anim = -1;
		_turret_crt_aframe = -1;
		_turret_crt_aframe_time = -1;

		// Type code 5 is what the rest of the code checks before casting an Entity to Unit.
		_type = 5;
		_collisionBox = null;
		_sdata = null;
		_waypoints = null;

		// Runs after the old arrays are unreferenced, so they can be reclaimed before their
		// replacements below are allocated.
		System.gc();
		
		_collisionBox = new int[4];
		// Slots 0 and 1 hold the move destination and slots 2 and 3 the guard leash point.
		_sdata = new short[4];		
		_bMoving = false;
		_targetPointer = -1;
		_action = 0;
		_waypoints = new byte[64];
	
		_path_handle = -1;
		_path_cursor = -1;

		_rallyX = -1;
		_rallyY = -1;
		
		_garrisonBuilding = -1;

		_veterancy_lvl = 0;
		_self_heal_delay = 1;

		_experience_for_lvlup = 1;
		_experience = 0;
		
		_dmg_increase = 0;
		_fire_rate_increase = 0;
		_self_heal = 0;
		_self_heal_start_lvl = 0;

		_self_heal_timer = 0;
		_bIgnoreCollisions = false;
		_splash_damage = 0;
		_firing_timer = 0;	
		_proxyPointer = -1;
		_gathered_damage = 0;
		_crawling_timer = 0;
		_force_crawl = 0;

		_bChronoSWSelected = false;
		_bInvincible = false;
		_bMoveDie = false;
		
		// Starts with no shield; a refresh timer of 42 counts as expired, so none appears until a
		// subtype 13 refreshes it.
		_shield_hp = -1;
		_shield_refresh_timer = 42;
		_shield_recharge_timer = 0;
		_shield_hit_frame_duration = 0;
		
		_attack_capabilities = 0;
		_flags = 0;
		
		_pathPointer = -1;
		_patrolTimer = 0;
	}
	
	/**
	 * Resets only the veterancy, firing and invincibility fields; Clean does the full reset.
	 */
	public void Unit_Destructor()
	{
		_veterancy_lvl = 0;
		_experience = 0;
		_firing_timer = 0;
		_proxyPointer = -1;
		
		_bInvincible = false;

		_attack_capabilities = 0;
	}
	
	/**
	 * Reads five unsigned bytes in a fixed order. Casting to byte makes values above 127 negative,
	 * for example 200 becomes -56. This must run before Unit_Init, which indexes the stats by
	 * _subtype.
	 */
	public void Unit_Load(SDKInputStream _is) throws IOException
	{
		_bSelected = false;

		// Subtype comes first, then allegiance, orientation, group and veterancy.
		_subtype = (byte)(_is.read()&0xFF);
		_allegiance = (byte)(_is.read()&0xFF);
		_orientation = (byte)(_is.read()&0xFF);
		_group = (byte)(_is.read()&0xFF);
		_veterancy_lvl = (byte)(_is.read()&0xFF);
	}

	/**
	 * Copies this subtype's stats row: each subtype has 28 shorts, so subtype 3 starts at offset
	 * 84. Columns 0 to 8 are combat values, 12 to 17 veterancy and healing, 18 the collision flag,
	 * and 22, 26 and 27 splash, capabilities and repair amount. It then sets per-subtype sprite
	 * and turret options and resets all timers.
	 */
	public void Unit_Init()
	{
		//initial unit settings from the stats table
		int offset = _subtype*28; 
				
		//unit properties
		_initial_life = _life = Level._unit_stats[offset+0];

		_speed = Level._unit_stats[offset+1];
		_sight_range = Level._unit_stats[offset+2];
		_attack_range = Level._unit_stats[offset+3];
		_fire_range = Level._unit_stats[offset+4];

		_fire_rate = Level._unit_stats[offset+5];
		_bullet_type = Level._unit_stats[offset+8];
		
		_damage = Level._unit_stats[offset+6];

		//veterancy
		_experience = 0;
		// Column 12 is the experience for the next level; the current experience starts again at
		// 0.
		_experience_for_lvlup = Level._unit_stats[offset+12];

		_dmg_increase = Level._unit_stats[offset+13];
		_fire_rate_increase = Level._unit_stats[offset+14];
		_self_heal = Level._unit_stats[offset+15];
		_self_heal_start_lvl = Level._unit_stats[offset+16];
		_self_heal_delay = (byte)Level._unit_stats[offset+17];
		
		_splash_damage = Level._unit_stats[offset+22];
		_attack_capabilities = Level._unit_stats[offset+26];
		
		//unit can ignore collision ?
		_bIgnoreCollisions = (Level._unit_stats[offset+18] == 1);
		
		_repair_amt = Level._unit_stats[offset+27];
	
		//timers & flags
		_timer = 0;
		_timer2 = 0;
		_unit_ai_timer = 0;
		_self_heal_timer = 0;
		_stealth_timer = 0;
		_slow_timer = 0;

		_bHasTurret = false;
		_bCanFireMove = true;
		_bSelected = false;
		_scatter_dist = 5;
		
		_bChronoSWSelected = false;
		_requested_action = false;
		_garrisonBuilding = -1;
		
		// Registers the unit with its control group before state setup; Level.Group_Remove undoes
		// this on death.
		Level.Group_Add(this,_group);
		
		// Picks the sprite for each subtype. Turret subtypes use the same sprite for the turret
		// and start it aimed along the body; large subtypes get a scatter distance of 8.
		switch(_subtype)
		{
			
			case 0:
				{
					//Sprite
					_sprite = 9;
				}
				break;
			case 1:
				{
					//Sprite
					_bHasTurret = true;
					_sprite = 10;
					_turret_sprite = 10;
					_turretOrientation = _orientation;
					
					_scatter_dist = 8;
	
				}
				break;
			case 2: //tesla trooper
				{
					//Sprite
					_sprite = 17;
				}
				break;
			case 3:
				{
					//Sprite
					_bHasTurret = true;
					_sprite = 21;
					_turret_sprite = 21;
					_turretOrientation = _orientation;
					
					_scatter_dist = 8;
				}
				break;
				
			case 4:
				{
					// Units with this cleared only shoot from state 2, so they must stop before
					// firing.
					_bCanFireMove = false;		
					
					//Sprite
					_sprite = 16;
				}
				break;
			case 5:
				{
					//Sprite
					_sprite = 18;
				}
				break;
			case 6:
				{			
					//Sprite
					_sprite = 19;
				}
				break;
			case 7:
				{
					//Sprite
					_sprite = 20;
				}
				break;
			case 8:
				{
					//Sprite
					_sprite = 22;	
				
					_bCanFireMove = false;		
					_scatter_dist = 8;
				}
				break;
				
			case 9:
				{	
					//Sprite
					_sprite = 28;
					}
				break;
				
			case 10:
				{
					_sprite = 31;
					_bCanFireMove = false;		
				}
				break;
				

			case 11: //Prism Tank
				{
					_sprite = 33;
					_bCanFireMove = false;		
					_proxyPointer = -1;
					_scatter_dist = 8;
				}
				break;
							
			case 12:
				{		
					//Sprite
					_sprite = 34;
				}
				break;
				
			case 13:
				{	
					//Sprite
					_sprite = 35;
					
					_bCanFireMove = false;		
					_scatter_dist = 8;
				}			
				break;

			case 14:
				{	
					//Sprite
					_sprite = 38;
					
					_bCanFireMove = false;		
					_proxyPointer = -1;
					_scatter_dist = 8;					
				}
				break;
		}
		
		_bTargeted = false;

		//pathfinder
		_path_handle = -1;
		_path_cursor = -1;

		_noticed = false;
		_beacon_time = -1;
		
		_bMoving = false;
		
		// Starts one tick past the fire rate, so Fire's check of _firing_timer > _fire_rate passes
		// at the first chance.
		_firing_timer = (short)(_fire_rate+1);

		_proxyPointer = -1;
		_gathered_damage = 0;
		
		_crawling_timer = 0;
		_force_crawl = 0;

		_bInvincible = false;
		_bMoveDie = false;
		
		_died_electrocuted = false;
		_died_squieshed = false;

	}

	/**
	 * Finishes setup after loading and positioning: it counts the unit and its command point,
	 * starts the guard action, reveals fog, fires position triggers and resets the shield. It must
	 * run after Unit_Init.
	 */
	public void Unit_Init2()
	{
		// -1 matches none of DoAction's leave cases, so the first DoAction runs without clearing a
		// leash or flag.
		_action = -1;
		
		Level.IncEntityNo(5, _subtype, _allegiance);
		
		if(_allegiance == 0) Level._player_command_points++;

		if(_allegiance == 1) Level._ai_command_points++;
		
		// Action 0 falls into DoAction's default branch, which makes it guard with its leash at
		// the current position.
		DoAction(0,-1,-1,-1);
		
		RefreshFogOfWar();
		
		//triggers & team triggers
		UtilEntity.CheckTriggers(this,_pos_x,_pos_y);
		
		//shield
		_shield_hp = -1;
		_shield_refresh_timer = 42;
		_shield_recharge_timer = 0;
		_shield_hit_frame_duration = 0;

		//tower defense
		if(Level._b_tower_defense)
		{
			// Tower defense doubles the sight and makes it the fire range; with _attack_range 0 a
			// guard drops its target as soon as it moves. Example: sight 60 gives 120 for both.
			_sight_range <<= 1;
			_fire_range = _sight_range;
			_attack_range = 0;
		}
		
		_FOW_visible = true;
	}


	/**
	 * Order matters: visibility first, then living timers (skipped in the dying and dead states 3
	 * and 4), then the state handler, then the animation updates, then the AI. Units with flag 8
	 * stop right after the visibility step.
	 */
	public void Unit_Update()
	{
		if(_allegiance == 0)
		{
			_FOW_visible = true;
		}
		else
		{
			if (Level.FOW_PercentageVisible(ComputeDefaultBoundingBox()) >= 40)
			{
				_FOW_visible = true;
			}
			else
			{
				_FOW_visible = true;
			}
		}
		
		//removed units
		if( (_flags & 8) != 0 ) return; 
		
		//living units timers
		if( _state != 3 && _state != 4 )
		{
			//fire 
			_firing_timer++;
			// Keeps the short timer bounded at twice the fire rate, for example 40 when the rate
			// is 20.
			if(_firing_timer>_fire_rate*2) _firing_timer = (short)(_fire_rate*2);
			
			//self heal
			_self_heal_timer++;
			// Heals once the timer passes 14*delay; with delay 2 it heals every 29 ticks.
			if(_self_heal_timer > 14 * _self_heal_delay) 
			{
				DoSelfHeal();
				_self_heal_timer = 0;
			}
	
			//crawling off
			if(_crawling_timer > 0 && _force_crawl == 0)
			{
				 // Counts down only when crawling is not forced; reaching 0 puts the normal stand
				 // or move animation back.
				 _crawling_timer--;
				 if(_crawling_timer == 0)
				 {
					 //refresh crt anim
					 RefreshCrawlingAnim();
				 }
			}
			
			//decrease slow timer
			_slow_timer--;
			if(_slow_timer<0) _slow_timer = 0;
			
			//paladin shield update
			Paladin_Shield_Update();
			
			//shield refresh for nearby allies
			if(_subtype == 13 && _shield_refresh_timer > 7)
			{
				// The scan also reaches this unit itself, so a subtype 13 resets its own timer and
				// refreshes about every 8 ticks: the counter climbs 1 to 8, passes the > 7 test,
				// and drops back to 0.
				Paladin_Shield_Refresh();		
			}
		}
		
		// Runs exactly one state handler per tick.
		switch(_state)
		{
			case 0:
				DoStay();
				break;
			case 1:
				DoMove();
				break;
			case 2:
				DoFire();
				break;
			case 3:
				DoDie();
				break;
			case 4:
				DoDeath();
				break;
			case 5:
				DoWaitForPath();
				break;
			case 6:
				DoDemolish();
				break;
			case 7:
				DoLauchBullets();
				break;
			case 8:
				DoClearGarrison();
				break;
		}
			
	
		//animate unit
		if(_sprite>=0) 
			UpdateCrtAnim();
		
		//animate turret
		if(_bHasTurret && _turret_sprite >=0) 
			Turret_UpdateCrtAnim();
		
		//unit AI
		switch(_action)
		{
			// Action 5, dying, has no routine here, and values not listed do nothing.
			case 1:
				Unit_AI_Guard();
				break;
			case 2:
				Unit_AI_Goto();
				break;
			case 3:
				Unit_AI_Attack();
				break;
			case 4:
				Unit_AI_Garrisson();
				break;			
			case 6:
				Unit_AI_Demolish();
				break;
			case 7:
				Unit_AI_ClearGarrison();
				break;
			case 8:
				Unit_AI_Patrol();
				break;
		}	

	}

	////////// RALLY POINT
	public void Unit_Draw_Lines(SDKGraphics _g)
	{
		// Draws only for living player units whose action came from a request: a white line to the
		// rally point during goto and a red line to the current target.
		if(_life<=0) return; 
		
		if(!_requested_action) return;
		
		// Screen coordinates are world position minus camera plus the viewport offset SV_X and
		// SV_Y.
		if(_bSelected && _action == 2 && _rallyX!=-1 && _rallyY!=-1)
		{
			if(_allegiance == 0 && Hud._hud_state != 5)
			{
				_g.setColor(0xFFFFFF);
				_g.drawLine(GameImpl.SV_X + _pos_x-Camera._nCamX, GameImpl.SV_Y + _pos_y - Camera._nCamY,GameImpl.SV_X +  _rallyX-Camera._nCamX, GameImpl.SV_Y +  _rallyY-Camera._nCamY);
			}
		}
		
		//unit target
		Entity entity = Level.GetEntitySafe(_targetPointer);
		if (entity != null) 
		{
			if(_allegiance == 0 && Hud._hud_state != 5)
			{
				_g.setColor(0xFF0000);
				_g.drawLine(GameImpl.SV_X + _pos_x-Camera._nCamX, GameImpl.SV_Y + _pos_y - Camera._nCamY,GameImpl.SV_X + entity._pos_x-Camera._nCamX, GameImpl.SV_Y +  entity._pos_y-Camera._nCamY);
			}			
		}
	}

	/////////////////////////////
	//           DRAW
	////////////////////////////
	public void Unit_Draw(SDKGraphics _g)
	{
		// Garrisoned units and units entering the scene (flag 0x10) are not drawn.
		if(_garrisonBuilding!=-1) return;		
		
		//ent is entering the scene
		if( (_flags & 0x10) != 0 ) return;
		
		// The palette must be chosen before the body draws, because SetPalette picks it from
		// allegiance, faction and stealth.
		SetPalette(Sprites._sprites[_sprite]);
		
		//body
		if(!_died_electrocuted)
		{
			// An electrocuted unit shows the decorator effect spawned by SetDieAnim instead of its
			// body.
			DrawCrtAnim(_g);
		}
		
		//turret
		if(_bHasTurret) 
		{
			Turret_DrawCrtAnim(_g);
		}
		
		//Entity has a selection indicator which is drawn elsewhere
		if(_bSelected || _bTargeted)
		{
			DrawLife(_g);
		}
		
		if((_subtype == 5) && _stealth_timer >= 16 )
		{
			//stealth color
			Sprites._sprites[36].DrawFrame(
					1,  GameImpl.SV_X + _pos_x-Camera._nCamX,  GameImpl.SV_Y + _pos_y-Camera._nCamY, 0, 17);
		}

		if (_slow_timer > 0)
		{
		}

		//stars
		if(_veterancy_lvl!=0) DrawVeterancy(_g);
		
		//iron curtain
		if(_bInvincible) DrawUnitIronCurtain(_g);
		
		//paladin's shield
		if(_shield_hp>=0) DrawPaladinShield(_g);
	
		// Cleared after each draw, so targeting highlights last only while the caller keeps
		// setting the flag.
		_bTargeted = false;
	}
	
	/**
	 * Palette 0 is the default; AI units switch to palette 1 only when both sides use the same
	 * faction. Subtype 5 uses 1 once fully cloaked, and subtype 4 follows its owner's faction.
	 */
	private void SetPalette(XSprite _sprite)
	{
		int nPalId = 0;
		//DEFAULT UNITS
		if(_allegiance == 0) 
		{
			nPalId = 0;
		}
		else if(_allegiance == 1) 
		{
			if(Level._player_faction != Level._ai_faction) nPalId = 0;
			else nPalId = 1;
		}
		
		//stealth unit
		if(_subtype == 5) 
		{
			if(_stealth_timer<16) 
				nPalId = 0;
			else 
				nPalId = 1;
		}
		else if(_subtype == 4)
		{
			if(_allegiance == 0) 
			{
				if(Level._player_faction == 1) 
					nPalId = 1;
				else 
					nPalId = 0;
			}
			else 
			{
				if(Level._ai_faction == 1) 
					nPalId = 1;
				else 
					nPalId = 0;
			}
		}
		
		_sprite.SetCurrentPalette(nPalId);
	}

	
	/**
	 * Uses its own numbering: 1 normally, 2 for AI units of the player's faction, and 3 for
	 * subtype 5 regardless of its stealth timer.
	 */
	public int GetUsedPalette()
	{
		int nPalId = 1;
		//DEFAULT UNITS
		if(_allegiance == 0)
		{
			nPalId = 1;
		}
		else if(_allegiance == 1)
		{
			if(Level._player_faction != Level._ai_faction) nPalId = 1;
			else nPalId = 2;
		}

		//stealth unit
		if(_subtype == 5)
		{
			nPalId = 3;
		}
		
		return nPalId;
	}

	/**
	 * Dead or garrisoned units and flags 0x400 or 0x10 fail first. With bForceAllied set, only
	 * player units pass; otherwise AI units also fail when flagged 0x8000.
	 */
	public boolean IsSelectable(boolean bForceAllied)
	{
		//dead or garrisoned units are not selectable
		if(_life<=0 || _garrisonBuilding!=-1) return false;
		
		//unit flags for selection 
		if( (_flags & 0x400) != 0 ) return false;
		if( (_flags & 0x10) != 0 ) return false;
		
		//player units are always selectable
		if(bForceAllied)
		{
			if(_allegiance == 0) return true;
			else return false;
		}
		
		//enemy units are selectable unless flagged
		if(_allegiance == 1)
		{
			if ((_flags & 0x8000) != 0) return false;
		}

		return true;
	}


	////////// STATES
	public void SetState(int _s)
	{
		// Re-entering the current state does nothing, so animations and timers are not restarted.
		// Otherwise it notes whether the unit was moving (_bMoveDie), clears the play-once flags,
		// runs the entry setup for the new state, rebuilds the collision box, and only then stores
		// _state.
		if(_state == _s) return;
		
		//reset state associated entity data
		switch(_state)
		{
			case 0:
				_bMoveDie = false;
				break;
			case 1:
				_bMoveDie = true;
				break;
			case 2:
				if(_bMoving) _bMoveDie = true;
				break;
		}
		
		//reset flags
		_z_order = 3;		
		// Any previous play-once animation goes back to looping unless the new state sets it
		// again.
		_flags &= ~0x800;
		
		_turret_flags &= ~0x800;

		//initialize new state
		switch(_s)
		{
			case 0:
			case 5:
				SetStayAnim();
				
				// The idle timer counts up to 50 in DoStay, so starting between -100 and -200
				// delays the idle animation by roughly 150 to 250 ticks.
				_timer = -Utils.random(100,200); //idle delay time
				break;
				
			case 1:
				SetMoveAnim();
				_timer2=0;
				_stealth_timer = 0;
				break;
				
			case 2:
				SetStayAnim();
				_stealth_timer = 0;
				break;
				
			// Entering the dying state zeroes life and adds one to a loss statistic: slot 7 for
			// player units and slot 6 for AI units.
			case 3:
				_life = 0;
				SetDieAnim();
				_stealth_timer = 0;
				_slow_timer = 0;
				if(_allegiance == 0) ++Level._statistics[7];
				else if(_allegiance == 1) ++Level._statistics[6];
				break;
				
			// Entering the corpse state starts the decay timer from stat 9 and removes the unit
			// from the counts and command points that Unit_Init2 added.
			case 4:
				UtilEntity.CheckTriggers(this,_pos_x,_pos_y);
				
				_z_order = 1;
				_timer = Level.GetUnitStats(_subtype,9);
				SetDeathAnim();		
				Level.DecEntityNo(5, _subtype, _allegiance);
				if(_allegiance == 0) Level._player_command_points--;
				if(_allegiance == 1) Level._ai_command_points--;
				break;
				
			// Demolish plays once; subtypes 5 and 6 show frame set 88 plus orientation, and
			// DoDemolish acts when it ends.
			case 6:
				_flags |= 0x800;
				_stealth_timer = 0;
			
				switch(_subtype)
				{
					case 5:
					case 6:
						if((_flags & 0x100) == 0)
						{
							SetCrtAnim(88+_orientation);
						}
						break;
				}				
				break;
				
			// Hides the unit (flag 0x10) for the 20 ticks that DoClearGarrison counts down.
			case 8:
				_flags |= 0x10;
				_timer = 20;
				break;
		}
		
		//set unit collision box
		SetCollisionBox();
		
		//state transition
		_state = _s;
	}

	/**
	 * Rebuilds the rectangle from the current animation's bounding box, reusing the existing
	 * array.
	 */
	public void SetCollisionBox()
	{
		_collisionBox = Utils.Rect(_collisionBox,ComputeBoundingBox());
	}

	/**
	 * A hit from an allied prism tank is relayed rather than taken. Any other hit resets heal,
	 * stealth and shield recharge, sets notice state, and is then scaled by the damage matrix,
	 * instant-kill rules, crawl armour and shields before reducing life, crediting experience and,
	 * at zero life, starting the death action.
	 */
	public void Unit_TakeDamage(int nDamage,int nDmgType,int nTargetPointer)
	{
		//PRISM
		if(_subtype == 11)
		{
			//other prism gathers damage
			Entity by_entity = Level.GetEntitySafe(nTargetPointer);
			if(by_entity!=null)
			{
				if((by_entity._type == 5) && 
					(((Unit)by_entity)._allegiance == _allegiance) &&
					(((Unit)by_entity)._subtype == 11))
				{
					_gathered_damage += nDamage;
					// Only a positive proxy is forwarded; -2 means direct fire and -1 means none,
					// so the damage is kept for this tank's next shot.
					if(_proxyPointer>0 )
					{
						FireBullet(_allegiance,_bullet_type,_gathered_damage,_proxyPointer,_pos_x,_pos_y);
						_gathered_damage = 0;					
					}
					return;
				}
			}
		}
		
		//hit stops self heal and invisibility
		_self_heal_timer = 0;
		_stealth_timer = 0;
		//paladin's shield
		_shield_recharge_timer = 0;
		
		// For player units the beacon restarts at 30; if it had run out, _noticed is cleared so
		// the hit can be reported again. Cheat 3 makes player units ignore damage.
		if(_allegiance == 0) 
		{
			if(_beacon_time<0) _noticed = false;

			_beacon_time = 30;
		
			if(GameImpl.IsCheatActive(3)) return;
		}
		else
		{
			_noticed = true;
		}
				
		//can't die
		if(_bInvincible) return;
		
		int statOffset = _subtype * 28;
		short _dmg_class = Level._unit_stats[statOffset+7];
		// The multiplier is in 64ths. Example: 50 damage of type 1 gives (50*64)>>6 = 50 against
		// class 3, and (50*32)>>6 = 25 against class 0.
		int dmg = (nDamage * _units_damage_matrix[ nDmgType ][ _dmg_class ])>>6;
		
		//crawling check
		int crawlThr = Level.GetUnitStats(_subtype, 23);
		// A threshold of -1 disables crawling. With threshold 20, a hit of 25 restarts the 64-tick
		// crawl, and the animation is refreshed only when crawling newly begins.
		if(crawlThr != -1)
		{
			if(dmg>=crawlThr && _force_crawl==0)
			{
				if (_crawling_timer <= 0)
				{
					_crawling_timer = 64;

					//refresh crt anim
					RefreshCrawlingAnim();
				}
				_crawling_timer = 64;
			}
		}
	
		boolean _bShieldHurt = true;
		
		
		//damage type 4 kills these units instantly
		if(nDmgType == 4)
		{
			// Type 4 sets the damage to the full remaining life for these subtypes and bypasses
			// the shield.
			switch(_subtype)
			{
				case 0: 
				case 2:
				case 4:
				case 5:
				case 6:
				case 7:
				case 9:
				case 10:
				case 12:
					dmg = _life;
					_bShieldHurt = false;
					break;
			}
		}
		else
		{
			//crawling gives additional armor (30%)
			if(_crawling_timer > 0)
			{
				// Crawling units take 70% damage, and subtype 10 takes 20% from infantry
				// attackers. Example: 30 becomes 21, or 6.
				int percentage = 70;
				Entity _by_entity = Level.GetEntitySafe(nTargetPointer);
				if( _by_entity != null)
				{
					if( (_by_entity._type == 5) && ((Unit)_by_entity).IsInfantry() ) 
					{
						if(_subtype == 10)
							percentage = 20;
					}
				}
				dmg = (dmg * percentage)/100;
			}
		}
		
		//shield hit
		if(_bShieldHurt) _shield_hit_frame_duration = 4;

		if (_life > 0)
		{
			// The shield absorbs first and any excess goes to life. Example: shield 10 and damage
			// 25 leave shield 0 and take 15 life.
			if(_bShieldHurt && _shield_hp > 0)
			{
				//damage passed to shields
				if(dmg<=_shield_hp)
				{
					_shield_hp-=dmg;
				}
				else
				{
					_life -= dmg-_shield_hp;
					_shield_hp = 0;
				}
			}
			else
			{
				_life -= dmg;			
			}
			
			//experience
			Entity entity = Level.GetEntitySafe(nTargetPointer);
			// The attacker gets the victim's remaining life; ReceiveExperience pays out only when
			// that is 0 or less.
			if(entity!=null)
			{
				if(entity._type == 5)
				{
					((Unit)entity).ReceiveExperience(_life,dmg,0,5,_subtype);
				}
			}
			
			
			//undo all unit actions
			if (_life <= 0)
			{
				// Clamps life at 0 and then records Encyclopedia events chosen by the killer's
				// type, subtype and health.
				_life = 0;
								
				Entity killer_entity = Level.GetEntitySafe(nTargetPointer);
				
				if(killer_entity != null)
				{
					if(killer_entity._type == 5)
					{
						if(((Unit)killer_entity)._allegiance == 0)
						{
							if(((Unit)killer_entity)._subtype == 2 )
							{
								Encyclopedia.SetRideLightning();
							}
							else if(((Unit)killer_entity)._life <= ((Unit)killer_entity)._initial_life/2)
							{
								Encyclopedia.SetFleshWound();
							}
						}
					}
					else if((killer_entity._type == 114) || (killer_entity._type == 106))
					{
						if(_allegiance == 1)
						{
							Encyclopedia.SetSuperWeaponKills(true);
						}
					}
					else if(killer_entity._type == 7)
					{
						if(_allegiance == 1)
						{
							Encyclopedia.SetBomb();
						}
					}
					
					
					//electrocution death
					switch(_subtype)
					{
						// These subtypes die electrocuted when killed by a unit of subtype 2 or
						// 11, or by a building of subtype 5.
						case 0:
						case 2:
						case 4:
						case 5:
						case 6:
						case 9:
						case 10:
							if(killer_entity._type == 5)
							{
								if( (((Unit)killer_entity)._subtype == 2 )
									|| (((Unit)killer_entity)._subtype == 11 ))
								{
									_died_electrocuted = true;
								}
							}
							else if(killer_entity._type == 6)
							{
								if( ((Building)killer_entity)._subtype == 5)
									_died_electrocuted = true;
							}			
							break;				
					}
				}
				
				// Action 5 puts the unit in the dying state, and from then on DoAction refuses any
				// new action.
				DoAction(5,-1,-1,-1);
				
				Level.Group_Remove(this);
			}
		}
	}

	/**
	 * Starts a turret animation at frame 0, loads that frame's duration, and clears the ended bit.
	 */
	void Turret_SetCrtAnim(int _anim)
	{
		_turret_crt_anim = _anim; //current anim
		_turret_crt_aframe = 0; //first frame of anim
		_turret_crt_aframe_time = Sprites._sprites[_turret_sprite].GetAnimFrameTime(_turret_crt_anim,_turret_crt_aframe); //anim time
		_turret_flags &= ~0x20; //animation has not ended
	}

	/**
	 * Counts down the frame time and moves on a frame when it runs out. At the end, a play-once
	 * animation holds its last frame and a looping one wraps to 0; either way the ended bit is set
	 * for that tick.
	 */
	private void Turret_UpdateCrtAnim()
	{
		//check if animation is active
		if(	(_turret_crt_aframe_time==0) || 		//no time allocated
			(_turret_flags & 0x820) == 0x820 ) //play once animation ended 
			return;
		
		// The ended bit lasts only one tick for looping animations, so Turret_IsCrtAnimEnded
		// reports true just on the tick the animation wraps.
		_turret_flags &= ~0x20;
		
		--_turret_crt_aframe_time;
		if (_turret_crt_aframe_time <= 0)
		{
			//get sprite
			XSprite sprite = Sprites._sprites[ _turret_sprite ];

			++_turret_crt_aframe;
			if (_turret_crt_aframe >= sprite.GetAnimLength(_turret_crt_anim))
			{
				if( (_turret_flags & 0x800) != 0 )//play once animation
				{
					--_turret_crt_aframe;
				}
				else
				{
					_turret_crt_aframe = 0;
				}
				_turret_flags |= 0x20;
			}
			_turret_crt_aframe_time = sprite.GetAnimFrameTime(_turret_crt_anim, _turret_crt_aframe);
		}
	}
	
	/**
	 * A zero frame time also counts as ended, so a turret with no animation never blocks state
	 * changes that wait on it.
	 */
	private boolean Turret_IsCrtAnimEnded()
	{
		return (_turret_crt_aframe_time == 0) || ((_turret_flags & 0x20) != 0); 
	}

	private void Turret_DrawCrtAnim(SDKGraphics _g)
	{
		int nPosX = _pos_x-Camera._nCamX, nPosY = _pos_y-Camera._nCamY;
		
		// Flag 0x2000 draws without the viewport offset.
		if ((_flags & 0x2000) == 0)
		{
			nPosX += GameImpl.SV_X;
		    nPosY += GameImpl.SV_Y;
		}                                

		Sprites._sprites[ _turret_sprite ].DrawAnimFrame(_turret_crt_anim, _turret_crt_aframe, nPosX, nPosY, _turret_flags&7);
	}


	/**
	 * Draws a 20-pixel bar above the collision box, raised 6 more for turret units. Example: life
	 * 30 of 60 fills 10 pixels.
	 */
	private void DrawLife(SDKGraphics _g)
	{
		if(_life<=0) return; 
		
		int nPosX = _pos_x-10-Camera._nCamX + GameImpl.SV_X;
		int nPosY = _collisionBox[1]-3-1-Camera._nCamY + GameImpl.SV_Y;
		
		if(_bHasTurret) nPosY-=6;
		
		short _life_max = _initial_life;

		// Raising the scale to the current life keeps the filled part from exceeding the 20-pixel
		// frame.
		if (_life > _life_max)
			_life_max = _life;

		if (_allegiance == 0) _g.setColor(0x0AB10A);
		else if (_allegiance == 2) _g.setColor(0xFFFF00);
		else _g.setColor(0xFF0000);

		if(_life_max!=0) _g.fillRect(nPosX, nPosY, (_life * 20) / _life_max, 3);

		if (_allegiance == 0) _g.setColor(0x056905);
		else if (_allegiance == 2) _g.setColor(0xFFFF00);
		else _g.setColor(0x960000);
		
		_g.drawRect(nPosX, nPosY, 20 , 3);
		if(_life_max!=0) _g.drawRect(nPosX, nPosY, (_life * 20) / _life_max, 3);
	}

	private void DrawVeterancy(SDKGraphics _g)
	{
		if(_life<=0) return;
		
		int pos_x = _pos_x-10-Camera._nCamX + GameImpl.SV_X -5;
		int pos_y = _collisionBox[1]-3-1-Camera._nCamY + GameImpl.SV_Y;
		
		XSprite _sprite = Sprites._sprites[11];

		// Frame 63 is drawn for level 1 and frame 76 for level 2.
		if(_veterancy_lvl==1) 
			_sprite.DrawFrame(63,pos_x,pos_y,0);
		else 
		if(_veterancy_lvl==2) 
			_sprite.DrawFrame(76,pos_x,pos_y,0);
	}
	
	/**
	 * Draws the effect frame, and for selected units a countdown bar of 20*timer/(14*stat).
	 * Example: a stat of 10 gives 140 ticks, so a timer of 70 fills 10 pixels.
	 */
	private void DrawUnitIronCurtain(SDKGraphics _g)
	{
		if(_life <=0) return;
		
		//draw iron curtain effect
		int pos_x = _pos_x+GameImpl.SV_X-Camera._nCamX;
		int pos_y = _pos_y+GameImpl.SV_Y-Camera._nCamY;

		Sprites._sprites[36].DrawFrame(0, pos_x, pos_y, _flags & 7);

		//countdown indicator
		int _x = _pos_x-10-Camera._nCamX + GameImpl.SV_X; 
		int _y = _collisionBox[1]-6-1-Camera._nCamY + GameImpl.SV_Y;

		if(_bSelected) 
		{
			_g.setColor(0xFF0000);
			_g.drawRect(_x,_y,20,3);
			
			int iron_curtain = 14*Level.GetSWStats(2, 5);

			_g.fillRect(_x,_y,(Hud._player_iron_curtain_timer*20)/iron_curtain,3);
		}
	}
	
	public void DrawSelection(SDKGraphics _g)
	{
		// It returns unless the unit is selected and not chrono-selected, or is chrono-selected on
		// an odd block of 5 frames, so chrono markers blink 5 frames on and 5 off.
		if( (!_bSelected || _bChronoSWSelected) && (!_bChronoSWSelected || (GameImpl._frameCounter/5)%2 == 0)) return;
		
		//entity is dead
		if(_life <=0) return;
		
		//entering the scene entities won't be selected
		if( (_flags & 0x10) != 0 ) return;
		
		int _x = _pos_x-Camera._nCamX + GameImpl.SV_X;
		int _y = _pos_y-Camera._nCamY + GameImpl.SV_Y;

		boolean _bTiny = false;
		int _width = 50;
		int _height = 20;

		//set collision stats
		_x -= (_width>>1);
		_y -= (_height>>2);

		// The small marker is used when the collision box is under 25 pixels wide, for subtype 7,
		// and for infantry.
		if(_width>(_collisionBox[2]-_collisionBox[0])<<1 || _subtype == 7 || IsInfantry()) 
		{
			_height >>= 1;
			_width >>= 1;
			_bTiny = true;
		}
		
		_x = _pos_x-Camera._nCamX + GameImpl.SV_X;
		_y = _pos_y-Camera._nCamY + GameImpl.SV_Y;
		
		XSprite _sprite = Sprites._sprites[13];
		
		if(_group == 1)
		{
			if(_bTiny)
				_sprite.DrawFrame(106,_x,_y,0);
			else
				_sprite.DrawFrame(104,_x,_y,0);
		}
		
		if(_group == 2)
		{
			if(_bTiny)
				_sprite.DrawFrame(107,_x,_y,0);
			else
				_sprite.DrawFrame(105,_x,_y,0);
		}
	}
	
	/**
	 * Draws the shield frame, or the hit frame while a hit is being shown, plus a 0-30 points bar
	 * when selected or targeted. Each call uses up one hit frame.
	 */
	private void DrawPaladinShield(SDKGraphics _g)
	{
		if(_life <=0) return; 
		if(_shield_hp<0) return;
		
		//shield effect
		int pos_x = _pos_x-Camera._nCamX + GameImpl.SV_X;
		int pos_y = _pos_y-Camera._nCamY + GameImpl.SV_Y;

		//sprite
		XSprite _sprite = Sprites._sprites[36];
		
		//shield drawing...
		if(_shield_hit_frame_duration>0) _shield_hit_frame_duration--;
		boolean bDrawShield = true;
		
		//blink while refreshing
		if(_shield_refresh_timer >14 && (_shield_refresh_timer%8)<4) 
		{
			// Once the refresh timer passes 14, the shield hides for 4 of every 8 ticks until it
			// vanishes at 42.
			bDrawShield = false;
		}
		
		if(bDrawShield)
		{
			if(_shield_hit_frame_duration>0)
				_sprite.DrawFrame(2, pos_x, pos_y, _flags & 7);
			else
				_sprite.DrawFrame(3, pos_x, pos_y, _flags & 7);
		}	
		
		//shield indicator
		if(_bSelected || _bTargeted) 
		{	
			int _x = _pos_x-10-Camera._nCamX + GameImpl.SV_X; 
			int _y = _collisionBox[1]-6-2-Camera._nCamY + GameImpl.SV_Y;

			//draw indicator
			_g.setColor(0x1E1EA0);
			_g.drawRect(_x,_y,20,3);
			
			// Maps 0 to 30 points onto 20 pixels; for example 15 points fill 10.
			_g.fillRect(_x,_y,(_shield_hp*20)/30,3);
			
			_g.setColor(0x000060);
			_g.drawRect(_x,_y,20,3);
			
			if(_shield_hp!=0) _g.drawRect(_x,_y,(_shield_hp*20)/30,3);
		}
	}

	private void SetDest(int x, int y)
	{
		_sdata[0] = (short)x;
		_sdata[1] = (short)y;
	}

	/**
	 * Tiles are 8 pixels wide, so tile 5 maps to pixel 44.
	 */
	private void SetDestToWaypoint(int idx)
	{
		//waypoints are stored in tiles, destination is the tile center
		_sdata[0] = (short)(_waypoints[idx] * 8 + 4);
		_sdata[1] = (short)(_waypoints[idx+1] * 8 + 4);
	}

	/**
	 * Guard anchor used by Unit_AI_Guard; clearing it to -1 ends the leash.
	 */
	private void SetLeash(int x, int y)
	{
		_sdata[2] = (short)x;
		_sdata[3] = (short)y;
	}

	public void SetRallyPoint(int x, int y)
	{
		_rallyX = (short)x;
		_rallyY = (short)y;
	}

	/**
	 * Keeps the destination between 1 and the map size minus 1, then reuses an existing pathfinder
	 * slot or asks for a new one. Failure drops to guard; success enters state 5, where
	 * DoWaitForPath collects the result.
	 */
	private void RequestPath(int toX, int toY)
	{
		//keep the destination inside the map
		if(toX >= Map._map_w) toX = Map._map_w - 1;
		if(toX <= 0) toX = 1;
		if(toY >= Map._map_h) toY = Map._map_h - 1;
		if(toY <= 0) toY = 1;
		
		if(_path_handle != -1)
			_path_handle = Pathfinder.UpdatePathData(_path_handle, _pos_x, _pos_y, toX, toY);
		else
			_path_handle = Pathfinder.RequestPath(_pos_x, _pos_y, toX, toY);
		
		if(_path_handle == -1)
		{
			DoAction(0,-1,-1,-1);
		}
		else
		{
			SetState(5);
		}
	}

	/**
	 * Turns the turret one TurnTowards step toward the body per call and restarts the matching
	 * turret animation only when it changes.
	 */
	private void AlignTurretToBody()
	{
		if(_bHasTurret && _orientation != _turretOrientation)
		{
			_turretOrientation = TurnTowards(_orientation, _turretOrientation);
			
			int turretAnim = 64;
			if(_turret_crt_anim != turretAnim+_turretOrientation)
			{
				Turret_SetCrtAnim(turretAnim+_turretOrientation);
			}
		}
	}

	/**
	 * Called every tick while aiming, but acts only when _firing_timer exceeds _fire_rate. It
	 * picks the fire animation, records whether the shot happens while moving, and hands over to
	 * state 7, where DoLauchBullets releases the bullets.
	 */
	private void Fire(boolean bMoving)
	{
		if(_firing_timer > _fire_rate)
		{
			if(_subtype == 11)
			{
				PrismTank_ComputeProxy();
				if(_proxyPointer < 0)
				{
					// A prism with no relay (-1 or -2) waits out its first ready tick. From the
					// next tick it fires, with the timer reset to 0 instead of -1.
					if(_firing_timer == _fire_rate+1) return;
					_firing_timer = 0;
				}
				else
				{
					//the end of the prism chain must be ready to fire
					Unit shooter = (Unit)Level.GetEntitySafe(PrismTank_GetShooter());
					// A relaying prism waits until the tank at the end of the chain is itself
					// ready to fire.
					if(shooter._firing_timer <= shooter._fire_rate) return;
					_firing_timer = -1;
				}
			}
			else
			{
				_firing_timer = -1;
			}
			
			// Turret subtypes keep 72, while others use 24 when standing, 32 when moving and 48
			// when crawling; the frame set is offset by the orientation.
			int fireAnim = 72;
			switch(_subtype)
			{
				case 0:
				case 2:
				case 4:
				case 5:
				case 6:
				case 7:
				case 9:
				case 10:
				case 12:
					if(bMoving) fireAnim = 32;
					else fireAnim = 24;
					
					if(_bCanFireMove && _crawling_timer > 0) fireAnim = 48;
					break;
				case 8:
				case 11:
				case 13:
				case 14:
					fireAnim = 24;
					break;
			}
			
			_bMoving = bMoving;
			_self_heal_timer = 0;
			
			if(_bHasTurret)
			{
				if((_flags & 0x100) == 0) Turret_SetCrtAnim(fireAnim+_turretOrientation);
			}
			else if((_flags & 0x100) == 0)
			{
				SetCrtAnim(fireAnim+_orientation);
			}
			
			SetState(7);
		}
		else
		{
			// When not ready, the relay choice is dropped so it is recomputed on the next attempt.
			_proxyPointer = -1;
		}
	}

	//returns 0 while moving, 1 when the path ended, 2 when blocked
	public int MoveOnWaypoints(int step)
	{
		// Waypoints are used from the top index down. Example: a cursor of 6 visits pairs 6, 4, 2
		// and 0, and then the destination is cleared to -1.
		int result = SmartMove(step);
		
		if(result == 2) return 2;
		
		if(result == 1)
		{
			//next waypoint
			_path_cursor -= 2;
			if(_path_cursor >= 0)
			{
				SetDestToWaypoint(_path_cursor);
				return 0;
			}
			
			SetDest(-1,-1);
			return 1;
		}
		
		return 0;
	}

	//returns 0 while moving, 1 when the destination is reached, 2 when it is blocked
	public int SmartMove(int step)
	{
		// Uses Manhattan distance. The unit snaps to the destination when within 4 pixels or one
		// step; the move counts as blocked only if the destination is on collision above 4 while
		// the unit itself is not.
		short destX = _sdata[0];
		short destY = _sdata[1];
		
		int dx = destX - _pos_x;
		int dy = destY - _pos_y;
		int absDx = Math.abs(dx);
		int absDy = Math.abs(dy);
		int dist = absDx + absDy;
		
		boolean bOnCollision = false;
		if(Map.GetCollisionAt(_pos_x, _pos_y) > 4) bOnCollision = true;
		
		if(dist <= 4)
		{
			if(!bOnCollision && Map.GetCollisionAt(destX, destY) > 4) return 2;
			
			_pos_x = destX;
			_pos_y = destY;
			return 1;
		}
		
		// Facing is updated only when the destination is more than 4 pixels away, so small snaps
		// keep the old orientation.
		_orientation = GetOrientation(dx,dy);
		
		if(dist <= step)
		{
			if(!bOnCollision && Map.GetCollisionAt(destX, destY) > 4) return 2;
			
			_pos_x = destX;
			_pos_y = destY;
			return 1;
		}
		
		// Scales the step to the larger axis. Example: dx 30, dy -10 and step 3 give stepX 3 and
		// stepY -1.
		int maxAxis = absDx > absDy ? absDx : absDy;
		int stepX = dx * step / maxAxis;
		int stepY = dy * step / maxAxis;
		
		_pos_x += stepX;
		_pos_y += stepY;
		return 0;
	}

	//returns false if the unit had to move away from a standing unit
	public boolean SolveOverlapping()
	{
		// Checks only standing units in active slots against this unit's own spacing.
		for(int i=0 ; i<64 ; i++)
		{
			if(Level._entities_usage[i] != 1) continue;
			
			Entity e = Level._entities[i];
			if(e == this || e._type != 5 || e._state != 0) continue;
			
			// With both scatter distances at 5, the required gap is 20 and the unit moves 15
			// pixels away.
			int minDist = (_scatter_dist + ((Unit)e)._scatter_dist) << 1;
			
			if(Math.abs(_pos_x - e._pos_x) + Math.abs(_pos_y - e._pos_y) < minDist)
			{
				//pick a random free direction
				int tries = 30;
				int newX;
				int newY;
				do
				{
					// Tries up to 30 random directions out of 8 to find a point without collision;
					// if none is found, it keeps the last one tried.
					int dir = Utils.random(64) & 7;
					newX = _pos_x + Utils._versorX[dir] * (minDist - _scatter_dist);
					newY = _pos_y + Utils._versorY[dir] * (minDist - _scatter_dist);
					tries--;
				}
				while(Map.GetCollisionAt(newX, newY) > 4 && tries > 0);
				
				SetDest(newX, newY);
				SetState(1);
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Subtypes 1 and 3 leave crater frames 8 and 9; -1 means no crater.
	 */
	public int GetCraterFrame()
	{
		switch(_subtype)
		{
			case 1:
				return 8;
			case 3:
				return 9;
			default:
				return -1;
		}
	}

	public boolean IsGarrisonable()
	{
		return _subtype == 0 || _subtype == 9;
	}

	public boolean IsInfantry()
	{
		return _subtype == 0 || _subtype == 2 || _subtype == 10 || _subtype == 9;
	}

	/**
	 * Reveals fog only for player units and only when fog is on.
	 */
	void RefreshFogOfWar()
	{
		if(GameImpl._useFog && _allegiance == 0)
		{
			Level.FOW_DiscoverPixels(_pos_x, _pos_y, _sight_range);
		}
	}
	
	/********************************************** STATES *********************************************/
	private static void STATES__() {}

	/**
	 * Builds up stealth for subtype 5, keeps the turret aligned, and runs the idle cycle when not
	 * crawling.
	 */
	private void DoStay()
	{
		
		//stealth
		switch(_subtype)
		{
			case 5:
				if( (_flags & 0x100) == 0)
				{
					++_stealth_timer;
					if(_stealth_timer >16) _stealth_timer = 16;
				}
				break;
		}
		
		AlignTurretToBody();
		
		if(_crawling_timer == 0)
		{
			//idle animations
			++_timer;
			// The negative delay set by SetState counts up; at 50 a play-once idle animation
			// starts, and once it ends a new random delay begins.
			if (_timer == 50)
			{
				SetIdleAnim();
			}
			else if (_timer > 50)
			{
				if (IsCrtAnimEnded())
				{
					_timer = -Utils.random(100,200); 
					
					SetStayAnim();
				}
			}
		}
	}

	/**
	 * Turret units rotate their body one step per tick and move only once aligned. After moving, a
	 * unit that can fire on the move aims and shoots at its target; otherwise the turret is
	 * brought back in line with the body.
	 */
	private void DoMove()
	{
		//units with turret must turn to the move direction before moving
		boolean bAlignToBody = true;

		if(_bHasTurret)
		{
			//compute movement versor
			int dx = _sdata[0] - _pos_x;
			int dy = _sdata[1] - _pos_y;
			
			if((Math.abs(dx) + Math.abs(dy))>4)
			{
				byte _new_orient = GetOrientation(dx,dy);
				if(_new_orient != _orientation)
				{
					_orientation = TurnTowards(_new_orient,_orientation);
		
					SetMoveAnim();
			
					//orientation must be reached before we can move				
					if(_new_orient == _orientation) bAlignToBody = true;
					else bAlignToBody = false;
				}
			}
		}
		
		if(bAlignToBody)
		{
			RefreshFogOfWar();
		
			int oldX = _pos_x, oldY = _pos_y;
			
			// Slowing is applied after crawling, so it wins. Example: speed 10 becomes 3 when
			// crawling and 5 when slowed.
			int moveSpeed = _speed;
			
			if( _crawling_timer > 0 ) moveSpeed = (_speed*30)/100;
			if( _slow_timer > 0 ) moveSpeed = (_speed*50)/100;
			
			// When the path ends or is blocked, the unit stands; position triggers are checked
			// from the old position in both branches.
			if(MoveOnWaypoints(moveSpeed) !=0)
			{
				//go in stay mode
				SetState(0);
				
				CheckSquish();

				UtilEntity.CheckTriggers(this,oldX,oldY);
				return;
			}
			else
			{
				SetMoveAnim();
				
				CheckSquish();

				UtilEntity.CheckTriggers(this,oldX,oldY);
			}
		}
		
		//moving firing...
		if( _bCanFireMove && _crawling_timer==0 && _targetPointer != -1)
		{
			// Shots on the move need the same range and line-of-sight test as DoFire.
			Entity to_entity = Level.GetEntitySafe(_targetPointer);
			
			if (to_entity != null && to_entity.GetLife()>0)
			{
				int dx=to_entity._pos_x - _pos_x;
				int dy=to_entity._pos_y - _pos_y;			
				//is the entity near?
				int _distance = (Math.abs(dx)+Math.abs(dy));
				
				int collisionCheck = 10;

				if (_bIgnoreCollisions) collisionCheck = 16;
								
				if( (_distance<=_fire_range) && Map.NoLineOfSightCollisionBetween(this, to_entity,collisionCheck) )
				{
					byte _new_orient = GetOrientation(dx,dy);
					
					if(_new_orient != _orientation || (_bHasTurret && _new_orient!=_turretOrientation))
					{
						if(_bHasTurret) 
						{
							_turretOrientation = TurnTowards(_new_orient, _turretOrientation);
							
							SetMoveAnim();
						}
						else
						{
							//orientation must be close enough before firing
							if(Math.abs(_orientation-_new_orient)>2) 
							{
								// A unit without a turret skips firing this tick when its
								// orientation value differs from the target's by more than 2.
								return;
							}
						}
					}
					
					// Waits until the current animation ends, so shots are not cut into the middle
					// of another animation.
					if(IsCrtAnimEnded())
					{
						if(_bHasTurret)
						{
							if(_turretOrientation==_new_orient) Fire(true);
						}
						else
						{
							Fire(true);
						}
					}
				}
				else if(bAlignToBody)
				{
					//we must keep the turrets in a standard position
					AlignTurretToBody();
				}
			}	
		}
		else
		{
			if(bAlignToBody)
			{
				//we must keep the turrets in a standard position
				AlignTurretToBody();
			}
		}
	
	}
	
	/**
	 * Turns toward a live target one step per tick and fires once facing it exactly; a target out
	 * of range or out of sight makes the unit stand, and a dead target is also dropped.
	 */
	private void DoFire()
	{
		//fire at the target
		Entity entity = Level.GetEntitySafe(_targetPointer);

		if (entity != null && entity.GetLife()>0)
		{
			int dx = entity._pos_x - _pos_x;
			int dy = entity._pos_y - _pos_y;

			int collisionCheck = 10;

			if (_bIgnoreCollisions) collisionCheck = 16;

			if ((Math.abs(dx) + Math.abs(dy)) <= _fire_range && (Map.NoLineOfSightCollisionBetween(this, entity,collisionCheck)))
			{
				byte _new_orient = GetOrientation(dx,dy);
				
				if(_new_orient != _orientation || (_bHasTurret && _new_orient!=_turretOrientation))
				{				
					if(_bHasTurret) 
					{
						_turretOrientation = TurnTowards(_new_orient, _turretOrientation);
					}
					else
					{
						_orientation = TurnTowards(_new_orient, _orientation);
					}
					
					SetFireStayAnim();
			    }
				
				if(_bHasTurret)
				{
					if(_turretOrientation==_new_orient) Fire(false);					
				}
				else
				{
					if(_orientation==_new_orient) Fire(false);
				}
			}
			else
			{
				//leave state
				SetState(0);
			}
		}
		else
		{
			_targetPointer = -1;
		
			SetState(0);

		}
	}

	/**
	 * A squished unit leaves a crater on animation frame 1, facing opposite: orientation 6 gives
	 * 10, which wraps to 2, so frame 14. The corpse state begins once both the body and turret die
	 * animations finish.
	 */
	private void DoDie()
	{
		if( (_died_squieshed && _crt_aframe == 1) )
		{
			int orient = (_orientation+4);
			
			if (orient > 7)
				orient = orient - 7 - 1;	
							
			int nCraterFrame = 12+orient;			

			Level.AddFixedEntity(_pos_x, _pos_y, 2, nCraterFrame, 0, 1);
			
			Sprites._sprites[2].RectFrame(nCraterFrame, _pos_x, _pos_y, 0);
			Map.CDB_AddInvalidateRegion(XSprite._rect);
		}
	
		//play dying animation once
		if( IsCrtAnimEnded() && ( !_bHasTurret || (_bHasTurret && Turret_IsCrtAnimEnded()) ) )
		{
			//go to death mode
			SetState(4);
		}
	}

	/**
	 * Counts down the decay timer set by SetState(4) and deletes the unit after its death
	 * animation; subtypes 1 and 3 leave a crater.
	 */
	private void DoDeath()
	{
		_timer--;
		
		//delete the corpse when the decay time passed
		if( IsCrtAnimEnded() &&
				_timer<0 )
		{
			//delete the entity
			Level.DeleteEntity(this);
			
			int nCraterFrame = GetCraterFrame();
			if(nCraterFrame!=-1)
			{
				Level.AddFixedEntity(_pos_x, _pos_y, 2, nCraterFrame, 0, 1);
				Sprites._sprites[2].RectFrame(nCraterFrame, _pos_x, _pos_y, 0);
				Map.CDB_AddInvalidateRegion(XSprite._rect);
			}
		}
			
	}

	/**
	 * Status 2 copies the waypoints and frees the slot; -1 drops to guard. Any other status keeps
	 * waiting.
	 */
	private void DoWaitForPath()
	{
		int stat = Pathfinder.GetPathStatus(_path_handle);
		
		if(stat == 2)
		{
			// The returned cursor points at the first waypoint to walk; a negative value means an
			// empty path.
			_path_cursor	= Pathfinder.GetPathWaypoints(_path_handle, _waypoints);

			//slot no longer needed
			_path_handle = -1;

			if ( _path_cursor >= 0)
			{
				//with the new path found set destination to the first waypoint
				SetDestToWaypoint(_path_cursor);
				
				SetState(1);
			}
			else
			{
				SetState(0);			
			}
		}
		else if(stat == -1)
		{
			DoAction(1,-1,-1,-1);
		}
	}

	/**
	 * The demolish animation plays once, and when it ends the building's Demolish is called and
	 * the unit goes back to guard.
	 */
	private void DoDemolish()
	{
		Entity building = Level.GetEntitySafe(_targetPointer);
		
		if (building == null)
		{
			//leave role 
			_targetPointer=-1;
	
			if( SolveOverlapping() )
				DoAction(0,-1,-1,-1);
			
			return;
		}
		
		//is it his time to blow up?
		if(IsCrtAnimEnded())
		{
			building.Demolish(this);
			
			SetState(0);
			
			DoAction(0,-1,-1,-1);
		}
	}
	
	/**
	 * Keeps moving along the path if the shot was fired on the move. Then it releases bullets on
	 * fixed ticks or frames for each subtype, and returns to move or fire when finished.
	 */
	private void DoLauchBullets()
	{
		if(_bMoving)
		{
			RefreshFogOfWar();
			
			int oldX = _pos_x, oldY = _pos_y;
			
			int moveSpeed = _speed;
			
			if( _crawling_timer > 0 ) moveSpeed = (_speed*30)/100;
			if( _slow_timer > 0 ) moveSpeed = (_speed*50)/100;

			if( MoveOnWaypoints(moveSpeed) !=0)
			{
				_bMoving = false;
			}

			CheckSquish();
			UtilEntity.CheckTriggers(this,oldX,oldY);
		}
		
		int timeToEnd = 0;
		
		if(_subtype == 3)
		{
			// Fire sets the timer to -1, so it reads 0 on the first tick here; subtype 3 fires at
			// 0 and 2, and ends after the second shot.
			if(_firing_timer == 2 || _firing_timer == 0) //two shots
			{
				int fireAnim = 72;

				//next animation call
				if(_turret_crt_anim != fireAnim+_turretOrientation && (_flags & 0x100) == 0)
				{
					Turret_SetCrtAnim(fireAnim+_turretOrientation);
				}
								
				FireBullet(_allegiance,_bullet_type,_damage,_targetPointer,_pos_x,_pos_y);
				
				if(_firing_timer == 2) timeToEnd = 1;
			}
		}
		else if(_subtype == 8)
		{
			// Subtype 8 fires three shots, at ticks 0, 5 and 10.
			if(_firing_timer == 5 || _firing_timer == 10 || _firing_timer == 0)
			{
				int fireAnim = 24;

				//next animation call
				if(_crt_anim != fireAnim+_orientation && (_flags & 0x100) == 0)
				{
					SetCrtAnim(fireAnim+_orientation);
				}
				
				FireBullet(_allegiance,_bullet_type,_damage,_targetPointer,_pos_x,_pos_y);
			
				if(_firing_timer == 10) timeToEnd = 1;
			}
		}
		else if(_subtype == 11)
		{
			// The prism fires on the frame given by stat 21, aimed at its relay if it has one and
			// adding any gathered damage; the relay and the gathered damage are then cleared.
			int fireMoment = Level.GetUnitStats(_subtype, 21);
			if(fireMoment<0) fireMoment = 0;
			if(_crt_aframe == fireMoment)
			{
				int targetPointer = _targetPointer;
				
				if(_proxyPointer>=0) 
				{
					targetPointer = _proxyPointer;
				}
					
				FireBullet(_allegiance,_bullet_type,_damage+_gathered_damage,targetPointer,_pos_x,_pos_y);		
				_proxyPointer = -1;
				_gathered_damage = 0;
			}
			
			if(IsCrtAnimEnded()) timeToEnd = 1;
		}
		else
		{
			//fire on a fixed animation frame
			int fireMoment = Level.GetUnitStats(_subtype, 21);
			
			if(_bHasTurret)
			{
				if(fireMoment<0) fireMoment = 0;
				
				if(_turret_crt_aframe == fireMoment)
				{
					FireBullet(_allegiance,_bullet_type,_damage,_targetPointer,_pos_x,_pos_y);
				}
			}
			else
			{
				if(fireMoment<0) fireMoment = 0;
	
				if(_crt_aframe == fireMoment)
				{
					FireBullet(_allegiance,_bullet_type,_damage,_targetPointer,_pos_x,_pos_y);
				}
			}
			// Other subtypes end when the animation that carries the shot ends: the body's, or the
			// turret's for turret units.
			if( (IsCrtAnimEnded() && !_bHasTurret) || (Turret_IsCrtAnimEnded() && _bHasTurret) )
			{
				timeToEnd = 1;
			}
		}
		
		if(timeToEnd!=0)
		{
			//changing state must not reset the firing timer
			int timer = _firing_timer;
			
			if(_bMoving) SetState(1);
			else  SetState(2);
			
			// Restores the timer after SetState, so the timing of the next shot keeps counting
			// from this burst.
			_firing_timer = (short)timer;
		}
	}

	/**
	 * After the 20 ticks set by SetState(8), it empties the target building if it still stands,
	 * then guards.
	 */
	private void DoClearGarrison()
	{
		_timer--;
		
		if(_timer<=0)
		{
			//get the garrisoned building
			Entity entity = Level.GetEntitySafe(_targetPointer);
			if( ( entity) != null && (entity.GetLife()>0 ) )
			{
				entity.GarrisonBld_Evacuate();
			}
					
			//go in guard
			DoAction(1,-1,-1,-1);
		}
	}

	private static void __STATES() {}
/********************************************** STATES *********************************************/

/***************************************** UNIT AI *************************************************/
	private static void UNIT_AI__() {}
	
	/**
	 * Waits while a path is pending. A standing unit that still has waypoints asks for a new path
	 * to the final waypoint at index 0; once there, it spreads out and guards. Moving units that
	 * can fire on the move look for a target every 2 ticks.
	 */
	private void Unit_AI_Goto()
	{
		if(_state == 5) return;
			
		//move unit to his destination
		if(_state == 0)
		{
			if(_path_cursor<0)
			{
				if(SolveOverlapping())
					DoAction(1,-1,-1,-1);
			}
			else
				RequestPath(_waypoints[0] * 8 + 4, _waypoints[1] * 8 + 4);
		}
		//can the unit fire on the move ?
		else if( _bCanFireMove && _crawling_timer==0)
		{
			_unit_ai_timer--;
			if(_unit_ai_timer <= 0)
			{
				_unit_ai_timer = 2;

				int collisionCheck = 10;

				if (_bIgnoreCollisions) collisionCheck = 16;
				
				//compute detection range
				int detect_range = _fire_range>_sight_range?_sight_range:_fire_range;
				
				//search for enemy entity within this range
				if( (_flags & 0x4000)==0) 
				{
					// The search range is the smaller of the sight and fire ranges.
					Entity to_entity = FindTarget(_allegiance,detect_range,_fire_range,_subtype,collisionCheck);
						
					if(to_entity!=null && _targetPointer!=to_entity.GetPointer())
					{
						_targetPointer = to_entity.GetPointer();
						_requested_action=false;
					}
				}
			}
		}	
	}

	/**
	 * Drops the target when it is gone or dead. In range with line of sight it fires; otherwise a
	 * standing unit asks for a path to the target.
	 */
	private void Unit_AI_Attack()
	{
		//the unit has no target to attack
		if(_targetPointer==-1)
		{
			if(_state==0)
			{
				if( SolveOverlapping() )
					DoAction(0,-1,-1,-1);
			}
			
			_requested_action=false;
			return;
		}		
		
		
		//the unit has a target, but is it still alive ?
		Entity to_entity = Level.GetEntitySafe(_targetPointer);
		
		if (to_entity == null || to_entity.GetLife()<=0)
		{
			//leave target
			_targetPointer = -1;
			
			SetState(0);
	
			_requested_action=false;
			return;
		}
		
		
		//fire at the target
		if (_state!=2 && _state!=7
				&& (Math.abs(to_entity._pos_x-_pos_x) + Math.abs(to_entity._pos_y-_pos_y)) <= _fire_range)
		{
			int collisionCheck = 10;

			if (_bIgnoreCollisions) collisionCheck = 16;

			if (Map.NoLineOfSightCollisionBetween(this, to_entity,collisionCheck))
			{
				SetState(2);
			}
			else
			{	
				// A blocked line of sight asks for a new path only when none is pending and the
				// unit is not moving.
				if(_state!=5 && _state!=1) RequestPath(to_entity._pos_x,to_entity._pos_y);
			}
		}
		else if(_state==0)
		{
			RequestPath(to_entity._pos_x,to_entity._pos_y);
		}
		//moving: check if the path end is still close to the target
		else if( _state==1 )
		{
			int distance = Math.abs(_pos_x - to_entity._pos_x) + Math.abs(_pos_y - to_entity._pos_y);
			
			if(distance < _sight_range)
			{
				int dw_x = _sdata[0] - to_entity._pos_x;
				int dw_y = _sdata[1] - to_entity._pos_y;
				
				// Goes down through the remaining waypoints to index 0, so dw_x and dw_y end up as
				// the path end's offset from the target.
				int wp_nr = _path_cursor-2;
				while(wp_nr>=0)
				{
					dw_x = _waypoints[wp_nr]*8+4 - to_entity._pos_x;
					dw_y = _waypoints[wp_nr+1]*8+4 - to_entity._pos_y;
					
					wp_nr-=2;
				}
				
				// If the path ends more than 24 to 47 pixels from a nearby target, the unit stops,
				// so the next tick asks for a fresh path from state 0.
				if(Math.abs(dw_x)+Math.abs(dw_y) > 24+Utils.random(24)) 
				{
					SetState(0);
				}
			}
		}		
	}

	/**
	 * Chases targets within the leash and drops them beyond _attack_range. With no target, it
	 * walks back once more than half the leash away. It searches for targets every 2 ticks, over a
	 * range that shrinks with distance from its post.
	 */
	private void Unit_AI_Guard()
	{
		if (_targetPointer != -1)
		{
			//too far from the guarded position
			if(_state==1 && (Math.abs(_sdata[2] - _pos_x)+Math.abs(_sdata[3] - _pos_y))>_attack_range)
			{
				_targetPointer = -1;

				// A timer of 6 holds off the walk back (allowed at 4 or less) and the next search
				// for a few ticks after a target is dropped.
				_unit_ai_timer = 6;
				
				SetState(0);
				
				return;
			}	

			//the unit has a target, but is it still alive ?
			Entity to_entity = Level.GetEntitySafe(_targetPointer);
			
			if (to_entity == null || to_entity.GetLife()<=0)
			{
				//leave target
				_targetPointer = -1;
				
				SetState(0);
				
				_unit_ai_timer = 6;
				
				return;
			}
		
			//fire at the target
			if (_state!=2 && _state!=7
					&& (Math.abs(to_entity._pos_x-_pos_x) + Math.abs(to_entity._pos_y-_pos_y)) <= _fire_range)
			{
				int collisionCheck = 10;

				if (_bIgnoreCollisions) collisionCheck = 16;

				if (Map.NoLineOfSightCollisionBetween(this, to_entity,collisionCheck))
				{
					SetState(2);
				}
				else if(_state!=1 && _state!=5)
				{	
					RequestPath(to_entity._pos_x,to_entity._pos_y);
				}
			}
			else if( _state==0 )
			{
				RequestPath(to_entity._pos_x,to_entity._pos_y);
			}
		
		}
		else if(_state==0 && (Math.abs(_pos_x - _sdata[2])+Math.abs(_pos_y - _sdata[3]))>(_attack_range>>1) && _unit_ai_timer<=4)
		{
			//return to the guarded position
			RequestPath(_sdata[2],_sdata[3]);
		}
		
		/*********************/
		//check for enemy units
		/*********************/
		_unit_ai_timer--;
		if(_unit_ai_timer<=0)
		{	
			_unit_ai_timer = 2;
			
			int collisionCheck = 10;

			if (_bIgnoreCollisions) collisionCheck = 16;
				
			if( (_flags & 0x4000)==0 ) 
			{
				// Example: sight 80 at 30 pixels from the post searches 50.
				int detect_range = _sight_range - (Math.abs(_sdata[2] - _pos_x)+Math.abs(_sdata[3] - _pos_y));
				Entity entity = FindTarget(_allegiance,detect_range, _fire_range,_subtype,collisionCheck);
						
				if (entity != null)
				{
					_targetPointer = entity.GetPointer();
				}		
			}
		}
	}

	/**
	 * Once within _fire_range, the unit enters the building: it leaves the counts, its life is set
	 * to 0, triggers are checked, and it is deleted. A full building sends it back to guard.
	 */
	private void Unit_AI_Garrisson()
	{
		Entity building = Level.GetEntitySafe(_targetPointer);
				
		if (building == null)
		{
			//leave role 
			_targetPointer=-1;
			
			if(_state==0)
			{
				if( SolveOverlapping() )
					DoAction(0,-1,-1,-1);
			}
			
			return;
		}
		
		if( (Math.abs(building._pos_x-_pos_x) + Math.abs(building._pos_y-_pos_y)) <= _fire_range)
		{
			//try and garrison in this building
			if( building.Garrison(this))
			{
				Level.DecEntityNo(5, _subtype, _allegiance);
				if(_allegiance == 0) Level._player_command_points--;
				if(_allegiance == 1) Level._ai_command_points--;
				
				_life = 0;
				
				//triggers
				UtilEntity.CheckTriggers(this,_pos_x,_pos_y);
				
				Level.DeleteEntity(this);
			}
			else
			{
				//building is full, leave the job
				DoAction(0,-1,-1,-1);
			}
		}
		else if(_state==0)
		{
			RequestPath(building._pos_x,building._pos_y);
		}
	}

	/**
	 * Each subtype needs a different distance: subtype 4 demolishes at full fire range, subtype 5
	 * at half range with line of sight, and subtype 6 at a quarter.
	 */
	private void Unit_AI_Demolish()
	{
		//refresh destination
		Entity building = Level.GetEntitySafe(_targetPointer);
		
		if (building == null)
		{
			//leave role 
			_targetPointer=-1;
			
			if(_state==0)
			{
				if( SolveOverlapping() )
					DoAction(0,-1,-1,-1);
			}
			
			return;
		}
		
		
		switch(_subtype)
		{
			case 4:
				if( (Math.abs(building._pos_x-_pos_x) + Math.abs(building._pos_y-_pos_y)) <= _fire_range)
				{
					// A successful Demolish removes the unit itself, so its command point and
					// group entry are released here.
					if(building.Demolish(this))
					{
						if(_allegiance == 0) Level._player_command_points--;
						if(_allegiance == 1) Level._ai_command_points--;
						
						Level.Group_Remove(this);					
						Level.DeleteEntity(this);
					}
					else
					{
						DoAction(0,-1,-1,-1);
					}
				}
				else if(_state==0)
				{
					RequestPath(building._pos_x,building._pos_y);
				}
				break;
			case 5:
				if( Math.abs(building._pos_x-_pos_x) + Math.abs(building._pos_y-_pos_y) <=  (_fire_range>>1)
						&& Map.NoLineOfSightCollisionBetween(this, building, 10))
				{
					if(_state != 6)
					{	
						SetState(6);
					}
				}
				else if(_state==0)
				{
					RequestPath(building._pos_x,building._pos_y);
				}
				break;
			case 6:
				if( (Math.abs(building._pos_x-_pos_x) + Math.abs(building._pos_y-_pos_y)) <= (_fire_range>>2))
				{
					if(_state != 6)
					{	
						SetState(6);
					}
				}
				else if(_state==0)
				{
					RequestPath(building._pos_x,building._pos_y);
				}
				break;
		}
	}
	
	/**
	 * Within fire range the unit enters state 8; otherwise a standing unit walks there.
	 */
	private void Unit_AI_ClearGarrison()
	{
		//refresh destination
		Entity building = Level.GetEntitySafe(_targetPointer);

		if (building == null)
		{
			//leave role 
			_targetPointer=-1;
			
			if(_state==0)
			{
				if( SolveOverlapping() )
					DoAction(0,-1,-1,-1);
			}
			
			return;
		}
		
		//check if you have to move or do the action
		if((Math.abs(building._pos_x-_pos_x) + Math.abs(building._pos_y-_pos_y)) <= _fire_range)
		{
			SetState(8);
		}
		else if(_state==0)
		{
			RequestPath(building._pos_x,building._pos_y);
		}
	}
	
	/**
	 * While moving it scans for targets. On reaching a waypoint it attacks for _patrolTimer ticks,
	 * then goes on to the next waypoint from field 3 of the record, or guards if there is none. A
	 * standing unit with waypoints left asks for a path again.
	 */
	private void Unit_AI_Patrol()
	{
		if(_state == 5) return;
		
		//tower defense: moving units don't keep targets
		if(Level._b_tower_defense && _state == 1)
		{
			_targetPointer = -1;
			return;
		}

		if((_state != 0) && (!Level._b_tower_defense || _state == 1))
		{
			if (_bCanFireMove && _crawling_timer==0)
			{
				_unit_ai_timer--;
				if(_unit_ai_timer <= 0)
				{
					_unit_ai_timer = 2;

					int collisionCheck = 10;

					if (_bIgnoreCollisions) collisionCheck = 16;
					
					int detect_range = _fire_range>_sight_range?_sight_range:_fire_range;
					
					//search for enemy entity within this range
					if( (_flags & 0x4000)==0)
					{
						Entity to_entity = FindTarget(_allegiance,detect_range,_fire_range,_subtype,collisionCheck);
							
						if(to_entity!=null && _targetPointer!=to_entity.GetPointer())
						{
							_targetPointer = to_entity.GetPointer();
						}
					}
				}
			}
		}
		else if(_path_cursor < 0)
		{
			//keep attacking for a while, until you go to the next waypoint
			if(_patrolTimer>0)
			{
				--_patrolTimer;
				{					
					//the unit has a target, but is it still alive ?
					Entity to_entity = Level.GetEntitySafe(_targetPointer);
					
					// Only a target that was set and has since died or vanished is dropped here.
					if (_targetPointer != -1 && (to_entity == null || to_entity.GetLife()<=0))
					{
						//leave target
						_targetPointer = -1;
						
						_unit_ai_timer = 6;
						
						return;
					}
					
					if(_targetPointer != -1)
					{
						//fire at the target
						if (_state!=2  && _state!=7
								&& (Math.abs(to_entity._pos_x-_pos_x) + Math.abs(to_entity._pos_y-_pos_y)) <= _fire_range)
						{
							int collisionCheck = 10;

							if (_bIgnoreCollisions) collisionCheck = 16;

							if (Map.NoLineOfSightCollisionBetween(this, to_entity, collisionCheck))
							{
								SetState(2);
							}
							else
							{	//lost the target
								_targetPointer=-1;
							}
						}
						else if(Level._b_tower_defense)
						{
							// In tower defense a target is kept while it stays in range even if
							// firing is not started; outside tower defense it is dropped.
							if( (Math.abs(to_entity._pos_x-_pos_x) + Math.abs(to_entity._pos_y-_pos_y)) > _fire_range)
							{	
								_targetPointer=-1;
							}
						}
						else
						{
							_targetPointer=-1;
						}
					}
					else
					{
						_unit_ai_timer--;
						if(_unit_ai_timer<=0)
						{	
							_unit_ai_timer = 2;
							
							int collisionCheck = 10;

							if (_bIgnoreCollisions) collisionCheck = 16;
									
							if( (_flags & 0x4000)==0) 
							{
								Entity entity = FindTarget(_allegiance,_sight_range, _fire_range,_subtype,collisionCheck);
								
								if (entity != null)
								{
									_targetPointer = entity.GetPointer();
								}
							}		
						}					
					}
				}
			}
			else //go to the next patrol waypoint
			{
				int wp_idx = UtilEntity.Get_WayPoint(_pathPointer);
				
				if(wp_idx>=0)
				{
					// Patrol waypoint records hold the position in fields 1 and 2, the next
					// waypoint id in field 3 and the wait time in field 4.
					short next_wp = UtilEntity._wayPoints[wp_idx+3];
					if(next_wp>=0)
					{	
						DoAction(8,next_wp,-1,-1);
					}
					else
					{
						DoAction(1,-1,-1,-1);
					}
				}
				else
				{
					DoAction(1,-1,-1,-1);
				}				
			}
		}
		else
		{
			RequestPath(_waypoints[0] * 8 + 4, _waypoints[1] * 8 + 4);
		}
	}

	/**
	 * The only way to change _action: it first undoes the old action (clearing the guard leash, or
	 * flag 0x10 from clearing a garrison), then clears the rally point and starts the new one.
	 * Codes not listed, including 0 and 1, become guard.
	 */
	public void DoAction(int action,int _param_0, int _param_x, int _param_y)
	{
		//leave the current action
		switch(_action)
		{
			case 1:
				SetLeash(-1, -1);
				break;
			// Once dying, the unit takes no other action, so kills cannot be undone.
			case 5:
				//dying units take no other action
				return;
			case 7:
				_flags &= ~0x10;
				break;
		}
		
		//no more rally point
		_rallyX = -1;
		_rallyY = -1;
		
 		_action = action;
		
		switch(action)
		{
			case 2:
				DoAction_Goto(_param_x,_param_y);
				break;
			case 3:
				DoAction_Attack(_param_0,_param_x, _param_y);
				break;
			case 4:
				DoAction_Garrison(_param_0);
				break;
			case 5:
				_targetPointer = -1;
				SetState(3);
				break;
			case 6:
				DoAction_Demolish(_param_0);
				break;
			case 7:
				DoAction_ClearGarrison(_param_0);
				break;
			case 8:
				DoAction_Patrol(_param_0);
				break;
			default:
				_action = 1;
				DoAction_Guard();
				break;
		}
	}
	
	/**
	 * Guarding anchors the leash at the current position and drops any target or remaining path.
	 */
	private void DoAction_Guard()
	{
		//this unit is dead, doesn't take mission
		if(_life <=0) return; 
		
		_targetPointer = -1;
		
		_unit_ai_timer = 0;
		_path_cursor = -1;

		SetState(0);
		SetLeash(_pos_x, _pos_y);
	}
	
	/**
	 * Any target is dropped, and the destination is handed straight to RequestPath.
	 */
	private void DoAction_Goto(int toX,int toY)
	{
		//this unit is dead...
		if(_life <=0) return; 
		
		_targetPointer = -1;
		
		_unit_ai_timer = 0;
		
		//request pathfinder search for a path
		RequestPath(toX,toY);
	}

	/**
	 * A missing target falls back to guard, and one this unit may not attack turns into a goto to
	 * the given point. In range with line of sight the unit fires at once; otherwise it walks to
	 * the given point, or to the target when both coordinates are -1.
	 */
	private void DoAction_Attack(int entityPointer,int _x, int _y)
	{
		//this unit is dead, doesn't take mission
		if(_life <=0) return; 

		int collisionCheck = 10;

 		if (_bIgnoreCollisions) collisionCheck = 16;

		//verify the target if it still exists
		Entity to_entity = Level.GetEntitySafe(entityPointer);
		
		if(to_entity == null)
		{
			DoAction(0, -1, -1, -1);
			return;
		}
		
		//illegal target...
		if(!Entity.CanAttack(to_entity,this))
		{
			DoAction(2, -1, _x, _y);
			return;
		}

		_targetPointer = entityPointer;
	
		//we have a target to fire at... check fire range
		if( (Math.abs(to_entity._pos_x-_pos_x) + Math.abs(to_entity._pos_y-_pos_y)) <= _fire_range  && (Map.NoLineOfSightCollisionBetween(this, to_entity,collisionCheck)))
		{
			//in range
			SetState(2);
		}
		else
		{//out of range request path
			if(_x==-1 && _y ==-1)
			{
				_x = to_entity._pos_x;
				_y = to_entity._pos_y;
			}
			
			RequestPath(_x,_y);
		}		
	}
	
	/**
	 * A building within fire range takes the unit at once, which deletes it; otherwise the unit
	 * walks there and Unit_AI_Garrisson finishes the job.
	 */
	private void DoAction_Garrison(int targetBuildingPointer)
	{
		//this unit is dead, doesn't take mission
		if(_life <=0) return; 
		
		//verify the building if it still exists
		Entity entity = Level.GetEntitySafe(targetBuildingPointer);
		if( (entity == null) )
		{
			DoAction(0, -1, -1, -1);
			return;
		}
		
		_targetPointer = targetBuildingPointer;
	
		//check if we're in range
		if( (Math.abs(entity._pos_x-_pos_x) + Math.abs(entity._pos_y-_pos_y)) <= _fire_range)
		{
			if(entity.Garrison(this))
			{
				Level.DecEntityNo(5, _subtype, _allegiance);
				if(_allegiance == 0) Level._player_command_points--;
				if(_allegiance == 1) Level._ai_command_points--;
								
				Level.DeleteEntity(this);
			}
			else
			{
				//building is full, leave the job
				DoAction(0,-1,-1,-1);
			}
		}
		else
		{//out of range request path
			RequestPath(entity._pos_x,entity._pos_y);		
		}
	}
	
	/**
	 * Uses the same per-subtype distances as Unit_AI_Demolish, acting at once when already close
	 * enough.
	 */
	private void DoAction_Demolish(int targetBuildingPointer)
	{
		//this unit is dead, doesn't take mission
		if(_life <=0) return; 
		
		//verify the building if it still exists
		Entity entity = Level.GetEntitySafe(targetBuildingPointer);
		if ((entity == null))
		{
			DoAction(0,-1,-1,-1);
			return;
		}
		
		_targetPointer = targetBuildingPointer;
	
		switch(_subtype)
		{
			case 4:
				if( (Math.abs(entity._pos_x-_pos_x) + Math.abs(entity._pos_y-_pos_y)) <= _fire_range)
				{
					if(entity.Demolish(this))
					{
						if(_allegiance == 0) Level._player_command_points--;
						if(_allegiance == 1) Level._ai_command_points--;
						
						Level.Group_Remove(this);
						Level.DeleteEntity(this);
					}
					else
					{
						DoAction(0,-1,-1,-1);
					}
				}
				else
				{
					RequestPath(entity._pos_x,entity._pos_y);
				}
				break;
			case 5:
				if( (Math.abs(entity._pos_x-_pos_x) + Math.abs(entity._pos_y-_pos_y)) <= (_fire_range>>1))
				{
					if(_state != 6)
					{	
						SetState(6);
					}
				}
				else
				{//out of range request path
					RequestPath(entity._pos_x,entity._pos_y);		
				}
				break;				
			case 6:
				if( (Math.abs(entity._pos_x-_pos_x) + Math.abs(entity._pos_y-_pos_y)) <= (_fire_range>>2))
				{
					if(_state != 6)
					{	
						SetState(6);
					}
				}
				else
				{//out of range request path
					RequestPath(entity._pos_x,entity._pos_y);		
				}				
				break;
		}		
	}

	/**
	 * Sets the target and runs the AI step immediately, without waiting for the next tick.
	 */
	private void DoAction_ClearGarrison(int targetBuildingPointer)
	{
		//this unit is dead, doesn't take mission
		if(_life <=0) return; 
		
		_targetPointer = targetBuildingPointer;

		Unit_AI_ClearGarrison();
	}
	
	/**
	 * Stores the waypoint id and its wait time, and walks to the waypoint's position; an unknown
	 * id falls back to guard.
	 */
	private void DoAction_Patrol(int startPoint)
	{
		//this unit is dead, doesn't take mission
		if(_life <=0) return; 

		_targetPointer = -1;
		_unit_ai_timer = 0;
		
		int wp_idx = UtilEntity.Get_WayPoint(startPoint);
		
		_pathPointer = startPoint;

		if(wp_idx<0)
		{
			DoAction(0, -1, -1, -1);//waypoint does not exist
			return;
		}
		
		_patrolTimer = UtilEntity._wayPoints[wp_idx+4];
		
		//request pathfinder search for a path
		RequestPath(UtilEntity._wayPoints[wp_idx+1],UtilEntity._wayPoints[wp_idx+2]);
	}

	private static void __UNIT_AI() {}
/*********************************************************************************************/

	/******************************** ANIMS *************************************/
	private static void ANIMS__() {}

	/**
	 * Animation frame sets are a base value plus orientation. Flag 0x100 locks animation changes
	 * in all of these setters.
	 */
	private void SetStayAnim()
	{
		if( (_flags & 0x100) != 0) return;
		
		_flags &= ~0x800;
		_turret_flags &= ~0x800;
		
		switch(_subtype)
		{
			case 0:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 12:
				// Infantry-style subtypes stand in set 0, or 88 while crawling; turret subtypes
				// add turret set 48.
				SetCrtAnim(0+_orientation);
				if(_crawling_timer > 0) SetCrtAnim(88+_orientation);
				break;
			case 1:
			case 3:
				SetCrtAnim(0+_orientation);
				Turret_SetCrtAnim(48+_turretOrientation);
				break;
			case 8:
			case 11:
			case 13:
			case 14:
				SetCrtAnim(0+_orientation);
				break;
		}
	}

	private void SetIdleAnim()
	{
		if( (_flags & 0x100) != 0) return;
		
		switch(_subtype)
		{
			case 0:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 14:
				//play once
				_flags |= 0x800;
				// Picks set 11 or 13 depending on Utils.random(2), and plays it once.
				SetCrtAnim(8 + (3 + (Utils.random(2) << 1)));
				break;
		}
	}

	private void SetMoveAnim()
	{
		if( (_flags & 0x100) != 0) return;
		
		_flags &= ~0x800;
		_turret_flags &= ~0x800;
		
		int turretAnim = 0;
		int bodyAnim;
		switch(_subtype)
		{
			case 0:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 12:
				bodyAnim = 16;
				// Set 16 is walking and 40 crawling; non-infantry subtypes move their turret in
				// set 64.
				if(_crawling_timer > 0) bodyAnim = 40;
				break;
			default:
				bodyAnim = 16;
				turretAnim = 64;
				break;
		}
		
		if(_crt_anim != bodyAnim+_orientation)
		{
			SetCrtAnim(bodyAnim+_orientation);
		}
		
		if(_bHasTurret && _turret_crt_anim != turretAnim+_turretOrientation)
		{
			Turret_SetCrtAnim(turretAnim+_turretOrientation);
		}
		
		// Walking frames can change the box, so collision is rebuilt on every call.
		SetCollisionBox();
	}

	/**
	 * Aims while standing: set 0, 88 when crawling, and 48 on the turret for subtypes 1 and 3.
	 * Only body changes rebuild the collision box.
	 */
	private void SetFireStayAnim()
	{
		if( (_flags & 0x100) != 0) return;
		
		int anim = 0;
		switch(_subtype)
		{
			case 0:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 12:
				anim = 0;
				if(_crawling_timer > 0) anim = 88;
				break;
			case 1:
			case 3:
				anim = 48;
				break;
			case 8:
			case 13:
				anim = 0;
				break;
			case 11:
			case 14:
				anim = 0;
				break;
		}
		
		if(_bHasTurret)
		{
			if(_turret_crt_anim != anim+_turretOrientation)
			{
				Turret_SetCrtAnim(anim+_turretOrientation);
			}
		}
		else
		{
			if(_crt_anim != anim+_orientation)
			{
				SetCrtAnim(anim+_orientation);
			}
			SetCollisionBox();
		}
	}

	/**
	 * Plays once. Electrocuted infantry spawns a decorator instead of an animation, and vehicles
	 * spawn an explosion and use set 32.
	 */
	private void SetDieAnim()
	{
		if( (_flags & 0x100) != 0) return;
		
		//play once
		_flags |= 0x800;
		_turret_flags |= 0x800;

		switch(_subtype)
		{
			case 0:
			case 2:
			case 4:
			case 5:
			case 6:
			case 9:
			case 10:
				if(_died_electrocuted)
				{
					//electrocution effect
					Level.SpawnEntity(2).Decorator_Init(_pos_x, _pos_y, 15, 1, 512, 4, -1, 0);
				}
				else
				{
					SetCrtAnim(56+_orientation);
				}
			break;
				
			case 1:
			case 3:
				// Turret subtypes also start their turret death animation and then fall through to
				// the vehicle explosion.
				Turret_SetCrtAnim(80+_turretOrientation);
				//fall through
			case 8:
			case 11:
			case 13:
			case 14:
				//explosion
				Level.SpawnEntity(2).Decorator_Init(_pos_x, _pos_y+10, 24, 1, 512, 4, -1, 0);
				
				SetCrtAnim(32+_orientation);
				break;
				
			case 7:
				SetCrtAnim(56+_orientation);
				break;
				
			// Subtype 12 uses a separate animation when it dies while moving.
			case 12:
				if(_bMoveDie)
				{
					SetCrtAnim(88+_orientation);
					break;
				}
				SetCrtAnim(56+_orientation);
				break;
		}
	}

	/**
	 * Corpse animations in set 80 or 40, played once; electrocuted infantry keeps no corpse frame.
	 */
	private void SetDeathAnim()
	{
		if( (_flags & 0x100) != 0) return;

		//play once
		_flags |= 0x800;
		_turret_flags |= 0x800;

		switch (_subtype)
		{
			case 0:
			case 2:
			case 4:
			case 5:
			case 6:
			case 9:
				//corpse
				if (!_died_electrocuted)
				{
					SetCrtAnim(80 + _orientation);
				}
				break;
			case 1:
			case 3:
				SetCrtAnim(40+_orientation);
				Turret_SetCrtAnim(88+_turretOrientation);
				break;
			case 12:
				if(_bMoveDie)
				{
					SetCrtAnim(96+_orientation);
					break;
				}
				SetCrtAnim(80+_orientation);
				break;
			case 13:
				SetCrtAnim(40+_orientation);
				break;
		}
	}

	private static void __ANIMS() {}

	/**
	 * Runs after each move for subtypes whose stat 19 is positive. It kills live enemies that are
	 * not neutral or invincible, that have a positive stat 20, and that stand within 16 pixels
	 * Manhattan; cheat 3 and flag 0x10 protect a victim.
	 */
	void CheckSquish()
	{
		if(Level.GetUnitStats(_subtype, 19)>0)
		{
			for(int i=0 ; i< 64 ; i++)
			{
				if(Level._entities_usage[i]!=1) continue;
				
				Entity e = Level._entities[i];
				
				if(e._type == 5)
				{
					Unit _e = (Unit)e;
					if(_e._allegiance != _allegiance && _e._allegiance != 2 && _e._life>0 && !_e._bInvincible)
					{
						int _squisher_level = Level.GetUnitStats(_e._subtype, 20);

						if(GameImpl.IsCheatActive(3) && _e._allegiance == 0) _squisher_level = 0;
						
						if( (_e._flags & 0x10) != 0 ) _squisher_level = 0;
						
						if( _squisher_level > 0 )
						{
							if( (Math.abs(_pos_x-_e._pos_x) + Math.abs(_pos_y-_e._pos_y)) <= 16 )
							{
								// Credits the kill by passing 0 remaining life, so experience is
								// always awarded.
								ReceiveExperience(0, _e._life,0,5,_e._subtype);
								
								_e._life = 0;
								_e.DoAction(5,-1,0,0);
								
								if(_e._allegiance == 1)
								{
									Encyclopedia.SetRoadKill();
								}
								_e._died_squieshed = true;
							}
						}
					}
				}
				
			}
		}
	}

	/************************************* VETERANCY SYSTEM ************************************/
	public static void VETERANCY__(){};

	//life = remaining life of the victim, s1 = building type, s2 = victim entity type, s3 = victim subtype
	void ReceiveExperience(int life,int amount, int s1, int s2,int s3)
	{
		// Only kills pay out: stat 10 for a unit victim or building stat 15. Reaching the
		// threshold promotes by one level, at most to 2, and recomputes damage and fire rate.
		if (life <= 0) {
			if (s2 == 5) {
				_experience += Level.GetUnitStats(s3, 10);
			} else if (s2 == 6) {
				_experience += Level.GetBuildingStats(s1, s3, 15);
			}

			//check to level up
			if (_experience >= _experience_for_lvlup && _veterancy_lvl < 2) {
				++_veterancy_lvl;
				_experience = 0;

				RecalculateDmgFireRate();
			}
		}
	}

	/**
	 * Heals when veterancy has reached the start level, or when this side owns any entity of type
	 * 13 with subtype 2. It adds twice _self_heal, capped at the starting life.
	 */
	void DoSelfHeal()
	{
		boolean healUnit = false;
		if(_veterancy_lvl >= _self_heal_start_lvl) healUnit = true;
		
		if(Level.GetEntityNo(13, 2, _allegiance)>0) healUnit = true;
		
		if( healUnit && _life < _initial_life && _life > 0)
		{
			_life += _self_heal<<1;
			
			if(_life > _initial_life) _life = _initial_life;
		}
	}
	
	void RecalculateDmgFireRate()
	{
		//damage
		_damage = Level.GetBulletStats(_bullet_type,0);
		// The base damage comes from the bullet stats. Example: 20 damage with a 25% bonus at
		// level 2 gives 20*150/100 = 30.
		_damage = (_damage * (100+_veterancy_lvl*_dmg_increase))/100;
			
		//fire rate
		int _fr = Level.GetUnitStats(_subtype,5);
		// Example: rate 30 with a 10% reduction at level 2 gives 30*80/100 = 24 ticks.
		_fr = (_fr * (100-_veterancy_lvl*_fire_rate_increase))/100;
		
		_fire_rate = _fr;
	}

	public static void __VETERANCY(){};
	/*****************************************************************************************/

	void RefreshCrawlingAnim()
	{
		//refresh crt anim
		switch(_state)
		{
			// Only the stand and move states have crawl variants to switch.
			case 1:
				SetMoveAnim();
				break;
			case 0:
				SetStayAnim();
				break;
		}
	}
	/****************************************************************************************/
	//prism tank - compute proxy
	//_proxyPointer: pointer of the prism tank to pass the beam to, -2 fire directly, -1 none
	public void PrismTank_ComputeProxy()
	{
		// Looks for an allied prism aiming at the same target that is within half the base fire
		// range of this tank, closer to the target, in sight of it, and itself able to fire or
		// relay; the closest one becomes the proxy. Otherwise the value is -2 if this tank can hit
		// directly and -1 if not.
		if(_subtype != 11)
		{
			_proxyPointer = -1;
			return;
		}
		
		//no target
		if(_targetPointer == -1)
		{
			_proxyPointer = -1;
			return;
		}
		
		//get target
		Entity target = Level.GetEntitySafe(_targetPointer);
		if(target == null)
		{
			_proxyPointer = -1;
			return;
		}
		
		//check if target is dead
		if(target._type == 5)
		{
			if( ((Unit)target)._life <=0 )
			{
				_proxyPointer = -1;
				return;
			}
		}
		else if(target._type == 6)
		{
			if( ((Building)target)._life <=0 )
			{
				_proxyPointer = -1;
				return;
			}
		}
		
		int current_dx = Math.abs(target._pos_x - _pos_x) + Math.abs(target._pos_y - _pos_y);
		int best_pointer = -1;
				
		//check if a prism tank closer to the target is shooting at the same target
		for(int i=0 ; i< 64 ; i++)
		{
			if(Level._entities_usage[i] !=1) continue;
			
			Unit e = (Unit)Level.GetEntityUnsafe(i);
			
			//firing at the same spot
			if(e._subtype == _subtype && e._targetPointer==_targetPointer && e._allegiance == _allegiance)
			{
				int dx = Math.abs(target._pos_x - e._pos_x) + Math.abs(target._pos_y - e._pos_y);
				
				if(Math.abs(_pos_x-e._pos_x) + Math.abs(_pos_y-e._pos_y) <= Level.GetUnitStats(_subtype, 4)/2
						&& dx<current_dx
						&& Map.NoLineOfSightCollisionBetween(e, target, 10)
						&& e.GetPointer() != GetPointer())
				{
					// Recursion only reaches tanks strictly closer to the target, so the chain
					// always ends.
					e.PrismTank_ComputeProxy();
					if(e._proxyPointer!=-1)
					{//he has proxy
						current_dx = dx;

						best_pointer = e.GetPointer();
					}
				}
			}	
		}
		
		// -1 here means no closer prism was found, which the direct-fire check below can turn into
		// -2.
		_proxyPointer = best_pointer;
		
		if(_proxyPointer == -1 && (Math.abs(target._pos_x-_pos_x) + Math.abs(target._pos_y-_pos_y)) <= _fire_range && Map.NoLineOfSightCollisionBetween(this, target,10) )
		{
			//prism can hit enemy directly
			_proxyPointer = -2;
		}
	}

	//follows the proxy chain to the prism tank that fires
	public int PrismTank_GetShooter()
	{
		// Follows positive proxy pointers to the tank at the end of the chain. If a hop is missing
		// or dead it returns this tank; it also stops if the chain leads back here.
		PrismTank_ComputeProxy();
		int shooter = GetPointer();
			
		Unit shooter_hop = this;
		if(shooter_hop._proxyPointer>0) 
		{
			shooter = shooter_hop._proxyPointer;
			shooter_hop = (Unit)Level.GetEntitySafe(shooter);
		}
		
		if(shooter_hop == null ) return GetPointer();
		
		while(shooter_hop._proxyPointer>0)
		{
			if(shooter_hop != null)
			{
				if(shooter == GetPointer())//circular ref ?
				{
					break;
				}
				else
				{
					shooter = shooter_hop._proxyPointer;
					shooter_hop = (Unit)Level.GetEntitySafe(shooter);
				
					
					if(shooter_hop==null || shooter_hop._life<=0)
					{
						shooter_hop = this;
						shooter = GetPointer();
						break;
					}
				}
			}
			else
			{
				shooter_hop = this;
				shooter = GetPointer();
				break;
			}
		}
		
		return shooter;
	}
	
	//////////////////////////////////////// // shields //////////////////////////////////////
	//update for self entities
	public void Paladin_Shield_Update()
	{
		// Each tick the refresh timer climbs toward 42. A refreshed unit without a shield gets one
		// at 0 points, which regains 3 points every 14 ticks up to 30, and the shield is removed
		// when the timer reaches 42.
		int MAX_SHIELD_UNITS = 30;
		int SHIELD_RECHARGE_TIME = 14;
		int SHIELD_DISAPPEAR_TIME = 42;
		
		if(_shield_refresh_timer<42)
		{
			_shield_refresh_timer++;
		}
		
		if(_shield_hp>=0)
		{
			if(_shield_refresh_timer == SHIELD_DISAPPEAR_TIME) _shield_hp = -1;
		}
		else
		if(_shield_refresh_timer<42)
		{
			_shield_hp = 0;
		}
		
		_shield_recharge_timer++;
		if(_shield_recharge_timer >= SHIELD_RECHARGE_TIME && _shield_hp>=0)
		{
			_shield_hp+=3; //regenerate 3 points
			if(_shield_hp>MAX_SHIELD_UNITS) _shield_hp = (byte)MAX_SHIELD_UNITS;
			
			_shield_recharge_timer = 0;
		}
	}
		
	/**
	 * 10000 is a squared distance, so allies within 100 pixels, and this unit itself, get their
	 * shield timers reset.
	 */
	public void Paladin_Shield_Refresh()
	{
		//refresh the shield of nearby allied units
		int min_dist = 10000; //square
		
		int idx = 0;

		for(idx=0 ; idx< 64 ; idx++)
		{
			if(Level._entities_usage[idx] !=1) continue;
			
			Unit e = (Unit)Level.GetEntityUnsafe(idx);
			if(e == null) continue;
			
			if( (e._life>0) && e._allegiance == _allegiance)
			{
				if ((_pos_x-e._pos_x)*(_pos_x-e._pos_x) + (_pos_y-e._pos_y)*(_pos_y-e._pos_y) < min_dist)
				{
					e.Unit_Shield_Refresh();
				}
			}
		}		
	}
	
	
	public void Unit_Shield_Refresh()
	{
		_shield_refresh_timer = 0;
	}	
	
	/**
	 * Converts the pixel position to tiles, and when Map finds a valid tile, moves the unit to
	 * that tile's centre and rebuilds its collision box.
	 */
	public void Unit_Jump_From_Collision()
    {
        if(Map.ValidateCollisionTile( _pos_x/8,  _pos_y/8, 16))
        {
        	SetPosition(Map._validTileX*8+4, Map._validTileY*8+4);
        	SetCollisionBox();   	
        } 	
    }
	
}
