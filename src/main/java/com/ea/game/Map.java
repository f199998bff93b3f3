/*
 * Loads a tile map and a nibble-packed collision map from resource streams into shared static
 * arrays. It answers collision and line-of-sight queries on 8-pixel collision cells, and keeps a
 * wrap-around back buffer of the camera view. Each frame, CDB_Update turns camera movement into a
 * short list of newly exposed regions through _CDB_update. It then redraws those regions tile by
 * tile, with background entities on top, and _CDB_blitToScreen joins the four wrapped quadrants of
 * that buffer on screen. Dirty pixel rectangles collected by CDB_AddInvalidateRegion are redrawn
 * when CDB_Invalidator_Update runs. LoadTileMap must run before any drawing, and LoadCollisionMap
 * before any collision query.
 */
package com.ea.game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKInputStream;

public class Map implements Constants, BuildingConstants
{
   /**
    * Drops the palette, tile map and collision map so their memory can be reclaimed. Both loaders
    * must run again before any drawing or collision query uses these arrays.
    */
   static void ClearTileMap()
   {
      Map._tilePalette = null;
      Map._map = null;
      Map._coll_map = null;
      System.gc();
   }

   /**
    * Stream layout: one byte selecting the tile set, one unsigned byte giving the palette size,
    * that many shorts, then width and height bytes in tiles. Last come two bytes per map cell.
    */
   static void LoadTileMap(int nTileMap)
   {
      try
      {
         // Create stream
         SDKInputStream is = new SDKInputStream(nTileMap);
         // Read tile set
         Map._currentTileSet = Sprites._tileSets[is.read()];
         // Read tile palette
         Map._nrTiles = is.read() & 0xff;
         // The palette size comes from one unsigned byte, so it holds at most 255 entries;
         // CDB_DrawTile treats index 255 as an empty cell.
         Map._tilePalette = new short[Map._nrTiles];
         for (int i = 0; i < Map._nrTiles; i++)
         {
            // Read tile index
            short st = is.readShort();
            Map._tilePalette[i] = st;
         }
         // Read no of columns and rows
         Map._map_tw = is.read() & 0xff;
         Map._map_th = is.read() & 0xff;
         // Compute different map metrics
         Map._map_size = Map._map_tw * Map._map_th;
         // Tiles are 32 pixels square; for example, 40 by 30 tiles give a 1280 by 960 pixel map.
         Map._map_w = Map._map_tw * 32;
         Map._map_h = Map._map_th * 32;
         // Rounds up to whole 64-pixel cells: 1280 pixels give (1280+63)>>6 = 20, and 1290 give
         // 21.
         Map._map_vcell_w = (Map._map_w + 64 - 1) >> 6;
         Map._map_vcell_h = (Map._map_h + 64 - 1) >> 6;
         // Read tile map, 2 bytes per tile
         Map._map = Utils.ReadByteArray(is, Map._map_size << 1, new byte[Map._map_size << 1], 0);

         // Close stream
         is.close();
         is = null;
         System.gc();
      }
      catch (Exception e)
      {
         // Fields assigned before the failure keep their new values, so a failed load can leave
         // the palette, sizes and map out of step.
         Debug.CatchException("Exception on LoadTileMap:", e);
      }
   }

   static void ClearCollisionMap()
   {
      Map._coll_map = null;
      System.gc();
   }

   /**
    * Stream layout: two ignored shorts, width and height bytes in 8-pixel cells, then cell values
    * packed two per byte, low nibble first. Values therefore range from 0 to 15.
    */
   static void LoadCollisionMap(int nCollisionMap)
   {
      try
      {
         // Create stream
         SDKInputStream is = new SDKInputStream(nCollisionMap);
         // Skip two header shorts
         is.readShort();
         is.readShort();
         Map._coll_map_tw = is.read() & 0xff;
         Map._coll_map_th = is.read() & 0xff;
         // Compute different map metrics
         Map._coll_map_size = Map._coll_map_tw * Map._coll_map_th;
         // Allocate collision map
         Map._coll_map = new byte[Map._coll_map_size];
         // Read collision map
         int c = 0;
         // dest is the offset of the first cell of row r in the flat array.
         for (int r = 0,
            dest = 0; r < Map._coll_map_th; r++, dest += Map._coll_map_tw)
         {
            // flag starts at 1 on every row, so each row begins on a fresh byte. With an odd
            // width, the high nibble of a row's last byte is never used.
            for (int col = 0,
               flag = 1; col < Map._coll_map_tw;)
            {
               // If flag = 1
               if (flag != 0)
               {
                  // Get 2 collision values
                  c = is.read();
               }
               // A new byte is read only every other cell; for example, byte 0x52 yields cell
               // value 2 and then 5.
               flag = (flag == 0) ? 1 : 0;
               // Set a collision value
               Map._coll_map[dest + col++] = (byte) (c & 0xf);
               // Prepare for getting the next value
               c >>= 4;
            }
         }
         // Close stream
         is.close();
         is = null;
         System.gc();
      }
      catch (Exception e)
      {
         Debug.CatchException("Exception on LoadCollisionMap:", e);
      }
   }

   // Section marker
   static void COLLISION_MAP__()
   {
   }

   /**
    * Takes map pixel coordinates; each collision cell is 8 pixels, so a 32-pixel tile holds 4 by 4
    * cells. The bounds test uses the tile map's pixel size, so the collision grid is expected to
    * span _map_w/8 by _map_h/8 cells. Off-map points give 15, the largest loaded value. Example:
    * (100, 50) reads cell 6 * _coll_map_tw + 12.
    */
   static int GetCollisionAt(int x, int y)
   {
      // Get out of bounds pixels
      if (x < 0 || y < 0 || x >= Map._map_w || y >= Map._map_h)
      {
         return 15;
      }

      // The 0x7f mask keeps results non-negative; loaded values are 0..15, and SetCollisionAtTile
      // can store up to 127.
      return Map._coll_map[ (y / 8) * Map._coll_map_tw + x / 8] & 0x7f;
   }

   static int GetCollisionAtTile(int tx, int ty)
   {
      // Get out of bounds tiles
      if (tx < 0 || ty < 0 || tx >= Map._coll_map_tw || ty >= Map._coll_map_th)
      {
         return 15;
      }

      return Map._coll_map[ty * Map._coll_map_tw + tx] & 0x7f;
   }

   /**
    * Same lookup by flat index ty * _coll_map_tw + tx; any index outside the array gives 15.
    */
   static int GetCollisionAtTile(int nNode)
   {
      // Get out of bounds tiles
      if (nNode < 0 || nNode >= Map._coll_map_size)
      {
         return 15;
      }

      return Map._coll_map[nNode] & 0x7f;
   }

