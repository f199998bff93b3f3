/*
 * Keeps a table of 48 XSprite objects and decides which of them stay in memory. Mark passes clear
 * and set flag bits on each sprite: 0x400 marks a sprite as needed and bits 0–5 pick its palettes.
 * Sprites left unmarked that still have bit 0x800 set are released, and the loaders then read the
 * marked sprites from numbered resource streams. InitSprites must run first, because the other
 * methods dereference _sprites entries, several without a null check. LoadSprites runs in eight
 * stages chosen by GameImpl._loadingStatus, each covering a fixed range of sprites and resource
 * indexes.
 */
package com.ea.game;

import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKInputStream;

import java.io.IOException;

public class Sprites implements Constants, SpriteConstants{

	static String[] _spritesNames = null;

	/**
	 * Returns the same fixed text for any sprite; the argument is not read.
	 */
	public static String Debug_GetSpriteName(XSprite sprite){
        return "UNKNOWN_SPRITE";
	}

	/**
	 * Construction flags for each sprite, indexed by sprite number and passed to each XSprite in
	 * InitSprites. LoadSprites reads bits 0x100, 0x80, 0x40 and 0x1000 from this table, not from
	 * the sprite. Entries with 0x2000 or 0x4000 take part in the faction palette passes of
	 * MarkDefaultSprites.
	 */
	public static short _spriteFlags[] = {	8192, 
											0, 
											0,
											0,
											0,
											0,
											0,
											0,
											0,
											8192,  
											8192, 
											0, 
											0, 
											0, 
											0, 
											0, 
											0,
											8192, 
											0,
											16384,  
											8192,  
											8192, 
											8192,  
											8192,  
											0, 
										    0, 
										    0, 
										    16384, 
										    16384, 
										    0, 
										    0, 
										    16384, 
										    8192,
										    16384,
										    16384,
										    16384,
										    0,
										    16384,
										    16384,
										    0,
										    0,
										    0,
										    0,
										    0,
										    256,
										    0,
										    0,
										    0
										  };
	
	/**
	 * Number of palette streams stored after each sprite's data stream. A value of 0 means
	 * LoadSprites neither loads the sprite nor advances the resource index for it.
	 */
	public static byte _spritePalCount[] = {2, 1, 1, 1, 1, 1, 1, 0, 1, 2, 2, 2, 1, 1, 1, 1,
		   								    2, 2, 2, 1, 2, 2, 2, 1, 1, 1, 0, 2, 2, 1, 1, 2, 
										    2, 2, 2, 2, 1, 2, 2, 0, 2, 1, 1, 6, 1, 1, 1, 1};
											   
	 static SDKImage _legalImage;
	 
	 public static final byte[] _tileSets = { 44 };

	/**
	 * One slot for each sprite number 0–47, filled by InitSprites.
	 */
	static XSprite  _sprites[] = new XSprite[48];

	public static void InitSprites(){
		// These entries are zeroed before the sprites are built, so sprites 1, 2, 4, 5, 6, 8 and
		// 44 are built with no flags and LoadSprites sees no flag bits for them; for 44 this
		// removes the 0x100 value from the table.
		_spriteFlags[1] = 0;
        _spriteFlags[2] = 0;
        _spriteFlags[4] = 0;
        _spriteFlags[5] = 0;
        _spriteFlags[6] = 0;
        _spriteFlags[8] = 0;
        _spriteFlags[44] = 0;
        
		for(int i = 0; i< 48; i++){
			_sprites[i] = new XSprite(_spriteFlags[i], i);
		}
	}
	
