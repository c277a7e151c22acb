/*
 * Draws text from a glyph sheet image split into 16 columns by 10 rows of equal cells, using a
 * per-character width table for proportional spacing. charIndex maps a character to both its cell
 * and its width entry. drawText clips to one glyph at a time and shifts the whole sheet so the
 * chosen cell lands at the pen position. Every method advances by glyph width plus a one-pixel
 * gap, and wrapText uses that advance to split text into lines that fit a pixel width.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    public Image image = null;
    public int cellWidth = 0, cellHeight = 0;
    /**
     * Advance widths in pixels, indexed by charIndex: entries 0-95 cover chars 32-127 and entries
     * 96-158 cover chars 192-254, 159 entries in all.
     */
    public final short[] glyphWidths =
    {
		7, 3, 6, 8, 8, 7, 8, 3, 5, 5, 6, 7, 3, 7, 3, 9,  // 32-47: space and punctuation
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 4, 5, 7, 8, 7, 6,  // 48-63: 0-9, :, ;, <, =, >, ?
        8, 8, 8, 8, 8, 7, 7, 9, 8, 7, 8, 8, 7, 11, 8, 8, // 64-79: @, A-O
        8, 8, 8, 8, 9, 8, 8, 11, 8, 8, 8, 5, 7, 5, 4, 8, // 80-95: P-Z, [, \, ], ^, _
        5, 6, 6, 6, 6, 5, 5, 6, 6, 4, 6, 6, 4, 8, 6, 6,  // 96-111: `, a-o
        6, 6, 6, 6, 6, 6, 6, 8, 6, 6, 6, 6, 4, 6, 6, 5,   // 112-127: p-z, {, |, }, ~, DEL
        9, 6, 6, 6, 9, 6, 6, 6, 6, 8, 6, 6, 6, 6, 6, 6,  // 192-207
        6, 9, 6, 6, 6, 6, 6, 6, 6, 9, 9, 9, 9, 9, 6, 7,  // 208-223
   		6, 6, 6, 7, 6, 6, 6, 6, 6, 6, 6, 3, 3, 3, 3, 7,  // 224-239
        8, 6, 6, 6, 6, 6, 6, 6, 8, 8, 8, 8, 8, 8, 6};    // 240-254

	public BitmapFont( String resource ) throws Exception
	{
		this.image = Image.createImage( resource );
		// Ten rows of 16 cells hold 160 glyphs, so the highest index, 158, falls in row 9, column
		// 14.
		this.cellHeight = image.getHeight()/10;
		this.cellWidth = image.getWidth()/16;
	}

	//Calculating width of a single char
	private int glyphWidth( char ch )
	{
		return glyphWidths[ BitmapFont.charIndex( ch ) ];
	}

	//Calculating width of a text
	private int textWidth( String text )
	{
    	int res = 0;
		for( int i=0; i<text.length(); i++ )
			res += glyphWidths[ BitmapFont.charIndex( text.charAt( i ) ) ] + 1;
		return res;
	}

	//Drawing text in LCD
	public final void drawText( Graphics graphics, String text, int dx, int dy )
	{
		int h = graphics.getClipX();
		int v = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		int i;
		int ix=0, iy=0, glyphW;

		for( i=0; i<text.length(); i++ )
		{
			int code = text.charAt( i );

			if( '\n' == code )
			{
				break;
			}
			int index = BitmapFont.charIndex( (char) code );
  			ix = index % 16; // map glyph index to a cell location
  			iy = index / 16;

  			glyphW = this.glyphWidth( (char) code );
			// For 'A' (65), index 33 gives column 1, row 2, so drawing the sheet at dx -
			// cellWidth, dy - 2*cellHeight inside this clip box shows only that cell. The clip is
			// one pixel shorter than a cell.
			graphics.setClip( dx, dy, glyphW, cellHeight - 1 );
			graphics.drawImage( image, dx - ix * cellWidth, dy - iy * cellHeight, Graphics.LEFT | Graphics.TOP);

			dx += glyphW + 1;
		}

		// Each glyph replaced the clip, so the one saved at the start is put back.
		graphics.setClip( h, v, clipW, clipH );
	}

	//----------------------------------------------------------------------------------------------
	// First pass counts the lines, second pass fills them in
	//----------------------------------------------------------------------------------------------
	public final String[] wrapText( String text, int maxWidth, int maxLines, int minMargin ){
		String[] result = null;
		int width = 0, wrapCount = 0, lastSpace, lineWidth;
		char ch;

		int p0 = 0, p1 = 0, pEnd = text.length();

		for( int pass=1; pass>=0; pass-- ){
			p0 = p1 = wrapCount = width = 0;
			lastSpace = -1;
			lineWidth = maxWidth;
			for( p1=0; p1<pEnd; p1++ ){
				int cWidth = 0;

				ch = text.charAt( p1 );
				if( ch == ' ' )
					lastSpace = p1;

				if( ch == '\n' || ch == '^' ){ // Line break
					// A break on an empty line emits nothing, so consecutive breaks never produce
					// empty entries. Setting lastSpace to the break stops it from serving as a
					// wrap point on the next line.
					if( width != 0 ){
						if( pass == 0 )
							result[ wrapCount ] = text.substring( p0, p1 );

						wrapCount++;
						width = 0;
						lineWidth = ( maxLines == 1 || wrapCount % ( maxLines - 1 ) == 0 ) ? maxWidth - minMargin : maxWidth;
					}
					p0 = p1 + 1;
					lastSpace = p1;
				}
				else{
					cWidth = this.glyphWidth( ch ) + 1;
					if( width + cWidth <= lineWidth )
						width += cWidth;
					else{
						// lastSpace > p0 rejects a space left over from before this line's start,
						// or one at its very first position.
						if( lastSpace != -1 && lastSpace > p0 ){ // Word wrap?
							if( pass == 0 )
								result[ wrapCount ] = text.substring( p0, lastSpace ); // Copy line w/o the space
							p0 = lastSpace + 1; // Advance source
						}
						else{ // Cut the word in the middle
							if( pass == 0 )
								result[ wrapCount ] = text.substring( p0, p1 );
							p0 = p1; // Continue from the cut character
						}
						// The loop's increment then resumes at the new line start, so the
						// characters after the break are measured again for the next line.
						p1 = p0 - 1;
						wrapCount++;
						width = 0;
						lineWidth = ( maxLines == 1 || wrapCount % ( maxLines - 1 ) == 0 ) ? maxWidth - minMargin : maxWidth;
					}
				}
			}

			// This flushes the last partial line. Empty text yields a zero-length array.
			if( width > 0 ){
				if( pass == 0 )
					result[ wrapCount ] = text.substring( p0, pEnd );
				wrapCount++;
			}

			if( pass == 1 )
				result = new String[ wrapCount ];
		}

		return result;
	}

	//Drawing center in width
	public final void drawCenteredText( Graphics graphics, String text, int dy, int width )
	{
		// Example: width 176 and textWidth 60 give x = 88 - 30 = 58.
		this.drawText(graphics, text, width/2 - this.textWidth( text )/2, dy );
	}

	//Print center
	public final void drawTextCenteredAt( Graphics graphics, String text, int x, int y )
	{
		this.drawText( graphics, text, x - this.textWidth(text)/2, y );
	}

    //Find index to image
	private static int charIndex( char ch )
	{
		// Any other character, including newline and chars 128-191, gets index 32, which is the
		// cell and width of '@' (64).
		if( ch > 31 && ch < 128 )
			return ch - 32; // ASCII
    
		if( ch > 191 && ch < 255 )
			return ch - 96; // accented letters
    
		return 32; // Sorry char not supported in font
	}
}