   /**
    * Writes outside the grid are ignored without notice, and the stored value keeps only its low 7
    * bits.
    */
   static void SetCollisionAtTile(int tx, int ty, int collValue)
   {
      // Get out of bounds tiles
      if (tx < 0 || ty < 0 || tx >= Map._coll_map_tw || ty >= Map._coll_map_th)
      {
         return;
      }
      Map._coll_map[ty * Map._coll_map_tw + tx] = (byte) (collValue & 0x7f);
   }

   /**
    * Steps a Bresenham line across collision cells from one entity's cell toward the other's. It
    * returns false at the first cell whose raw value exceeds thres, unless that cell lies inside
    * the footprint of either entity. It returns true when no such cell is found. The loop stops
    * before the far end cell, so that cell is never tested, and two entities in the same cell
    * return true at once.
    */
   static boolean NoLineOfSightCollisionBetween(Entity ent_a, Entity ent_b, int thres)
   {
      // Compute unit's tile positions
      int x0 = ent_a._pos_x / 8;
      int y0 = ent_a._pos_y / 8;
      int x1 = ent_b._pos_x / 8;
      int y1 = ent_b._pos_y / 8;
      // Compute swap parameter
      boolean swap = Math.abs(y0 - y1) > Math.abs(x0 - x1);
      if (swap)
      {
         int t = x0;
         x0 = y0;
         y0 = t;
         t = x1;
         x1 = y1;
         y1 = t;
      }

      // Orders the endpoints so the major coordinate only increases; the start may then be either
      // entity's cell.
      if (x0 > x1)
      {
         int t = x0;
         x0 = x1;
         x1 = t;
         t = y0;
         y0 = y1;
         y1 = t;
      }
      int dx = x1 - x0;
      int dy = Math.abs(y1 - y0);
      // Starting the error term at half of dx places the minor-axis steps near the midpoints, as
      // in standard Bresenham.
      int error = dx / 2;
      int ystep = (y0 < y1) ? 1 : -1;
      int y = y0;
      int node, dnode;
      int x = x0;
      // node is the flat cell index. In swapped mode the major axis is the real row, so a major
      // step adds a whole row and a minor step adds ystep. Unswapped, the two are reversed.
      if (swap)
      {
         node = x * Map._coll_map_tw + y;
         dnode = ystep;
      }
      else
      {
         node = y * Map._coll_map_tw + x;
         dnode = ystep * Map._coll_map_tw;
      }
      // i tracks the major coordinate and y the minor one; both are in collision cells.
      for (int i = x0; i < x1; i++)
      {
         boolean by_pass = false;
         // If entity A is a building, skip tiles inside its collision area
         if (ent_a._type == 6)
         {
            // _cmaps_header holds four values per building subtype. The first two are pixel
            // offsets from the entity position, and the last two are extents added in cells. The
            // tested range includes both ends.
            int index = ( (Building) ent_a)._subtype * 4;
            int x_from = (ent_a._pos_x + Level._cmaps_header[index + 0]) / 8;
            int y_from = (ent_a._pos_y + Level._cmaps_header[index + 1]) / 8;
            int x_until = x_from + Level._cmaps_header[index + 2];
            int y_until = y_from + Level._cmaps_header[index + 3];
            // In swapped mode, y holds the real column and i the real row, so the comparisons are
            // mirrored.
            if (swap)
            {
               if (y >= x_from && y <= x_until && i >= y_from && i <= y_until)
               {
                  by_pass = true;
               }
            }
            else
            {
               if (i >= x_from && i <= x_until && y >= y_from && y <= y_until)
               {
                  by_pass = true;
               }
            }
         }
         else
         {
            // Otherwise skip tiles inside the bounding box of entity A or of its garrison building
            if (ent_a._type == 11 || ent_a._type == 13 || ((ent_a._type == 5) && ( ( (Unit) ent_a)._garrisonBuilding != -1)))
            {
               Entity hugemine = ent_a;
               // Use the building the unit is garrisoned in
               if (ent_a._type == 5)
               {
                  hugemine = Level.GetEntitySafe( ( (Unit) ent_a)._garrisonBuilding);
               }
               // The box is used as left, top, right, bottom in pixels, and each edge is divided
               // by 8 to get cells.
               int[] box = hugemine.ComputeBoundingBox();
               if (swap)
               {
                  if (y >= box[0] / 8 && y <= box[2] / 8 && i >= box[1] / 8 && i <= box[3] / 8)
                  {
                     by_pass = true;
                  }
               }
               else
               {
                  if (i >= box[0] / 8 && i <= box[2] / 8 && y >= box[1] / 8 && y <= box[3] / 8)
                  {
                     by_pass = true;
                  }
               }
            }
         }
         // If entity B is a building, skip tiles inside its collision area
         if (ent_b._type == 6)
         {
            // Same footprint test as for entity A, applied to entity B, so cells covered by either
            // endpoint never block the line.
            int index = ( (Building) ent_b)._subtype * 4;
            int x_from = (ent_b._pos_x + Level._cmaps_header[index + 0]) / 8;
            int y_from = (ent_b._pos_y + Level._cmaps_header[index + 1]) / 8;
            int x_until = x_from + Level._cmaps_header[index + 2];
            int y_until = y_from + Level._cmaps_header[index + 3];
            if (swap)
            {
               if (y >= x_from && y <= x_until && i >= y_from && i <= y_until)
               {
                  by_pass = true;
               }
            }
            else
            {
               if (i >= x_from && i <= x_until && y >= y_from && y <= y_until)
               {
                  by_pass = true;
               }
            }
         }
         else
         {
            // Otherwise skip tiles inside the bounding box of entity B or of its garrison building
            if (ent_b._type == 11 || ent_b._type == 13 || ((ent_b._type == 5) && ( ( (Unit) ent_b)._garrisonBuilding != -1)))
            {
               Entity hugemine = ent_b;
               // Use the building the unit is garrisoned in
               if (ent_b._type == 5)
               {
                  hugemine = Level.GetEntitySafe( ( (Unit) ent_b)._garrisonBuilding);
               }
               int[] box = hugemine.ComputeBoundingBox();
               if (swap)
               {
                  if (y >= box[0] / 8 && y <= box[2] / 8 && i >= box[1] / 8 && i <= box[3] / 8)
                  {
                     by_pass = true;
                  }
               }
               else
               {
                  if (i >= box[0] / 8 && i <= box[2] / 8 && y >= box[1] / 8 && y <= box[3] / 8)
                  {
                     by_pass = true;
                  }
               }
            }
         }
         if (! by_pass)
         {
            // Compares the raw stored byte, without the 0x7f mask that the getters apply.
            if (Map._coll_map[node] > thres)
            {
               return false;
            }
         }
         // When the error term runs out, the line moves one cell on the minor axis, and node moves
         // with it by dnode.
         error -= dy;
         if (error < 0)
         {
            y += ystep;
            error += dx;
            node += dnode;
         }
         // A major step moves node by one row when swapped, and by one column otherwise.
         if (swap)
         {
            node += Map._coll_map_tw;
         }
         else
         {
            node++;
         }
      }

      return true;
   }

