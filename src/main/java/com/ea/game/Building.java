/*
 * Building entities: each one loads its subtype, allegiance and faction from a stream and fills
 * its stats from a per-faction table. It then keeps the level's shared power, consumption, money,
 * build-point and entity-count tallies in step as it is placed, changes side, dies or is sold.
 * Building_Load, Building_Init and Building_Init2 must run in that order, because Init reads the
 * loaded subtype and faction and Init2 uses the position and stats. Each frame, Building_Update
 * heals the building, advances timers and dispatches on _state to DoStay, DoFire, DoDie or
 * DoDemolish. Building_Draw renders the sprite, the charge effect, the life bar and the power
 * markers. Transitions go through SetState, except that PrismTowerForceFire writes _state
 * directly.
 */
package com.ea.game;

import com.ea.sdk.SDKConfig;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKUtils;

import java.io.IOException;

public class Building extends Entity
  implements Constants, BuildingConstants, SpriteConstants
{
  /**
   * Screen-space hit box filled by SetBox; DrawLife and DrawName use its top edge (index 1) to
   * place text and bars above the sprite.
   */
  int[] _collisionBox;
  byte _subtype;
  byte _allegiance;
  byte _faction;
  byte _spawn_dx;
  byte _spawn_dy;
  byte _spawn_orientation;
  short _spawn_unit_types;
  short _life;
  short _initial_life;
  /**
   * App-time stamps in milliseconds; TakeDamage sets both, so self-repair in Building_Update waits
   * 8 seconds after the last hit.
   */
  long _timer_last_hit;
  long _timer_last_repair;
  boolean _on_fire = false;

  boolean _bCanFire; boolean _bHasTurret; boolean _bNeedsPower; int _fire_range; int _fire_rate; int _damage; int _armour;
  int _bullet_type; int _targetPointer; int _baseEntityPointer; boolean _bTargeted;
  boolean _noticed;
  byte _beacon_time;
  byte _cycle;
  byte _prismTowerPowerAnim;
  boolean _prismTowerCharge;
  /**
   * Entity pointer of another tower that recruited this one into a joint shot; -1 when none.
   */
  int _prismFriendlyTarget = -1;
  byte _prismTowers;
  /**
   * Counts update ticks since the last shot; Building_Update caps it at twice _fire_rate for
   * subtypes 5 and 6.
   */
  int _firingTimer;
  byte _idle_anim_timer;
  short _spotPointer;
  public boolean _FOW_visible;

  public Building(int j)
  {
    super(j);

    // Clean runs before the Entity-assigned state is used, so a fresh building starts with subtype
    // -1 and no target.
    Clean();
  }

  public void Clean()
  {
    this._id = 0;
    this._subtype = -1;
    this._allegiance = 0;
    this._spawn_dx = 0;
    this._spawn_dy = 0;
    this._spawn_orientation = 0;
    this._spawn_unit_types = 0;
    this._life = 0;
    this._initial_life = 0;
    this._bCanFire = false; this._bHasTurret = false; this._bNeedsPower = false; this._fire_range = 0; this._fire_rate = 0; this._damage = 0; this._armour = 0;
    this._bullet_type = 0; this._targetPointer = -1; this._baseEntityPointer = 0; this._bTargeted = false;
    this._type = 6;
    this._collisionBox = null;
    // Drops the old box and requests a collection before allocating a fresh four-int box.
    System.gc();
    this._collisionBox = new int[4];
    this._noticed = false;
    this._beacon_time = -1;
    this._cycle = 0;
    this._prismTowerPowerAnim = 0;
    this._prismTowerCharge = false;
    this._prismFriendlyTarget = -1;
    this._firingTimer = 0;
    this._flags = 0;
    this._idle_anim_timer = 0;
    this._spotPointer = -1;
  }

  /**
   * Undoes what Building_Init2 placed on the map: the base entity, the creep tiles (skipped in
   * tower defense, as when they were applied) and the collision footprint, then refreshes creep
   * for both sides.
   */
  public void Building_Destructor()
  {
    Level.DeleteEntity(this._baseEntityPointer);
    this._baseEntityPointer = -1;
    this._spotPointer = -1;
    if (!Level._b_tower_defense)
      ApplyCreep(false);
    EraseCollision();

    Level.RefreshCreep(1);
    Level.RefreshCreep(0);
  }

  /**
   * Each byte is masked to 0..255 and cast, so values above 127 become negative bytes.
   */
  public void Building_Load(SDKInputStream sdkinputstream) throws IOException {
    this._subtype = (byte)(sdkinputstream.read() & 0xFF);
    this._allegiance = (byte)(sdkinputstream.read() & 0xFF);
    this._faction = (byte)(sdkinputstream.read() & 0xFF);
  }

  /**
   * Copies this subtype's stats and books its power use; must follow Building_Load and precede
   * Building_Init2.
   */
  public void Building_Init()
  {
    this._z_order = 3;

    if (this._faction == 0) {
      this._sprite = 0;
    }
    else {
      this._sprite = 27;
    }
    // Each subtype owns 20 consecutive shorts in the faction's table, e.g. subtype 3 reads entries
    // 60 to 79; only offsets 0-2, 6, 9-14 and 16 are read here.
    short[] aword0 = this._faction == 0 ? Level._building_stats_soviets : Level._building_stats_allied;
    int i = this._subtype * 20;
    this._spawn_dx = (byte)aword0[(i + 0)];
    this._spawn_dy = (byte)aword0[(i + 0 + 1)];
    this._spawn_orientation = (byte)aword0[(i + 0 + 2)];
    this._spawn_unit_types = aword0[(i + 0 + 6)];
    this._initial_life = aword0[(i + 0 + 9)];
    this._life = this._initial_life;
    this._fire_range = aword0[(i + 0 + 10)];
    this._fire_rate = aword0[(i + 0 + 11)];
    this._damage = aword0[(i + 0 + 12)];
    this._armour = aword0[(i + 0 + 13)];
    this._bullet_type = aword0[(i + 0 + 14)];
    this._bCanFire = false;
    this._bHasTurret = false;
    this._bNeedsPower = false;
    this._timer = 0;
    this._targetPointer = -1;
    this._baseEntityPointer = -1;
    this._spotPointer = -1;
    this._bTargeted = false;
    // Offset 16 is the power figure: for subtype 1 it is subtracted from the side's power, and
    // when positive it is added to the side's consumption below.
    short word0 = aword0[(i + 0 + 16)];
    switch (this._subtype) {
    case 1:
      if (this._allegiance == 0)
        Level._player_power -= word0;
      else if (this._allegiance == 1)
        Level._ai_power -= word0;
      break;
    case 5:
      this._prismTowerPowerAnim = 0;
      this._prismTowerCharge = false;
      this._bCanFire = true;
      this._bNeedsPower = true;
      break;
    case 6:
      // Subtype 6 falls through into the empty cases, so only 5 and 6 can fire, and only 6 turns a
      // turret.
      this._bCanFire = true;
      this._bHasTurret = true;
    case 2:
    case 3:
    case 4:
    case 7:
    case 8:
    }

    if (this._allegiance == 0) {
      if (word0 > 0)
        Level._player_consumption += word0;
    }
    else if (this._allegiance == 1) {
      if (word0 > 0) {
        Level._ai_consumption += word0;
      }

      // For an AI subtype 9, every one of the six AI cooldowns is reset to 14 times the first stat
      // of that entry.
      if (this._subtype == 9) {
        for (int j = 0; j < 6; j++) {
          MasterAI._AI_sw_cooldown[j] = (14 * Level.GetSWStats(j, 0));
        }
      }
    }
    this._noticed = false;
    this._beacon_time = -1;
  }

  /**
   * Places the building on the map and in the level tallies after Building_Init; _pos_x and _pos_y
   * must already be set.
   */
  public void Building_Init2() {
    ApplyCollision();
    if (!Level._b_tower_defense) {
      ApplyCreep(true);
    }
    // Stat 17 names a base graphic; -1 means the building has no separate base entity.
    int i = Level.GetBuildingStats(this._faction, this._subtype, 17);
    if (i != -1) {
      Entity entity = Level.SpawnEntity(14);
      entity.BuildingBase_Init(this._pos_x, this._pos_y, 0, i, 0, 1);
      this._baseEntityPointer = entity.GetPointer();
    }

    if (this._subtype == 2) {
      this._targetPointer = -1;
      // Subtype 2 binds to the closest mineral field within 64, which DoStay later draws money
      // from; with none found the pointer stays -1 and no income flows.
      Entity entity1 = Level.FindClosestMineralField(this._pos_x, this._pos_y, 64);
      if (entity1 != null)
        this._targetPointer = entity1.GetPointer();
    }
    if ((GameImpl._useFog) && (this._allegiance == 0)) {
      // Stat 8 is a radius in 8-pixel tiles, the same unit ApplyCreep uses, so it is scaled to
      // pixels here.
      int k = Level.GetBuildingStats(this._faction, this._subtype, 8) * 8;
      Level.FOW_DiscoverPixels(this._pos_x, this._pos_y, k);
    }

    Level.IncEntityNo(6, this._subtype, this._allegiance);
    Hud.RefreshBuildMenuItems();
    SetState(0);

    this._prismTowerPowerAnim = 0;
    this._prismTowerCharge = false;
    this._prismFriendlyTarget = -1;
    this._firingTimer = 0;
    this._spotPointer = -1;

    SetPalette(Sprites._sprites[this._sprite]);
    if (this._allegiance == 0) {
      Level._player_build_points += 1;
    }
    if (this._allegiance == 1) {
      Level._ai_build_points += 1;
    }
    this._idle_anim_timer = 0;
    // In tower-defense levels the range read from the table is doubled, e.g. 80 becomes 160.
    if (Level._b_tower_defense)
      this._fire_range <<= 1;
    this._FOW_visible = true;
  }

  /**
   * Runs once per frame: mirrors visibility onto the base entity, self-repairs, advances the
   * firing timer and animation, then runs the handler for the current state.
   */
  public void Building_Update() {
    if (this._allegiance == 0) {
      this._FOW_visible = true;
    }
    else {
      this._FOW_visible = (Level.FOW_PercentageVisible(ComputeDefaultBoundingBox()) >= 40);
      this._FOW_visible = true;
    }
    if (this._baseEntityPointer > 0) {
      Entity entity = Level.GetEntitySafe(this._baseEntityPointer);
      if ((GameImpl._useFog)) {
        if (this._FOW_visible)
          entity._flags &= -17;
        else {
          entity._flags |= 16;
        }
      }
      // A hidden building (flag 0x10) also hides its base entity, whatever the fog result.
      if ((this._flags & 0x10) != 0) {
        entity._flags |= 16;
      }
    }
    // Flag 0x8 freezes the building: no repair, timers, animation or state logic.
    if ((this._flags & 0x8) != 0) {
      return;
    }
    if ((this._life < this._initial_life) && 
      (GameImpl._canvas.getAppTime() - this._timer_last_hit > 8000L) && 
      (GameImpl._canvas.getAppTime() - this._timer_last_repair > 2000L)) {
      // Heals 10 per step every 2 seconds; the last step clamps to full, e.g. initial 100 and life
      // 95 gives 105, which is not below 100, so life becomes exactly 100.
      if (this._life + 10 < this._initial_life) {
        this._life = (short)(this._life + 10);

        // Once healed past half, the burning animation set in TakeDamage is replaced by the stay
        // animation; subtype 6 never gets the burning animation.
        if ((this._on_fire) && (this._life > this._initial_life / 2) && (this._subtype != 6)) {
          SetStayAnim();
          this._on_fire = false;
        }
      }
      else {
        this._life = this._initial_life;
      }
      this._timer_last_repair = GameImpl._canvas.getAppTime();
    }

    if (((this._subtype == 5) || (this._subtype == 6)) && 
      (this._firingTimer < this._fire_rate * 2)) {
      this._firingTimer += 1;
    }

    if (this._sprite >= 0) {
      UpdateCrtAnim();
    }
    switch (this._state) {
    case 0:
      DoStay();
      break;
    case 1:
      DoFire();
      break;
    case 2:
      DoDie(false);
      break;
    case 3:
      DoDemolish();
      break;
    case 4:
      DoDie(true);
    }
  }

  /**
   * Skips hidden buildings; for subtype 5 of faction 1 this also advances the charge animation, so
   * that effect is tied to draw calls rather than updates.
   */
  public void Building_Draw(SDKGraphics sdkgraphics)
  {
    if ((this._flags & 0x10) != 0) {
      return;
    }
    SetPalette(Sprites._sprites[this._sprite]);
    // While demolishing, the sprite is drawn only when _timer % 3 != 0, giving a blink; DoDemolish
    // advances _timer.
    if (this._state == 3) {
      if (this._timer % 3 != 0) {
        DrawCrtAnim(sdkgraphics);
      }
    }
    else {
      DrawCrtAnim(sdkgraphics);

      if ((this._subtype == 5) && (this._faction == 1)) {
        XSprite xsprite = Sprites._sprites[36];
        int i = this._pos_x + GameImpl.SV_X - Camera._nCamX;
        int j = this._pos_y + GameImpl.SV_Y - Camera._nCamY;

        // _prismTowerPowerAnim is -1 while unpowered (set in DoStay), which hides the effect;
        // otherwise it cycles 0..8.
        if (this._prismTowerPowerAnim >= 0) {
          if (this._prismTowerCharge) {
            // While charging, a column three pixels wide grows upward by one row per frame;
            // otherwise a single two-row band climbs.
            for (int k = 0; k < this._prismTowerPowerAnim; k++) {
              xsprite.DrawFrame(76, i - 0, j - 7 - k, 0);
              xsprite.DrawFrame(76, i - 1, j - 7 - k, 0);
              xsprite.DrawFrame(76, i - 2, j - 7 - k, 0);
            }
          } else {
            xsprite.DrawFrame(76, i - 1, j - 7 - this._prismTowerPowerAnim, 0);
            xsprite.DrawFrame(76, i - 2, j - 7 - this._prismTowerPowerAnim, 0);
            xsprite.DrawFrame(76, i - 0, j - 7 - this._prismTowerPowerAnim, 0);
            xsprite.DrawFrame(76, i - 1, j - 7 - 1 - this._prismTowerPowerAnim, 0);
            xsprite.DrawFrame(76, i - 2, j - 7 - 1 - this._prismTowerPowerAnim, 0);
            xsprite.DrawFrame(76, i - 0, j - 7 - 1 - this._prismTowerPowerAnim, 0);
          }
          this._prismTowerPowerAnim = (byte)((this._prismTowerPowerAnim + 1) % 9);
        }
      }
    }
    // The life bar shows when targeted, damaged, or while this subtype is switched off for the
    // side.
    if ((this._bTargeted) || (this._life < this._initial_life) || (Level._buildings_off_times[this._allegiance][this._subtype] > 0)) {
      DrawLife(sdkgraphics);
    }

    if ((this._bTargeted) && ((this._subtype == 5) || (this._subtype == 6))) {
      int l = this._pos_x - Camera._nCamX + GameImpl.SV_X;
    
      int i1 = this._pos_y - Camera._nCamY + GameImpl.SV_Y;
    
      Hud.Build_Draw_Range(sdkgraphics, this._subtype, l, i1);
    }
    // _bTargeted lasts one draw only, so whatever targets the building must set it again every
    // frame.
    this._bTargeted = false;

    boolean flag = false;
    if (Level._buildings_off_times[this._allegiance][this._subtype] > 0) {
      Sprites._sprites[11].DrawFrame(91, this._pos_x - Camera._nCamX + GameImpl.SV_X, this._pos_y - Camera._nCamY + GameImpl.SV_Y, 0);

      flag = true;
    }

    // The no-power marker is skipped for subtypes 0 and 6 and when the switched-off marker was
    // already drawn.
    if ((this._subtype != 0) && (!Level.HasPower(this._allegiance)) && (!flag) && (this._subtype != 6))
    {
      Sprites._sprites[11].DrawFrame(90, this._pos_x - Camera._nCamX + GameImpl.SV_X, this._pos_y - Camera._nCamY + GameImpl.SV_Y, 0);
    }
  }

  /**
   * Picks palette 0 or 1 so that a building of the side's own faction uses one palette and a
   * building of another faction uses the other; for the AI, the choice flips when player and AI
   * share a faction.
   */
  private void SetPalette(XSprite xsprite)
  {
    int i = 0;
    if (this._allegiance == 0) {
      if (this._faction != Level._player_faction)
        i = 1;
      else
        i = 0;
    }
    else if (this._allegiance == 1) {
      if (Level._player_faction != Level._ai_faction) {
        if (this._faction != Level._ai_faction)
          i = 1;
        else
          i = 0;
      }
      else if (this._faction != Level._ai_faction)
        i = 0;
      else {
        i = 1;
      }
    }
    xsprite.SetCurrentPalette(i);
  }

  /**
   * Same decision as SetPalette, but returns 1 or 2 instead of 0 or 1; an allegiance other than 0
   * or 1 yields 1.
   */
  public int GetUsedPalette() {
    int i = 1;
    if (this._allegiance == 0) {
      if (this._faction != Level._player_faction)
        i = 2;
      else
        i = 1;
    }
    else if (this._allegiance == 1) {
      if (Level._player_faction != Level._ai_faction) {
        if (this._faction != Level._ai_faction)
          i = 2;
        else
          i = 1;
      }
      else if (this._faction != Level._ai_faction)
        i = 1;
      else {
        i = 2;
      }
    }
    return i;
  }

  /**
   * Draws a 72-pixel-wide, 4-pixel-high bar centred on _pos_x, 19 pixels above the hit box top.
   */
  private void DrawLife(SDKGraphics sdkgraphics) {
    int i = this._pos_x - 36 - Camera._nCamX + GameImpl.SV_X;

    int j = this._collisionBox[1] - 4 - Camera._nCamY + GameImpl.SV_Y - 15;

    int k = 16776960;
    if (this._allegiance == 0)
      k = 700682;
    else if (this._allegiance == 1) {
      k = 16711680;
    }
    sdkgraphics.setColor(k);
    // Divides by the larger of life and initial life so the fill never exceeds 72, e.g. life 500
    // of 1000 fills 36 pixels; a zero initial life skips the fill.
    short word0 = this._initial_life;
    if (this._life > word0)
      word0 = this._life;
    if (this._initial_life != 0) {
      if (Level._buildings_off_times[this._allegiance][this._subtype] > 0) {
        sdkgraphics.setColor(4210752);
      }

      sdkgraphics.fillRect(i, j, this._life * 72 / word0, 4);
    }

    if (this._allegiance == 0)
      sdkgraphics.setColor(354565);
    else if (this._allegiance == 1) {
      sdkgraphics.setColor(9830400);
    }
    sdkgraphics.drawRect(i, j, 72, 4);
    if (this._initial_life != 0) {
      sdkgraphics.drawRect(i, j, this._life * 72 / word0, 4);
    }

    // While the subtype is switched off, the remaining time divided by 14 is printed at the middle
    // of the filled part.
    if (Level._buildings_off_times[this._allegiance][this._subtype] > 0) {
      SDKUtils.setFont(GameImpl.fonts[4]);
      if ((Level._b_tower_defense) && (this._subtype == 0)) {
        Utils.DrawNumber(Level._buildings_off_times[this._allegiance][this._subtype] / 14, 
          i + (this._life * 72 / 4000 >> 1), 
          j, 33);
      }
      else
      {
        Utils.DrawNumber(Level._buildings_off_times[this._allegiance][this._subtype] / 14, i + (this._life * 72 / this._initial_life >> 1), j, 33);
      }
    }
  }

  public void DrawName(SDKGraphics sdkgraphics)
  {
    int i = this._pos_x - Camera._nCamX + GameImpl.SV_X;
    int j = this._collisionBox[1] - Camera._nCamY + GameImpl.SV_Y;
    SDKUtils.setFont(GameImpl.fonts[4]);
    // The text id is 40 + faction * 10 + subtype, so subtypes must stay below 10 to avoid running
    // into the next faction's ids.
    Utils.DrawString(40 + this._faction * 10 + this._subtype, i, j, 1);
  }

  /**
   * With flag set, only living, visible player buildings qualify; otherwise AI buildings with flag
   * 0x8000 and any building with flag 0x400 are excluded.
   */
  public boolean IsSelectable(boolean flag) {
    if (this._life <= 0)
      return false;
    if ((this._flags & 0x10) != 0)
      return false;
    if (flag) {
      if (this._allegiance == 0)
        return true;
      return false;
    }

    if ((this._allegiance == 1) && ((this._flags & 0x8000) != 0)) {
      return false;
    }

    if ((this._flags & 0x400) != 0) {
      return false;
    }
    return true;
  }

  /**
   * Shrinks the sprite bounds by 8 pixels on the left, top and right; the bottom edge is kept.
   */
  public void SetBox() {
    this._collisionBox = Utils.Rect(this._collisionBox, ComputeBoundingBox());

    this._collisionBox[0] += 8;
    this._collisionBox[2] -= 8;
    this._collisionBox[1] += 8;
  }

  /**
   * _spawn_unit_types is a bitmask, e.g. unit type 3 is allowed only when bit value 8 is set.
   */
  public void SpawnNewUnit(int i) {
    if ((1 << i & this._spawn_unit_types) == 0) {
      return;
    }
    Unit unit = null;

    // Player units join the HUD's current squad; AI units go to squad 0.
    if (this._allegiance == 0)
      unit = Level.SpawnUnit(i, this._pos_x + this._spawn_dx, this._pos_y + this._spawn_dy, this._allegiance, this._spawn_orientation, (byte)Hud._hud_current_squad);
    else {
      unit = Level.SpawnUnit(i, this._pos_x + this._spawn_dx, this._pos_y + this._spawn_dy, this._allegiance, this._spawn_orientation, (byte)0);
    }

    // Money is charged (unit stat 10) and statistics counted only when the spawn succeeded.
    if (unit != null)
      if (this._allegiance == 0) {
        Level._player_money -= Level.GetUnitStats(i, 10);
        Level._statistics[2] += 1;
      }
      else if (this._allegiance == 1) {
        Level._ai_money -= Level.GetUnitStats(i, 10);
        Level._statistics[3] += 1;
      }
  }

  /**
   * Faction 1 footprints are stored 10 entries after faction 0, so the map index is 10 * faction +
   * subtype.
   */
  public void ApplyCollision()
  {
    int i = 0;
    if (this._faction == 1) {
      i = 10;
    }
    Level.ApplyCollisionMap(this._pos_x, this._pos_y, i + this._subtype);
  }

  /**
   * Uses the same footprint index as ApplyCollision; the extra argument is 6 for subtype 2, 1 for
   * subtypes 5 and 6 in tower defense, else 0.
   */
  public void EraseCollision() {
    int i = 0;
    if (this._subtype == 2) {
      i = 6;
    }
    int j = 0;
    if (this._faction == 1) {
      j = 10;
    }

    if ((Level._b_tower_defense) && ((this._subtype == 6) || (this._subtype == 5)))
    {
      i = 1;
    }
    Level.EraseCollisionMap(this._pos_x, this._pos_y, j + this._subtype, i);
  }

  /**
   * Marks a square of tiles of half-width stat 8 around the building's tile, from centre-k to
   * centre+k-1; only tiles whose collision value is 4 or less are overwritten.
   */
  public void ApplyCreep(boolean flag) {
    int i = this._pos_x / 8;
    int j = this._pos_y / 8;

    int k = Level.GetBuildingStats(this._faction, this._subtype, 8);
    // Subtypes 5 and 6 never lay creep, but removal still clears their square.
    if (((this._subtype == 5) || (this._subtype == 6)) && (flag))
    {
      return;
    }

    // Placed creep is written as 1 + allegiance; removal writes 0.
    int m = 1 + this._allegiance;
    if (!flag) {
      m = 0;
    }
    for (int i2 = j - k; i2 < j + k; i2++)
      for (int l = i - k; l < i + k; l++)
        if (Map.GetCollisionAtTile(l, i2) <= 4)
          Map.SetCollisionAtTile(l, i2, m);
  }

  /**
   * State 4 plays the sell animation; DoDie(true) then refunds and deletes the building.
   */
  public void SellBuilding()
  {
    SetState(4);
  }

  /**
   * Player buildings restart the alert beacon and clear _noticed only if no beacon was running;
   * cheat 3 makes them take no damage. AI buildings are marked noticed.
   */
  public void TakeDamage(int damage, int damageType, int attackerPointer) {
    Level.SoundSwitch();

    if (this._allegiance == 0) {
      if (this._beacon_time < 0)
        this._noticed = false;
      this._beacon_time = 30;
      if (GameImpl.IsCheatActive(3)) {
        return;
      }
    }
    else {
      this._noticed = true;
    }
    // The matrix entry scales damage in 64ths, e.g. damage 40 with entry 32 gives 40*32 >> 6 = 20.
    int hit = damage * Unit._units_damage_matrix[damageType][this._armour] >> 6;
    Entity attacker = null;
    if (this._life > 0) {
      this._life -= hit;
      this._timer_last_hit = GameImpl._canvas.getAppTime();
      this._timer_last_repair = GameImpl._canvas.getAppTime();
      attacker = Level.GetEntitySafe(attackerPointer);
      if ((attacker != null) && (attacker._type == 5)) {
        Unit unit = (Unit)attacker;
        // Unit attackers (type 5) gain experience from the life left after the hit.
        unit.ReceiveExperience(this._life, hit, this._faction, 6, this._subtype);
      }

      if (this._life <= 0) {
        if ((attacker != null) && ((attacker._type == 114) || 
          (attacker._type == 106) || 
          (attacker._type == 110) || 
          (attacker._type == 111)) && 
          (this._allegiance == 1)) {
          Encyclopedia.SetSuperWeaponKills(false);
        }
        this._life = 0;
        SetState(2);
      } else if ((this._life < this._initial_life >> 1) && (this._subtype != 6)) {
        SetCrtAnim(43 + this._subtype);
        this._on_fire = true;
      }
    }
  }

  /**
   * Dead buildings ignore the request; buildings that need power refuse when the side's
   * consumption exceeds its power or when subtype 1 is switched off for the side.
   */
  public void StartAttack(Entity entity) {
    if (this._life <= 0) {
      return;
    }
    if (this._bNeedsPower) {
      if (this._allegiance == 0) {
        if ((Level._player_consumption > Level._player_power) || (Level._buildings_off_times[0][1] > 0))
        {
          return;
        }
      }
      else if ((this._allegiance == 1) && (
        (Level._ai_consumption > Level._ai_power) || (Level._buildings_off_times[1][1] > 0))) {
        return;
      }
    }

    this._targetPointer = entity.GetPointer();
    SetState(1);
  }

  /**
   * Subtype 5 of faction 1 fires in two phases: a charge once _firingTimer passes _fire_rate - 8,
   * then the shot once it passes _fire_rate; every other firing building shoots when the timer
   * passes _fire_rate.
   */
  private void Fire() {
    if ((this._subtype == 5) && (this._faction == 1)) {
      if ((this._firingTimer > this._fire_rate - 9 + 1) && (this._targetPointer != -1) && (!this._prismTowerCharge))
      {
        // Charging waits until the power animation has wrapped back to 0.
        if (this._prismTowerPowerAnim != 0) {
          return;
        }
        this._prismTowers = 1;

        // Bullet stat 3 is the recruit radius; squared distances are compared to avoid a square
        // root.
        int i = Level.GetBulletStats(this._bullet_type, 3);
        int j = i * i;

        // Nearby allied prism towers in range are asked to join the charge.
        if (Level.GetEntityNo(6, 5, this._allegiance) > 1) {
          // Scans entity slots 64 to 159 that are in use and casts each to Building, so that range
          // must hold only buildings.
          for (int k = 64; k < 160; k++) {
            if (Level._entities_usage[k] == 1) {
              Building building = (Building)Level.GetEntityUnsafe(k);

              if ((building._subtype == 5) && (building._faction == 1) && (building._life > 0) && 
                (building.GetPointer() != GetPointer()) && (building._allegiance == this._allegiance) && ((building._pos_x - this._pos_x) * (building._pos_x - this._pos_x) + (building._pos_y - this._pos_y) * (building._pos_y - this._pos_y) < j))
              {
                if (building.PrismTowerForceFire(GetPointer()))
                  this._prismTowers = (byte)(this._prismTowers + 1);
              }
            }
          }
        }
        // Sets the timer to the charge threshold, e.g. with _fire_rate 30 it restarts at 22 and
        // the shot comes 9 ticks later when it passes 30.
        this._firingTimer = (this._fire_rate - 9 + 1);
        this._prismTowerCharge = true;
      } else if (this._firingTimer > this._fire_rate) {
        // Flag 0x4000 holds the shot; the timer stays past the threshold, so the shot goes off as
        // soon as the flag clears.
        if ((this._flags & 0x4000) == 0) {
          this._firingTimer = 0;
          this._prismTowerCharge = false;
          SetFireAnim();
          if (this._targetPointer != -1)
            FireBullet(this._allegiance, this._bullet_type, this._damage, this._targetPointer, this._pos_x, this._pos_y);
          else if (this._prismFriendlyTarget != -1) {
            FireBullet(this._allegiance, this._bullet_type, this._damage, this._prismFriendlyTarget, this._pos_x, this._pos_y);
          }
          this._prismFriendlyTarget = -1;
        }
      } else if (IsCrtAnimEnded()) {
        SetStayAnim();
      }
    } else if (this._firingTimer > this._fire_rate) {
      if ((this._flags & 0x4000) == 0) {
        this._firingTimer = 0;
        SetFireAnim();
        FireBullet(this._allegiance, this._bullet_type, this._damage, this._targetPointer, this._pos_x, this._pos_y);
      }
    }
    else if (IsCrtAnimEnded()) {
      SetStayAnim();
    }
  }

  /**
   * Subtype 2 leaves no crater; the rest use frame 0 or 10 of sprite 2.
   */
  private int GetCraterFrame()
  {
    switch (this._subtype) {
    case 2:
      return -1;
    case 5:
    case 6:
      return 0;
    }
    return 10;
  }

  /**
   * Removes the building's counts, build point, power, consumption and creep from the old side,
   * switches allegiance, then books the same items for the new side.
   */
  public void ChangeAllegiance(int i) {
    if (this._allegiance == i) {
      return;
    }
    Level.DecEntityNo(6, this._subtype, this._allegiance);
    Level.IncEntityNo(6, this._subtype, i);
    Hud.RefreshBuildMenuItems();
    if (this._allegiance == 0) {
      Level._player_build_points -= 1;
    }
    if (this._allegiance == 1) {
      Level._ai_build_points -= 1;
    }
    // Stat 16 is the same power figure Building_Init used, so adding it back here reverses what
    // Init subtracted.
    int j = Level.GetBuildingStats(this._faction, this._subtype, 16);
    if (this._subtype == 1) {
      if (this._allegiance == 0)
        Level._player_power += j;
      else if (this._allegiance == 1) {
        Level._ai_power += j;
      }
    }
    if (this._allegiance == 0) {
      if (j > 0)
        Level._player_consumption -= j;
    }
    else if ((this._allegiance == 1) && 
      (j > 0)) {
      Level._ai_consumption -= j;
    }

    // Creep is cleared before the allegiance changes because ApplyCreep writes values that depend
    // on the allegiance.
    if (!Level._b_tower_defense)
      ApplyCreep(false);
    this._allegiance = (byte)i;

    if (this._subtype == 1) {
      if (this._allegiance == 0)
        Level._player_power -= j;
      else if (this._allegiance == 1) {
        Level._ai_power -= j;
      }
    }
    if (this._allegiance == 0) {
      if (j > 0)
        Level._player_consumption += j;
      if ((GameImpl._useFog)) {
        int k = Level.GetBuildingStats(this._faction, this._subtype, 8) * 8;
        Level.FOW_DiscoverPixels(this._pos_x, this._pos_y, k);
      }
      if (this._subtype == 9) {
      }
      // Creep is laid again only when the building passes to allegiance 0.
      if (!Level._b_tower_defense)
        ApplyCreep(true);
    }
    else if (this._allegiance == 1) {
      if (j > 0) {
        Level._ai_consumption += j;
      }

      if (this._subtype == 9) {
        for (int l = 0; l < 6; l++) {
          MasterAI._AI_sw_cooldown[l] = (14 * Level.GetSWStats(l, 0));
        }
      }
    }
    if (this._allegiance == 0) {
      Level._player_build_points += 1;
    }
    if (this._allegiance == 1) {
      Level._ai_build_points += 1;
    }
  }

  static void STATES__()
  {
  }

  /**
   * Setting the current state again does nothing; leaving state 1 drops any pending charge, and
   * each change clears flag 0x800 before applying the new state.
   */
  public void SetState(int i) {
    if (this._state == i) {
      return;
    }
    switch (this._state)
    {
    case 1:
      this._prismTowerCharge = false;
    }

    this._z_order = 3;
    this._flags &= -2049;
    switch (i) {
    case 0:
      this._timer = 0;
      SetStayAnim();
      SetBox();
      break;
    case 1:
      this._timer = 0;
      SetStayAnim();
      SetBox();
      break;
    case 2:
      this._z_order = 3;
      // Flag 0x800 is set for dying and selling and is cleared by the next SetState.
      this._flags |= 2048;
      SetDieAnim();
      SetBox();
      if (this._life > 0)
        this._life = 0;
      // Frees this building's entry in the build-spot table; each spot takes 5 entries and the
      // fifth is reset to 48.
      if ((this._spotPointer >= 0) && (this._spotPointer < UtilEntity.nrBuildSpots * 5))
        UtilEntity._buildSpots[(this._spotPointer + 4)] = 48;
      // The entity count and build point are removed at death start; power and consumption are
      // settled only when DoDie finds the animation finished.
      Level.DecEntityNo(6, this._subtype, this._allegiance);
      if (this._allegiance == 0) {
        Level._player_build_points -= 1;
      }
      if (this._allegiance == 1) {
        Level._ai_build_points -= 1;
      }

      switch (this._subtype) {
      case 0:
        CreateExplosion(7, 30, true, 0, 0, 0);
        break;
      case 5:
        CreateExplosion(1, 0, true, 0, 0, 0);
        CreateExplosion(1, 0, false, 0, -25, 1);
        break;
      case 6:
        CreateExplosion(1, 0, true, 0, 0, 0);
        break;
      default:
        CreateExplosion(5, 25, true, 0, 0, 0);
      }

      this._state = i;
      return;
    case 3:
      this._timer = 0;
      SetStayAnim();
      SetBox();
      break;
    case 4:
      this._z_order = 3;
      this._flags |= 2048;
      SetSellAnim();
      Level.DecEntityNo(6, this._subtype, this._allegiance);
      if (this._allegiance == 0) {
        Level._player_build_points -= 1;
      }
      if (this._allegiance == 1) {
        Level._ai_build_points -= 1;
      }
    case 5:
    }

    this._state = i;
  }

  /**
   * Runs in state 0: plays idle animations, looks for targets, and handles the subtype-specific
   * work of income or power display.
   */
  private void DoStay()
  {
    if ((this._subtype != 6) && (this._subtype != 5) && (!this._on_fire)) {
      this._idle_anim_timer = (byte)(this._idle_anim_timer - 1);
      if ((this._idle_anim_timer <= 0) && (IsCrtAnimEnded()) && (Level.HasPower(this._allegiance))) {
        // The next idle animation is scheduled between 1 and 10 seconds' worth of frames at the
        // maximum frame rate.
        this._idle_anim_timer = (byte)Utils.random(1 * SDKConfig.getMaxFPS(), 10 * SDKConfig.getMaxFPS());
        SetIdleAnim();
      }
      else if ((this._idle_anim_timer > 0) && (IsCrtAnimEnded())) {
        SetStayAnim();
      }
    }
    EvaluateStaySituation();

    // Subtype 2 cannot fire, so EvaluateStaySituation does not touch _timer and it can count
    // income ticks here: every 33 updates it pulls up to 100 from its field, halved without power.
    if (this._subtype == 2) {
      // Allegiance 2 and switched-off buildings earn nothing.
      if ((this._allegiance == 2) || (Level._buildings_off_times[this._allegiance][this._subtype] > 0)) {
        return;
      }
      this._timer += 1;
      if (this._timer > 32) {
        Entity entity = Level.GetEntitySafe(this._targetPointer);
        if (entity != null) {
          this._timer = 0;
          int i = entity.MField_ExtractMoney(100);
          if (!Level.HasPower(this._allegiance)) {
            i >>= 1;
          }
          if (this._allegiance == 0) {
            Level._player_money += i;
            return;
          }
          if (this._allegiance == 1)
            Level._ai_money += i;
        }
      }
    }
    else if ((this._subtype == 5) && (this._faction == 0)) {
      // Subtype 5 of faction 0 shows animation 5 when the side has a power surplus and subtype 1
      // is on, else animation 53.
      int j = 0;
      if (this._allegiance == 0) {
        j = Level._player_power - Level._player_consumption;
      }
      else {
        if (this._allegiance != 1) {
          return;
        }
        j = Level._ai_power - Level._ai_consumption;
      }
      if ((j > 0) && (Level._buildings_off_times[this._allegiance][1] <= 0)) {
        if (this._crt_anim != 5)
          SetCrtAnim(5);
      }
      else if (this._crt_anim != 53)
        SetCrtAnim(53);
    }
    else if ((this._subtype == 5) && (this._faction == 1)) {
      // Faction 1 does the same and also parks _prismTowerPowerAnim at -1 when unpowered, which
      // hides the charge effect in Building_Draw.
      int k = 0;
      if (this._allegiance == 0) {
        k = Level._player_power - Level._player_consumption;
      }
      else {
        if (this._allegiance != 1) {
          return;
        }
        k = Level._ai_power - Level._ai_consumption;
      }
      if ((k > 0) && (Level._buildings_off_times[this._allegiance][1] <= 0)) {
        if (this._prismTowerPowerAnim == -1) {
          this._prismTowerPowerAnim = 0;
        }
        if (this._crt_anim != 5)
          SetCrtAnim(5);
      }
      else {
        this._prismTowerPowerAnim = -1;
        if (this._crt_anim != 53)
          SetCrtAnim(53);
      }
    }
  }

  /**
   * Uses the recruiting tower instead of the own target when recruited, and returns early when
   * EvaluateFireSituation has already ended the attack.
   */
  private void DoFire() {
    if (EvaluateFireSituation()) {
      return;
    }
    Entity entity = Level.GetEntitySafe(this._targetPointer);
    if (this._prismFriendlyTarget != -1) {
      entity = Level.GetEntitySafe(this._prismFriendlyTarget);
    }
    if (entity == null)
    {
      return;
    }

    byte byte0 = GetOrientation(entity._pos_x - this._pos_x, entity._pos_y - this._pos_y);

    // A turret turns one step each time _timer passes 2, that is every third update, and fires
    // only once it faces the target; buildings without a turret face the target at once.
    if ((this._bHasTurret) && (byte0 != this._orientation)) {
      if (this._timer > 2) {
        this._orientation = TurnTowards(byte0, this._orientation);
        SetStayAnim();
        this._timer = 0;
      }
    }
    else this._orientation = byte0;

    if (this._bHasTurret) {
      this._timer += 1;
      if (this._orientation == byte0)
        Fire();
    }
    else {
      Fire();
    }
  }

  /**
   * Waits for the death or sell animation to end, then restores the power and consumption booked
   * by Building_Init, updates statistics and deletes the entity.
   */
  private void DoDie(boolean flag) {
    if (IsCrtAnimEnded()) {
      int i = Level.GetBuildingStats(this._faction, this._subtype, 16);
      if (this._subtype == 1) {
        if (this._allegiance == 0)
          Level._player_power += i;
        else if (this._allegiance == 1) {
          Level._ai_power += i;
        }
      }

      if (this._allegiance == 0) {
        if (i > 0)
          Level._player_consumption -= i;
        if (Level.GetEntityNo(6, this._subtype, this._allegiance) == 0)
          Hud.RefreshBuildMenuItems();
        if (!flag)
          Level._statistics[5] += 1;
      }
      else if (this._allegiance == 1) {
        if (i > 0)
          Level._ai_consumption -= i;
        if (!flag) {
          Level._statistics[4] += 1;
        }

      }

      if (flag) {
        // A sale refunds 65 percent of stat 15, e.g. 1000 gives 650.
        int j = Level.GetBuildingStats(this._faction, this._subtype, 15);
        j = 65 * j / 100;
        if (this._allegiance == 0)
          Level._player_money += j;
        else if (this._allegiance == 1) {
          Level._ai_money += j;
        }
      }

      Level.DeleteEntity(this);

      int k = GetCraterFrame();
      // Only destroyed buildings leave a crater; the crater is also drawn into the map cache and
      // its area invalidated.
      if ((k != -1) && (!flag)) {
        Level.AddFixedEntity(this._pos_x, this._pos_y, 2, k, 0, 1);
        Sprites._sprites[2].RectFrame(k, this._pos_x, this._pos_y, 0);

        Map.CDB_AddInvalidateRegion(XSprite._rect);
      }
    }
  }

  /**
   * Demolition blinks for 15 updates before switching to the death state.
   */
  private void DoDemolish() {
    this._timer += 1;
    if (this._timer > 14)
      SetState(2);
  }

  private void EvaluateStaySituation()
  {
    if (!this._bCanFire) {
      return;
    }

    // Targets are searched every fifth update: the countdown restarts at 4 after each search.
    this._timer -= 1;
    if (this._timer < 0) {
      this._timer = 4;

      if ((this._flags & 0x4000) == 0) {
        Entity entity = FindTarget(this._allegiance, this._fire_range, this._fire_range, -1, 10);

        if (entity != null)
          StartAttack(entity);
      }
    }
  }

  /**
   * Returns true when it has ended or paused the attack, false when firing should go on.
   */
  private boolean EvaluateFireSituation()
  {
    Entity entity = Level.GetEntitySafe(this._targetPointer);

    // Losing power drops the target and resets both timers, so a later attack starts charging from
    // zero.
    if ((this._bNeedsPower) && (!Level.HasPower(this._allegiance))) {
      this._timer = 0;
      this._firingTimer = 0;
      this._targetPointer = -1;
      SetState(0);
      return true;
    }

    if ((entity == null) || (entity.GetLife() <= 0)) {
      // A recruited tower keeps firing at its friend even without a target of its own.
      if ((this._subtype == 5) && (this._faction == 1) && 
        (this._prismFriendlyTarget != -1)) {
        return false;
      }

      this._timer = 0;
      this._targetPointer = -1;
      if (IsCrtAnimEnded())
        SetState(0);
      return true;
    }
    // Range uses Manhattan distance, e.g. dx 30 and dy 40 give 70, which must not exceed
    // _fire_range; targets with flag 0x8000 are never fired at.
    if ((Math.abs(entity._pos_x - this._pos_x) + Math.abs(entity._pos_y - this._pos_y) <= this._fire_range) && ((entity._flags & 0x8000) == 0))
    {
      if ((this._flags & 0x4000) != 0) {
        this._timer = 0;
        this._targetPointer = -1;
        SetState(0);
        return true;
      }

      return false;
    }
    this._timer = 0;
    this._targetPointer = -1;
    SetState(0);
    return true;
  }

  static void __STATES()
  {
  }

  static void ANIMS__()
  {
  }

  /**
   * Each subtype maps to its own stay animation; subtype 6 adds its orientation, so its stay
   * animations start at 6, one per facing.
   */
  public void SetStayAnim() {
    int i = 0;
    switch (this._subtype) {
    case 0:
      i = 0;
      break;
    case 1:
      i = 1;
      break;
    case 2:
      i = 2;
      break;
    case 3:
      i = 3;
      break;
    case 4:
      i = 4;
      break;
    case 5:
      i = 5;
      break;
    case 6:
      i = 6 + this._orientation;
      break;
    case 7:
      i = 14;
      break;
    case 8:
      i = 15;
      break;
    case 9:
      i = 16;
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    }

    SetCrtAnim(i);
  }

  /**
   * Subtypes 5 and 6 have no idle animation and fall back to animation 0.
   */
  public void SetIdleAnim() {
    int i = 0;
    switch (this._subtype) {
    case 0:
      i = 54;
      break;
    case 1:
      i = 55;
      break;
    case 2:
      i = 56;
      break;
    case 3:
      i = 57;
      break;
    case 4:
      i = 58;
      break;
    case 5:
      break;
    case 6:
      break;
    case 7:
      i = 59;
      break;
    case 8:
      i = 60;
      break;
    case 9:
      i = 61;
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    }

    if (this._crt_anim != i)
      SetCrtAnim(i);
  }

  private void SetSellAnim()
  {
  }

  /**
   * Death animations are 33 + subtype for subtypes 0 to 9; other subtypes use animation 0.
   */
  private void SetDieAnim()
  {
    int i = 0;
    switch (this._subtype) {
    case 0:
      i = 33;
      break;
    case 1:
      i = 34;
      break;
    case 2:
      i = 35;
      break;
    case 3:
      i = 36;
      break;
    case 4:
      i = 37;
      break;
    case 5:
      i = 38;
      break;
    case 6:
      i = 39;
      break;
    case 7:
      i = 40;
      break;
    case 8:
      i = 41;
      break;
    case 9:
      i = 42;
    }

    if (this._crt_anim != i)
      SetCrtAnim(i);
  }

  /**
   * Firing animations are indexed by orientation, starting at 17 or at 25 for subtype 6.
   */
  private void SetFireAnim()
  {
    int i = 17;
    switch (this._subtype) {
    case 5:
      i = 17;
      break;
    case 6:
      i = 25;
    }

    if (this._crt_anim != i + this._orientation)
      SetCrtAnim(i + this._orientation);
  }

  static void __ANIMS()
  {
  }

  /**
   * Accepts a recruit request only when charged past the threshold and idle with no own or
   * friendly target; it then enters state 1 directly, without the side effects of SetState, and
   * aims at the recruiting tower with parameter i.
   */
  public boolean PrismTowerForceFire(int i) {
    Entity entity = Level.GetEntitySafe(this._targetPointer);
    Entity entity1 = Level.GetEntitySafe(this._prismFriendlyTarget);
    if ((this._firingTimer >= this._fire_rate - 9 + 1) && ((entity == null) || (this._targetPointer == -1)) && (entity1 == null))
    {
      this._state = 1;
      SetStayAnim();
      SetBox();
      this._prismFriendlyTarget = i;
      this._prismTowerCharge = true;
      this._prismTowerPowerAnim = 0;
      this._firingTimer = (this._fire_rate - 9 + 1);
      this._prismTowers = 1;

      return true;
    }return false;
  }
}