	/**
	 * Rebuilds the marks for gameplay in a fixed order: clear, mark what the map and level use,
	 * add the defaults, then release anything loaded but unmarked. LoadSprites afterwards loads
	 * the marked sprites that are not yet loaded.
	 */
	public static void MarkSprites(){
		
		//reset marks
		for(int i = 0; i< 48; i++){		
			XSprite spr = _sprites[i];
			if(spr != null){
				// Clearing 0x43f drops the needed bit together with palette bits 0–5, so marks
				// from an earlier pass never survive.
				spr._flags &= ~0x43f;
			}
		}
		
		// mark the current tileset
		if(Map._currentTileSet >= 0){
			// Marking with 0x401 sets the needed bit plus palette bit 0.
			_sprites[Map._currentTileSet]._flags |= 0x401;
		}
		
		{
			// mark sprites used by entities
			if(Level._entities != null){
				for(int i = 0; i < 416; i++){
					// Only entities whose usage value is 1 are asked to mark their sprites.
					if(Level._entities_usage[i] == 1){
						Level._entities[i].MarkUsedSprite();
					}
				}
			}
		}
			
		// mark sprites used by fixed entities
		for(int i=0; i<Level._fixedDataPointer; i+=5){
			// Fixed entity records are five bytes long. A record whose first byte has 0x80 set is
			// skipped; otherwise the byte at offset 3 is the sprite number to keep.
			if((Level._fixed_ent_data[i + 0] & 0x80 ) == 0){
				int fixId = (Level._fixed_ent_data[i + 3]);
				_sprites[fixId]._flags |= 0x401;
			}
		}

		// Runs after the level marks, so its faction pass counts the palette bits the level has
		// already set.
		MarkDefaultSprites();
		
		// unload unmarked sprites
		for(int i = 0; i< 48; i++){
			XSprite spr = _sprites[i];
			if(spr != null){
				// A sprite that was not marked this pass but has bit 0x800 set is released; marked
				// sprites are left as they are.
				if((spr._flags & 0x400) == 0){
					if((spr._flags & 0x800) != 0){
						// unload
						spr.Release();
					}
				}else{
					if((spr._flags & 0x800) != 0){
					}else{
					}
				}
			}
		}
		
		System.gc();
	}
	
	/**
	 * Adds the sprites every level needs and resolves the faction palettes. If sprite 11 was not
	 * already marked but has 0x800 set, it is released first, then marked with palettes 0 and 1
	 * (0x403).
	 */
	public static void MarkDefaultSprites(){
		
		if((_sprites[11]._flags & 0x400) == 0 && (_sprites[11]._flags & 0x800) != 0){
			_sprites[11].Release();
		}
		_sprites[11]._flags |= 0x403;		
		// Faction 0 keeps sprite 29; any other faction keeps sprite 30.
		if(Level._player_faction == 0){
			_sprites[29]._flags |= 0x401;
		}else{
			_sprites[30]._flags |= 0x401;
		}
		_sprites[45]._flags |= 0x401;
		_sprites[46]._flags |= 0x401;
		_sprites[13]._flags |= 0x401;
		_sprites[2]._flags |= 0x401;
		_sprites[24]._flags |= 0x401;
		_sprites[12]._flags |= 0x401;
		_sprites[25]._flags |= 0x401;
		_sprites[36]._flags |= 0x401;
		_sprites[6]._flags |= 0x401;
		_sprites[40]._flags |= 0x403;
		_sprites[41]._flags |= 0x401;
		_sprites[42]._flags |= 0x401;
		// 0x43f marks sprite 43 with all six palette bits.
		_sprites[43]._flags |= 0x43f;
		_sprites[15]._flags |= 0x401;
		_sprites[16]._flags |= 0x403;
		_sprites[18]._flags |= 0x403;
		_sprites[23]._flags |= 0x401;
	
		// facID is the palette mask to apply: 1 (bit 0 only) normally, or 3 (bits 0 and 1) when
		// the player and the AI have the same faction.
		int facID = 1;
    	if(Level._player_faction == Level._ai_faction){
    		facID = 3;
    	}
		if(Level._player_faction == 0 || Level._ai_faction == 0){
        	
			for(int i = 0; i < 48; i++){
				if(_sprites[i]!=null && (_sprites[i]._flags & 0x2000) != 0){
					// count used palettes ( of the allowed ones )
					int palCount=0;
					int nPalCount = _spritePalCount[i];
					// Only the first min(3, palette count) bits are counted. Example: a
					// two-palette sprite marked with bit 0 only counts 1, so with facID 1 it is
					// kept; with facID 3 the values differ and a loaded copy is released.
					for(int j=0; j<3 && j<nPalCount; j++){
						if((_sprites[i]._flags & (1<<j)) != 0){
							palCount++;
						}
					}
					if(palCount != facID ){
						if((_sprites[i]._flags & 0x800) != 0){
							_sprites[i].Release();
						}
					}
					// The mark is added whether or not the sprite was released, so a released
					// sprite is reloaded with the facID palette bits set.
					_sprites[i]._flags |= 0x400 | facID;
				}
			}
			// Whenever faction 0 is in play, sprite 18 also gets palettes 0 and 1, on top of the
			// loop result.
			_sprites[18]._flags |= 3;
		}
		
		// The same pass runs for sprites flagged 0x4000 when faction 1 is in play. When the two
		// factions differ, both passes run.
		if(Level._player_faction == 1 || Level._ai_faction == 1){
        	
			for(int i = 0; i < 48; i++){
				if(_sprites[i]!=null && (_sprites[i]._flags & 0x4000) != 0){
					// count used palettes ( of the allowed ones )
					int palCount=0;
					int nPalCount = _spritePalCount[i];
					for(int j=0; j<3 && j<nPalCount; j++){
						if((_sprites[i]._flags & (1<<j)) != 0){
							palCount++;
						}
					}
					if(palCount != facID){
						if((_sprites[i]._flags & 0x800) != 0){
							_sprites[i].Release();
						}
					}
					_sprites[i]._flags |= 0x400 | facID;
				}
			}      
		}

	}
	