   /**
    * Output of ValidateCollisionTile, meaningful only after it returns true. After a false return
    * for an in-grid cell, these still hold the input cell.
    */
   static int _validTileX, _validTileY;
   /**
    * Together with _yy, these form eight neighbour offsets: up, left, down, right, then the four
    * diagonals.
    */
   static int[] _xx =
   {
      0, -1, 0, 1, -1, -1, 1, 1
   };
   static int[] _yy =
   {
      -1, 0, 1, 0, -1, 1, 1, -1
   };

   /**
    * Finds a cell with value 4 or less at or near (tx, ty). Off-grid input returns false without
    * touching the outputs. A free input cell is returned unchanged. Otherwise the eight neighbours
    * are tried from a random start direction, then diamond rings at Manhattan distance 2 up to
    * radius - 1. The method returns false if none of these is free.
    */
   static boolean ValidateCollisionTile(int tx, int ty, int radius)
   {
      if (tx < 0 || tx >= Map._coll_map_tw || ty < 0 || ty >= Map._coll_map_th)
      {
         return false;
      }

      _validTileX = tx;
      _validTileY = ty;
      int tile = ty * Map._coll_map_tw + tx;
      int i, j, k, dir;
      // Values above 4 count as occupied here; values 0..4 count as free.
      if (Map._coll_map[tile] > 4)
      {
         // A random starting direction spreads out repeated requests for the same blocked cell.
         dir = Utils.randomInt() & 7;
         for (k = 0; k < 8; k++)
         {
            // GetCollisionAtTile returns 15 outside the grid, so off-map neighbours never qualify.
            if (Map.GetCollisionAtTile(tx + Map._xx[dir], ty + Map._yy[dir]) <= 4)
            {
               Map._validTileX = tx + Map._xx[dir];
               Map._validTileY = ty + Map._yy[dir];
               return true;
            }
            dir = (dir + 1) & 7;
         }
         // No free neighbour, search further away ring by ring
         for (k = 2; k < radius; k++)
         {
            // Scans the whole square but keeps only cells where |i|+|j| == k, taking the first hit
            // in column-major order from the left. For k = 2, the tested cells are (±2,0), (0,±2)
            // and (±1,±1).
            for (i = -k; i <= k; i++)
            {
               // The lower bound is 1, so the ring search never picks column 0 or row 0, while the
               // neighbour pass above can.
               if (tx + i < 1 || tx + i > Map._coll_map_tw - 1)
               {
                  continue;
               }
               for (j = -k; j <= k; j++)
               {
                  if (ty + j < 1 || ty + j > Map._coll_map_th - 1)
                  {
                     continue;
                  }
                  if ( (Math.abs(i) + Math.abs(j)) == k)
                  {
                     if (Map.GetCollisionAtTile(tx + i, ty + j) <= 4)
                     {
                        Map._validTileX = tx + i;
                        Map._validTileY = ty + j;
                        return true;
                     }
                  }
               }
            }
         }
         return false;
      }

      return true;
   }

   // Section marker
   static void __COLLISION_MAP()
   {
   }

   /**
    * Back buffer that the CDB code draws into through _gBB; _CDB_blitToScreen copies it to the
    * screen.
    */
   public static SDKImage _imgBB;
   public static SDKGraphics _gBB, _g;
   /**
    * When set, the next _CDB_update rebuilds the whole buffer instead of scrolling it.
    */
   public static boolean _bResetCDB = false;
   /**
    * Tile-based view origin in map tiles and its stored position in buffer tiles, as read by
    * CDB_Invalidate and the strip helpers.
    */
   public static int _CDB_view_tx, _CDB_view_ty;
   public static int _CDB_orig_tx, _CDB_orig_ty;
   /**
    * Pixel position inside the buffer where the view's top-left corner is stored. It wraps within
    * 0.._CDB_w-1 and 0.._CDB_h-1.
    */
   public static int _CDB_xo, _CDB_yo;
   /**
    * Camera position at the previous update, used to compute how far the view scrolled.
    */
   public static int _CDB_oldX, _CDB_oldY;
   /**
    * Map pixel position of the view's top-left corner.
    */
   public static int _CDB_x, _CDB_y;
   public static int _CDB_w, _CDB_h;
   /**
    * Number of filled entries in _CDB_regions still to be redrawn this frame.
    */
   public static int _CDB_nrRegions;

   /**
    * An update adds at most eight regions: one on a rebuild, or up to four per axis while
    * scrolling.
    */
   public static Region[] _CDB_regions = new Region[24];

   /**
    * -1 after a full rebuild. Otherwise it holds the count of regions produced by the horizontal
    * move, which divides them from the vertical ones.
    */
   public static int _CDB_separator;

   // Section marker
   static void CDB_INVALIDATOR__()
   {
   }

   /**
    * Must run before the first CDB_AddInvalidateRegion, so that the min/max union starts from a
    * reset rectangle.
    */
   static void CDB_Invalidator_Init()
   {
      Utils.ResetRect(Map._invalidator_rect);
   }

   /**
    * The rectangle is in left, top, right, bottom map pixels, in the same form that the other
    * overload builds.
    */
   static void CDB_AddInvalidateRegion(int[] rect)
   {
      Map._bInvalidatorCDB = true;
      Utils.RectUnion(Map._invalidator_rect, Map._invalidator_rect, rect);
   }

   /**
    * Converts width and height into right and bottom edges before the union. For example, (10, 20,
    * 30, 40) extends the rectangle to at least right 40 and bottom 60.
    */
   static void CDB_AddInvalidateRegion(int x, int y, int w, int h)
   {
      Map._bInvalidatorCDB = true;
      Map._invalidator_rect[0] = Math.min(Map._invalidator_rect[0], x);
      Map._invalidator_rect[1] = Math.min(Map._invalidator_rect[1], y);
      Map._invalidator_rect[2] = Math.max(Map._invalidator_rect[2], x + w);
      Map._invalidator_rect[3] = Math.max(Map._invalidator_rect[3], y + h);
   }

