/*
 * Shows a scrolling list of strings over a background image in 12-pixel rows, taking the number of
 * visible rows from the image height. topIndex is the first item shown, cursorRow the highlighted
 * row, and selectedIndex the chosen item. The constructor and processKey keep selectedIndex equal
 * to topIndex + cursorRow. paint draws the background, a gray bar at the cursor row and the
 * visible items in GameScreen.fontActive.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollMenu extends Canvas {
    public String[] items;
    public short    itemCount, visibleRows, selectedIndex, cursorRow, topIndex;  // cursorRow: position of the selection within the visible rows
    public Image    backgroundImage;
    public short	imageWidth, originX, originY;
    
    public ScrollMenu( String[] itemsArg, short selIdx, Image backgroundImageArg, short originXArg, short originYArg ) {
		this.items = itemsArg;
		this.backgroundImage = backgroundImageArg;
		this.imageWidth = ( short ) this.backgroundImage.getWidth();
		this.originX = originXArg;
		this.originY = originYArg;
		this.itemCount = ( short ) itemsArg.length;
		this.selectedIndex = selIdx;
		this.visibleRows = ( short ) ( this.backgroundImage.getHeight() / 12 ); // 12 pixels per row
		// Example with 10 items and 4 rows: selection 2 sits at row 2 of the first page. Selection
		// 8 is past 10 - 4 = 6, so the view pins to items 6-9 with the cursor at row 2. Selection
		// 5 is centered, with topIndex 3 and cursor row 2.
		if( this.selectedIndex < this.visibleRows ) {
		    this.cursorRow = this.selectedIndex;
		    this.topIndex = 0;
		}
		else if( this.selectedIndex > this.itemCount - this.visibleRows ) {
		    this.topIndex = ( short ) ( this.itemCount - this.visibleRows );
		    this.cursorRow = ( short ) ( this.selectedIndex - this.topIndex );
		}
		else {
		    this.cursorRow = ( short ) ( this.visibleRows / 2 );
		    this.topIndex = ( short ) ( this.selectedIndex - this.visibleRows / 2 );
		}
    }

    public final void processKey( byte keyCode ) {
		switch( keyCode ) {
		    case 4: // up
				if( this.selectedIndex > 0 ) {
				    this.selectedIndex--;
				    // At the top row the list scrolls instead of the cursor moving, and down
				    // mirrors this at the last visible row.
				    if( this.cursorRow <= 0 )
					    this.topIndex--;
				    else
					    this.cursorRow--;
				}
				break;
		    case 5: // down
				if( this.selectedIndex < this.itemCount - 1 ) {
				    this.selectedIndex++;
				    if( this.cursorRow >= this.visibleRows - 1 )
					    this.topIndex++;
				    else
					    this.cursorRow++;
				}
				break;
		}
    }

    public final void paint( Graphics graphics ) {
		int row = 0;
		
		graphics.drawImage( this.backgroundImage, this.originX, this.originY, Graphics.LEFT | Graphics.TOP );
		graphics.setColor( 125, 125, 125 );
		graphics.fillRect( this.originX + 2, this.originY + 2 + this.cursorRow * 12 + 2, this.imageWidth - 2 - 2, 11 );
		// At most visibleRows items are drawn, and fewer when the list ends first.
		for( int index = topIndex; index < topIndex + visibleRows && index < itemCount; index++ ) {
	    	GameScreen.fontActive.drawText( graphics, this.items[index], this.originX + 2 + 2, this.originY + 2 + 3 + row * 12 );
	    	row++;
		}
    }
}
