/*
 * Every world object is one Entity whose integer _type picks its behaviour. EntityConstructor
 * sizes the shared _sdata and _idata arrays for that type, and the arrays mean different things
 * per type. Objects are then set up by Load, Init and Init2, and each tick they are driven by
 * Update and Draw. Units and buildings (types 5 and 6) hand off to their own methods by casting
 * this. Effects spawn helper entities through Level.SpawnEntity and keep their array index, so a
 * bullet, aircraft or sniper shot can drive and delete its own particle trail. Other entities are
 * referenced by pointers from GetPointer, which pack _uid and _arrayIndex.
 */
package com.ea.game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import java.io.IOException;

/**
 * Each value of _type selects which group of methods below acts on the object. Code handling types
 * 5 and 6 casts this to Unit or Building, so those types must only be set on objects of those
 * classes.
 */
public class Entity implements Constants, UnitsConstants, BuildingConstants, GraphicsConstants, SpriteConstants
{
    /**
     * Running counter behind GetGlobalUID. Values stay within 0..4095.
     */
    public static short _global_uid;
    /**
     * Shared text buffer that DrawTooltip refills through SDKUtils.getString, passing the old
     * buffer in to be reused.
     */
    private static SDKString _descr_string;
    /**
     * Line table filled by SDKUtils.wrapString for the current tooltip. The static block allocates
     * it with 128 entries.
     */
    static short[] _txtDescrStringLines;
    /**
     * Upper half of the pointer built by GetPointer, so two objects that use the same slot at
     * different times give different pointers.
     */
    short _uid;
    /**
     * Slot of this object in Level._entities. It is the lower half of every pointer, and owners
     * store it to reach their trail particle groups through Level.GetEntityUnsafe.
     */
    short _arrayIndex;
    /**
     * -1 marks a released slot. EntityConstructor compares against it to decide whether the arrays
     * must be rebuilt.
     */
    int _type;
    int _id;
    /**
     * Bit set used across the class: 0x8 skips Update, 0x10 skips Draw, 0x20 marks an animation
     * that reached its end, 0x80 lets the default Update advance the animation, 0x200 deletes an
     * animated decorator when its animation ends, 0x800 holds the last frame instead of looping,
     * and 0x2000 skips adding the view offset when drawing. The low three bits (0x7) go to the
     * sprite as draw flags.
     */
    int _flags;
    int _pos_x;
    int _pos_y;
    /**
     * Eight-way direction 0..7 as produced by GetOrientation, and used to offset sprite frame and
     * animation numbers.
     */
    byte _orientation;
    int _z_order;
    /**
     * Meaning depends on type: a barrel uses it as its animation and blast strength, a bridge as
     * intact (0) or destroyed (1), and an aircraft as its bombing step.
     */
    int _state;
    int _timer;
    /**
     * Per-type scratch storage. Each group of methods below fixes its own layout, and
     * EntityConstructor allocates the size that layout needs.
     */
    short[] _sdata;
    int[] _idata;
    /**
     * Vertical distance in pixels between the object's position and its tooltip.
     */
    int _tooltipDelta;
    /**
     * Text id of the tooltip last built in DrawTooltip.
     */
    int _tooltipTxt;
    int _sprite;
    /**
     * Animation index into the sprite named by _sprite. For static decorators and building bases
     * it is used directly as a frame number.
     */
    int _crt_anim;
    int _crt_aframe;
    /**
     * Ticks left on the current animation frame. A value of 0 means the animation is not
     * advancing, and IsCrtAnimEnded then reports it as ended.
     */
    int _crt_aframe_time;
    
    /**
     * Pre-increments and masks to 12 bits, so the sequence wraps from 4095 to 0; for example 4095
     * + 1 = 4096, and 4096 & 0xFFF = 0.
     */
    protected static short GetGlobalUID() {
        return Entity._global_uid = (short)(Entity._global_uid + 1 & 0xFFF);
    }
    
    /**
     * Leaves _type at 0 instead of -1. A later EntityConstructor(0) then skips Release, which
     * makes no difference because type 0 allocates no arrays.
     */
    public Entity(final int arrayIndex) {
        this._arrayIndex = (short)arrayIndex;
        this._type = 0;
        this._id = 0;
        this._flags = 0;
        this._pos_x = 0;
        this._pos_y = 0;
        this._z_order = 0;
        this._timer = 0;
        this._idata = null;
        this._sdata = null;
        this._sprite = 0;
        this._crt_anim = 0;
        this._crt_aframe = 0;
        this._crt_aframe_time = 0;
        this._orientation = 0;
        this._tooltipDelta = 0;
        this._tooltipTxt = 0;
    }
    
    /**
     * Sets _type to -1 first so that the EntityConstructor call always sees a change of type and
     * allocates the arrays for n.
     */
    public Entity(final int arrayIndex, final int n) {
        this._arrayIndex = (short)arrayIndex;
        this._type = -1;
        this.EntityConstructor(n);
    }
    
    /**
     * Returns the object to the free state by setting _type to -1 and dropping both arrays. _uid,
     * _arrayIndex and _state are left unchanged.
     */
    public void Release() {
        this._type = -1;
        this._id = 0;
        this._flags = 0;
        this._pos_x = 0;
        this._pos_y = 0;
        this._z_order = 0;
        this._timer = 0;
        this._idata = null;
        this._sdata = null;
        this._sprite = 0;
        this._crt_anim = 0;
        this._crt_aframe = 0;
        this._crt_aframe_time = 0;
        this._orientation = 0;
        this._tooltipDelta = 0;
        this._tooltipTxt = 0;
    }
    
    /**
     * Reallocates only when the type changes. Reusing a slot with the same type keeps the old
     * arrays and their contents, so the type's own Init method must overwrite every field it
     * reads. Types without a case here (such as 0, 1, 5, 6, 7, 8, 14, 107 and 117) get no arrays.
     * Every call, including a same-type one, resets _state and _sprite to -1 and clears _flags.
     */
    public void EntityConstructor(final int type) {
        if (this._type != type) {
            this.Release();
            switch (type) {
                // Animated decorator: _idata[0] holds the value passed to Decorator_Init and
                // _idata[1] its start delay. The -1 and 0 written here are overwritten when
                // Decorator_Init runs.
                case 2: {
                    (this._idata = new int[2])[0] = -1;
                    this._idata[1] = 0;
                    break;
                }
                case 9: {
                    this._sdata = new short[2];
                    break;
                }
                case 10: {
                    this._idata = new int[1];
                    break;
                }
                case 11: {
                    this._sdata = new short[6];
                    // Garrisoned building: _idata[0..7] hold occupant pointers and _idata[8..15]
                    // each occupant's former group, so up to eight slots fit. _sdata holds the
                    // variant, owner, current and maximum structure points, occupant count and
                    // slot count.
                    this._idata = new int[16];
                    break;
                }
                case 13: {
                    this._sdata = new short[5];
                    this._sdata[4] = 0;
                    break;
                }
                case 103: {
                    this._sdata = new short[16];
                    break;
                }
                case 104: {
                    this._sdata = new short[2];
                    break;
                }
                case 105: {
                    this._sdata = new short[4];
                    break;
                }
                case 106: {
                    this._idata = new int[6];
                    break;
                }
                case 109: {
                    this._sdata = new short[6];
                    break;
                }
                case 110:
                case 111: {
                    this._sdata = new short[16];
                    break;
                }
                case 112: {
                    // Iron curtain: two header ints (remaining time and capacity), then one unit
                    // pointer per slot. The slot count comes from the same super-weapon stat that
                    // IronCurtain_Init reads back into _idata[1].
                    this._idata = new int[2 + Level.GetSWStats(2, 3)];
                    break;
                }
                case 113: {
                    this._sdata = new short[6];
                    break;
                }
                case 114: {
                    this._sdata = new short[3];
                    break;
                }
                case 115: {
                    this._sdata = new short[8];
                    break;
                }
            }
        }
        // Set after the switch so that the comparison above sees the previous type.
        this._type = type;
        this._state = -1;
        this._sprite = -1;
        this._flags = 0;
    }
    
    /**
     * Only types 5 and 6 have teardown work. Other types just lose their id, and the slot is not
     * released here.
     */
    public void EntityDestructor() {
        if (this._type == -1) {
            return;
        }
        this._id = 0;
        switch (this._type) {
            case 5: {
                ((Unit)this).Unit_Destructor();
                break;
            }
            case 6: {
                ((Building)this).Building_Destructor();
                break;
            }
        }
    }
    
    /**
     * Must run after EntityConstructor, because several cases write into _sdata or _idata.
     * Position goes through SetPosition, so a loaded unit also has its triggers checked.
     */
    public void Load(final SDKInputStream sdkInputStream) throws IOException {
        this._id = sdkInputStream.readShort();
        this.SetPosition(sdkInputStream.readShort(), sdkInputStream.readShort());
        switch (this._type) {
            case 0:
            case 1: {
                this._sprite = sdkInputStream.read();
                this._crt_anim = sdkInputStream.read();
                // ORed rather than assigned, so flag bits set before loading survive.
                this._flags |= sdkInputStream.read();
                this._z_order = sdkInputStream.read();
                if (this._type == 1) {
                    // Type 1 stores an extra byte in _crt_aframe. Draw uses it as the palette
                    // index rather than as an animation frame.
                    this._crt_aframe = sdkInputStream.read();
                    break;
                }
                break;
            }
            case 2: {
                this._sprite = sdkInputStream.read();
                this._crt_anim = sdkInputStream.read();
                this._flags |= sdkInputStream.read();
                this._z_order = sdkInputStream.read();
                break;
            }
            case 5: {
                ((Unit)this).Unit_Load(sdkInputStream);
                break;
            }
            case 13: {
                // Casting to byte sign-extends, so a stored 255 becomes -1. Element 0 selects the
                // building kind and element 1 the owner, where 2 means unowned.
                this._sdata[0] = (byte)sdkInputStream.read();
                this._sdata[1] = (byte)sdkInputStream.read();
                // Maximum and current structure points start equal. Element 2 is the maximum (the
                // bar divisor in TechBuilding_DrawLife) and element 3 the current value that
                // GetLife returns.
                this._sdata[2] = (this._sdata[3] = (short)(sdkInputStream.readShort() & 0xFFFF));
                break;
            }
            case 11: {
                this.GarrisonBld_Load(sdkInputStream);
                break;
            }
            case 10: {
                // Only the low 16 bits are kept, so the money stock loads in the range 0..65535.
                this._idata[0] = (sdkInputStream.readInt() & 0xFFFF);
                break;
            }
            case 6: {
                ((Building)this).Building_Load(sdkInputStream);
                break;
            }
            case 7: {
                // Barrel: a positive value is both the idle animation (Barrel_Init2) and the blast
                // strength, which Barrel_TakeDamage later negates.
                this._state = sdkInputStream.read();
                break;
            }
            case 8: {
                // Bridge: the loaded state is applied in Bridge_Init2, which also stamps or clears
                // the collision map to match.
                this._state = sdkInputStream.read();
                this._flags |= sdkInputStream.read();
                break;
            }
            case 9: {
                // Ids of the two bridges this post controls, with -1 for none. BridgeCmdPost_Init
                // turns them into array indices.
                this._sdata[0] = sdkInputStream.readShort();
                this._sdata[1] = sdkInputStream.readShort();
                break;
            }
        }
    }
    
    /**
     * Per-type set-up once loaded data is in place. Types without a case keep what Load and
     * EntityConstructor left.
     */
    public void Init() {
        switch (this._type) {
            case 5: {
                ((Unit)this).Unit_Init();
                break;
            }
            case 6: {
                ((Building)this).Building_Init();
                break;
            }
            case 7: {
                this._z_order = 3;
                this._sprite = 14;
                break;
            }
            case 8: {
                this._sprite = 4;
                this._z_order = 2;
                break;
            }
            case 9: {
                this.BridgeCmdPost_Init();
                break;
            }
            case 13: {
                this.TechBuilding_Init();
                break;
            }
            case 10: {
                this.MField_Init();
                break;
            }
            case 11: {
                this.GarrisonBld_Init();
                break;
            }
        }
    }
    
    /**
     * Second set-up stage. Some cases look up other entities by id (GarrisonBld_Init2) or apply
     * their loaded state (Bridge_Init2). Decorator_Init also calls this directly.
     */
    public void Init2() {
        switch (this._type) {
            case 6: {
                ((Building)this).Building_Init2();
                break;
            }
            case 5: {
                ((Unit)this).Unit_Init2();
                break;
            }
            case 9: {
                // The bridge command post shows animation 2.
                this.SetCrtAnim(2);
                break;
            }
            case 8: {
                this.Bridge_Init2();
                break;
            }
            case 13: {
                this.TechBuilding_Init2();
                break;
            }
            case 10: {
                this.MField_Init2();
                break;
            }
            case 11: {
                this.GarrisonBld_Init2();
                break;
            }
        }
    }
    