   /**
    * Redraws the union of everything invalidated since the last flush in one pass. It converts
    * back to width and height and uses the buffer path, not the subtitle path.
    */
   static void CDB_Invalidator_Update()
   {
      if (Map._bInvalidatorCDB)
      {
         Map._bInvalidatorCDB = false;
         Map.CDB_InvalidatePixels(Map._invalidator_rect[0], Map._invalidator_rect[1],
                              Map._invalidator_rect[2] - Map._invalidator_rect[0],
                              Map._invalidator_rect[3] - Map._invalidator_rect[1], false);
         Utils.ResetRect(Map._invalidator_rect);
      }
   }

   // Section marker
   static void __CDB_INVALIDATOR()
   {
   }

   /**
    * Scrolls the buffer to the current camera and then redraws each exposed region. It should run
    * before CDB_Draw, or the wrapped buffer shows stale strips.
    */
   static void CDB_Update()
   {
      Map._CDB_update(Camera._nCamX, Camera._nCamY);
      for (int i = 0; i < Map._CDB_nrRegions; i++)
      {
         Region region = Map._CDB_regions[i];
         // xo and yo give the destination inside the buffer, and x and y give the source position
         // in map pixels.
         Map.CDB_InvalidateArea(region.xo, region.yo, region.w, region.h, region.x, region.y, false);
      }
   }

   /**
    * Tile-based invalidation. It converts the pixel rectangle into a half-open tile range, clips
    * it to the CDB_TW by CDB_TH view, then splits it at the buffer's wrap point into up to four
    * pieces. For x = 40 and w = 30, the range is tx1 = 1 to tx2 = 69/32 + 1 = 3.
    */
   static void CDB_Invalidate(int x, int y, int w, int h)
   {
      // Get invalidated region in map coordinates
      int tx1 = x / 32;
      int ty1 = y / 32;
      int tx2 = (x + w - 1) / 32 + 1;
      int ty2 = (y + h - 1) / 32 + 1;
      // Clip with the active CDB region
      if (tx1 < Map._CDB_view_tx)
      {
         tx1 = Map._CDB_view_tx;
      }
      if (tx2 > Map._CDB_view_tx + GameImpl.CDB_TW)
      {
         tx2 = Map._CDB_view_tx + GameImpl.CDB_TW;
      }
      if (tx2 - tx1 <= 0)
      {
         return;
      }
      if (ty1 < Map._CDB_view_ty)
      {
         ty1 = Map._CDB_view_ty;
      }
      if (ty2 > Map._CDB_view_ty + GameImpl.CDB_TH)
      {
         ty2 = Map._CDB_view_ty + GameImpl.CDB_TH;
      }
      if (ty2 - ty1 <= 0)
      {
         return;
      }
      // Get destination rect w.r.t. the CDB region (0,0)
      int dx1 = (tx1 + Map._CDB_orig_tx - Map._CDB_view_tx);
      int dx2 = (dx1 - GameImpl.CDB_TW);
      if (dx2 < 0)
      {
         dx2 = 0;
      }
      // Compute invalidation width
      int w1 = tx2 - tx1;
      // Compute the width of the first invalidated strip
      int dw1 = GameImpl.CDB_TW - dx1;
      if (dw1 > w1)
      {
         dw1 = w1;
      }
      // Compute the width of the second invalidated strip
      int dw2 = w1 - dw1;
      if (dw2 > w1)
      {
         dw2 = w1;
      }

      // Map tile column where the second, wrapped strip starts.
      int sx2 = tx1 + w1 - dw2;
      int dy1 = (ty1 + Map._CDB_orig_ty - Map._CDB_view_ty);
      int dy2 = (dy1 - GameImpl.CDB_TH);
      if (dy2 < 0)
      {
         dy2 = 0;
      }
      // Compute invalidation height
      int h1 = ty2 - ty1;
      // Compute the height of the first invalidated strip
      int dh1 = GameImpl.CDB_TH - dy1;
      if (dh1 > h1)
      {
         dh1 = h1;
      }
      // Compute the height of the second invalidated strip
      int dh2 = h1 - dh1;
      if (dh2 > h1)
      {
         dh2 = h1;
      }
      int sy2 = ty1 + h1 - dh2;
      // Draws each non-empty piece formed by the first or second column strip crossed with the
      // first or second row strip.
      if (dw1 > 0)
      {
         if (dh1 > 0)
         {
            Map.CDB_InvalidateTiles(dx1, dy1, dw1, dh1, tx1, ty1);
         }
         if (dh2 > 0)
         {
            Map.CDB_InvalidateTiles(dx1, dy2, dw1, dh2, tx1, sy2);
         }
      }
      if (dw2 > 0)
      {
         if (dh1 > 0)
         {
            Map.CDB_InvalidateTiles(dx2, dy1, dw2, dh1, sx2, ty1);
         }
         if (dh2 > 0)
         {
            Map.CDB_InvalidateTiles(dx2, dy2, dw2, dh2, sx2, sy2);
         }
      }
   }

   /**
    * Redraws a full-height strip of w tiles at buffer column x. Buffer rows below _CDB_orig_ty
    * show map rows from _CDB_view_ty, and rows above it show the wrapped part further down the
    * map.
    */
   private static void CDB_InvalidateTilesV(int x, int w, int ty1)
   {
      if (Map._CDB_orig_ty > 0)
      {
         Map.CDB_InvalidateTiles(x, 0, w, Map._CDB_orig_ty, ty1, Map._CDB_view_ty + GameImpl.CDB_TH - Map._CDB_orig_ty);
         Map.CDB_InvalidateTiles(x, Map._CDB_orig_ty, w, GameImpl.CDB_TH - Map._CDB_orig_ty, ty1, Map._CDB_view_ty);
      }
      else
      {
         Map.CDB_InvalidateTiles(x, 0, w, GameImpl.CDB_TH, ty1, Map._CDB_view_ty);
      }
   }

   /**
    * Row counterpart of CDB_InvalidateTilesV. It splits at _CDB_orig_tx so the columns left of it
    * take map columns from the wrapped part further right.
    */
   private static void CDB_InvalidateTilesH(int y, int h, int ty1)
   {
      if (Map._CDB_orig_tx > 0)
      {
         Map.CDB_InvalidateTiles(0, y, Map._CDB_orig_tx, h, Map._CDB_view_tx + GameImpl.CDB_TW - Map._CDB_orig_tx, ty1);
         Map.CDB_InvalidateTiles(Map._CDB_orig_tx, y, GameImpl.CDB_TW - Map._CDB_orig_tx, h, Map._CDB_view_tx, ty1);
      }
      else
      {
         Map.CDB_InvalidateTiles(0, y, GameImpl.CDB_TW, h, Map._CDB_view_tx, ty1);
      }
   }