	/**
	 * Loads one eighth of the marked sprites per call. Each sprite owns a run of consecutive
	 * resources: a data stream, then either one custom graphics stream (0x100) or its image and
	 * palette streams, then an alpha stream if 0x80 is set. b walks these runs, so every sprite in
	 * the range must move b by exactly the size of its own run.
	 */
	public static void LoadSprites(){
		int a,b,c;
		
		// a = first sprite, b = first resource index, c = last sprite
		switch(GameImpl._loadingStatus){
			case 1:
				// 1/8
				a=0;
				b=35;
				c=4;
				break;
				
			case 2:			
				// 2/8
				a=5;
				b=46;
				c=9;
				break;
				
				
			case 3:
				// 3/8
				a=10;
				b=55;
				c=15;
				break;
				
				
			case 4:	
				// 4/8
				a=16;
				b=69;
				c=19;
				break;
				
				
			case 5:
				// 5/8
				a=20;
				b=80;
				c=22;
				break;
				
				
			case 6:
				// 6/8
				a=23;
				b=89;
				c=28;
				break;
				
				
			case 7:
				// 7/8
				a=29;
				b=101;
				c=33;
				break;
				
				
			case 8:
				// 8/8
				a=34;
				b=114;
				c=44;
				break;
			// Any other loading status loads nothing.
			default:
				return;
		}
	
		for(int i = a; i <= c; i++){
			XSprite spr = _sprites[i];
			// Loads only sprites that are marked and do not yet have bit 0x800. All other sprites
			// take the skip branch, which still moves b past their resources.
			boolean ok = ((spr._flags & 0x400) != 0) && ((spr._flags & 0x800) == 0);
			int nPalCount = _spritePalCount[i];
			// A sprite with no palettes owns no resources, so b is left unchanged.
			if(nPalCount == 0){
				continue;
			}
			if(ok){
				// load data
				try{
					// b++ steps past the data stream even when reading it fails.
					SDKInputStream sdki = new SDKInputStream(b++);
			    	spr.LoadData(sdki);
					// loading sprite data
					Debug._loadingSprite = i;
			    	sdki.close();
		    	}catch(IOException e){
		    		Debug.CatchException("IO exception while loading sprite data", e);
		    	}
				SDKInputStream sdki = null;
				System.gc();
				
				// load gfx				
				if((_spriteFlags[i] & 0x100) != 0){
					try{
		    			sdki = new SDKInputStream(b++);
		    			spr.LoadCustomGraphics(sdki);
		    			sdki.close();
	    			}catch(IOException e){
	    				Debug.CatchException("IO exception while loading sprite graphics", e);
	    			}
			    	sdki = null;
			    	System.gc();
				}else{
					int palCount=0;
					for(int j=0; j<6 && j<nPalCount; j++){
						if((spr._flags & (1<<j)) != 0){
							palCount++;
						}
					}
					
					// selPals holds one entry for each set palette bit: -1 for bit 0 (the image's
					// own palette) and resource b + j for bit j, where b now points at the image
					// stream. Example, stage 4, sprite 16: data is at 69, the image at 70, and
					// palette bit 1 picks 71; b then ends at 72.
					int selPals[]= new int[palCount];
					int palIndex=0;
					
					if((spr._flags & 1) != 0){
						selPals[palIndex++] = -1;	// -1 means that sprite contains it's own data
					}
					
					for(int j=1; j<6 && j<nPalCount; j++){
						if((spr._flags & (1<<j)) != 0){
							selPals[palIndex++] = b + j;
						}
					}
					
					spr._images = SDKInputStream.loadImageObjectWithPalette(b, selPals);
					// Steps past the image stream and the nPalCount − 1 palette streams in a
					// single addition.
					b += nPalCount;
				}
				
				// load alpha				
				if((_spriteFlags[i] & 0x80) != 0){
					try{
		    			sdki = new SDKInputStream(b++);
		    			_sprites[i].LoadAlpha(sdki);
		    			sdki.close();
	    			}catch(IOException e){
	    				Debug.CatchException("IO exception while loading sprite alpha", e);
	    			}
			    	sdki = null;
			    	System.gc();
				}
				
				// reduced pal data
				if((_spriteFlags[i] & 0x40) != 0){
					// With 0x40 the marked palettes are cached. With 0x1000 as well, the encoded
					// module and palette data are then dropped, leaving only the cached form.
					_sprites[i].CacheMarkedPalettes();
					if((_spriteFlags[i] & 0x1000) != 0){
						_sprites[i]._modules_encoded_data = null;
						if(_sprites[i]._pal_data != null) for(int k=0; k<_sprites[i]._pal_data.length; k++){
							_sprites[i]._pal_data[k] = null;
						}
						_sprites[i]._pal_data = null;
						_sprites[i]._alpha_modules_encoded_data = null;
						if(_sprites[i]._alpha_pal_data != null) for(int k=0; k<_sprites[i]._alpha_pal_data.length; k++){
							_sprites[i]._alpha_pal_data[k] = null;
						}
						_sprites[i]._alpha_pal_data = null;					
					}
					System.gc();
				}
			}else{
				// skip the resources of a sprite that is not loaded
				b++;
				// A skipped sprite costs 1 for its data plus nPalCount, the same as the loaded
				// path. Stage 1, sprite 0 (two palettes) moves b from 35 to 38 either way.
				b += nPalCount;
				if((_spriteFlags[i] & 0x80) != 0){
					b++;
				}
			}
		}

		SDKInputStream.purgeCache();
		System.gc();
	}
	