    /**
     * Flag 0x8 freezes the object without hiding it, because Draw checks only 0x10.
     */
    public void Update() {
        if ((this._flags & 0x8) != 0x0) {
            return;
        }
        switch (this._type) {
            case 6: {
                ((Building)this).Building_Update();
                break;
            }
            case 5: {
                ((Unit)this).Unit_Update();
                break;
            }
            case 2: {
                this.AnimDecorator_Update();
                break;
            }
            case 103: {
                this.Bullet_Update();
                break;
            }
            case 104: {
                this.Lightning_Update();
                break;
            }
            case 105: {
                this.IGMessage_Update();
                break;
            }
            case 109: {
                this.Laser_Update();
                break;
            }
            case 113: {
                this.Sniper_Update();
                break;
            }
            case 115: {
                this.Storm_Update();
                break;
            }
            // Types 107 and 117 do nothing on their own. Their owners, such as bullets, aircraft
            // and sniper shots, drive them through the ParticleGroup methods.
            case 107:
            case 117: {
                break;
            }
            case 106: {
                this.Nuke_Update();
                break;
            }
            case 110:
            case 111: {
                this.Kirov_Harrier_Update();
                break;
            }
            case 112: {
                this.IronCurtain_Update();
                break;
            }
            case 114: {
                this.StormBolt_Update();
                break;
            }
            case 7: {
                this.Barrel_Update();
                break;
            }
            case 10: {
                this.MField_Update();
                break;
            }
            case 13: {
                this.TechBuilding_Update();
                break;
            }
            case 11: {
                this.GarrisonBld_Update();
                break;
            }
            default: {
                // Other types animate only when 0x80 is set and a sprite is assigned. Without that
                // flag they stay on their current frame.
                if ((this._flags & 0x80) != 0x0 && this._sprite >= 0) {
                    this.UpdateCrtAnim();
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Flag 0x10 hides the object while Update keeps running. Unlisted types fall back to
     * DrawCrtAnim.
     */
    public void Draw(final SDKGraphics sdkGraphics) {
        if ((this._flags & 0x10) != 0x0) {
            return;
        }
        switch (this._type) {
            case 6: {
                // With fog on, a unit or building starts being drawn once it belongs to allegiance
                // 0, or once at least 40% of its frame-0 box is uncovered. _FOW_visible then stays
                // true, so it keeps being drawn even if fog returns.
                if (GameImpl._useFog) {
                    final Building building = (Building)this;
                    if (!building._FOW_visible && (building._allegiance == 0 || Level.FOW_PercentageVisible(this.ComputeDefaultBoundingBox()) >= 40)) {
                        building._FOW_visible = true;
                    }
                    if (building._FOW_visible) {
                        building.Building_Draw(sdkGraphics);
                        break;
                    }
                    break;
                }
                else {
                    ((Building)this).Building_Draw(sdkGraphics);
                    break;
                }
            }
            case 5: {
                if (GameImpl._useFog) {
                    final Unit unit = (Unit)this;
                    if (!unit._FOW_visible && (unit._allegiance == 0 || Level.FOW_PercentageVisible(this.ComputeDefaultBoundingBox()) >= 40)) {
                        unit._FOW_visible = true;
                    }
                    if (unit._FOW_visible) {
                        unit.Unit_Draw(sdkGraphics);
                        break;
                    }
                    break;
                }
                else {
                    ((Unit)this).Unit_Draw(sdkGraphics);
                    break;
                }
            }
            case 2: {
                this.AnimDecorator_Draw(sdkGraphics);
                break;
            }
            case 14: {
                this.BuildingBase_Draw(sdkGraphics);
                break;
            }
            case 103: {
                this.Bullet_Draw(sdkGraphics);
                break;
            }
            case 104: {
                this.Lightning_Draw(sdkGraphics);
                break;
            }
            case 105: {
                this.IGMessage_Draw(sdkGraphics);
                break;
            }
            case 109: {
                this.Laser_Draw(sdkGraphics);
                break;
            }
            case 113: {
                this.Sniper_Draw(sdkGraphics);
                break;
            }
            case 115: {
                this.Storm_Draw(sdkGraphics);
                break;
            }
            case 107:
            case 117: {
                break;
            }
            case 106: {
                this.Nuke_Draw(sdkGraphics);
                break;
            }
            case 110:
            case 111: {
                this.Kirov_Harrier_Draw(sdkGraphics);
                break;
            }
            case 7: {
                this.Barrel_Draw(sdkGraphics);
                break;
            }
            case 10: {
                this.MField_Draw(sdkGraphics);
                break;
            }
            case 13: {
                this.TechBuilding_Draw(sdkGraphics);
                break;
            }
            case 11: {
                this.GarrisonBld_Draw(sdkGraphics);
                break;
            }
            case 0: {
                this.Decorator_Draw(sdkGraphics);
                break;
            }
            case 1: {
                // Switches the shared sprite to the palette in _crt_aframe for this one draw, then
                // sets it back to 0 so other users of the sprite are not affected.
                Sprites._sprites[this._sprite].SetCurrentPalette(this._crt_aframe);
                this.Decorator_Draw(sdkGraphics);
                Sprites._sprites[this._sprite].SetCurrentPalette(0);
                break;
            }
            default: {
                this.DrawCrtAnim(sdkGraphics);
                break;
            }
        }
    }
    
    /**
     * Fills the shared text buffer for this type, then draws a wrapped tooltip 120 pixels wide.
     * Buildings always draw it. Bridge posts, money fields and tech buildings draw it only when
     * the cursor's target pointer equals this object's pointer. Other types draw nothing.
     */
    public void DrawTooltip(final SDKGraphics sdkGraphics) {
        final int n = 120;
        int n2 = 0;
        switch (this._type) {
            case 6: {
                this._tooltipDelta = 30;
                // Text id 40 + faction * 10 + subtype; for example faction 1, subtype 3 gives text
                // 53.
                this._tooltipTxt = 40 + ((Building)this)._faction * 10 + ((Building)this)._subtype;
                Entity._descr_string = SDKUtils.getString(this._tooltipTxt, Entity._descr_string);
                break;
            }
            case 9: {
                // Each linked bridge overwrites the text id, so the second bridge decides it: 109
                // when that bridge is in state 1, otherwise 110. With no linked bridge the
                // previous _tooltipTxt is reused.
                n2 = 1;
                this._tooltipDelta = 0;
                for (int i = 0; i <= 1; ++i) {
                    if (this._sdata[i] != -1) {
                        if (Level.GetEntityUnsafe(this._sdata[i])._state == 1) {
                            this._tooltipTxt = 109;
                        }
                        else {
                            this._tooltipTxt = 110;
                        }
                    }
                }
                Entity._descr_string = SDKUtils.getString(this._tooltipTxt, Entity._descr_string);
                break;
            }
            case 10: {
                // A money field gets a tooltip only once its tile is discovered. The text is id
                // 117 followed by the remaining stock.
                if (Level.FOW_IsDiscovered(this._pos_x, this._pos_y)) {
                    n2 = 1;
                }
                else {
                    n2 = 0;
                }
                this._tooltipDelta = 75;
                this._tooltipTxt = 117;
                Entity._descr_string = SDKUtils.getString(this._tooltipTxt, Entity._descr_string);
                Entity._descr_string = Entity._descr_string.concat(this._idata[0]);
                break;
            }
            case 13: {
                n2 = 1;
                // Only an unowned tech building (owner 2) shows a tooltip, with text 103 + kind.
                // Owned ones return before anything is drawn.
                if (this._sdata[1] != 2) {
                    return;
                }
                this._tooltipDelta = 94;
                this._tooltipTxt = 103 + this._sdata[0];
                Entity._descr_string = SDKUtils.getString(this._tooltipTxt, Entity._descr_string);
                break;
            }
        }
        if ((n2 != 0 && Cursor._targetPointer == this.GetPointer()) || this._type == 6) {
            final int n5 = 0;
            int n3;
            // Near the map edges the tooltip is pinned to a fixed screen x so the 120-pixel box
            // stays on screen. An object with _pos_x below 60 is drawn at x 62, and one past
            // Map._map_w - 60 at GameImpl.SCR_W - 62. Everywhere else the world x is converted to
            // screen x.
            if (this._pos_x < n >> 1) {
                n3 = (n >> 1) + 2;
            }
            else if (this._pos_x > Map._map_w - (n >> 1)) {
                n3 = GameImpl.SCR_W - (n >> 1) - 2;
            }
            else {
                n3 = this._pos_x - Camera._nCamX + GameImpl.SV_X;
            }
            // The tooltip is placed _tooltipDelta pixels above the object's screen position.
            final int n4 = this._pos_y - Camera._nCamY + GameImpl.SV_Y - this._tooltipDelta;
            SDKUtils.setFont(GameImpl.fonts[4]);
            // Wraps the text into the static line table, reusing the same array on each call.
            Entity._txtDescrStringLines = SDKUtils.wrapString(Entity._descr_string, Entity._txtDescrStringLines, n, (short)124);
            // Passes entry 0 of the line table as the line bound, and draws at the x and y
            // computed above.
            SDKUtils.drawWrappedString(Entity._descr_string, Entity._txtDescrStringLines, 1, Entity._txtDescrStringLines[0], n3, n4, 1);
        }
    }
    
    /**
     * Empty method. It and __XSPRITE_ANIM bracket the animation helpers below, and the other
     * NAME__ and __NAME pairs do the same for their groups; calling any of them has no effect.
     */
    static void XSPRITE_ANIM__() {
    }
    
    /**
     * Restarts the given animation at frame 0, loads that frame's duration and clears the ended
     * flag 0x20. _sprite must already hold a valid sprite index, since the sprite table is indexed
     * with it.
     */
    public void SetCrtAnim(final int crt_anim) {
        this._crt_anim = crt_anim;
        this._crt_aframe = 0;
        this._crt_aframe_time = Sprites._sprites[this._sprite].GetAnimFrameTime(this._crt_anim, this._crt_aframe);
        this._flags &= 0xFFFFFFDF;
    }
    
    /**
     * Advances the animation by one tick. A frame time of 0 means the animation is stopped. An
     * animation that holds its last frame (0x800) and has already ended (0x20) is left alone.
     */
    public void UpdateCrtAnim() {
        if (this._crt_aframe_time == 0 || (this._flags & 0x820) == 0x820) {
            return;
        }
        // The ended flag is cleared on every tick, so a looping animation reports IsCrtAnimEnded
        // for just the tick on which it wraps. A held animation keeps the flag because of the
        // early return above.
        this._flags &= 0xFFFFFFDF;
        --this._crt_aframe_time;
        if (this._crt_aframe_time <= 0) {
            final XSprite xSprite = Sprites._sprites[this._sprite];
            ++this._crt_aframe;
            // Example with a 3-frame animation: when frame 2 expires, the frame becomes 3, which
            // is not less than the length, so it goes back to 0 (or stays on 2 with 0x800) and
            // 0x20 is set. The duration of the resulting frame is then reloaded.
            if (this._crt_aframe >= xSprite.GetAnimLength(this._crt_anim)) {
                if ((this._flags & 0x800) != 0x0) {
                    --this._crt_aframe;
                }
                else {
                    this._crt_aframe = 0;
                }
                this._flags |= 0x20;
            }
            this._crt_aframe_time = xSprite.GetAnimFrameTime(this._crt_anim, this._crt_aframe);
        }
    }
    
    /**
     * True either when no frame time is running or on a tick where the end was reached.
     */
    public boolean IsCrtAnimEnded() {
        return this._crt_aframe_time == 0 || (this._flags & 0x20) != 0x0;
    }
    
    /**
     * Objects without a sprite (-1) are skipped. Unless flag 0x2000 is set, the camera-relative
     * position is shifted by the view origin.
     */
    public void DrawCrtAnim(final SDKGraphics sdkGraphics) {
        if (this._sprite < 0) {
            return;
        }
        int n = this._pos_x - Camera._nCamX;
        int n2 = this._pos_y - Camera._nCamY;
        if ((this._flags & 0x2000) == 0x0) {
            n += GameImpl.SV_X;
            n2 += GameImpl.SV_Y;
        }
        final XSprite xSprite = Sprites._sprites[this._sprite];
        // Arcing bullet types 9, 10 and 13 are drawn lifted by their current height in _sdata[13].
        // Other bullet types and all other objects are drawn at their position.
        if (this._type == 103) {
            if (this._sdata[2] == 9 || this._sdata[2] == 13) {
                xSprite.DrawAnimFrame(this._crt_anim, this._crt_aframe, n, n2 - this._sdata[13], this._flags & 0x7);
            }
            else if (this._sdata[2] == 10) {
                xSprite.DrawAnimFrame(this._crt_anim, this._crt_aframe, n, n2 - this._sdata[13], this._flags & 0x7);
            }
            else {
                xSprite.DrawAnimFrame(this._crt_anim, this._crt_aframe, n, n2, this._flags & 0x7);
            }
        }
        else {
            xSprite.DrawAnimFrame(this._crt_anim, this._crt_aframe, n, n2, this._flags & 0x7);
        }
    }
    
    static void __XSPRITE_ANIM() {
    }
    
    /**
     * Sets 0x400 plus palette bits on the sprites this object needs, so the sprite table knows
     * which palettes are in use. Bits 0..2 of a sprite's flags stand for its first three palettes.
     */
    public void MarkUsedSprite() {
        final int n = 1;
        switch (this._type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13: {
                if (this._sprite >= 0) {
                    Sprites._sprites[this._sprite]._flags |= (0x400 | n);
                    break;
                }
                break;
            }
            // Barrels mark sprite 14, which Init gives them, and sprite 24, which CreateExplosion
            // uses for their blast.
            case 7: {
                Sprites._sprites[14]._flags |= (0x400 | n);
                Sprites._sprites[24]._flags |= (0x400 | n);
                break;
            }
            case 5: {
                final int usedPalette = ((Unit)this).GetUsedPalette();
                switch (((Unit)this)._subtype) {
                    // Unit subtypes 4 and 5 mark 0x403 (palette bits 0 and 1) without checking
                    // _sprite, so their sprite must already be assigned.
                    case 5: {
                        Sprites._sprites[this._sprite]._flags |= 0x403;
                        break;
                    }
                    case 4: {
                        Sprites._sprites[this._sprite]._flags |= 0x403;
                        break;
                    }
                    default: {
                        // Counts the palette bits already set, up to the sprite's palette count
                        // and at most 3. When that count differs from GetUsedPalette and the
                        // sprite has flag 0x800, the sprite is released before being marked again.
                        if (this._sprite >= 0) {
                            int n2 = 0;
                            final byte b = Sprites._spritePalCount[this._sprite];
                            for (int i = 0; i < 3; ++i) {
                                if (i >= b) {
                                    break;
                                }
                                if ((Sprites._sprites[this._sprite]._flags & 1 << i) != 0x0) {
                                    ++n2;
                                }
                            }
                            if (n2 != usedPalette) {
                                if ((Sprites._sprites[this._sprite]._flags & 0x800) != 0x0) {
                                    Sprites._sprites[this._sprite].Release();
                                }
                            }
                            Sprites._sprites[this._sprite]._flags |= (0x400 | usedPalette);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 6: {
                final int usedPalette2 = ((Building)this).GetUsedPalette();
                if (this._sprite >= 0) {
                    int n3 = 0;
                    final byte b2 = Sprites._spritePalCount[this._sprite];
                    for (int j = 0; j < 3; ++j) {
                        if (j >= b2) {
                            break;
                        }
                        if ((Sprites._sprites[this._sprite]._flags & 1 << j) != 0x0) {
                            ++n3;
                        }
                    }
                    if (n3 != usedPalette2) {
                        if ((Sprites._sprites[this._sprite]._flags & 0x800) != 0x0) {
                            Sprites._sprites[this._sprite].Release();
                        }
                    }
                    Sprites._sprites[this._sprite]._flags |= (0x400 | usedPalette2);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Returns the static XSprite._rect that RectFrame fills. Callers must read it before the next
     * RectFrame call overwrites it.
     */
    public int[] ComputeBoundingBox() {
        final XSprite xSprite = Sprites._sprites[this._sprite];
        switch (this._type) {
            default: {
                xSprite.RectFrame(xSprite.GetAnimFrameId(this._crt_anim, this._crt_aframe), this._pos_x, this._pos_y, 0);
                break;
            }
        }
        return XSprite._rect;
    }
    
    /**
     * Same as ComputeBoundingBox but always uses frame 0 of the current animation, so the box does
     * not change as the animation plays. Draw uses it for the fog test.
     */
    public int[] ComputeDefaultBoundingBox() {
        final XSprite xSprite = Sprites._sprites[this._sprite];
        switch (this._type) {
            default: {
                xSprite.RectFrame(xSprite.GetAnimFrameId(this._crt_anim, 0), this._pos_x, this._pos_y, 0);
                break;
            }
        }
        return XSprite._rect;
    }
    
    /**
     * Returns null while any of flags 0x8, 0x10 or 0x40 is set. In this class every type also
     * falls through to null.
     */
    public int[] GetCollisionRect(final boolean b) {
        if ((this._flags & 0x58) != 0x0) {
            return null;
        }
        switch (this._type) {
            default: {
                return null;
            }
        }
    }
    
    /**
     * Garrisoned buildings report their current structure points only while occupied. Barrels
     * report a constant 1, and unlisted types report 0.
     */
    public int GetLife() {
        switch (this._type) {
            case 6: {
                return ((Building)this)._life;
            }
            case 5: {
                return ((Unit)this)._life;
            }
            case 11: {
                if (this.GarrisonBld_IsOccupied()) {
                    return this._sdata[2];
                }
                return 0;
            }
            case 13: {
                return this._sdata[3];
            }
            case 7: {
                return 1;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * High 16 bits hold _uid and low 16 bits hold _arrayIndex; for example uid 5 in slot 70 gives
     * 0x50046. Since GetGlobalUID keeps uids within 0..4095, such pointers are non-negative, and
     * -1 can mark an empty reference.
     */
    public int GetPointer() {
        return (this._uid & 0xFFFF) << 16 | (this._arrayIndex & 0xFFFF);
    }
    
    /**
     * For units the old position is captured first and passed to CheckTriggers after the move, so
     * triggers can see where the unit came from.
     */
    public void SetPosition(final int pos_x, final int pos_y) {
        if (this._type == 5) {
            final int pos_x2 = this._pos_x;
            final int pos_y2 = this._pos_y;
            this._pos_x = pos_x;
            this._pos_y = pos_y;
            UtilEntity.CheckTriggers((Unit)this, pos_x2, pos_y2);
        }
        else {
            this._pos_x = pos_x;
            this._pos_y = pos_y;
        }
    }
    
    /**
     * Does nothing at this level.
     */
    void SetState(final int state) {
    }
    
    /**
     * Steps toward the point in _sdata[0], _sdata[1] by n pixels on the longer axis. It returns 1
     * on arriving, 0 when it moved part of the way, and 2 when blocked. The collision map is
     * consulted only when b is true, and a value above 10 at the next position blocks. _sdata must
     * hold the target in its first two entries.
     */
    public int Move(final int n, final boolean b) {
        final short n2 = this._sdata[0];
        final short n3 = this._sdata[1];
        final int n4 = n2 - this._pos_x;
        final int n5 = n3 - this._pos_y;
        final int abs = Math.abs(n4);
        final int abs2 = Math.abs(n5);
        final int n6 = abs + abs2;
        // Within a Manhattan distance of 4 the object snaps to the target without turning. This
        // avoids jitter from tiny direction vectors.
        if (n6 <= 4) {
            if (b && Map.GetCollisionAt(n2, n3) > 10) {
                return 2;
            }
            this._pos_x = n2;
            this._pos_y = n3;
            return 1;
        }
        else {
            this._orientation = this.GetOrientation(n4, n5);
            if (n6 <= n) {
                if (b && Map.GetCollisionAt(n2, n3) > 10) {
                    return 2;
                }
                this._pos_x = n2;
                this._pos_y = n3;
                return 1;
            }
            else {
                final int n7 = (abs > abs2) ? abs : abs2;
                // The vector is scaled so that the longer axis moves exactly n, in 6-bit fixed
                // point. Example: from (0,0) to (100,50) with n = 8, the larger gap is 100, the x
                // step is (100*8 << 6)/100 = 512, and the y step is 256; shifting back gives
                // (8,4).
                final int n8 = (n4 * n << 6) / n7;
                final int n9 = (n5 * n << 6) / n7;
                final int n10 = this._pos_x << 6;
                final int n11 = this._pos_y << 6;
                final int n12 = n10 + n8 >> 6;
                final int n13 = n11 + n9 >> 6;
                if (b && Map.GetCollisionAt(n12, n13) > 10) {
                    return 2;
                }
                this._pos_x = n12;
                this._pos_y = n13;
                return 0;
            }
        }
    }
    
    /**
     * Turns the current direction b2 one step toward b around the eight directions, taking the
     * shorter way. Example: current 1, target 6: 6 - 1 = 5 is not less than 7 - 6 + 1 = 2, so it
     * steps to 0, then 7, then 6.
     */
    public byte TurnTowards(final byte b, final byte b2) {
        if (b2 == b) {
            return b2;
        }
        byte b3;
        if (b2 > b) {
            if (b2 - b < 7 - b2 + b) {
                b3 = (byte)(b2 - 1);
            }
            else {
                b3 = (byte)(b2 + 1);
            }
        }
        else if (b - b2 < 7 - b + b2) {
            b3 = (byte)(b2 + 1);
        }
        else {
            b3 = (byte)(b2 - 1);
        }
        // Wraps a step past 7 back to 0, and a step below 0 to 7.
        if (b3 > 7) {
            b3 = 0;
        }
        if (b3 < 0) {
            b3 = 7;
        }
        return b3;
    }
    
    /**
     * Maps a vector to 0 for -y, 2 for +x, 4 for +y and 6 for -x. The odd values are the diagonals
     * between them: 1 is +x/-y, 3 is +x/+y, 5 is -x/+y and 7 is -x/-y.
     */
    public byte GetOrientation(final int dx, final int dy) {
        if (Math.abs(dx) >= Math.abs(dy)) {
            if (dx >= 0) {
                // A diagonal is chosen only when the minor axis is more than half the major one.
                // Example: (10,4) gives 2 because 10 ≥ 8, while (10,6) gives 3 because 10 < 12.
                if (Math.abs(dx) >= Math.abs(dy << 1)) {
                    return 2;
                }
                if (dy >= 0) {
                    return 3;
                }
                return 1;
            }
            else {
                if (Math.abs(dx) >= Math.abs(dy << 1)) {
                    return 6;
                }
                if (dy >= 0) {
                    return 5;
                }
                return 7;
            }
        }
        else if (dy >= 0) {
            if (Math.abs(dy) >= Math.abs(dx << 1)) {
                return 4;
            }
            if (dx >= 0) {
                return 3;
            }
            return 5;
        }
        else {
            if (Math.abs(dy) >= Math.abs(dx << 1)) {
                return 0;
            }
            if (dx >= 0) {
                return 1;
            }
            return 7;
        }
    }
    
    /**
     * Negative amounts are ignored, and zero still goes through. Barrels use only the attacker
     * pointer, not the amount. Unlisted types take no damage.
     */
    public void TakeDamage(final int damage, final int damageType, final int attackerPointer) {
        if (damage < 0) {
            return;
        }
        // Called for every accepted hit, before dispatching on type.
        Level.SoundSwitch();
        switch (this._type) {
            case 5: {
                ((Unit)this).Unit_TakeDamage(damage, damageType, attackerPointer);
                break;
            }
            case 6: {
                ((Building)this).TakeDamage(damage, damageType, attackerPointer);
                break;
            }
            case 11: {
                this.GarrisonBld_TakeDamage(damage, damageType, attackerPointer);
                break;
            }
            case 8: {
                this.Bridge_TakeDamage(damage, damageType, attackerPointer);
                break;
            }
            case 13: {
                this.TechBuilding_TakeDamage(damage, damageType, attackerPointer);
                break;
            }
            case 7: {
                this.Barrel_TakeDamage(attackerPointer);
                break;
            }
        }
    }
    
    /**
     * Returns the enemy with the lowest GetTargetScore within Manhattan distance n2, or null. n is
     * the seeker's allegiance. n3 and n5 are passed through to the scoring and line-of-sight
     * checks. n4 restricts the search to units for kinds 4, 5, 6, 7 and 12. A seeker of allegiance
     * 2 finds nothing.
     */
    Entity FindTarget(final int n, final int n2, final int n3, final int n4, final int n5) {
        int n6 = -1;
        int n7 = -1;
        boolean b = true;
        if (n == 2) {
            return null;
        }
        // Slots 0..63 are treated as units (they are cast to Unit). Garrisoned, friendly,
        // allegiance-2, dead and 0x8000-flagged units are skipped.
        for (int i = 0; i < 64; ++i) {
            if (Level._entities_usage[i] == 1) {
                final Unit unit = (Unit)Level._entities[i];
                if (unit._garrisonBuilding == -1 && unit._allegiance != n && unit._allegiance != 2 && unit._life > 0 && (unit._flags & 0x8000) == 0x0) {
                    final int abs = Math.abs(unit._pos_x - this._pos_x);
                    final int abs2 = Math.abs(unit._pos_y - this._pos_y);
                    final int n8 = abs + abs2;
                    if (n8 < n2) {
                        if (CanAttack(unit, this)) {
                            // A unit with stealth timer 16 or more is found only inside a 48×24
                            // box around the seeker. It is then returned at once and its stealth
                            // timer reset, before anything else is scored.
                            if (unit._stealth_timer >= 16) {
                                if (abs < 48 && abs2 < 24) {
                                    unit._stealth_timer = 0;
                                    return unit;
                                }
                            }
                            else if (Map.NoLineOfSightCollisionBetween(this, unit, n5)) {
                                // Seeker kind 5 only considers units whose own target is a unit of
                                // subtype 5, and it reports the stealth event to Encyclopedia.
                                if (n4 == 5) {
                                    final Entity safe = Level.GetEntitySafe(unit._targetPointer);
                                    if (safe == null || safe._type != 5 || ((Unit)safe)._subtype != 5) {
                                        continue;
                                    }
                                    Encyclopedia.SetStealth();
                                }
                                // Lower scores win. The first candidate scored always replaces the
                                // initial -1.
                                final int targetScore = this.GetTargetScore(unit, n2, n3, n8, n5);
                                if (n6 < 0 || targetScore < n6) {
                                    n6 = targetScore;
                                    n7 = i;
                                    unit._requested_action = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (n4 >= 0) {
            switch (n4) {
                case 4:
                case 5:
                case 6:
                case 7:
                case 12: {
                    b = false;
                    break;
                }
            }
        }
        if (b) {
            // Slots 64..159 are treated as buildings and must also be in line of sight.
            for (int j = 64; j < 160; ++j) {
                if (Level._entities_usage[j] == 1) {
                    final Building building = (Building)Level._entities[j];
                    if (building._allegiance != n && building._allegiance != 2 && building._life > 0 && (building._flags & 0x8000) == 0x0) {
                        final int n9 = Math.abs(building._pos_x - this._pos_x) + Math.abs(building._pos_y - this._pos_y);
                        if (n9 < n2 && Map.NoLineOfSightCollisionBetween(this, building, n5)) {
                            final int targetScore2 = this.GetTargetScore(building, n2, n3, n9, n5);
                            if (n6 < 0 || targetScore2 < n6) {
                                n6 = targetScore2;
                                n7 = j;
                            }
                        }
                    }
                }
            }
            // Slots 160..415 can also hold targets. A garrison counts only when it is occupied by
            // another side, because an empty one reports friendly. A tech building counts when its
            // owner is neither 2 nor the seeker. Neither kind is checked for line of sight before
            // scoring.
            for (int k = 160; k < 416; ++k) {
                if (Level._entities_usage[k] == 1) {
                    final Entity entity = Level._entities[k];
                    if (entity._type == 11) {
                        if (!entity.GarrisonBld_IsFriendly(n)) {
                            final int n10 = Math.abs(entity._pos_x - this._pos_x) + Math.abs(entity._pos_y - this._pos_y);
                            if (n10 < n2) {
                                final int targetScore3 = this.GetTargetScore(entity, n2, n3, n10, n5);
                                if (n6 < 0 || targetScore3 < n6) {
                                    n6 = targetScore3;
                                    n7 = k;
                                }
                            }
                        }
                    }
                    else if (entity._type == 13) {
                        final short n11 = entity._sdata[1];
                        if (n11 != 2 && n11 != n) {
                            final int n12 = Math.abs(entity._pos_x - this._pos_x) + Math.abs(entity._pos_y - this._pos_y);
                            if (n12 < n2) {
                                final int targetScore4 = this.GetTargetScore(entity, n2, n3, n12, n5);
                                if (n6 < 0 || targetScore4 < n6) {
                                    n6 = targetScore4;
                                    n7 = k;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (n7 != -1) {
            return Level._entities[n7];
        }
        return null;
    }
    
    /**
     * Argument order is (target, attacker). A building attacker accepts any unit or building. A
     * unit attacker decides by bits in its stat 26: 0x1 for ordinary units, 0x2 for units with
     * capability 0x100 and for buildings, 0x10 for barrels and 0x20 for garrisons. Any other
     * attacker returns false.
     */
    public static boolean CanAttack(final Entity entity, final Entity entity2) {
        if (entity2 == null || entity == null) {
            return false;
        }
        if (entity2._type == 6) {
            return entity._type == 5 || entity._type == 6;
        }
        if (entity2._type != 5) {
            return false;
        }
        final int unitStats = Level.GetUnitStats(((Unit)entity2)._subtype, 26);
        switch (entity._type) {
            case 5: {
                if ((((Unit)entity)._attack_capabilities & 0x100) != 0x0) {
                    return (unitStats & 0x2) != 0x0;
                }
                return (unitStats & 0x1) != 0x0;
            }
            case 6: {
                return (unitStats & 0x2) != 0x0;
            }
            case 7: {
                return (unitStats & 0x10) != 0x0;
            }
            case 11: {
                return (unitStats & 0x20) != 0x0;
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Looks up the attacker's row in Level._attack_priorities, 19 entries per row. Units use row
     * subtype, buildings of subtype 5 and 6 use rows 16 and 15 (304 and 285), and any other
     * attacker uses row 0. Columns 0..14 are unit subtypes, 15 and 16 building subtypes 6 and 5,
     * 17 garrisons and 18 tech buildings. Targets without an entry keep priority 1. The priority
     * divides the score, so table entries used here must not be zero.
     */
    private int GetTargetScore(final Entity entity, final int n, final int n2, final int n3, final int n4) {
        int n5 = 0;
        byte b = 1;
        if (this._type == 5) {
            n5 = ((Unit)this)._subtype * 19;
        }
        else if (this._type == 6) {
            switch (((Building)this)._subtype) {
                case 5: {
                    n5 = 304;
                    break;
                }
                case 6: {
                    n5 = 285;
                    break;
                }
            }
        }
        switch (entity._type) {
            case 5: {
                final Unit unit = (Unit)entity;
                b = Level._attack_priorities[n5 + unit._subtype];
                break;
            }
            case 6: {
                switch (((Building)entity)._subtype) {
                    case 6: {
                        b = Level._attack_priorities[n5 + 15];
                        break;
                    }
                    case 5: {
                        b = Level._attack_priorities[n5 + 16];
                        break;
                    }
                }
                break;
            }
            case 11: {
                b = Level._attack_priorities[n5 + 17];
                break;
            }
            case 13: {
                b = Level._attack_priorities[n5 + 18];
                break;
            }
        }
        int n6;
        // With line of sight, a target inside range n2 scores range*64/priority, so among visible
        // targets only priority decides. Without line of sight the distance is added to the range.
        // Example: range 100, priority 4, in sight gives 1600. The same target out of sight at
        // distance 30 gives 130*64/4 = 2080.
        if (Map.NoLineOfSightCollisionBetween(this, entity, n4)) {
            if (n3 < n2) {
                n6 = (n2 << 6) / b;
            }
            else {
                n6 = (n3 << 6) / b;
            }
        }
        else {
            n6 = (n2 + n3 << 6) / b;
        }
        return n6;
    }
    
    /**
     * Hands the entering unit to the container for this type. Engineers entering a building or
     * bridge post, and a successful tech-building capture, return true. Garrisons and unlisted
     * types return false.
     */
    public boolean Garrison(final Entity entity) {
        switch (this._type) {
            case 11: {
                this.GarrisonBld_AddUnit(entity);
                return false;
            }
            case 13: {
                return this.TechBuilding_Garrison((Unit)entity);
            }
            case 6: {
                this.Building_EngineerEntered((Unit)entity);
                return true;
            }
            case 9: {
                this.BridgeCmdPost_EngineerEntered();
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Must only be called on a Building, since this is cast to one. Unit subtypes 4 and 5 store
     * the building's stat 19 in Level._buildings_off_times for its allegiance and subtype. Subtype
     * 6 sets its life to 0 and state 3. Only these subtypes return true.
     */
    public boolean Demolish(final Unit unit) {
        final Building building = (Building)this;
        switch (unit._subtype) {
            case 4:
            case 5: {
                Encyclopedia.SetBigBrain();
                Level._buildings_off_times[building._allegiance][building._subtype] = (short)Level.GetBuildingStats(building._faction, building._subtype, 19);
                return true;
            }
            case 6: {
                building._life = 0;
                building.SetState(3);
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    public static void ANIM_DECORATOR__() {
    }
    
    /**
     * Places a decorator. For type 2 the animation starts from frame 0 after a delay of n2
     * updates, and n is kept in _idata[0]. Callers passing flag 0x200 get a decorator that deletes
     * itself when its animation ends.
     */
    public void Decorator_Init(final int pos_x, final int pos_y, final int sprite, final int crt_anim, final int flags, final int z_order, final int n, final int n2) {
        this._pos_x = pos_x;
        this._pos_y = pos_y;
        this._sprite = sprite;
        this._crt_anim = crt_anim;
        this._flags = flags;
        this._z_order = z_order;
        if (this._type == 2) {
            this._crt_aframe = 0;
            this._crt_aframe_time = 0;
            this._idata[0] = n;
            this._idata[1] = n2;
        }
        this.Init2();
    }
    
    public void AnimDecorator_Update() {
        final int n = this._idata[0];
        int n2 = this._idata[1];
        // While the delay counter is 0 or more it only counts down, and the animation is restarted
        // on the tick it reads 0. Example: a delay of 2 counts 2→1→0, restarts on the third update
        // and becomes -1, and the animation advances from the fourth.
        if (n2 >= 0) {
            if (n2 == 0) {
                this.SetCrtAnim(this._crt_anim);
            }
            --n2;
        }
        else {
            this.UpdateCrtAnim();
            // Self-deletion needs flag 0x200. Without it the decorator loops forever.
            if ((this._flags & 0x200) != 0x0 && this.IsCrtAnimEnded()) {
                Level.DeleteEntity(this);
            }
        }
        this._idata[1] = n2;
    }
    
    /**
     * Nothing is drawn during the start delay.
     */
    public void AnimDecorator_Draw(final SDKGraphics sdkGraphics) {
        if (this._idata[1] >= 0) {
            return;
        }
        this.DrawCrtAnim(sdkGraphics);
    }
    
    /**
     * Draws a single frame whose number is _crt_anim, not an animation. Flag 0x2000 leaves out the
     * view offset.
     */
    public void Decorator_Draw(final SDKGraphics sdkGraphics) {
        int n = this._pos_x - Camera._nCamX;
        int n2 = this._pos_y - Camera._nCamY;
        if ((this._flags & 0x2000) == 0x0) {
            n += GameImpl.SV_X;
            n2 += GameImpl.SV_Y;
        }
        Sprites._sprites[this._sprite].DrawFrame(this._crt_anim, n, n2, this._flags & 0x7);
    }
    
    public static void __ANIM_DECORATOR() {
    }
    
    /**
     * Like Decorator_Init without the delay fields. _crt_anim again holds a frame number.
     */
    public void BuildingBase_Init(final int pos_x, final int pos_y, final int sprite, final int crt_anim, final int flags, final int z_order) {
        this._pos_x = pos_x;
        this._pos_y = pos_y;
        this._sprite = sprite;
        this._crt_anim = crt_anim;
        this._flags = flags;
        this._z_order = z_order;
    }
    
    /**
     * Repeats the 0x10 check made in Draw, so direct callers also respect hiding. The view offset
     * is always added.
     */
    public void BuildingBase_Draw(final SDKGraphics sdkGraphics) {
        if ((this._flags & 0x10) != 0x0) {
            return;
        }
        Sprites._sprites[this._sprite].DrawFrame(this._crt_anim, this._pos_x - Camera._nCamX + GameImpl.SV_X, this._pos_y - Camera._nCamY + GameImpl.SV_Y, this._flags & 0x7);
    }
    
    static void BULLET__() {
    }
    
    /**
     * Projectile set-up. n is the bullet type, n2 a value kept in _sdata[3], n3/n4 the start,
     * n5/n6 the target point, n7 the target pointer, n8 the damage and n9 the attacker pointer.
     * The layout is: 0–1 target point, 2 type, 4 damage, 5 speed, 6 splash radius, 7–8 and 9–10
     * the two pointers, 11 gravity, 12 vertical speed, 13 height, 14 trail slot and 15 the hit
     * flag.
     */
    public void Bullet_Init(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8, final int n9) {
        this._z_order = 3;
        this._pos_x = n3;
        this._pos_y = n4;
        this._sdata[0] = (short)n5;
        this._sdata[1] = (short)n6;
        this._sdata[2] = (short)n;
        this._sdata[3] = (short)n2;
        this._sdata[4] = (short)n8;
        this._sdata[5] = (short)Level.GetBulletStats(n, 2);
        this._sdata[6] = (short)Level.GetBulletStats(n, 3);
        // Each 32-bit pointer is split into low and high shorts and rebuilt with (low & 0xFFFF) |
        // high << 16. A -1 pointer survives the round trip, because both halves become -1.
        this._sdata[7] = (short)(n7 & 0xFFFF);
        this._sdata[8] = (short)(n7 >> 16);
        this._sdata[9] = (short)(n9 & 0xFFFF);
        this._sdata[10] = (short)(n9 >> 16);
        this._sdata[15] = 0;
        switch (n) {
            case 6: {
                final Entity spawnEntity = Level.SpawnEntity(107);
                if (spawnEntity != null) {
                    spawnEntity.InitParticle((short)2, n3, n4, 0);
                    this._sdata[14] = spawnEntity._arrayIndex;
                }
                else {
                    this._sdata[14] = -1;
                }
                this._sprite = 36;
                this._orientation = this.GetOrientation(n5 - n3, n6 - n4);
                break;
            }
            // Shells of types 9 and 13 land up to 14 pixels off the aim point. They fly an arc
            // with gravity 1 whose initial vertical speed depends on the flight time: the larger
            // axis gap divided by the speed.
            case 9:
            case 13: {
                this._sdata[0] = (short)(n5 + Utils.random(-14, 14));
                this._sdata[1] = (short)(n6 + Utils.random(-14, 14));
                this._sdata[13] = 0;
                this._sdata[11] = 1;
                final int abs = Math.abs(n5 - n3);
                final int abs2 = Math.abs(n6 - n4);
                this._sdata[12] = (short)Utils.GetInitialSpeed(((abs > abs2) ? abs : abs2) / this._sdata[5], this._sdata[11]);
                final Entity spawnEntity2 = Level.SpawnEntity(107);
                if (spawnEntity2 != null) {
                    spawnEntity2.InitParticle((short)0, n3, n4, 0);
                    this._sdata[14] = spawnEntity2._arrayIndex;
                }
                else {
                    this._sdata[14] = -1;
                }
                this._sprite = 12;
                this.SetCrtAnim(20);
                this._flags &= 0xFFFFF7FF;
                break;
            }
            // Type 10 has zero gravity, so its height grows by the same amount every update.
            case 10: {
                this._sdata[13] = 0;
                this._sdata[11] = 0;
                final int abs3 = Math.abs(n5 - n3);
                final int abs4 = Math.abs(n6 - n4);
                this._sdata[12] = (short)Utils.GetInitialSpeed(((abs3 > abs4) ? abs3 : abs4) / this._sdata[5], this._sdata[11]);
                final Entity spawnEntity3 = Level.SpawnEntity(107);
                if (spawnEntity3 != null) {
                    spawnEntity3.InitParticle((short)1, n3, n4, 0);
                    this._sdata[14] = spawnEntity3._arrayIndex;
                }
                else {
                    this._sdata[14] = -1;
                }
                this._sprite = 12;
                this.SetCrtAnim(21);
                this._flags &= 0xFFFFF7FF;
                break;
            }
            // Type 12 is drawn above the usual bullet layer (z 5).
            case 12: {
                this._sprite = Level.GetBulletStats(n, 4);
                this.SetCrtAnim(Level.GetBulletStats(n, 5));
                this._z_order = 5;
                break;
            }
            default: {
                this._sprite = Level.GetBulletStats(n, 4);
                this.SetCrtAnim(Level.GetBulletStats(n, 5));
                break;
            }
        }
    }
    
    private void Bullet_Update() {
        final int n = this._sdata[2];
        // Element 15 is set once the bullet has hit. It stops further damage, arc motion and
        // animation while the bullet waits to be removed.
        boolean b = this._sdata[15] == 1;
        switch (n) {
            case 9:
            case 10:
            case 13: {
                // Trail types feed the head position, and for arcs the height, to their particle
                // group on every update, both before and after the hit.
                if (this._sdata[14] >= 0) {
                    final Entity unsafe = Level.GetEntityUnsafe(this._sdata[14]);
                    unsafe.ParticleGroup_Trail_Update(this._pos_x, this._pos_y, this._sdata[13]);
                }
                // Height rises by the vertical speed, which then drops by gravity. Example with
                // speed 5 and gravity 1: heights 5, 9, 12, 14, 15, 15, 14 and so on.
                if (!b) {
                    this.UpdateCrtAnim();
                    this._sdata[13] += this._sdata[12];
                    this._sdata[12] -= this._sdata[11];
                    break;
                }
                break;
            }
            case 6: {
                if (this._sdata[14] >= 0) {
                    final Entity unsafe2 = Level.GetEntityUnsafe(this._sdata[14]);
                    unsafe2.ParticleGroup_Trail_Update(this._pos_x, this._pos_y, 0);
                    break;
                }
                break;
            }
            case 12: {
                if (!b) {
                    this.UpdateCrtAnim();
                    break;
                }
                break;
            }
        }
        // Move is called on every update. On the first arrival the still-existing target takes the
        // stored damage, splash is applied when the radius is above 0, and an impact decorator is
        // spawned if the type has one. After that the hit flag prevents a second hit.
        if (this.Move(this._sdata[5], false) == 1 && !b) {
            final int bulletStats = Level.GetBulletStats(n, 1);
            final int n4 = this._sdata[9] & 0xFFFF | this._sdata[10] << 16;
            final Entity safe = Level.GetEntitySafe(this._sdata[7] & 0xFFFF | this._sdata[8] << 16);
            if (safe != null) {
                safe.TakeDamage(this._sdata[4], bulletStats, n4);
            }
            if (this._sdata[6] > 0) {
                Level.DoSplashDamage(this._pos_x, this._pos_y, this._sdata[6], this._sdata[4], bulletStats, n4);
            }
            final int bulletStats2 = Level.GetBulletStats(n, 7);
            if (bulletStats2 >= 0) {
                final Entity spawnEntity = Level.SpawnEntity(2);
                if (spawnEntity != null) {
                    spawnEntity.Decorator_Init(this._pos_x, this._pos_y, Level.GetBulletStats(n, 6), bulletStats2, 512, 4, -1, 0);
                }
                // Impacts of type 13 vibrate longer than those of type 12, and only while
                // vibration is enabled and no movie skip is in progress.
                if (GameImpl._vibrationsEnable && Level._skipMovieState == 0) {
                    if (n == 13) {
                        GameImpl._soundManager.vibrate(300);
                    }
                    else if (n == 12) {
                        GameImpl._soundManager.vibrate(100);
                    }
                }
            }
            b = true;
            this._sdata[15] = 1;
        }
        if (!b) {
            return;
        }
        if (n == 9 || n == 13 || n == 10 || n == 6) {
            // Trail bullets are removed only once their particle trail has faded out
            if (this._sdata[14] >= 0) {
                final Entity unsafe3 = Level.GetEntityUnsafe(this._sdata[14]);
                if (unsafe3.ParticleGroup_IsFinished()) {
                    Level.DeleteEntity(unsafe3);
                    Level.DeleteEntity(this);
                }
            }
            else {
                Level.DeleteEntity(this);
            }
        }
        else {
            Level.DeleteEntity(this);
        }
    }
    
    /**
     * Bullet types without a case draw nothing.
     */
    private void Bullet_Draw(final SDKGraphics sdkGraphics) {
        final short n = this._sdata[2];
        Entity entityUnsafe = null;
        switch (n) {
            case 1:
            case 5:
            case 12: {
                this.DrawCrtAnim(sdkGraphics);
                break;
            }
            case 9:
            case 13: {
                // A result of 16 from GetOrientation2 skips the shell frame. Other values pick
                // frame 26 + direction, drawn raised by the shell's height.
                final int orientation2 = Utils.GetOrientation2(this._sdata[0] - this._pos_x, this._sdata[1] - this._pos_y, this._sdata[12]);
                final short n2 = this._sdata[13];
                final XSprite xSprite = Sprites._sprites[this._sprite];
                if (orientation2 != 16) {
                    xSprite.DrawFrame(26 + orientation2, this._pos_x + GameImpl.SV_X - Camera._nCamX, this._pos_y + GameImpl.SV_Y - Camera._nCamY - n2, 0);
                }
                if (this._sdata[14] >= 0) {
                    entityUnsafe = Level.GetEntityUnsafe(this._sdata[14]);
                    entityUnsafe.ParticleGroup_Trail_Draw(sdkGraphics);
                }
                this.DrawCrtAnim(sdkGraphics);
                break;
            }
            case 10: {
                final int n3 = this._sdata[0] - this._pos_x;
                final int n4 = this._sdata[1] - this._pos_y;
                final short n5 = this._sdata[13];
                final byte orientation3 = this.GetOrientation(n3, n4);
                sdkGraphics.setColor(0);
                // Draws a short 7-pixel line from the bullet toward its eight-way direction,
                // lifted by its height.
                sdkGraphics.drawLine(this._pos_x + GameImpl.SV_X - Camera._nCamX, this._pos_y + GameImpl.SV_Y - Camera._nCamY - n5, this._pos_x + GameImpl.SV_X - Camera._nCamX + Utils._versorX[orientation3] * 7, this._pos_y + GameImpl.SV_Y - Camera._nCamY - n5 + Utils._versorY[orientation3] * 7);
                if (this._sdata[14] >= 0) {
                    entityUnsafe = Level.GetEntityUnsafe(this._sdata[14]);
                    entityUnsafe.ParticleGroup_Trail_Draw(sdkGraphics);
                }
                this.DrawCrtAnim(sdkGraphics);
                break;
            }
            case 6: {
                if (this._sdata[14] >= 0) {
                    final Entity entityUnsafe2 = Level.GetEntityUnsafe(this._sdata[14]);
                    entityUnsafe2.ParticleGroup_Trail_Draw(sdkGraphics);
                }
                Sprites._sprites[this._sprite].DrawFrame(4 + this._orientation, this._pos_x, this._pos_y, 0);
                break;
            }
        }
    }
    
    /**
     * Applies an attack from this object to the target pointer n3. n is the shooter's allegiance
     * and n2 the bullet type. bulletStats is the damage, and a negative value means bullet stat 0
     * is used. The firing offset from the caller is added to the per-unit or per-building offset
     * that Level leaves in _firingOffsetX and _firingOffsetY. Most types hit at once and spawn
     * only a visual; the default case fires a travelling projectile.
     */
    void FireBullet(final int n, final int n2, int bulletStats, final int n3, int firingOffsetX, int firingOffsetY) {
        int n4 = 0;
        final Entity safe = Level.GetEntitySafe(n3);
        if (safe == null) {
            return;
        }
        if (this._type == 5) {
            Level.GetUnitFiringPosition(((Unit)this)._subtype, this._orientation);
        }
        else if (this._type == 6) {
            Level.GetBuildingFiringPosition(((Building)this)._subtype, ((Building)this)._faction, this._orientation);
        }
        else {
            Level._firingOffsetX = 0;
            Level._firingOffsetY = 0;
        }
        firingOffsetX += Level._firingOffsetX;
        firingOffsetY += Level._firingOffsetY;
        // Negative damage means the type's default damage from bullet stat 0 is used.
        if (bulletStats < 0) {
            bulletStats = Level.GetBulletStats(n2, 0);
        }
        switch (n2) {
            case 3:
            case 4: {
                safe.TakeDamage(bulletStats, Level.GetBulletStats(n2, 1), this.GetPointer());
                final Entity spawnEntity = Level.SpawnEntity(104);
                if (spawnEntity != null) {
                    spawnEntity.Lightning_Init(firingOffsetX, firingOffsetY, safe._pos_x, safe._pos_y);
                    break;
                }
                break;
            }
            case 0:
            case 2:
            case 7:
            case 15: {
                safe.TakeDamage(bulletStats, Level.GetBulletStats(n2, 1), this.GetPointer());
                final Entity spawnEntity2 = Level.SpawnEntity(2);
                if (spawnEntity2 != null) {
                    spawnEntity2.Decorator_Init(safe._pos_x, safe._pos_y - 5, 12, 1, 512, 4, -1, 0);
                    break;
                }
                break;
            }
            // This type also sets a unit target's slow timer to 14 updates.
            case 14: {
                safe.TakeDamage(bulletStats, Level.GetBulletStats(n2, 1), this.GetPointer());
                if (safe._type == 5) {
                    ((Unit)safe)._slow_timer = 14;
                }
                final Entity spawnEntity3 = Level.SpawnEntity(2);
                if (spawnEntity3 != null) {
                    spawnEntity3.Decorator_Init(safe._pos_x, safe._pos_y - 5, 12, 1, 512, 4, -1, 0);
                    break;
                }
                break;
            }
            case 8: {
                safe.TakeDamage(bulletStats, Level.GetBulletStats(n2, 1), this.GetPointer());
                break;
            }
            // Laser from one prism building: when a faction-1 subtype-5 building fires at an
            // allied building of the same kind, it only draws a beam to it and does no damage.
            // Otherwise the damage is multiplied by the shooter's _prismTowers, and the target is
            // hit with damage type 0.
            case 16: {
                final Entity spawnEntity4 = Level.SpawnEntity(109);
                if (safe._type == 6 && this._type == 6) {
                    final Building building = (Building)this;
                    final Building building2 = (Building)safe;
                    if (building._subtype == 5 && building._faction == 1 && building2._subtype == 5 && building2._faction == 1 && building2._allegiance == building._allegiance) {
                        Level.GetBuildingFiringPosition(5, 1, this.GetOrientation(-building2._pos_x + building._pos_x, -building2._pos_y + building._pos_y));
                        if (spawnEntity4 != null) {
                            spawnEntity4.Laser_Init(16, firingOffsetX, firingOffsetY, n3, false, Level._firingOffsetX, Level._firingOffsetY);
                        }
                        return;
                    }
                }
                if (this._type == 6 && ((Building)this)._subtype == 5 && ((Building)this)._faction == 1) {
                    bulletStats *= ((Building)this)._prismTowers;
                }
                if (spawnEntity4 != null) {
                    spawnEntity4.Laser_Init(16, firingOffsetX, firingOffsetY, n3, false, 0, 0);
                }
                safe.TakeDamage(bulletStats, n4, this.GetPointer());
                break;
            }
            case 6: {
                safe.TakeDamage(bulletStats, Level.GetBulletStats(n2, 1), this.GetPointer());
                final Entity spawnEntity5 = Level.SpawnEntity(113);
                if (spawnEntity5 != null) {
                    if (safe._type == 5 && Hud._hud_bars_hight == 0) {
                        Encyclopedia.SetSniper();
                    }
                    spawnEntity5.Sniper_Init(n2, firingOffsetX, firingOffsetY, safe._pos_x, safe._pos_y);
                    break;
                }
                break;
            }
            case 17: {
                safe.TakeDamage(bulletStats, Level.GetBulletStats(n2, 1), this.GetPointer());
                final Entity spawnEntity6 = Level.SpawnEntity(113);
                if (spawnEntity6 != null) {
                    spawnEntity6.Sniper_Init(n2, firingOffsetX, firingOffsetY, safe._pos_x, safe._pos_y);
                    break;
                }
                break;
            }
            // Chain beam: the main target takes the base damage plus the damage the unit had
            // gathered, which is then reset. No chaining happens when the target is the unit's
            // proxy.
            case 11: {
                final Unit unit = (Unit)this;
                final Entity spawnEntity7 = Level.SpawnEntity(109);
                if (spawnEntity7 != null) {
                    spawnEntity7.Laser_Init(11, firingOffsetX, firingOffsetY, n3, false, 0, 0);
                }
                final int n5 = bulletStats + unit._gathered_damage;
                unit._gathered_damage = 0;
                safe.TakeDamage(n5, n4, this.GetPointer());
                if (unit._proxyPointer == n3) {
                    break;
                }
                // Chain the beam to at most four nearby enemies
                int chainsLeft = 4;
                // Scans slots 0..159 and jumps from the main target to up to four other entities
                // within bullet stat 3 distance of it. Dead units and buildings, and those on the
                // shooter's side or on allegiance 2, are skipped.
                for (int i = 0; i < 160; ++i) {
                    if (Level._entities_usage[i] == 1) {
                        if (chainsLeft <= 0) {
                            break;
                        }
                        final Entity unsafe = Level.GetEntityUnsafe(i);
                        if (unsafe._type == 5) {
                            final Unit unit2 = (Unit)unsafe;
                            if (unit2._life <= 0 || unit2._allegiance == n || unit2._allegiance == 2) {
                                continue;
                            }
                        }
                        else if (unsafe._type == 6) {
                            final Building building3 = (Building)unsafe;
                            if (building3._life <= 0 || building3._allegiance == n || building3._allegiance == 2) {
                                continue;
                            }
                        }
                        if (Math.abs(safe._pos_x - unsafe._pos_x) + Math.abs(safe._pos_y - unsafe._pos_y) <= Level.GetBulletStats(11, 3) && safe.GetPointer() != unsafe.GetPointer()) {
                            final Entity spawnEntity8 = Level.SpawnEntity(109);
                            if (spawnEntity8 != null) {
                                spawnEntity8.Laser_Init(11, safe._pos_x, safe._pos_y, unsafe.GetPointer(), true, 0, 0);
                            }
                            // Only a subtype-11 unit shooter damages chained targets, with a
                            // percentage of the main damage; for example 100 at 50% splash gives
                            // 50 each. Other shooters only draw the beams.
                            if (this._type == 5 && ((Unit)this)._subtype == 11) {
                                unsafe.TakeDamage(n5 * ((Unit)this)._splash_damage / 100, n4, this.GetPointer());
                            }
                            --chainsLeft;
                        }
                    }
                }
                break;
            }
            default: {
                final Entity spawnEntity9 = Level.SpawnEntity(103);
                if (spawnEntity9 != null) {
                    spawnEntity9.Bullet_Init(n2, n, firingOffsetX, firingOffsetY, safe._pos_x, safe._pos_y, n3, bulletStats, this.GetPointer());
                    break;
                }
                break;
            }
        }
    }
    
    static void __BULLET() {
    }
    
    static void BARREL__() {
    }
    
    /**
     * The barrel's positive state picks its idle animation.
     */
    public void Barrel_Init2() {
        this.SetCrtAnim(0 + this._state);
    }
    
    /**
     * Only a triggered barrel (negative state) runs its fuse. On the tick the timer reaches 0 it
     * blasts, and on the next tick the timer is negative and the barrel deletes itself.
     */
    private void Barrel_Update() {
        if (this._state < 0) {
            --this._timer;
            if (this._timer == 0) {
                final int pos_x = this._pos_x;
                final int pos_y = this._pos_y;
                for (int i = 0; i < 416; ++i) {
                    if (Level._entities_usage[i] == 1 && i != this._arrayIndex) {
                        final Entity entity = Level._entities[i];
                        if (entity._type != 5 || ((Unit)entity)._subtype != 6) {
                            final int n = Math.abs(entity._pos_x - pos_x) + Math.abs(entity._pos_y - pos_y);
                            // Everything within a Manhattan distance of 75 except this barrel and
                            // subtype-6 units takes strength × (100 - distance) damage of type 1;
                            // for example strength 2 at distance 20 gives 160. Barrels hit this
                            // way start their own fuse.
                            if (n < 75) {
                                entity.TakeDamage(-this._state * (100 - n), 1, this.GetPointer());
                            }
                        }
                    }
                }
            }
            else if (this._timer < 0) {
                Level.DeleteEntity(this);
            }
        }
    }
    
    /**
     * Spawns the blast decorators (sprite 24, frame 0, self-deleting) at this object's position
     * shifted by pos_x/pos_y, with start delay n3. The shift is undone at the end. For n greater
     * than 1 it adds n - 1 extra blasts with random delays, scattered up to n2 sideways. Every
     * call in this class passes a count of 1 and a spread of 0, so only the single blast is made.
     */
    protected void CreateExplosion(final int n, final int n2, final boolean b, final int pos_x, final int pos_y, final int n3) {
        final int n4 = 0;
        final Entity spawnEntity = Level.SpawnEntity(2);
        this._pos_x += pos_x;
        this._pos_y += pos_y;
        int unlinked = -1;
        if (spawnEntity != null) {
            spawnEntity.Decorator_Init(this._pos_x, this._pos_y, 24, n4, 512, 4, unlinked, n3);
            for (int i = n; i > 1; --i) {
                final int random = Utils.random(i >> 1, i << 1);
                final int random2 = Utils.random(-n2, n2);
                int random3;
                // The vertical scatter range narrows as the horizontal offset grows, and is 0 at
                // the extreme offsets ±n2.
                if (random2 != n2 && random2 != -n2) {
                    if (pos_x > 0) {
                        random3 = Utils.random(-n2 + random2, n2 - random2);
                    }
                    else {
                        random3 = Utils.random(-n2 - random2, n2 + random2);
                    }
                }
                else {
                    random3 = 0;
                }
                Level.SpawnEntity(2).Decorator_Init(this._pos_x + random2, this._pos_y + random3, 24, n4, 512, 4, -1, random + n3);
            }
        }
        this._pos_x -= pos_x;
        this._pos_y -= pos_y;
    }
    
    /**
     * An already triggered barrel ignores further hits. When another barrel caused the hit, the
     * fuse is 1 + 4 × distance / 75 ticks; for example 60 pixels away gives 4 ticks, so chains go
     * off in a ripple. Any other attacker gives a 1-tick fuse.
     */
    private void Barrel_TakeDamage(final int attackerPointer) {
        if (this._state < 0) {
            return;
        }
        final Entity attacker = Level.GetEntitySafe(attackerPointer);
        this._state = -this._state;
        if (attacker != null && attacker._type == 7) {
            this._timer = 1 + 4 * (Math.abs(attacker._pos_x - this._pos_x) + Math.abs(attacker._pos_y - this._pos_y)) / 75;
        }
        else {
            this._timer = 1;
        }
        if (GameImpl._vibrationsEnable && Level._skipMovieState == 0) {
            GameImpl._soundManager.vibrate(200);
        }
    }
    
    /**
     * A triggered barrel stays visible while its fuse burns. The draw on which the timer reads 0
     * creates the visual blast, and after that nothing is drawn.
     */
    private void Barrel_Draw(final SDKGraphics sdkGraphics) {
        if (this._state > 0) {
            this.DrawCrtAnim(sdkGraphics);
        }
        else if (this._timer > 0) {
            this.DrawCrtAnim(sdkGraphics);
        }
        else if (this._timer == 0) {
            this.CreateExplosion(1, 0, true, 0, 0, 0);
        }
    }
    
    static void __BARREL() {
    }
    
    static void LIGHTNING__() {
    }
    
    /**
     * Short-lived bolt drawn from the first point to the second. Lightning_Update deletes it on
     * its seventh update.
     */
    public void Lightning_Init(final int from_x, final int from_y, final int to_x, final int to_y) {
        this._z_order = 4;
        this._pos_x = from_x;
        this._pos_y = from_y;
        this._sdata[0] = (short)to_x;
        this._sdata[1] = (short)to_y;
        this._timer = 0;
    }
    
    private void Lightning_Update() {
        ++this._timer;
        if (this._timer > 6) {
            Level.DeleteEntity(this);
        }
    }
    
    private void Lightning_Draw(final SDKGraphics sdkGraphics) {
        // Endpoints are passed in 6-bit fixed point, as DrawLightningBolt expects.
        Utils.DrawLightningBolt(sdkGraphics, this._pos_x << 6, this._pos_y << 6, this._sdata[0] << 6, this._sdata[1] << 6, 32, 128, true, 16777215, 8421631);
    }
    
    static void __LIGHTNING() {
    }
    
    static void BRIDGE__() {
    }
    
    /**
     * Resets _state to -1 so that Bridge_ChangeState does not skip the loaded state and its
     * collision changes are applied.
     */
    public void Bridge_Init2() {
        final int state = this._state;
        this._state = -1;
        this.Bridge_ChangeState(state, false);
    }
    
    /**
     * Switching to the state the bridge already has does nothing. State 0 clears the bridge's
     * collision shape, and state 1 plays a blast and stamps the shape. Flag bit 0 picks shape 20
     * or 21. When b is true, the redraw region covering the current frame is invalidated as well.
     */
    void Bridge_ChangeState(final int state, final boolean b) {
        if (state == this._state) {
            return;
        }
        switch (state) {
            case 0: {
                this.SetCrtAnim(0);
                Level.EraseCollisionMap(this._pos_x, this._pos_y, 20 + (this._flags & 0x1), 0);
                break;
            }
            case 1: {
                this.CreateExplosion(1, 0, true, 0, 0, 0);
                this.SetCrtAnim(1);
                Level.ApplyCollisionMap(this._pos_x, this._pos_y, 20 + (this._flags & 0x1));
                break;
            }
        }
        if (b) {
            final XSprite xSprite = Sprites._sprites[this._sprite];
            xSprite.RectFrame(xSprite.GetCurFrameInAnim(this._crt_anim, this._crt_aframe), this._pos_x, this._pos_y, 0);
            Map.CDB_AddInvalidateRegion(XSprite._rect);
        }
        // The new state is stored last, after the early-return test has used the old one.
        this._state = state;
    }
    
    public void BridgeCmdPost_Init() {
        for (int i = 0; i <= 1; ++i) {
            if (this._sdata[i] != -1) {
                // Ids become array indices, so the bridges must already exist. Each one is looked
                // up as a type-8 entity.
                this._sdata[i] = Level.GetEntityById(8, this._sdata[i])._arrayIndex;
            }
        }
        this._sprite = 4;
        this._z_order = 2;
    }
    
    /**
     * If any linked bridge is in state 1, all linked bridges are set to 0. Otherwise all are set
     * to 1, the controller vibrates, and every living unit within 64 pixels of each bridge is
     * given action 5.
     */
    public void BridgeCmdPost_EngineerEntered() {
        boolean b = false;
        for (int i = 0; i <= 1; ++i) {
            if (this._sdata[i] != -1 && Level.GetEntityUnsafe(this._sdata[i])._state == 1) {
                b = true;
            }
        }
        for (int j = 0; j <= 1; ++j) {
            if (this._sdata[j] != -1) {
                final Entity unsafe = Level.GetEntityUnsafe(this._sdata[j]);
                if (b) {
                    unsafe.Bridge_ChangeState(0, true);
                }
                else {
                    unsafe.Bridge_ChangeState(1, true);
                    if (GameImpl._vibrationsEnable && Level._skipMovieState == 0) {
                        GameImpl._soundManager.vibrate(500);
                    }
                    for (int k = 0; k < 64; ++k) {
                        if (Level._entities_usage[k] == 1) {
                            final Unit unit = (Unit)Level._entities[k];
                            if (unit._life > 0) {
                                if (Math.abs(unsafe._pos_x - unit._pos_x) + Math.abs(unsafe._pos_y - unit._pos_y) < 64) {
                                    unit.DoAction(5, -1, -1, -1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Heals the building the entering unit targets, not this object, by the unit's repair amount,
     * capped at its initial life. It stops burning once above half its initial life, except for
     * subtype 6. Example: initial 400, life 150, repair 100 gives 250, which is above 200, so the
     * fire stops.
     */
    public void Building_EngineerEntered(final Unit unit) {
        final Building building = (Building)Level.GetEntitySafe(unit._targetPointer);
        if (building._life + unit._repair_amt < building._initial_life) {
            building._life += unit._repair_amt;
        }
        else {
            building._life = building._initial_life;
        }
        if (building._on_fire && building._life > building._initial_life / 2 && building._subtype != 6) {
            building.SetStayAnim();
            building._on_fire = false;
        }
    }
    
    /**
     * Returns 1 as soon as a linked bridge is in state 1.
     */
    public int BridgeCmdPost_GetBridgeState() {
        for (int i = 0; i <= 1; ++i) {
            if (this._sdata[i] != -1 && Level.GetEntityUnsafe(this._sdata[i])._state == 1) {
                return 1;
            }
        }
        return 0;
    }
    
    public void Bridge_TakeDamage(final int damage, final int damageType, final int attackerPointer) {
        // Hits of 40 or less do nothing. A bigger hit switches the bridge to state 1, and nearby
        // living units get action 5 even when the bridge was already in that state.
        if (damage > 40) {
            this.Bridge_ChangeState(1, true);
            if (GameImpl._vibrationsEnable && Level._skipMovieState == 0) {
                GameImpl._soundManager.vibrate(500);
            }
            for (int i = 0; i < 64; ++i) {
                if (Level._entities_usage[i] == 1) {
                    final Unit unit = (Unit)Level._entities[i];
                    if (unit._life > 0) {
                        if (Math.abs(this._pos_x - unit._pos_x) + Math.abs(this._pos_y - unit._pos_y) < 64) {
                            unit.DoAction(5, -1, -1, -1);
                        }
                    }
                }
            }
        }
    }
    
    static void __BRIDGE() {
    }
    
    static void IGMESSAGE__() {
    }
    
    /**
     * Floating text. Element 0 is the kind (only kind 0 is drawn), 1 the lifetime in updates, 2
     * the text id and 3 the alignment flags used for clamping and drawing.
     */
    public void IGMessage_Init(final int n, final int pos_x, final int pos_y, final int n2, final int n3, final int n4) {
        this._pos_x = pos_x;
        this._pos_y = pos_y;
        this._z_order = 5;
        this._sdata[0] = (short)n;
        this._sdata[1] = (short)n2;
        this._sdata[2] = (short)n3;
        this._sdata[3] = (short)n4;
        if (n == 0) {
            this._timer = 0;
        }
    }
    
    private void IGMessage_Update() {
        int n = this._sdata[1];
        // 32760 marks a message that never expires
        if (n != 32760) {
            --n;
        }
        // The lifetime is counted down before the test; for example a lifetime of 3 survives two
        // updates and is removed on the third.
        if (n <= 0) {
            Level.DeleteEntity(this);
        }
        else {
            // For kind 0 the timer is 0 or 1 whenever it is tested, so the message rises by one
            // pixel on every update.
            switch (this._sdata[0]) {
                case 0: {
                    --this._timer;
                    if (this._timer <= 0) {
                        --this._pos_y;
                        this._timer = 1;
                        break;
                    }
                    break;
                }
            }
            this._sdata[1] = (short)n;
        }
    }
    
    /**
     * Measures the text, then adjusts the screen x according to the alignment bits so a label near
     * the view's left or right edge is either pulled fully inside or pushed fully outside. It then
     * fills a box centred on that x behind the text.
     */
    private void IGMessage_Draw(final SDKGraphics sdkGraphics) {
        switch (this._sdata[0]) {
            case 0: {
                SDKUtils.setFont(GameImpl.fonts[4]);
                final int lineSize = SDKUtils.getLineSize();
                final SDKString string = SDKUtils.getString(this._sdata[2], GameImpl._string);
                final int n = SDKUtils.getStringSize(string) + 4;
                final int n2 = lineSize + 2;
                int n3 = GameImpl.SV_X + this._pos_x - Camera._nCamX;
                final int n4 = GameImpl.SV_Y + this._pos_y - Camera._nCamY;
                // With bit 0x4, a label with x at or left of 0 moves to x 1 if at least half its
                // width is still on screen, and otherwise to -width - 4. The right edge is treated
                // the same way.
                if ((this._sdata[3] & 0x4) != 0x0) {
                    if (n3 <= 0) {
                        if (n3 + n / 2 >= 0) {
                            n3 = 1;
                        }
                        else {
                            n3 = -n - 4;
                        }
                    }
                    else if (n3 + n + 2 >= GameImpl.SV_W) {
                        if (n3 + n / 2 + 2 <= GameImpl.SV_W) {
                            n3 = GameImpl.SV_W - n - 2;
                        }
                        else {
                            n3 = GameImpl.SV_W;
                        }
                    }
                }
                else if ((this._sdata[3] & 0x1) != 0x0) {
                    // With bit 0x1 the x is the label's centre. It is clamped to half the width
                    // from either edge, or moved fully off when the centre itself is already
                    // outside.
                    if (n3 - n / 2 < 0) {
                        if (n3 >= 0) {
                            n3 = n / 2;
                        }
                        else {
                            n3 = -n - 4;
                        }
                    }
                    else if (n3 + n / 2 > GameImpl.SV_W) {
                        if (n3 <= GameImpl.SV_W + n / 2) {
                            n3 = GameImpl.SV_W - n / 2;
                        }
                        else {
                            n3 = GameImpl.SV_W + n;
                        }
                    }
                }
                else if ((this._sdata[3] & 0x8) != 0x0) {
                    // With bit 0x8 the label extends left of x. It is clamped at the edges or
                    // pushed fully off in the same way.
                    if (n3 + n < 0) {
                        if (n3 + n + n / 2 > 0) {
                            n3 = -n;
                        }
                        else {
                            n3 = -2 * n - 4;
                        }
                    }
                    else if (n3 > GameImpl.SV_W) {
                        if (n3 - n / 2 < GameImpl.SV_W) {
                            n3 = GameImpl.SV_W;
                        }
                        else {
                            n3 = GameImpl.SV_W + n + 2;
                        }
                    }
                }
                Utils.FillRect(sdkGraphics, -1610612736, n3 - (n >> 1), n4 - (n2 - 1), n, n2);
                SDKUtils.drawString(string, n3, n4, this._sdata[3]);
                break;
            }
        }
    }
    
    static void __IGMESSAGE() {
    }
    
    static void MFIELD__() {
    }
    
    /**
     * Money field: uses sprite 1, draws at layer 3 and stamps collision shape 22 at its position.
     */
    public void MField_Init() {
        this._sprite = 1;
        this._z_order = 3;
        Level.ApplyCollisionMap(this._pos_x, this._pos_y, 22);
    }
    
    public void MField_Init2() {
        this.SetCrtAnim(0);
    }
    
    public void MField_Update() {
        this.UpdateCrtAnim();
    }
    
    /**
     * Takes up to n from the stock and returns what was actually taken. Example: stock 30 and a
     * request of 50 leave 0 and return 30. An empty field returns 0.
     */
    public int MField_ExtractMoney(final int n) {
        int n2 = 0;
        int n3 = this._idata[0];
        if (n3 > 0) {
            n3 -= n;
            int n4 = n;
            if (n3 < 0) {
                n4 += n3;
                n3 = 0;
            }
            n2 = n4;
        }
        this._idata[0] = n3;
        return n2;
    }
    
    public void MField_Draw(final SDKGraphics sdkGraphics) {
        this.DrawCrtAnim(sdkGraphics);
    }
    
    static void __MFIELD() {
    }
    
    static void GARRISON_BLD__() {
    }
    
    /**
     * Garrisoned building data. Element 0 is the stored byte minus 1, which selects the animation
     * set. Element 5 is the slot count, and elements 2 and 3 the current and maximum structure
     * points. Five occupant ids go into _idata[0..4] for GarrisonBld_Init2 to resolve.
     */
    public void GarrisonBld_Load(final SDKInputStream sdkInputStream) throws IOException {
        this._sdata[0] = (short)((sdkInputStream.read() & 0xFF) - 1);
        this._sprite = 1;
        this._z_order = 3;
        this._sdata[5] = (short)(sdkInputStream.read() & 0xFF);
        this._sdata[2] = (this._sdata[3] = sdkInputStream.readShort());
        for (int i = 0; i < 5; ++i) {
            this._idata[i] = sdkInputStream.readShort();
        }
    }
    
    /**
     * Starts empty and unowned (owner 2).
     */
    public void GarrisonBld_Init() {
        this._sdata[4] = 0;
        this._sdata[1] = 2;
    }
    
    /**
     * Each loaded id is read, its slot cleared, and the unit found by that id is added back
     * through GarrisonBld_AddUnit, which refills the first free slot. The first unit added sets
     * the owner, and ids that match no unit leave their slot empty.
     */
    public void GarrisonBld_Init2() {
        this.SetCrtAnim(1 + this._sdata[0]);
        for (int i = 0; i < 5; ++i) {
            final int n = this._idata[i];
            this._idata[i] = -1;
            final Entity entity = Level.GetEntityById(5, n);
            if (entity != null) {
                this.GarrisonBld_AddUnit(entity);
            }
        }
        // Slots 5..7 are not loaded, so they start empty.
        for (int j = 5; j < 8; ++j) {
            this._idata[j] = -1;
        }
    }
    
    public void GarrisonBld_Update() {
        Label_0248: {
            if (this._sdata[4] > 0) {
                // Occupied buildings use animation 1 + variant + 6, or + 12 while any occupant is
                // in state 2. An empty one uses 1 + variant.
                int n = 1 + this._sdata[0] + 6;
                for (short n2 = this._sdata[5], n3 = 0; n3 < n2; ++n3) {
                    if (this._idata[n3] != -1) {
                        final Unit unit = (Unit)Level.GetEntitySafe(this._idata[n3]);
                        // Occupants that no longer exist are removed first, which can empty the
                        // building.
                        if (unit == null) {
                            this.GarrisonBld_RemoveUnit(n3);
                        }
                        else if (unit._state == 2) {
                            n = 1 + this._sdata[0] + 12;
                        }
                    }
                }
                // If the removals emptied the building, RemoveUnit has already switched to the
                // empty animation, so it is not overridden.
                if (this._sdata[4] <= 0) {
                    break Label_0248;
                }
                if (n != this._crt_anim) {
                    this.SetCrtAnim(n);
                }
            }
        }
        this.UpdateCrtAnim();
    }
    
    public void GarrisonBld_Draw(final SDKGraphics sdkGraphics) {
        // Under fog, with less than 40% of the frame visible, the empty-building animation is
        // drawn and the current animation restored afterwards, so occupancy and the status bar
        // stay hidden.
        if (GameImpl._useFog && Level.FOW_PercentageVisible(this.ComputeBoundingBox()) < 40) {
            final int crt_anim = this._crt_anim;
            this._crt_anim = 1 + this._sdata[0];
            this.DrawCrtAnim(sdkGraphics);
            this._crt_anim = crt_anim;
        }
        else {
            this.DrawCrtAnim(sdkGraphics);
            if (this._sdata[4] > 0) {
                this.GarrisonBld_DrawDetails(sdkGraphics);
            }
        }
    }
    
    /**
     * Draws a 72×4 bar 5 pixels above the frame box, starting 36 pixels left of the position. Its
     * colour depends on the owner: 0 and 1 each have one, and anything else a third. The fill is
     * current × 72 / maximum; for example 150 of 300 fills 36 pixels. Below the bar it draws one
     * 9-pixel-wide icon per slot.
     */
    public void GarrisonBld_DrawDetails(final SDKGraphics sdkGraphics) {
        final int[] computeBoundingBox = this.ComputeBoundingBox();
        int n = 36;
        final short n2 = this._sdata[1];
        final short n3 = this._sdata[3];
        final short n4 = this._sdata[2];
        int n5 = this._pos_x - 36 - Camera._nCamX + GameImpl.SV_X;
        final int n6 = computeBoundingBox[1] - 4 - 1 - Camera._nCamY + GameImpl.SV_Y;
        int color = 16776960;
        if (n2 == 0) {
            color = 65280;
        }
        else if (n2 == 1) {
            color = 16711680;
        }
        sdkGraphics.setColor(color);
        if (n3 != 0) {
            sdkGraphics.fillRect(n5, n6, n4 * 72 / n3, 4);
        }
        sdkGraphics.setColor(color);
        sdkGraphics.drawRect(n5, n6, 72, 4);
        final short n7 = this._sdata[5];
        final short n8 = this._sdata[4];
        final XSprite xSprite = Sprites._sprites[1];
        // One slot icon per garrison place; empty slots use the next frame
        for (int i = 0; i < n7; ++i) {
            // Slots beyond the occupant count use frame 37 instead of 36.
            if (i >= n8) {
                n = 37;
            }
            xSprite.DrawFrame(n, n5, n6 + 4 + 3, 0);
            n5 += 9;
        }
    }
    
    /**
     * Compares the occupant count with the slot count.
     */
    public boolean GarrisonBld_HasFreeSlots() {
        return this._sdata[4] < this._sdata[5];
    }
    
    public boolean GarrisonBld_IsOccupied() {
        return this._sdata[4] > 0;
    }
    
    /**
     * An empty building (owner 2) counts as friendly to every side, so FindTarget skips it.
     */
    public boolean GarrisonBld_IsFriendly(final int n) {
        final short n2 = this._sdata[1];
        return n2 == 2 || n2 == n;
    }
    
    /**
     * Rejects the unit when the building is full or owned by another side. The first unit into an
     * empty building sets the owner. The unit goes into the first empty slot, with its group saved
     * eight entries later. It is then linked to the building, deselected, moved onto it, given
     * action 1, taken out of its group, and the occupied animation starts.
     */
    public void GarrisonBld_AddUnit(final Entity entity) {
        final Unit unit = (Unit)entity;
        if (!this.GarrisonBld_HasFreeSlots()) {
            return;
        }
        if (this._sdata[4] == 0) {
            this._sdata[1] = (short)unit._allegiance;
        }
        if (unit._allegiance != this._sdata[1]) {
            return;
        }
        final short n = this._sdata[5];
        int n2 = 0;
        while (n2 < n && this._idata[n2] != -1) {
            ++n2;
        }
        // If the count says there is room but no slot is empty, nothing changes.
        if (n2 != n) {
            ++this._sdata[4];
            this._idata[n2] = unit.GetPointer();
            this._idata[8 + n2] = unit._group;
            unit._garrisonBuilding = this.GetPointer();
            unit._bSelected = false;
            unit._pos_x = this._pos_x;
            unit._pos_y = this._pos_y - 1;
            unit.DoAction(1, -1, -1, -1);
            Level.Group_Remove(unit);
            final int n4 = 1 + this._sdata[0] + 6;
            if (n4 != this._crt_anim) {
                this.SetCrtAnim(n4);
            }
        }
    }
    
    /**
     * Returns the unit, or null when the slot was empty or the unit is gone. The unit gets back
     * the group it had on entry. The count drops even when the unit is gone, and once it reaches 0
     * the owner is reset and the empty animation starts.
     */
    public Unit GarrisonBld_RemoveUnit(final int n) {
        if (this._idata[n] == -1) {
            return null;
        }
        final Unit unit = (Unit)Level.GetEntitySafe(this._idata[n]);
        if (unit != null) {
            unit._garrisonBuilding = -1;
            Level.Group_Add(unit, this._idata[8 + n]);
        }
        this._idata[n] = -1;
        --this._sdata[4];
        if (this._sdata[4] == 0) {
            this._sdata[1] = 2;
            this.SetCrtAnim(1 + this._sdata[0]);
        }
        return unit;
    }
    
    /**
     * Empties every slot. Each unit still present is placed at the centre of a free 8-pixel tile
     * found near the building and ordered to move there with action 2. If no tile is found, it
     * stays at the building's position.
     */
    public void GarrisonBld_Evacuate() {
        final int n = this._pos_x / 8;
        final int n2 = this._pos_y / 8;
        for (short n3 = this._sdata[5], n4 = 0; n4 < n3; ++n4) {
            final Unit garrisonBld_RemoveUnit = this.GarrisonBld_RemoveUnit(n4);
            if (garrisonBld_RemoveUnit != null && Map.ValidateCollisionTile(n, n2, 8)) {
                garrisonBld_RemoveUnit._pos_x = Map._validTileX * 8 + 4;
                garrisonBld_RemoveUnit._pos_y = Map._validTileY * 8 + 4;
                garrisonBld_RemoveUnit.DoAction(2, -1, garrisonBld_RemoveUnit._pos_x, garrisonBld_RemoveUnit._pos_y);
            }
        }
        // The count is forced to 0 after the loop.
        this._sdata[4] = 0;
    }
    
    /**
     * Empty buildings take no damage. Damage is scaled by column 3 of the damage matrix in 1/64
     * units. The building loses the whole amount, and occupants share 40% of it evenly. Example:
     * 100 damage with a factor of 64 and two occupants costs the building 100 and each occupant
     * 20. At 0 it explodes, evacuates and deletes itself.
     */
    public void GarrisonBld_TakeDamage(final int damage, final int damageType, final int attackerPointer) {
        if (this._sdata[4] <= 0) {
            return;
        }
        final int n9 = damage * Unit._units_damage_matrix[damageType][3];
        final int n4 = n9 >> 6;
        // Occupants share 40% of the damage
        final int n5 = n9 * 40 / (100 * this._sdata[4]) >> 6;
        // Occupants are hit before the building, so they take their share even on the hit that
        // destroys it.
        for (short n6 = this._sdata[5], n7 = 0; n7 < n6; ++n7) {
            final Unit unit = (Unit)Level.GetEntitySafe(this._idata[n7]);
            if (unit != null) {
                unit.TakeDamage(n5, damageType, attackerPointer);
            }
        }
        int n8 = this._sdata[2] - n4;
        if (n8 <= 0) {
            n8 = 0;
            this.CreateExplosion(1, 0, true, 0, 0, 0);
            this.GarrisonBld_Evacuate();
            Level.DeleteEntity(this);
        }
        this._sdata[2] = (short)n8;
    }
    
    static void __GARRISON_BLD() {
    }
    
    static void PARTICLE_GROUP__() {
    }
    
    /**
     * Particle group. The 8-short header holds the kind, particle count, next write index, last
     * head x, y and height, the animation and a finished flag. Kinds 0 and 1 get 15 particles (8 +
     * 15×7 = 113 shorts) on sprite 23, using animation 0 or 1. Other kinds keep their existing
     * _sdata. All particles start with life 0, which marks them inactive.
     */
    public void InitParticle(final short n, final int n2, final int n3, final int n4) {
        switch (n) {
            case 0: {
                this._sdata = new short[113];
                this.SetParticleGroupData(0, n);
                this.SetParticleGroupData(1, (short)15);
                this.SetParticleGroupData(2, (short)0);
                this.SetParticleGroupData(3, (short)n2);
                this.SetParticleGroupData(4, (short)n3);
                this.SetParticleGroupData(5, (short)n4);
                this.SetParticleGroupData(7, (short)0);
                this.SetParticleGroupData(6, (short)0);
                this._sprite = 23;
                break;
            }
            case 1: {
                this._sdata = new short[113];
                this.SetParticleGroupData(0, n);
                this.SetParticleGroupData(1, (short)15);
                this.SetParticleGroupData(2, (short)0);
                this.SetParticleGroupData(3, (short)n2);
                this.SetParticleGroupData(4, (short)n3);
                this.SetParticleGroupData(5, (short)n4);
                this.SetParticleGroupData(7, (short)0);
                this.SetParticleGroupData(6, (short)1);
                this._sprite = 23;
                break;
            }
        }
        this._pos_x = n2;
        this._pos_y = n3;
        for (int i = 0; i < (int)this.GetParticleGroupData(1); ++i) {
            this.SetParticleData(i, 0, (short)0);
            this.SetParticleData(i, 1, (short)0);
            this.SetParticleData(i, 2, (short)0);
            this.SetParticleData(i, 3, (short)0);
            this.SetParticleData(i, 4, (short)0);
            this.SetParticleData(i, 5, (short)0);
            this.SetParticleData(i, 6, (short)0);
        }
    }
    
    /**
     * Ages the live particles and recomputes the finished flag: it starts at 1 and is cleared if
     * any particle is still alive after ageing. Kinds 2 and 3 move each particle one frame per
     * update. Kinds 0 and 1 give each particle its own frame timer, using _crt_aframe and
     * _crt_aframe_time as scratch, then emit a new particle at the head with ±1 jitter.
     */
    public void ParticleGroup_Trail_Update(final int pos_x, final int pos_y, final int n) {
        final XSprite xSprite = Sprites._sprites[this._sprite];
        final int anim = this.GetParticleGroupData(6);
        switch (this.GetParticleGroupData(0)) {
            case 2:
            case 3: {
                this.SetParticleGroupData(7, (short)1);
                for (int i = 0; i < this._sdata[1]; ++i) {
                    if (this.GetParticleData(i, 0) > 0) {
                        this.SetParticleData(i, 0, (short)(this.GetParticleData(i, 0) - 1));
                        if (this.GetParticleData(i, 0) > 0) {
                            this.SetParticleGroupData(7, (short)0);
                            this.SetParticleData(i, 5, (short)(this.GetParticleData(i, 5) + 1));
                        }
                    }
                }
                break;
            }
            case 0:
            case 1: {
                this.SetParticleGroupData(7, (short)1);
                for (int j = 0; j < this._sdata[1]; ++j) {
                    if (this.GetParticleData(j, 0) > 0) {
                        this.SetParticleData(j, 0, (short)(this.GetParticleData(j, 0) - 1));
                        if (this.GetParticleData(j, 0) > 0) {
                            this.SetParticleGroupData(7, (short)0);
                            // Each particle's remaining frame time is kept in its field 6 and
                            // copied through the shared fields, so particles animate
                            // independently.
                            this._crt_aframe_time = this.GetParticleData(j, 6);
                            --this._crt_aframe_time;
                            if (this._crt_aframe_time <= 0) {
                                this._crt_aframe = this.GetParticleData(j, 5) + 1;
                                this.SetParticleData(j, 5, (short)this._crt_aframe);
                                this._crt_aframe_time = xSprite.GetAnimFrameTime(this.GetParticleGroupData(6), this._crt_aframe);
                            }
                            this.SetParticleData(j, 6, (short)this._crt_aframe_time);
                        }
                    }
                }
                final int n2 = pos_x + Utils.random(-1, 1);
                final int n3 = pos_y + Utils.random(-1, 1);
                final int n4 = n + Utils.random(-1, 1);
                this.CreateParticle((short)xSprite.GetAnimLength(anim), (short)n2, (short)n3, (short)n4, (short)anim, true);
                this.SetParticleGroupData(3, (short)pos_x);
                this.SetParticleGroupData(4, (short)pos_y);
                this.SetParticleGroupData(5, (short)n);
                // A head that did not move since the last call also marks the group finished, even
                // though a particle was just emitted. A bullet waiting at its target therefore
                // frees its trail on the next update.
                if (this._pos_x == pos_x && this._pos_y == pos_y) {
                    this.SetParticleGroupData(7, (short)1);
                }
                this._pos_x = pos_x;
                this._pos_y = pos_y;
                break;
            }
        }
    }
    
    /**
     * Converts particle coordinates to screen space once. Kinds 2 and 3 draw sniper streaks, and
     * the other kinds draw animated particles lifted by their height.
     */
    public void ParticleGroup_Trail_Draw(final SDKGraphics sdkGraphics) {
        final int n = GameImpl.SV_X - Camera._nCamX;
        final int n2 = GameImpl.SV_Y - Camera._nCamY;
        boolean b = false;
        final XSprite xSprite = Sprites._sprites[this._sprite];
        if (this.GetParticleGroupData(0) == 2) {
            for (int i = 0; i < this.GetParticleGroupData(1); ++i) {
                if (this.GetParticleData(i, 0) > 0) {
                    // Once a particle's frame passes 16 (kind 2) or 66 (kind 3), one line is drawn
                    // from the particle before it to the head point. The b flag allows only one
                    // such line per draw. Frames above 17 or 67 also draw frame + 4.
                    if (this.GetParticleData(i, 5) > 16 && !b && i - 1 >= 0) {
                        sdkGraphics.setColor(16777215);
                        sdkGraphics.drawLine(this.GetParticleData(i - 1, 1) + n, this.GetParticleData(i - 1, 2) + n2, this.GetParticleGroupData(3) + n, this.GetParticleGroupData(4) + n2);
                        b = true;
                    }
                    if (this.GetParticleData(i, 5) > 17) {
                        xSprite.DrawFrame(this.GetParticleData(i, 5) + 4, this.GetParticleData(i, 1) + n, this.GetParticleData(i, 2) + n2, 0);
                    }
                    xSprite.DrawFrame(this.GetParticleData(i, 5), this.GetParticleData(i, 1) + n, this.GetParticleData(i, 2) + n2, 0);
                }
            }
        }
        else if (this.GetParticleGroupData(0) == 3) {
            for (int j = 0; j < this.GetParticleGroupData(1); ++j) {
                if (this.GetParticleData(j, 0) > 0) {
                    if (this.GetParticleData(j, 5) > 66 && !b && j - 1 >= 0) {
                        sdkGraphics.setColor(16777215);
                        sdkGraphics.drawLine(this.GetParticleData(j - 1, 1) + n, this.GetParticleData(j - 1, 2) + n2, this.GetParticleGroupData(3) + n, this.GetParticleGroupData(4) + n2);
                        b = true;
                    }
                    if (this.GetParticleData(j, 5) > 67) {
                        xSprite.DrawFrame(this.GetParticleData(j, 5) + 4, this.GetParticleData(j, 1) + n, this.GetParticleData(j, 2) + n2, 0);
                    }
                    xSprite.DrawFrame(this.GetParticleData(j, 5), this.GetParticleData(j, 1) + n, this.GetParticleData(j, 2) + n2, 0);
                }
            }
        }
        else {
            for (int k = 0; k < this.GetParticleGroupData(1); ++k) {
                if (this.GetParticleData(k, 0) > 0) {
                    xSprite.DrawAnimFrame(this.GetParticleGroupData(6), this.GetParticleData(k, 5), this.GetParticleData(k, 1) + n, this.GetParticleData(k, 2) + n2 - this.GetParticleData(k, 3), 0);
                }
            }
        }
    }
    
    /**
     * Writes a particle at the ring index, overwriting the oldest once all slots are used. Its
     * life is n minus a random starting frame of up to 4 when b is true. The index then advances
     * modulo the count; for example, with 15 particles index 14 wraps to 0.
     */
    public void CreateParticle(final short n, final short n2, final short n3, final short n4, final short n5, final boolean b) {
        final short particleGroupData = this.GetParticleGroupData(2);
        this.SetParticleData(particleGroupData, 1, n2);
        this.SetParticleData(particleGroupData, 2, n3);
        this.SetParticleData(particleGroupData, 3, n4);
        this.SetParticleData(particleGroupData, 4, (short)0);
        int n6 = 0;
        if (b) {
            n6 += Utils.random(0, 4);
        }
        this.SetParticleData(particleGroupData, 5, (short)n6);
        this.SetParticleData(particleGroupData, 0, (short)(n - n6));
        this._crt_aframe_time = Sprites._sprites[this._sprite].GetAnimFrameTime(n5, n6);
        this.SetParticleData(particleGroupData, 6, (short)this._crt_aframe_time);
        this.SetParticleGroupData(2, (short)((particleGroupData + 1) % this.GetParticleGroupData(1)));
    }
    
    public short GetParticleGroupData(final int field) {
        return this._sdata[field];
    }
    
    public void SetParticleGroupData(final int field, final short value) {
        this._sdata[field] = value;
    }
    
    // Each particle record is 7 shorts, stored after an 8-short group header
    public short GetParticleData(final int particle, final int field) {
        // Example: particle 2, field 5 is at 8 + 2×7 + 5 = 27.
        return this._sdata[8 + particle * 7 + field];
    }
    
    public void SetParticleData(final int particle, final int field, final short value) {
        this._sdata[8 + particle * 7 + field] = value;
    }
    
    /**
     * Reads the flag that ParticleGroup_Trail_Update sets.
     */
    public boolean ParticleGroup_IsFinished() {
        return this.GetParticleGroupData(7) == 1;
    }
    
    static void __PARTICLE_GROUP() {
    }
    
    static void LASER__() {
    }
    
    /**
     * Beam from the given point to the target's position plus an offset. If the target no longer
     * exists, the beam deletes itself at once. Only chained beams of type 11 get an impact
     * animation from bullet stats 6 and 7. _sdata[5] records whether the beam is chained.
     */
    public void Laser_Init(final int bulletType, final int from_x, final int from_y, final int targetPointer, final boolean chained, final int offset_x, final int offset_y) {
        this._z_order = 5;
        this._timer = 0;
        this._flags = 0;
        this._sdata[0] = (short)bulletType;
        this._sdata[1] = (short)from_x;
        this._sdata[2] = (short)from_y;
        final Entity target = Level.GetEntitySafe(targetPointer);
        if (target == null) {
            Level.DeleteEntity(this);
            return;
        }
        this._pos_x = (this._sdata[3] = (short)(target._pos_x + offset_x));
        this._pos_y = (this._sdata[4] = (short)(target._pos_y + offset_y));
        this._sdata[5] = (short)((chained && bulletType == 11) ? 1 : 0);
        if (chained && bulletType == 11) {
            this._sprite = Level.GetBulletStats(11, 6);
            this.SetCrtAnim(Level.GetBulletStats(11, 7));
        }
    }
    
    public void Laser_Update() {
        final boolean b = this._sdata[5] == 1;
        if (b && !this.IsCrtAnimEnded()) {
            this.UpdateCrtAnim();
        }
        int n = 0;
        // Types 11 and 16 last 7 updates. Any other type gets a lifetime of 0 and is deleted on
        // its first update.
        switch (this._sdata[0]) {
            case 11:
            case 16: {
                n = 7;
                break;
            }
        }
        ++this._timer;
        if (this._timer >= n) {
            Level.DeleteEntity(this);
        }
    }
    
    /**
     * On the last tick before removal (timer 6) a single coloured line is drawn. On other ticks a
     * white line is drawn, with frame 76 of sprite 36 stamped at each step along it.
     */
    public void Laser_Draw(final SDKGraphics sdkGraphics) {
        int n = this._sdata[1] + GameImpl.SV_X - Camera._nCamX;
        int n2 = this._sdata[2] + GameImpl.SV_Y - Camera._nCamY;
        int n3 = this._sdata[3] + GameImpl.SV_X - Camera._nCamX;
        int n4 = this._sdata[4] + GameImpl.SV_Y - Camera._nCamY;
        final int n5 = 76;
        final boolean b = this._sdata[5] == 1;
        if (b && !this.IsCrtAnimEnded()) {
            this.DrawCrtAnim(sdkGraphics);
        }
        if (this._timer == 6) {
            sdkGraphics.setColor(3407871);
            sdkGraphics.drawLine(n, n2, n3, n4);
        }
        else {
            final XSprite xSprite = Sprites._sprites[36];
            final int n6 = 76;
            sdkGraphics.setColor(16777215);
            sdkGraphics.drawLine(n, n2, n3, n4);
            // Bresenham walk along the beam, stamping a glow frame at each step
            final int n7 = (Math.abs(n4 - n2) > Math.abs(n3 - n)) ? 1 : 0;
            // Steep beams swap x and y so the walk always runs along the longer axis, and the
            // endpoints are swapped so x increases. Example from (0,0) to (4,2): the error starts
            // at 2 and the stamps land at (0,0), (1,0), (2,1) and (3,1); the end pixel itself is
            // not stamped.
            if (n7 != 0) {
                int n8 = n;
                n = n2;
                n2 = n8;
                int n9 = n3;
                n3 = n4;
                n4 = n9;
            }
            if (n > n3) {
                int n10 = n;
                n = n3;
                n3 = n10;
                int n11 = n2;
                n2 = n4;
                n4 = n11;
            }
            final int n12 = n3 - n;
            final int abs = Math.abs(n4 - n2);
            int n13 = n12 / 2;
            final int n14 = (n2 < n4) ? 1 : -1;
            int n15 = n2;
            for (int n16 = n; n16 < n3; ++n16) {
                if (n7 != 0) {
                    xSprite.DrawFrame(n6, n15, n16, 0);
                }
                else {
                    xSprite.DrawFrame(n6, n16, n15, 0);
                }
                n13 -= abs;
                if (n13 < 0) {
                    n15 += n14;
                    n13 += n12;
                }
            }
        }
    }
    
    static void __LASER() {
    }
    
    static void SNIPER__() {
    }
    
    /**
     * Builds an instant sniper streak as a particle group. Type 6 aims 14 pixels above the target
     * point. Without a free slot for the trail, the streak is deleted before any sprite or
     * position is set.
     */
    public void Sniper_Init(final int bulletType, final int from_x, final int from_y, final int to_x, int to_y) {
        if (bulletType == 6) {
            to_y -= 14;
        }
        this._sdata[0] = (short)bulletType;
        this._sdata[1] = (short)from_x;
        this._sdata[2] = (short)from_y;
        this._sdata[3] = (short)to_x;
        this._sdata[4] = (short)to_y;
        final Entity spawnEntity = Level.SpawnEntity(107);
        // Without a free slot for the trail the effect is removed.
        if (spawnEntity == null) {
            Level.DeleteEntity(this);
            return;
        }
        this._sdata[5] = spawnEntity._arrayIndex;
        this._sprite = 36;
        this._pos_x = to_x;
        this._pos_y = to_y;
        final int n6 = to_x - from_x;
        final int n7 = to_y - from_y;
        this._orientation = this.GetOrientation(n6, n7);
        // One particle per 4 pixels of Manhattan distance; for example 100 pixels gives 25
        // particles in 8 + 175 shorts.
        final int n8 = (Math.abs(n6) + Math.abs(n7)) / 4;
        spawnEntity._sdata = new short[8 + 7 * n8];
        if (bulletType == 6) {
            spawnEntity.SetParticleGroupData(0, (short)2);
        }
        else if (bulletType == 17) {
            spawnEntity.SetParticleGroupData(0, (short)3);
        }
        spawnEntity.SetParticleGroupData(1, (short)n8);
        spawnEntity.SetParticleGroupData(2, (short)0);
        spawnEntity.SetParticleGroupData(3, (short)to_x);
        spawnEntity.SetParticleGroupData(4, (short)to_y);
        spawnEntity.SetParticleGroupData(5, (short)0);
        spawnEntity.SetParticleGroupData(7, (short)0);
        if (bulletType == 6) {
            spawnEntity.SetParticleGroupData(6, (short)4);
        }
        else if (bulletType == 17) {
            spawnEntity.SetParticleGroupData(6, (short)9);
        }
        spawnEntity._sprite = 36;
        this._timer = 0;
        // Fixed-point (x64) walk from the target back to the shooter
        int n9 = to_x << 6;
        int n10 = to_y << 6;
        final int n11 = from_x << 6;
        final int n12 = from_y << 6;
        final int n13 = Math.abs(n11 - n9) + Math.abs(n12 - n10);
        // A distance under 4 pixels gives zero particles. Sniper_Update then deletes both entities
        // on its first run.
        if (n8 == 0) {
            return;
        }
        final int n14 = (n11 - n9) / n8;
        final int n15 = (n12 - n10) / n8;
        // Splits the path into ninths. Particles start at the target point and step back toward
        // the shooter.
        final int n16 = n13 / 9;
        for (int i = 0; i < n8; ++i) {
            // n17 is how many ninths have been covered. Particles near the target live 4 updates,
            // and the life drops to 1 at the shooter end (9 - 8). Starting frames run from 12 +
            // n17 for type 6 and 62 + n17 for type 17, so frames along the streak differ.
            final int n17 = (n13 - (Math.abs(n11 - n9) + Math.abs(n12 - n10))) / n16;
            int n18 = 9 - n17;
            if (n18 > 4) {
                n18 = 4;
            }
            spawnEntity.SetParticleData(i, 0, (short)n18);
            spawnEntity.SetParticleData(i, 1, (short)(n9 >> 6));
            spawnEntity.SetParticleData(i, 2, (short)(n10 >> 6));
            spawnEntity.SetParticleData(i, 3, (short)0);
            spawnEntity.SetParticleData(i, 4, (short)0);
            if (bulletType == 6) {
                spawnEntity.SetParticleData(i, 5, (short)(12 + n17));
            }
            else if (bulletType == 17) {
                spawnEntity.SetParticleData(i, 5, (short)(62 + n17));
            }
            spawnEntity.SetParticleData(i, 6, (short)0);
            n9 += n14;
            n10 += n15;
        }
    }
    
    /**
     * Ages the streak with the head fixed at the target. Both streak and trail are deleted once
     * every particle has died, or at once if there were none.
     */
    public void Sniper_Update() {
        final Entity unsafe = Level.GetEntityUnsafe(this._sdata[5]);
        unsafe.ParticleGroup_Trail_Update(this._pos_x, this._pos_y, 0);
        ++this._timer;
        if (unsafe.ParticleGroup_IsFinished() || unsafe.GetParticleGroupData(1) == 0) {
            Level.DeleteEntity(unsafe);
            Level.DeleteEntity(this);
        }
    }
    
    public void Sniper_Draw(final SDKGraphics sdkGraphics) {
        final Entity unsafe = Level.GetEntityUnsafe(this._sdata[5]);
        unsafe.ParticleGroup_Trail_Draw(sdkGraphics);
        final XSprite xSprite = Sprites._sprites[this._sprite];
        // Type 6 shows a muzzle frame (4 + direction) for the first three updates. On the update
        // where the timer is 2 it also draws an impact frame 23–26 of sprite 23, chosen by the
        // dominant axis of the shot.
        if (this._sdata[0] == 6) {
            if (this._timer < 3) {
                xSprite.DrawFrame(4 + this._orientation, this._pos_x, this._pos_y, 0);
            }
            if (this._timer > 1 && this._timer < 3) {
                final XSprite xSprite2 = Sprites._sprites[23];
                final int n2 = this._sdata[1] + GameImpl.SV_X - Camera._nCamX;
                final int n3 = this._sdata[2] + GameImpl.SV_Y - Camera._nCamY;
                final int n4 = this._sdata[3] + GameImpl.SV_X - Camera._nCamX;
                final int n5 = this._sdata[4] + GameImpl.SV_Y - Camera._nCamY;
                final int n6 = n4 - n2;
                final int n7 = n5 - n3;
                int n8;
                if (Math.abs(n6) > Math.abs(n7)) {
                    if (n6 > 0) {
                        n8 = 24;
                    }
                    else {
                        n8 = 26;
                    }
                }
                else if (n7 > 0) {
                    n8 = 25;
                }
                else {
                    n8 = 23;
                }
                xSprite2.DrawFrame(n8, n4, n5, 0);
            }
        }
    }
    
    static void __SNIPER() {
    }
    
    static void NUKE__() {
    }
    
    /**
     * Missile strike. _idata holds the phase (0 falling, 1 blast, 2 fallout), the fallout tick
     * count, the missile's y (starting 400 pixels above the target) and its fall speed.
     */
    public void Nuke_Init(final int allegiance, final int pos_x, final int pos_y) {
        this._z_order = 5;
        this._pos_x = pos_x;
        this._pos_y = pos_y;
        this._idata[0] = 0;
        this._idata[1] = 0;
        this._idata[2] = this._pos_y - 400;
        this._idata[3] = 4;
        this._idata[4] = 4;
    }
    
    private void Nuke_Update() {
        switch (this._idata[0]) {
            case 0: {
                // The missile moves by its current speed, and the speed then grows by 1 up to 32.
                // Starting at 4 it covers 4 + 5 + … + 28 = 400 pixels, so it lands on the 25th
                // update.
                this._idata[2] += this._idata[3];
                if (this._idata[2] >= this._pos_y) {
                    this._idata[0] = 1;
                    this._idata[2] = this._pos_y;
                    this._sprite = 41;
                    this.SetCrtAnim(0);
                    this._flags |= 0x800;
                    break;
                }
                ++this._idata[3];
                if (this._idata[3] > 32) {
                    this._idata[3] = 32;
                    break;
                }
                break;
            }
            case 1: {
                if (this._crt_aframe == 3) {}
                if (this._crt_aframe == 9) {}
                // The blast animation holds its last frame (flag 0x800), so IsCrtAnimEnded stays
                // true once reached. Vibration runs on every blast update.
                this.UpdateCrtAnim();
                if (GameImpl._vibrationsEnable && Level._skipMovieState == 0) {
                    GameImpl._soundManager.vibrate(1000);
                }
                if (this.IsCrtAnimEnded()) {
                    final int pos_x = this._pos_x;
                    final int pos_y = this._pos_y;
                    final int swStats = Level.GetSWStats(0, 4);
                    final int swStats2 = Level.GetSWStats(0, 5);
                    final int swStats3 = Level.GetSWStats(0, 3);
                    for (int i = 0; i < 416; ++i) {
                        if (Level._entities_usage[i] == 1) {
                            final int n = Math.abs(Level._entities[i]._pos_x - pos_x) + Math.abs(Level._entities[i]._pos_y - pos_y);
                            // Entities within super-weapon stat 4 take stat 5 minus distance of
                            // damage type stat 3. Where that would be negative, TakeDamage ignores
                            // it.
                            if (n < swStats) {
                                Level._entities[i].TakeDamage(swStats2 - n, swStats3, this.GetPointer());
                            }
                        }
                    }
                    // Clearing the sprite stops phase-1 drawing, and the fallout has no visual.
                    this._sprite = -1;
                    this._idata[0] = 2;
                    this._timer = 0;
                    this._idata[4] = -1;
                    break;
                }
                break;
            }
            case 2: {
                ++this._timer;
                // Every stat-10 updates the fallout deals a flat stat 9 to everything within stat
                // 8. The strike is deleted after stat-6 fallout updates.
                if (this._timer > Level.GetSWStats(0, 10)) {
                    final int pos_x2 = this._pos_x;
                    final int pos_y2 = this._pos_y;
                    final int swStats4 = Level.GetSWStats(0, 8);
                    final int swStats5 = Level.GetSWStats(0, 9);
                    final int swStats6 = Level.GetSWStats(0, 7);
                    for (int j = 0; j < 416; ++j) {
                        if (Level._entities_usage[j] == 1) {
                            if (Math.abs(Level._entities[j]._pos_x - pos_x2) + Math.abs(Level._entities[j]._pos_y - pos_y2) < swStats4) {
                                Level._entities[j].TakeDamage(swStats5, swStats6, this.GetPointer());
                            }
                        }
                    }
                    this._timer = 0;
                }
                ++this._idata[1];
                if (this._idata[1] > Level.GetSWStats(0, 6)) {
                    Level.DeleteEntity(this);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Phase 0 draws frame 0 of sprite 41 at the falling y, and phase 1 the blast animation. Phase
     * 2 draws nothing.
     */
    private void Nuke_Draw(final SDKGraphics sdkGraphics) {
        switch (this._idata[0]) {
            case 0: {
                final int n = this._idata[2];
                final int pos_x = this._pos_x;
                final int n2 = GameImpl.SV_X + pos_x - Camera._nCamX;
                final int n3 = GameImpl.SV_Y + n - Camera._nCamY;
                Sprites._sprites[41].DrawFrame(0, n2, n3, 0);
                break;
            }
            case 1: {
                if (this._sprite >= 0) {
                    this.DrawCrtAnim(sdkGraphics);
                    break;
                }
                break;
            }
        }
    }
    
    static void __NUKE() {
    }
    
    static void KIROV__() {
    }
    
    /**
     * Bomber run. It starts at the map corner nearest the target, because integer division by half
     * the map size yields 0 or 1; for example, on a 640-wide map a target x of 500 starts at x
     * 640. It flies to the target, then on to an exit point 1500 Manhattan pixels past the start
     * along the same line.
     */
    public void Kirov_Init(final int allegiance, final int target_x, final int target_y) {
        this._z_order = 6;
        this._sprite = 32;
        this._sdata[7] = (short)allegiance;
        this._pos_x = target_x / (Map._map_w >> 1) * Map._map_w;
        this._pos_y = target_y / (Map._map_h >> 1) * Map._map_h;
        final int n4 = target_x - this._pos_x;
        final int n5 = target_y - this._pos_y;
        final int abs = Math.abs(n4);
        final int abs2 = Math.abs(n5);
        final int n6 = abs + abs2;
        this._sdata[0] = (short)target_x;
        this._sdata[1] = (short)target_y;
        // Elements 0–1 are the current waypoint, 2–3 the target, 4–5 the exit, 6 the radius within
        // which it starts dropping, 7 the allegiance, 8 the speed, 9 the bullet type, 10 the ticks
        // between drops, 11 the number of drops, 12 the altitude, 13 the trail slot and 14–15 the
        // trail offset.
        this._sdata[4] = (short)(this._pos_x + n4 * 1500 / n6);
        this._sdata[5] = (short)(this._pos_y + n5 * 1500 / n6);
        this._sdata[2] = (short)target_x;
        this._sdata[3] = (short)target_y;
        this._sdata[8] = 3;
        this._sdata[9] = 12;
        this._sdata[10] = 6;
        this._sdata[11] = 8;
        this._sdata[12] = 128;
        this._sdata[13] = -1;
        this._sdata[14] = 0;
        this._sdata[15] = 0;
        this._sdata[6] = 126;
        this._state = 0;
    }
    
    /**
     * Same flight as Kirov_Init, but faster (9), with 5 drops of bullet type 13 every 3 ticks, a
     * 256-pixel drop radius and a smoke trail started at altitude 128.
     */
    public void Harrier_Init(final int allegiance, final int target_x, final int target_y) {
        this._z_order = 6;
        this._sprite = 37;
        this._sdata[7] = (short)allegiance;
        this._pos_x = target_x / (Map._map_w >> 1) * Map._map_w;
        this._pos_y = target_y / (Map._map_h >> 1) * Map._map_h;
        final int n4 = target_x - this._pos_x;
        final int n5 = target_y - this._pos_y;
        final int abs = Math.abs(n4);
        final int abs2 = Math.abs(n5);
        final int n6 = abs + abs2;
        this._sdata[0] = (short)target_x;
        this._sdata[1] = (short)target_y;
        this._sdata[4] = (short)(this._pos_x + n4 * 1500 / n6);
        this._sdata[5] = (short)(this._pos_y + n5 * 1500 / n6);
        this._sdata[2] = (short)target_x;
        this._sdata[3] = (short)target_y;
        this._sdata[8] = 9;
        this._sdata[9] = 13;
        this._sdata[10] = 3;
        this._sdata[11] = 5;
        this._sdata[12] = 128;
        this._sdata[6] = 256;
        final Entity spawnEntity = Level.SpawnEntity(107);
        if (spawnEntity != null) {
            spawnEntity.InitParticle((short)0, this._pos_x, this._pos_y, 128);
        }
        // Without a free slot the aircraft flies with no trail (-1).
        this._sdata[13] = (spawnEntity != null) ? spawnEntity._arrayIndex : -1;
        this._sdata[14] = 0;
        this._sdata[15] = 0;
        this._state = 0;
    }
    
    /**
     * Moves toward the current waypoint. While flying it refaces its animation and trail anchor
     * when the direction changes and feeds the trail. Reaching the target point switches the
     * waypoint to the exit, and reaching the exit deletes it.
     */
    public void Kirov_Harrier_Update() {
        this.UpdateCrtAnim();
        final int move = this.Move(this._sdata[8], false);
        if (move == 0) {
            if (this._crt_anim != 0 + this._orientation) {
                this.SetCrtAnim(0 + this._orientation);
                this._sdata[14] = (short)Level._firing_positions[256 + (this._orientation << 1)];
                this._sdata[15] = (short)Level._firing_positions[256 + (this._orientation << 1) + 1];
            }
            if (this._sdata[13] != -1) {
                final Entity unsafe = Level.GetEntityUnsafe(this._sdata[13]);
                unsafe.ParticleGroup_Trail_Update(this._pos_x + this._sdata[14], this._pos_y + this._sdata[15], this._sdata[12]);
            }
        }
        else if (move == 1) {
            // Arrival counts as the exit when it is more than twice the speed away from the
            // target.
            if (Math.abs(this._sdata[2] - this._pos_x) + Math.abs(this._sdata[3] - this._pos_y) > this._sdata[8] << 1) {
                Level.DeleteEntity(this);
                return;
            }
            this._sdata[0] = this._sdata[4];
            this._sdata[1] = this._sdata[5];
        }
        // State 0 waits until within the drop radius. States 1..drops fire one bullet every
        // interval and then stop; for example 8 drops every 6 ticks take 48 ticks.
        if (this._state == 0) {
            if (Math.abs(this._sdata[2] - this._pos_x) + Math.abs(this._sdata[3] - this._pos_y) <= this._sdata[6]) {
                this._state = 1;
                this._timer = 0;
            }
        }
        else if (this._state >= 1 && this._state < 1 + this._sdata[11]) {
            ++this._timer;
            if (this._timer >= this._sdata[10]) {
                ++this._state;
                this._timer = 0;
                final int bulletStats = Level.GetBulletStats(this._sdata[9], 0);
                final Entity spawnEntity = Level.SpawnEntity(103);
                final int pos_x = this._pos_x;
                final int pos_y = this._pos_y;
                final int pos_x2 = this._pos_x;
                final int pos_y2 = this._pos_y;
                int n;
                int n2;
                int n3;
                int n4;
                // Sprite 37 fires from the aircraft's altitude at points within 20 pixels of the
                // target. The other sprite drops from a point beside itself to a spot just below
                // its own position.
                if (this._sprite == 37) {
                    final int pos_x3 = this._pos_x;
                    n = this._pos_y - this._sdata[12];
                    n2 = pos_x3;
                    n3 = this._sdata[2] + Utils.random(-20, 20);
                    n4 = this._sdata[3] + Utils.random(-20, 20);
                }
                else {
                    n2 = this._pos_x + Utils.random(-20, 20);
                    n = this._pos_y - this._sdata[12];
                    n3 = n2;
                    n4 = this._pos_y + Utils.random(-20, 20);
                }
                if (spawnEntity != null) {
                    spawnEntity.Bullet_Init(this._sdata[9], this._sdata[7], n2, n, n3, n4, -1, bulletStats, this.GetPointer());
                }
            }
        }
    }
    
    /**
     * Draws a frame of sprite 6 at ground level (11 + direction for sprite 37, 19 + direction
     * otherwise), then the trail. The aircraft animation is drawn raised by its altitude, by
     * shifting _pos_y for the call and restoring it.
     */
    public void Kirov_Harrier_Draw(final SDKGraphics sdkGraphics) {
        final XSprite xSprite = Sprites._sprites[6];
        if (this._sprite == 37) {
            xSprite.DrawFrame(11 + this._orientation, GameImpl.SV_X + this._pos_x - Camera._nCamX, GameImpl.SV_Y + this._pos_y - Camera._nCamY, 0);
        }
        else {
            xSprite.DrawFrame(19 + this._orientation, GameImpl.SV_X + this._pos_x - Camera._nCamX, GameImpl.SV_Y + this._pos_y - Camera._nCamY, 0);
        }
        if (this._sdata[13] != -1) {
            final Entity unsafe = Level.GetEntityUnsafe(this._sdata[13]);
            unsafe.ParticleGroup_Trail_Draw(sdkGraphics);
        }
        final int pos_y = this._pos_y;
        this._pos_y -= this._sdata[12];
        this.DrawCrtAnim(sdkGraphics);
        this._pos_y = pos_y;
    }
    
    static void __KIROV() {
    }
    
    static void IRON_CURTAIN__() {
    }
    
    /**
     * Shields up to stat-3 living allegiance-0 units within stat-4 radius of the target for 14 ×
     * stat 5 updates, keeping the timer in Hud. Distances are compared squared. After the slots
     * fill, n5 switches from the squared radius to the squared distance of the farthest chosen
     * unit, so any nearer unit replaces that one.
     */
    void IronCurtain_Init(final int allegiance, final int target_x, final int target_y) {
        this._idata[0] = 14 * Level.GetSWStats(2, 5);
        Hud._player_iron_curtain_timer = this._idata[0];
        this._idata[1] = Level.GetSWStats(2, 3);
        final int swStats = Level.GetSWStats(2, 4);
        int n4 = 2;
        int farthest = -1;
        int n5 = swStats * swStats;
        for (int i = 0; i < 64; ++i) {
            if (Level._entities_usage[i] == 1) {
                final Unit unit = (Unit)Level._entities[i];
                if (unit._allegiance == 0) {
                    if (unit._life > 0) {
                        if ((unit._pos_x - target_x) * (unit._pos_x - target_x) + (unit._pos_y - target_y) * (unit._pos_y - target_y) < n5) {
                            if (n4 < 2 + this._idata[1]) {
                                this._idata[n4++] = unit.GetPointer();
                                unit._bInvincible = true;
                                // Once full, finds the farthest chosen unit. Example with two
                                // slots: units at squared distances 100 and 400 make 400 the bar,
                                // and a unit at 50 then replaces the 400 one, leaving 100 as the
                                // new farthest.
                                if (n4 == 2 + this._idata[1]) {
                                    n5 = 0;
                                    for (int j = 2; j < 2 + this._idata[1]; ++j) {
                                        final Unit unit2 = (Unit)Level.GetEntitySafe(this._idata[j]);
                                        final int n6 = (unit2._pos_x - target_x) * (unit2._pos_x - target_x) + (unit2._pos_y - target_y) * (unit2._pos_y - target_y);
                                        if (n6 > n5) {
                                            n5 = n6;
                                            farthest = j;
                                        }
                                    }
                                }
                            }
                            else {
                                // Full: replace the unit farthest from the centre with this closer one
                                final int pointer = unit.GetPointer();
                                // The newcomer is shielded and the replaced unit loses its shield
                                // straight away.
                                unit._bInvincible = true;
                                ((Unit)Level.GetEntitySafe(this._idata[farthest]))._bInvincible = false;
                                this._idata[farthest] = pointer;
                                n5 = 0;
                                for (int k = 2; k < 2 + this._idata[1]; ++k) {
                                    final Unit unit3 = (Unit)Level.GetEntitySafe(this._idata[k]);
                                    final int n7 = Math.abs(unit3._pos_x - target_x) * Math.abs(unit3._pos_x - target_x) + Math.abs(unit3._pos_y - target_y) * Math.abs(unit3._pos_y - target_y);
                                    if (n7 > n5) {
                                        n5 = n7;
                                        farthest = k;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Counts down and keeps Hud in step. At 0 it removes the shield from every chosen unit that
     * still exists and deletes itself.
     */
    void IronCurtain_Update() {
        --this._idata[0];
        Hud._player_iron_curtain_timer = this._idata[0];
        if (this._idata[0] <= 0) {
            for (int i = 2; i < 2 + this._idata[1]; ++i) {
                final Unit unit = (Unit)Level.GetEntitySafe(this._idata[i]);
                if (unit != null) {
                    unit._bInvincible = false;
                }
            }
            Level.DeleteEntity(this);
        }
    }
    
    static void __IRON_CURTAIN() {
    }
    
    static void STORMBOLT__() {
    }
    
    public void StormBolt_Init(final int from_x, final int from_y, final int pos_x, final int pos_y) {
        this._z_order = 4;
        this._pos_x = pos_x;
        this._pos_y = pos_y;
        this._sdata[0] = (short)from_x;
        this._sdata[1] = (short)from_y;
        this._timer = 0;
    }
    
    /**
     * Deals damage only on its first update, to everything within stat 6, taking stat 5 minus
     * distance of damage type stat 3. The bolt is visible until it is deleted on the fifth update.
     */
    private void StormBolt_Update() {
        ++this._timer;
        if (this._timer == 1) {
            final int pos_x = this._pos_x;
            final int pos_y = this._pos_y;
            final int swStats = Level.GetSWStats(5, 6);
            final int swStats2 = Level.GetSWStats(5, 5);
            final int swStats3 = Level.GetSWStats(5, 3);
            for (int i = 0; i < 416; ++i) {
                if (Level._entities_usage[i] == 1) {
                    final int n = Math.abs(Level._entities[i]._pos_x - pos_x) + Math.abs(Level._entities[i]._pos_y - pos_y);
                    if (n < swStats) {
                        Level._entities[i].TakeDamage(swStats2 - n, swStats3, this.GetPointer());
                    }
                }
            }
        }
        if (this._timer > 4) {
            Level.DeleteEntity(this);
        }
    }
    
    /**
     * Draws from the sky point down to the strike point in 6-bit fixed point.
     */
    private void StormBolt_Draw(final SDKGraphics sdkGraphics) {
        Utils.DrawLightningBolt(sdkGraphics, this._sdata[0] << 6, this._sdata[1] << 6, this._pos_x << 6, this._pos_y << 6, 32, 256, false, 16777215, 8421631);
    }
    
    static void __STORMBOLT() {
    }
    
    static void STORM__() {
    }
    
    /**
     * Four cloud pieces stored as x/y pairs in _sdata[0..7]. They start spread SW_STORM_CLOUD_DX
     * to either side, SW_STORM_HIGHT above the target.
     */
    public void Storm_Init(final int allegiance, final int pos_x, final int pos_y) {
        this._z_order = 5;
        this._pos_x = pos_x;
        this._pos_y = pos_y;
        this._sdata[0] = (short)(this._pos_x - GameImpl.SW_STORM_CLOUD_DX);
        this._sdata[1] = (short)(this._pos_y - GameImpl.SW_STORM_HIGHT + 8);
        this._sdata[2] = (short)(this._pos_x - GameImpl.SW_STORM_CLOUD_DX);
        this._sdata[3] = (short)(this._pos_y - GameImpl.SW_STORM_HIGHT + 0 - GameImpl.SW_STORM_CLOUD_DX);
        this._sdata[4] = (short)(this._pos_x + GameImpl.SW_STORM_CLOUD_DX);
        this._sdata[5] = (short)(this._pos_y - GameImpl.SW_STORM_HIGHT - 16);
        this._sdata[6] = (short)(this._pos_x + GameImpl.SW_STORM_CLOUD_DX);
        this._sdata[7] = (short)(this._pos_y - GameImpl.SW_STORM_HIGHT + 8);
        this._timer = 0;
        this._state = 0;
        this._sprite = 36;
    }
    
    private void Storm_Update() {
        boolean b = true;
        switch (this._state) {
            // Pieces slide 8 pixels per update toward x offsets -24, 0, +16 and +32 from the
            // centre, and piece 2 also drifts down. Each piece is clamped on arrival, and the
            // storm moves on once all four have arrived.
            case 0: {
                ++this._timer;
                this._sdata[0] += 8;
                if (this._sdata[0] >= this._pos_x - 24) {
                    this._sdata[0] = (short)(this._pos_x - 24);
                }
                else {
                    b = false;
                }
                this._sdata[2] += 8;
                this._sdata[3] += 8;
                if (this._sdata[2] >= this._pos_x + 0) {
                    this._sdata[2] = (short)(this._pos_x + 0);
                }
                else {
                    b = false;
                }
                this._sdata[4] -= 8;
                if (this._sdata[4] <= this._pos_x + 16) {
                    this._sdata[4] = (short)(this._pos_x + 16);
                }
                else {
                    b = false;
                }
                this._sdata[6] -= 8;
                if (this._sdata[6] <= this._pos_x + 32) {
                    this._sdata[6] = (short)(this._pos_x + 32);
                }
                else {
                    b = false;
                }
                if (b) {
                    this._state = 1;
                    this._timer = 0;
                    break;
                }
                break;
            }
            case 1: {
                ++this._timer;
                final int swStats = Level.GetSWStats(5, 4);
                // Each update spawns one bolt at a random offset within half of stat 4 of the
                // centre. The check after spawning means 19 bolts in total.
                final int n2 = Utils.random(0, swStats) - (swStats >> 1);
                final int n3 = Utils.random(0, swStats) - (swStats >> 1);
                final Entity spawnEntity = Level.SpawnEntity(114);
                if (spawnEntity != null) {
                    spawnEntity.StormBolt_Init(this._pos_x + n2, this._pos_y - GameImpl.SW_STORM_HIGHT, this._pos_x + n2, this._pos_y + n3);
                }
                if (GameImpl._vibrationsEnable && Level._skipMovieState == 0) {
                    GameImpl._soundManager.vibrate(18);
                }
                if (this._timer > 18) {
                    this._state = 2;
                    this._timer = 0;
                    break;
                }
                break;
            }
            // The pieces slide back out, and the storm deletes itself once all four are back at
            // their start x.
            case 2: {
                ++this._timer;
                this._sdata[0] -= 8;
                if (this._sdata[0] <= this._pos_x - GameImpl.SW_STORM_CLOUD_DX) {
                    this._sdata[0] = (short)(this._pos_x - GameImpl.SW_STORM_CLOUD_DX);
                }
                else {
                    b = false;
                }
                this._sdata[2] -= 8;
                this._sdata[3] -= 8;
                if (this._sdata[2] <= this._pos_x - GameImpl.SW_STORM_CLOUD_DX) {
                    this._sdata[2] = (short)(this._pos_x - GameImpl.SW_STORM_CLOUD_DX);
                }
                else {
                    b = false;
                }
                this._sdata[4] += 8;
                if (this._sdata[4] >= this._pos_x + GameImpl.SW_STORM_CLOUD_DX) {
                    this._sdata[4] = (short)(this._pos_x + GameImpl.SW_STORM_CLOUD_DX);
                }
                else {
                    b = false;
                }
                this._sdata[6] += 8;
                if (this._sdata[6] >= this._pos_x + GameImpl.SW_STORM_CLOUD_DX) {
                    this._sdata[6] = (short)(this._pos_x + GameImpl.SW_STORM_CLOUD_DX);
                }
                else {
                    b = false;
                }
                if (b) {
                    Level.DeleteEntity(this);
                    break;
                }
                break;
            }
        }
    }
    
    private void Storm_Draw(final SDKGraphics sdkGraphics) {
        final int n = GameImpl.SV_X - Camera._nCamX;
        final int n2 = GameImpl.SV_Y - Camera._nCamY;
        final XSprite xSprite = Sprites._sprites[this._sprite];
        // Pieces 2 and 4 are drawn first so pieces 0 and 6 appear on top.
        xSprite.DrawFrame(26, n + this._sdata[2], n2 + this._sdata[3], 0);
        xSprite.DrawFrame(27, n + this._sdata[4], n2 + this._sdata[5], 0);
        xSprite.DrawFrame(25, n + this._sdata[0], n2 + this._sdata[1], 0);
        xSprite.DrawFrame(28, n + this._sdata[6], n2 + this._sdata[7], 0);
    }
    
    static void __STORM() {
    }
    
    static void TECH_BUILDING__() {
    }
    
    /**
     * Element 4 asks for the life bar on the next draw. It starts cleared.
     */
    private void TechBuilding_Init() {
        this._sdata[4] = 0;
        this._sprite = 1;
        this._z_order = 3;
    }
    
    /**
     * Sets the animation for the kind and owner, and adds the building to Level's per-kind,
     * per-owner tally.
     */
    private void TechBuilding_Init2() {
        this.TechBuilding_RefreshAnim();
        Level.IncEntityNo(13, this._sdata[0], this._sdata[1]);
    }
    
    private void TechBuilding_Update() {
        this.UpdateCrtAnim();
        final short n = this._sdata[1];
        // An unowned building (owner 2) only animates.
        if (n == 2) {
            return;
        }
        switch (this._sdata[0]) {
            case 0: {
                --this._timer;
                if (this._timer <= 0) {
                    // Kind 0 pays 10 to its owner every 20 updates: owner 0 into _player_money and
                    // owner 1 into _ai_money. A timer reset to 0 on capture pays on the very next
                    // update.
                    this._timer = 20;
                    if (n == 0) {
                        Level._player_money += 10;
                        break;
                    }
                    if (n == 1) {
                        Level._ai_money += 10;
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }
    
    private void TechBuilding_Draw(final SDKGraphics sdkGraphics) {
        this.DrawCrtAnim(sdkGraphics);
        // The request flag is cleared after each draw, so the bar shows only on draws after it has
        // been set again.
        if (this._sdata[4] != 0) {
            this.TechBuilding_DrawLife(sdkGraphics);
        }
        this._sdata[4] = 0;
    }
    
    /**
     * Draws text 60 + kind, centred 64 pixels above the building.
     */
    private void TechBuilding_DrawName(final SDKGraphics sdkGraphics) {
        final int n = this._pos_x - Camera._nCamX + GameImpl.SV_X;
        final int n2 = this._pos_y - 64 - Camera._nCamY + GameImpl.SV_Y;
        SDKUtils.setFont(GameImpl.fonts[4]);
        Utils.DrawString(60 + this._sdata[0], n, n2, 1);
    }
    
    /**
     * Element 2 is the maximum and element 3 the current points, the reverse of the garrison
     * layout. Example: 50 of 200 fills 18 of 72 pixels.
     */
    public void TechBuilding_DrawLife(final SDKGraphics sdkGraphics) {
        final int[] computeBoundingBox = this.ComputeBoundingBox();
        final short n = this._sdata[1];
        final short n2 = this._sdata[2];
        final short n3 = this._sdata[3];
        final int n4 = this._pos_x - 36 - Camera._nCamX + GameImpl.SV_X;
        final int n5 = computeBoundingBox[1] - 4 - 1 - Camera._nCamY + GameImpl.SV_Y;
        int color = 16776960;
        if (n == 0) {
            color = 65280;
        }
        else if (n == 1) {
            color = 16711680;
        }
        sdkGraphics.setColor(color);
        if (n2 != 0) {
            sdkGraphics.fillRect(n4, n5, n3 * 72 / n2, 4);
        }
        sdkGraphics.setColor(color);
        sdkGraphics.drawRect(n4, n5, 72, 4);
    }
    
    /**
     * Only an unowned building can be captured. The tally moves from owner 2 to the unit's
     * allegiance and the income timer restarts. Returns true on capture.
     */
    private boolean TechBuilding_Garrison(final Unit unit) {
        if (this._sdata[1] != 2) {
            return false;
        }
        Level.DecEntityNo(13, this._sdata[0], this._sdata[1]);
        this._sdata[1] = (short)unit._allegiance;
        Level.IncEntityNo(13, this._sdata[0], this._sdata[1]);
        this._timer = 0;
        this.TechBuilding_RefreshAnim();
        return true;
    }
    
    private void TechBuilding_RefreshAnim() {
        int n = this._sdata[1];
        // For a player of faction 1, owners 0 and 1 swap so the owner colours match the factions.
        // Unowned stays 2. Example: kind 1, owner 0, faction 1 gives 1×3 + 1 + 19 = 23.
        if (Level._player_faction == 1 && n != 2) {
            n ^= 0x1;
        }
        this.SetCrtAnim(this._sdata[0] * 3 + n + 19);
    }
    
    /**
     * Damage is scaled by column 3 of the damage matrix in 1/64 units; for example 100 damage with
     * a factor of 32 removes 50. At 0 the building leaves the tally, explodes and is deleted.
     */
    public void TechBuilding_TakeDamage(final int damage, final int damageType, final int attackerPointer) {
        final int n4 = damage * Unit._units_damage_matrix[damageType][3] >> 6;
        int n5 = this._sdata[3] - n4;
        if (n5 <= 0) {
            n5 = 0;
            Level.DecEntityNo(13, this._sdata[0], this._sdata[1]);
            this.CreateExplosion(1, 0, true, 0, 0, 0);
            Level.DeleteEntity(this);
        }
        this._sdata[3] = (short)n5;
    }
    
    static void __TECH_BUILDING() {
    }
    
    static void SPAWN_POINT__() {
    }
    
    static void __SPAWN_POINT() {
    }
    
    static {
        // The uid counter starts at 0, and the line table gets 128 entries for DrawTooltip's
        // wrapping.
        Entity._global_uid = 0;
        Entity._txtDescrStringLines = new short[128];
    }
}