   /**
    * Draws w by h tiles into the buffer at tile (tx1, ty1), taken from map tile (sx1, sy1). The
    * clip limits tile and entity drawing to that rectangle, and background entities are drawn over
    * the tiles afterwards.
    */
   private static void CDB_InvalidateTiles(int tx1, int ty1, int w, int h, int sx1, int sy1)
   {
      int x = tx1 * 32;
      int y = ty1 * 32;
      int dx = w * 32;
      int dy = h * 32;
      int sx = sx1 * 32;
      int sy = sy1 * 32;
      Map._gBB.setClip(x, y, dx, dy);
      XSprite.SetGraphics(Map._gBB);
      if (w == 1)
      {
         int END_TY = y + dy;
         // ti is the flat map cell index; CDB_DrawTile doubles it because each cell takes two
         // bytes.
         int ti = sx1 + sy1 * Map._map_tw;
         for (int yy = y; yy < END_TY; yy += 32)
         {
            Map.CDB_DrawTile(ti, x, yy);
            ti += Map._map_tw;
         }
      }
      else
      {
         if (h == 1)
         {
            int END_TX = x + dx;
            int ti = sx1 + sy1 * Map._map_tw;
            for (int xx = x; xx < END_TX; xx += 32)
            {
               Map.CDB_DrawTile(ti, xx, y);
               ti++;
            }
         }
         else
         {
            int END_TX = x + dx;
            int END_TY = y + dy;
            int ti = sx1 + sy1 * Map._map_tw;
            for (int yy = y; yy < END_TY; yy += 32)
            {
               for (int x1 = x,
                  sx2 = ti; x1 < END_TX; x1 += 32)
               {
                  Map.CDB_DrawTile(sx2++, x1, yy);
               }
               ti += Map._map_tw;
            }
         }
      }
      // Draw background entities
      Map.CDB_DrawBackgroundEntities(x, y, dx, dy, sx, sy);
   }

   /**
    * Variant that renders into Lights._rgbBuffer and copies the result with drawRGB. Areas over
    * 12288 pixels are halved along the longer side until they fit. For example, 128 by 128 is
    * split, while 96 by 128 = 12288 is drawn directly; w = 5 splits into 2 and 3.
    */
   private static void CDB_InvalidateTiles2(int tx1, int ty1, int w, int h, int sx1, int sy1)
   {
      int x = tx1 * 32;
      int y = ty1 * 32;
      int dx = w * 32;
      int dy = h * 32;
      final int BB_MAX_SIZE = 12288;
      if ( (dx * dy) > BB_MAX_SIZE)
      {
         if (w > h)
         {
            Map.CDB_InvalidateTiles2(tx1, ty1, w >> 1, h, sx1, sy1);
            Map.CDB_InvalidateTiles2(tx1 + (w >> 1), ty1, w - (w >> 1), h, sx1 + (w >> 1), sy1);
         }
         else
         {
            Map.CDB_InvalidateTiles2(tx1, ty1, w, h >> 1, sx1, sy1);
            Map.CDB_InvalidateTiles2(tx1, ty1 + (h >> 1), w, h - (h >> 1), sx1, sy1 + (h >> 1));
         }
      }
      else
      {
         // Clears the buffer so pixels not covered by tiles come out as 0. _op is 3 while drawing
         // into the buffer and is set back to 0 at the end.
         Utils.MemSet(Lights._rgbBuffer, 0);
         XSprite._op = 3;
         XSprite.SetBuffer(Lights._rgbBuffer, dx);
         XSprite.DecoderClip(0, 0, dx, dy);
         int t_index = sx1 + sy1 * Map._map_tw;
         if (w == 1)
         {
            for (int yy = 0; yy < dy; yy += 32)
            {
               Map.CDB_DrawTile(t_index, 0, yy);
               t_index += Map._map_tw;
            }
         }
         else
         {
            if (h == 1)
            {
               for (int xx = 0; xx < dx; xx += 32)
               {
                  Map.CDB_DrawTile(t_index, xx, 0);
                  t_index++;
               }
            }
            else
            {
               for (int yy = 0; yy < dy; yy += 32)
               {
                  for (int xx = 0,
                     ti = t_index; xx < dx; xx += 32)
                  {
                     Map.CDB_DrawTile(ti++, xx, yy);
                  }
                  t_index += Map._map_tw;
               }
            }
         }
         // Draw background entities
         int sx = sx1 * 32;
         int sy = sy1 * 32;
         x = tx1 * 32;
         y = ty1 * 32;
         // Moves the camera to the source origin so entities land at the RGB buffer's own (0,0),
         // then restores it before the copy.
         int cam_x = Camera._nCamX;
         int cam_y = Camera._nCamY;
         Camera._nCamX = sx;
         Camera._nCamY = sy;
         Level.SetEntityClipWithBorder(sx, sy, dx, dy);
         Level.DrawCDBEntities(null);
         Camera._nCamX = cam_x;
         Camera._nCamY = cam_y;
         Map._gBB.setClip(x, y, dx, dy);
         // Call renderer draw method
         Map._gBB.drawRGB(Lights._rgbBuffer, 0, dx, x, y, dx, dy, false);
         XSprite._op = 0;
      }
   }