	/**
	 * Frees splash sprite 46 and sprite 11. Sprite 46 loses its needed bit, and sprite 11 keeps
	 * only the palette bit of the player's faction (faction 0 sets bit 0, faction 1 sets bit 1).
	 */
	public static void unLoadSplash(){
		_sprites[46].Release();
		_sprites[11].Release();
		
		_sprites[46]._flags &= ~0x400;
		_sprites[11]._flags &= ~3;
		_sprites[11]._flags |= 1 << Level._player_faction;
		System.gc();
	}
	
	public static void reLoadSplash(){
		
		_sprites[11].SetCurrentPalette(0);
		// Loads sprite 46 only while bit 0x800 is clear: data from 146 and a single image from
		// 147, the same pair LoadInitSprites uses.
		if((_sprites[46]._flags & 0x800) == 0){
			try{
	    	SDKInputStream sdki = new SDKInputStream(146);
	    	_sprites[46].LoadData(sdki);
			_sprites[46]._flags |= 0x400;
	    	sdki.close();
	    	}catch(IOException e){
	    		Debug.CatchException("IO exception while loading splash data", e);
	    	}
	    	SDKInputStream sdki = null;
	    	System.gc();
		
			_sprites[46]._images = new SDKImage[1];
	    	_sprites[46]._images[0] = SDKInputStream.loadImageObject(147);
		}	
	}
	