   /**
    * Pixel-based invalidation. With bSubtitles it clips to the screen view and draws at
    * camera-relative coordinates, with no wrap offset. Otherwise it clips to the buffer window and
    * splits at the wrap like CDB_Invalidate. Example: with CDB_w = 240, xo = 100 and a rectangle
    * 180 pixels into the view, dx1 = 280. The whole width then goes to buffer column 40, which is
    * (100 + 180) mod 240.
    */
   static void CDB_InvalidatePixels(int x, int y, int w, int h, boolean bSubtitles)
   {
      int rx1 = x, ry1 = y, rx2 = x + w, ry2 = y + h;
      if (bSubtitles)
      {
         // Clip rect to visible vieport
         if (rx1 < Camera._nCamX)
         {
            rx1 = Camera._nCamX;
         }
         if (rx2 > Camera._nCamX + GameImpl.SV_W)
         {
            rx2 = Camera._nCamX + GameImpl.SV_W;
         }
         if (rx2 - rx1 <= 0)
         {
            return;
         }
         if (ry1 < Camera._nCamY)
         {
            ry1 = Camera._nCamY;
         }
         if (ry2 > Camera._nCamY + GameImpl.SV_H)
         {
            ry2 = Camera._nCamY + GameImpl.SV_H;
         }
         if (ry2 - ry1 <= 0)
         {
            return;
         }
         Map.CDB_InvalidateArea(rx1 - Camera._nCamX, ry1 - Camera._nCamY, rx2 - rx1, ry2 - ry1,
                            rx1, ry1, bSubtitles);
      }
      else
      {
         int CDB_x = Map._CDB_x;
         int CDB_y = Map._CDB_y;
         int CDB_xo = Map._CDB_xo;
         int CDB_yo = Map._CDB_yo;
         int CDB_w = GameImpl.CDB_SCROLLER_W;
         int CDB_h = GameImpl.CDB_SCROLLER_H;
         if (rx1 < CDB_x)
         {
            rx1 = CDB_x;
         }
         if (rx2 > CDB_x + CDB_w)
         {
            rx2 = CDB_x + CDB_w;
         }
         if (rx2 - rx1 <= 0)
         {
            return;
         }
         if (ry1 < CDB_y)
         {
            ry1 = CDB_y;
         }
         if (ry2 > CDB_y + CDB_h)
         {
            ry2 = CDB_y + CDB_h;
         }
         if (ry2 - ry1 <= 0)
         {
            return;
         }
         // Get destination rect w.r.t. the CDB region (0,0)
         int dx1 = (rx1 + CDB_xo - CDB_x);
         int dx2 = (dx1 - CDB_w);
         if (dx2 < 0)
         {
            dx2 = 0;
         }
         // Compute invalidation width
         int w1 = rx2 - rx1;
         // Compute the width of the first invalidated strip
         int dw1 = CDB_w - dx1;
         if (dw1 > w1)
         {
            dw1 = w1;
         }
         // Compute the width of the second invalidated strip
         int dw2 = w1 - dw1;
         if (dw2 > w1)
         {
            dw2 = w1;
         }

         int sx2 = rx1 + w1 - dw2;
         int dy1 = (ry1 + CDB_yo - CDB_y);
         int dy2 = (dy1 - CDB_h);
         if (dy2 < 0)
         {
            dy2 = 0;
         }
         // Compute invalidation height
         int h1 = ry2 - ry1;
         // Compute the height of the first invalidated strip
         int dh1 = CDB_h - dy1;
         if (dh1 > h1)
         {
            dh1 = h1;
         }
         // Compute the height of the second invalidated strip
         int dh2 = h1 - dh1;
         if (dh2 > h1)
         {
            dh2 = h1;
         }
         int sy2 = ry1 + h1 - dh2;
         if (dw1 > 0)
         {
            if (dh1 > 0)
            {
               Map.CDB_InvalidateArea(dx1, dy1, dw1, dh1, rx1, ry1, bSubtitles);
            }
            if (dh2 > 0)
            {
               Map.CDB_InvalidateArea(dx1, dy2, dw1, dh2, rx1, sy2, bSubtitles);
            }
         }
         if (dw2 > 0)
         {
            if (dh1 > 0)
            {
               Map.CDB_InvalidateArea(dx2, dy1, dw2, dh1, sx2, ry1, bSubtitles);
            }
            if (dh2 > 0)
            {
               Map.CDB_InvalidateArea(dx2, dy2, dw2, dh2, sx2, sy2, bSubtitles);
            }
         }
      }
   }

   /**
    * Draws the buffer rectangle (x, y, w, h) from map pixels starting at (sx, sy), splitting into
    * pieces no larger than 12288 pixels. The first tile starts sx mod 32 pixels left of x; for sx
    * = 70 that is tile 2, drawn at x - 6. The clip crops the overhang.
    */
   private static void CDB_InvalidateArea(int x, int y, int w, int h, int sx, int sy,
                                      boolean bSubtitles)
   {
      int dx = w, dy = h;
      final int BB_MAX_SIZE = 12288;
      if ( (dx * dy) > BB_MAX_SIZE)
      {
         if (w > h)
         {
            Map.CDB_InvalidateArea(x, y, w >> 1, h, sx, sy, bSubtitles);
            Map.CDB_InvalidateArea(x + (w >> 1), y, w - (w >> 1), h, sx + (w >> 1), sy,
                               bSubtitles);
         }
         else
         {
            Map.CDB_InvalidateArea(x, y, w, h >> 1, sx, sy, bSubtitles);
            Map.CDB_InvalidateArea(x, y + (h >> 1), w, h - (h >> 1), sx, sy + (h >> 1),
                               bSubtitles);
         }
      }
      else
      {
         Map._gBB.setClip(x, y, dx, dy);
         XSprite.SetGraphics(Map._gBB);
         int t = sx / 32;
         int u = sy / 32;
         int t_vcells = (((x + w - 1) / 32 + 1) - (x / 32));
         int u_vcells = (((y + h - 1) / 32 + 1) - (y / 32));
         int k = t + u * Map._map_tw;
         for (int cur_y = u * 32 - sy + y; cur_y < dy + y; cur_y += 32, k += Map._map_tw)
         {
            for (int cur_x = t * 32 - sx + x,
               ti = k; cur_x < dx + x; cur_x += 32, ti++)
            {
               Map.CDB_DrawTile(ti, cur_x, cur_y);
            }
         }
         // Draw background entities
         Map.CDB_DrawBackgroundEntities(x, y, dx, dy, sx, sy);
         // Leaves XSprite in mode 0 for later drawing.
         XSprite._op = 0;
      }
   }

   /**
    * Setting the camera to sx - x makes a map point at sx land at buffer column x, and likewise
    * for y. The entity clip is given in map pixels, and the camera is restored afterwards.
    */
   private static void CDB_DrawBackgroundEntities(int x, int y, int dx, int dy, int sx, int sy)
   {
      int cam_x = Camera._nCamX;
      int cam_y = Camera._nCamY;
      Camera._nCamX = sx - x;
      Camera._nCamY = sy - y;
      Level.SetEntityClipWithBorder(sx, sy, dx, dy);
      Level.DrawCDBEntities(null);
      Camera._nCamX = cam_x;
      Camera._nCamY = cam_y;
   }

   static void CDB_Draw(SDKGraphics g)
   {
      Map._CDB_blitToScreen(g);
   }

   /**
    * Fills the 32-pixel cell with black first, so an out-of-range or empty cell stays black. Byte
    * 2n of _map is the palette index and byte 2n+1 holds the transform flags, and a negative
    * palette entry draws nothing.
    */
   private static void CDB_DrawTile(int t_index, int x, int y)
   {
      Map._gBB.setColor(0x00);
      Map._gBB.fillRect(x, y, 32, 32);

      int ti = t_index << 1;
      if (ti < 0 || ti >= Map._map.length)
      {
         return;
      }
      int idx = Map._map[ti] & 0xff;
      if (idx == 255)
      {
         return;
      }
      short t = Map._tilePalette[idx];
      if (t >= 0)
      {
         int tf = Map._map[ti + 1] & 0xff;
         int nx = x;
         int ny = y;
         // Offset the anchor according to the tile's transform flags
         if ( (tf & 4) != 0)
         {
            // With flag 4 set, bit 1 moves the anchor down one tile if set and right one tile if
            // clear, and bit 2 is not consulted.
            if ( (tf & 1) != 0)
            {
               ny += 32;
            }
            if ( (tf & 1) == 0)
            {
               nx += 32;
            }
         }
         else
         {
            // Without flag 4, bit 1 moves the anchor right and bit 2 moves it down, by one tile
            // each.
            if ( (tf & 1) != 0)
            {
               nx += 32;
            }
            if ( (tf & 2) != 0)
            {
               ny += 32;
            }
         }

         Sprites._sprites[Map._currentTileSet].DrawFrame(t, (int) nx, (int) ny, tf);
      }
   }

   /**
    * Overlays the 16 collision cells of one map tile with translucent colours for values 0 to 3. A
    * cell with any other value is filled with whichever colour was last set.
    */
   private static void CDB_DrawCollisionMask(int t_index, int x, int y)
   {
      // Compute the pixel/tile position
      int py = (t_index / Map._map_tw) * 32;
      // Recovers the tile's map pixel position from its flat index.
      int px = (t_index % Map._map_tw) * 32;
      for (int pi = 0; pi < 4; pi++)
      {
         for (int pj = 0; pj < 4; pj++)
         {
            int colType = Map.GetCollisionAt(px + pj * 8, py + pi * 8);
            SDKGraphics g = Map._gBB;
            if (colType == 0)
            {
               g.setColor(0x3300ff00);
            }
            else if (colType == 1)
            {
               g.setColor(0x33ff0000);
            }
            else if (colType == 2)
            {
               g.setColor(0x330000ff);
            }
            else if (colType == 3)
            {
               g.setColor(0x33ff00ff);
            }
            g.fillRect(x + pj * 8, y + pi * 8, 8, 8);
         }
      }
   }



   /**
    * Marks the whole buffer dirty with one region, mapping the camera position to buffer offset
    * (0,0). _CDB_separator = -1 records the full rebuild.
    */
   public static void _CDB_init(int cam_x, int cam_y)
   {
      Map._CDB_separator = -1;
      Map._CDB_x = cam_x;
      Map._CDB_y = cam_y;
      Map._CDB_xo = 0;
      Map._CDB_yo = 0;
      Map._CDB_oldX = cam_x;
      Map._CDB_oldY = cam_y;
      Map._CDB_nrRegions = 0;
      Map._CDB_addRegion(cam_x, cam_y, Map._CDB_xo, Map._CDB_yo, Map._CDB_w, Map._CDB_h);
   }

   /**
    * Advances _CDB_xo by dx modulo _CDB_w and queues the newly exposed map columns, with |dx| <
    * _CDB_w as a precondition. _CDB_x still holds the old position during this call. Example: with
    * w = 240, oldXo = 200 and dx = 60, xo becomes 20. Map x + 240 is queued at column 200 with
    * width 40, then map x + 280 at column 0 with width 20.
    */
   public static void _CDB_moveX(int dx)
   {
      int oldXo = Map._CDB_xo;
      Map._CDB_xo += dx;
      if (Map._CDB_xo >= Map._CDB_w)
      {
         Map._CDB_xo -= Map._CDB_w;
         Map._CDB_findXRegion(Map._CDB_x + Map._CDB_w,
                          oldXo, Map._CDB_w - oldXo);
         Map._CDB_findXRegion(Map._CDB_x + Map._CDB_w + (Map._CDB_w - oldXo),
                          0, Map._CDB_xo);
      }
      else if (Map._CDB_xo < 0)
      {
         // Example: with w = 240, oldXo = 10 and dx = -30, xo becomes 220. Map x - 30 is queued at
         // column 220 with width 20, then map x - 10 at column 0 with width 10.
         Map._CDB_xo += Map._CDB_w;
         Map._CDB_findXRegion(Map._CDB_x + dx,
                          Map._CDB_xo, Map._CDB_w - Map._CDB_xo);
         Map._CDB_findXRegion(Map._CDB_x + dx + Map._CDB_w - Map._CDB_xo,
                          0, oldXo);
      }
      else
      {
         // Without a wrap, a single strip of |dx| columns on the leading edge is queued.
         if (dx > 0)
         {
            Map._CDB_findXRegion(Map._CDB_x + Map._CDB_w,
                             oldXo, dx);
         }
         else
         {
            Map._CDB_findXRegion(Map._CDB_x + dx,
                             oldXo + dx, -dx);
         }
      }
   }

   /**
    * Queues a full-height column strip of width w, taken from map x into buffer column xo. The
    * strip is split at _CDB_yo because buffer rows from yo down hold map rows from _CDB_y, and
    * rows above yo hold the wrapped rest. A width of 0 adds nothing.
    */
   public static void _CDB_findXRegion(int x, int xo, int w)
   {
      if (w == 0)
      {
         return;
      }
      Map._CDB_addRegion(x, Map._CDB_y, xo, Map._CDB_yo,
                     w, Map._CDB_h - Map._CDB_yo);
      if (Map._CDB_yo != 0)
      {
         Map._CDB_addRegion(x, Map._CDB_y + (Map._CDB_h - Map._CDB_yo), xo, 0,
                        w, Map._CDB_yo);
      }
   }

   /**
    * Vertical counterpart of _CDB_moveX. It runs after _CDB_x and _CDB_xo are updated, so its row
    * strips span the new horizontal position.
    */
   public static void _CDB_moveY(int dy)
   {
      int oldYo = Map._CDB_yo;
      Map._CDB_yo += dy;
      if (Map._CDB_yo >= Map._CDB_h)
      {
         Map._CDB_yo -= Map._CDB_h;
         Map._CDB_findYRegion(Map._CDB_y + Map._CDB_h,
                          oldYo, Map._CDB_h - oldYo);
         Map._CDB_findYRegion(Map._CDB_y + Map._CDB_h + (Map._CDB_h - oldYo),
                          0, Map._CDB_yo);
      }
      else if (Map._CDB_yo < 0)
      {
         Map._CDB_yo += Map._CDB_h;
         Map._CDB_findYRegion(Map._CDB_y + dy,
                          Map._CDB_yo, Map._CDB_h - Map._CDB_yo);
         Map._CDB_findYRegion(Map._CDB_y + dy + Map._CDB_h - Map._CDB_yo,
                          0, oldYo);
      }
      else
      {
         if (dy > 0)
         {
            Map._CDB_findYRegion(Map._CDB_y + Map._CDB_h,
                             oldYo, dy);
         }
         else
         {
            Map._CDB_findYRegion(Map._CDB_y + dy,
                             oldYo + dy, -dy);
         }
      }
   }