	/**
	 * Loads the start-up sprites straight from fixed resources, ignoring the mark bits: 45 from
	 * 144/145, 46 from 146/147, 47 from 149/150, and sprites 16 and 18 with palettes.
	 */
	public static void LoadInitSprites(){
		
		// ****** engineer ******
		int   engineerPalettes[] = new int [2];
		
		// -1 keeps the image's own palette. 71 and 77 are the palette streams that follow images
		// 70 and 76 in the stage 4 layout of LoadSprites.
		engineerPalettes[0]  = -1;
		engineerPalettes[1]  = 71;  		//Engineer palette

		// ****** for krachinskaya *****
		int   krachinskayaPalettes[] = new int [2];
		
		krachinskayaPalettes[0]  = -1;
		krachinskayaPalettes[1]  = 77;   		//Krachinskaya palette


		try{
    	SDKInputStream sdki = new SDKInputStream(144);
    	_sprites[45].LoadData(sdki);
    	sdki.close();
    	}catch(IOException e){
    		Debug.CatchException("IO exception while loading logo data", e);
    	}
    	SDKInputStream sdki = null;
    	System.gc();
    	
    	_sprites[45]._images = new SDKImage[1];
    	_sprites[45]._images[0] = SDKInputStream.loadImageObject(145);

    	try{
    	sdki = new SDKInputStream(146);
    	_sprites[46].LoadData(sdki);
    	sdki.close();
    	}catch(IOException e){
    		Debug.CatchException("IO exception while loading splash data", e);
    	}
    	sdki = null;
    	System.gc();
    	
    	_sprites[46]._images = new SDKImage[1];
    	_sprites[46]._images[0] = SDKInputStream.loadImageObject(147);
    	
   	
    	try{
    	sdki = new SDKInputStream(149);
    	_sprites[47].LoadData(sdki);
    	sdki.close();
    	}catch(IOException e){
    		Debug.CatchException("IO exception while loading natasha data", e);
    	}
    	sdki = null;
    	System.gc();
    	
    	_sprites[47]._images = new SDKImage[1];
    	_sprites[47]._images[0] = SDKInputStream.loadImageObject(150);
    	
    	
    	try{
    	sdki = new SDKInputStream(69);
    	_sprites[16].LoadData(sdki);
    	sdki.close();
    	}catch(IOException e){
    		Debug.CatchException("IO exception while loading engineer data", e);
    	}
    	sdki = null;
    	System.gc();     
    	
    	_sprites[16]._images = SDKInputStream.loadImageObjectWithPalette(70,engineerPalettes);
    
    	
    	try{
    	sdki = new SDKInputStream(75);
    	_sprites[18].LoadData(sdki);
    	sdki.close();
    	}catch(IOException e){
    		Debug.CatchException("IO exception while loading krachinskaya data", e);
    	}
    	sdki = null;
    	System.gc();
    	
    	_sprites[18]._images = SDKInputStream.loadImageObjectWithPalette(76 ,krachinskayaPalettes); 
	}
	/**
	 * Marks the sprites LoadInitSprites loads, except 47, plus 42 and 43. It neither clears marks
	 * nor releases anything.
	 */
	public static void MarkInitSprites(){
		// mark sprites used by init
		_sprites[45]._flags |= 0x401;
		_sprites[46]._flags |= 0x401;
		_sprites[42]._flags |= 0x401; 
		_sprites[11]._flags |= 0x403;			
		_sprites[43]._flags |= 0x43f;
		_sprites[16]._flags |= 0x403;
		_sprites[18]._flags |= 0x403;
	}
	/**
	 * The style argument is not read. Clears all marks and keeps the listed sprites unless
	 * Encyclopedia._achmode is set. It then adds the init marks and releases unmarked loaded
	 * sprites, as MarkSprites does.
	 */
	public static void MarkEncyclopediaSprites(int style){
		// reset marks
		
		for(int i = 0; i< 48; i++){		
			XSprite spr = _sprites[i];
			if(spr != null){
				spr._flags &= ~0x43f;
			}
		}
					
			if(!Encyclopedia._achmode){
				_sprites[18]._flags |= 0x401;
				_sprites[9]._flags |= 0x401;
				_sprites[17]._flags |= 0x401;
				_sprites[20]._flags |= 0x401;
				_sprites[31]._flags |= 0x401;
				_sprites[19]._flags |= 0x401;
				_sprites[28]._flags |= 0x401;
				_sprites[34]._flags |= 0x401;
			}
			_sprites[40]._flags |= 0x403;	
			_sprites[42]._flags |= 0x401;

			MarkInitSprites();
		
		// unload unmarked sprites
		for(int i = 0; i< 48; i++){
			XSprite spr = _sprites[i];
			if(spr != null){
				if((spr._flags & 0x400) == 0){
					if((spr._flags & 0x800) != 0){
						// unload
						spr.Release();
					}
				}else{
					if((spr._flags & 0x800) != 0){
					}else{
					}
				}
			}
		}
		
		System.gc();
	}
	/**
	 * Loads sprite 18 (75/76) and sprite 9 (52/53) with one image each and no extra palettes.
	 * LoadSprites reaches the same indexes for these sprites in stages 4 and 2.
	 */
	public static void LoadEncyclopediaSprites(){
		try{
	    	SDKInputStream sdki = new SDKInputStream(75);
	    	_sprites[18].LoadData(sdki);
	    	sdki.close();
	    	}catch(IOException e){
	    		Debug.CatchException("IO exception while loading logo data", e);
	    	}
	    	SDKInputStream sdki = null;
	    	System.gc();
	    	
	    	_sprites[18]._images = new SDKImage[1];
	    	_sprites[18]._images[0] = SDKInputStream.loadImageObject(76);
	    	
	    try {
	    	sdki = new SDKInputStream(52);
	    	_sprites[9].LoadData(sdki);
	    	sdki.close();
	    	} catch(IOException e) {
	    		Debug.CatchException("IO exception while loading splash data", e);
	    	}
	    	sdki = null;
	    	System.gc();
	    	
	    	_sprites[9]._images = new SDKImage[1];
	    	_sprites[9]._images[0] = SDKInputStream.loadImageObject(53);
	    	
	}
	
}