   /**
    * Queues a full-width row strip of height h, split at _CDB_xo into the part right of the origin
    * and the wrapped part left of it.
    */
   public static void _CDB_findYRegion(int y, int yo, int h)
   {
      if (h == 0)
      {
         return;
      }
      Map._CDB_addRegion(Map._CDB_x, y, Map._CDB_xo, yo,
                     Map._CDB_w - Map._CDB_xo, h);
      if (Map._CDB_xo != 0)
      {
         Map._CDB_addRegion(Map._CDB_x + (Map._CDB_w - Map._CDB_xo), y, 0, yo,
                        Map._CDB_xo, h);
      }
   }

   /**
    * Coordinates are cut to 16 bits when stored.
    */
   public static void _CDB_addRegion(int x, int y, int xo, int yo, int w, int h)
   {
      Region region = new Region();
      region.x = (short) x;
      region.y = (short) y;
      region.xo = (short) xo;
      region.yo = (short) yo;
      region.w = (short) w;
      region.h = (short) h;
      Map._CDB_regions[Map._CDB_nrRegions++] = region;
   }

   /**
    * Handles the horizontal move first, then the vertical one. A jump of a whole buffer width or
    * height or more rebuilds everything; with _CDB_w = 240, a move of 240 pixels triggers
    * _CDB_init.
    */
   public static void _CDB_update(int cam_x, int cam_y)
   {
      Map._CDB_separator = 0;
      if (Map._bResetCDB)
      {
         Map._CDB_init(cam_x, cam_y);
         Map._bResetCDB = false;
         return;
      }
      Map._CDB_nrRegions = 0;
      int delta = cam_x - Map._CDB_oldX;
      if (delta <= -Map._CDB_w ||
          delta >= Map._CDB_w)
      {
         Map._CDB_init(cam_x, cam_y);
         return;
      }
      if (delta != 0)
      {
         Map._CDB_moveX(delta);
      }
      Map._CDB_x = cam_x;
      Map._CDB_oldX = cam_x;
      // Records how many regions came from the horizontal move.
      if (Map._CDB_separator != -1)
      {
         Map._CDB_separator = Map._CDB_nrRegions;
      }
      delta = cam_y - Map._CDB_oldY;
      if (delta <= -Map._CDB_h ||
          delta >= Map._CDB_h)
      {
         Map._CDB_init(cam_x, cam_y);
         return;
      }
      if (delta != 0)
      {
         Map._CDB_moveY(delta);
      }
      Map._CDB_y = cam_y;
      Map._CDB_oldY = cam_y;
   }

   /**
    * The view's top-left lives at (_CDB_xo, _CDB_yo) in the buffer, so the quadrants are copied
    * with their positions swapped. With w = 240 and xo = 100, buffer columns 100..239 go to screen
    * x SV_X..SV_X+139, and columns 0..99 follow at SV_X+140.
    */
   public static void _CDB_blitToScreen(SDKGraphics g)
   {
      // Quadrants of zero width or height are skipped.
      if ( (Map._CDB_w - Map._CDB_xo) != 0)
      {
         if ( (Map._CDB_h - Map._CDB_yo) != 0)
         {
            // Draw the buffer part right of and below the origin to the upper-left screen corner
            g.drawRegion(Map._imgBB, Map._CDB_xo, Map._CDB_yo,
                            Map._CDB_w - Map._CDB_xo,
                            Map._CDB_h - Map._CDB_yo,
                            0, GameImpl.SV_X, GameImpl.SV_Y, 20);
         }
         if (Map._CDB_yo != 0)
         {
            // Draw the buffer part right of and above the origin to the bottom-left screen corner
            g.drawRegion(Map._imgBB, Map._CDB_xo, 0,
                            Map._CDB_w - Map._CDB_xo,
                            Map._CDB_yo,
                            0, GameImpl.SV_X, (Map._CDB_h - Map._CDB_yo + GameImpl.SV_Y),
                            20);
         }
      }
      if (Map._CDB_xo != 0)
      {
         if ( (Map._CDB_h - Map._CDB_yo) != 0)
         {
            // Draw the buffer part left of and below the origin to the upper-right screen corner
            g.drawRegion(Map._imgBB, 0, Map._CDB_yo,
                            Map._CDB_xo,
                            Map._CDB_h - Map._CDB_yo,
                            0, Map._CDB_w - Map._CDB_xo + GameImpl.SV_X, GameImpl.SV_Y, 20);
         }
         if (Map._CDB_yo != 0)
         {
            // Draw the buffer part left of and above the origin to the bottom-right screen corner
            g.drawRegion(Map._imgBB, 0, 0, Map._CDB_xo, Map._CDB_yo,
                            0, Map._CDB_w - Map._CDB_xo + GameImpl.SV_X, (Map._CDB_h - Map._CDB_yo + GameImpl.SV_Y),
                            20);
         }
      }
   }

   public static int _nrTiles;
   /**
    * Maps the per-cell palette byte to a frame in the current tile set sprite; negative entries
    * are not drawn.
    */
   public static short[] _tilePalette;
   /**
    * Two bytes per cell in row-major order: palette index, where 255 means empty, then transform
    * flags.
    */
   public static byte[] _map;
   public static int _map_tw;
   public static int _map_th;
   public static int _map_size;
   public static int _map_w;
   public static int _map_h;
   /**
    * Map size in 64-pixel cells, rounded up.
    */
   public static int _map_vcell_w;
   public static int _map_vcell_h;
   /**
    * One byte per 8-pixel cell in row-major order, holding 0..15 after loading.
    */
   public static byte[] _coll_map;
   public static int _coll_map_tw;
   public static int _coll_map_th;
   public static int _coll_map_size;
   /**
    * Index into Sprites._sprites read through Sprites._tileSets; it is -1 until a tile map is
    * loaded.
    */
   public static int _currentTileSet = -1;
   /**
    * Accumulated dirty rectangle as left, top, right, bottom in map pixels; only the first four
    * slots are used here.
    */
   static int[] _invalidator_rect = new int[5];
   /**
    * Set when anything has been invalidated since the last CDB_Invalidator_Update.
    */
   static boolean _bInvalidatorCDB = false;
}
