/*
 * Paints a titled border whose caption can be preceded by an arrow image and a 15x15 check-box
 * image, and records hit rectangles for these parts so callers can test mouse points. Setters only
 * change flags; the next paintBorder reads them to pick images, reserve width in front of the text
 * and place everything. paintBorder works out the title location, draws the inner border around
 * the title, then the images and caption, and stores rectangles that the isIn methods check. Those
 * rectangles are only assigned while painting a non-empty title.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class CollapsibleTitleBorder extends TitledBorder {

	/**
	 * Caption baseline point, rewritten on every paint and reused for the image and hit-rectangle
	 * positions in the same pass.
	 */
	private Point _textLoc = new Point();
	/**
	 * Hit areas set by the last paint of a non-empty title; isInCheckBox, isInNewBox and
	 * isInDeleteBox read theirs without a null check, so they need such a paint to have happened
	 * first.
	 */
	private Rectangle _checkBoxRectangle, _optionalCheckBoxRectangle, _newBoxRectangle, _deleteBoxRectangle, _titelBoxRectangle;
	private boolean _isChecked;
	private boolean _useOptionalCheckBox;
	/**
	 * Starts true, so the check box shows as selected until setOptionalBoxChecked(false) is
	 * called.
	 */
	private boolean _isOptionalBoxChecked = true;
	private boolean _isOptional;
	private boolean _isEnabled = true;
	/**
	 * Minimum x for the caption in pixels; see getCaptionIndent for how it is read.
	 */
	private float _captionIndent = 0;

	/**
	 * Labels created on first use and passed to drawImage as image observers for the matching
	 * images.
	 */
	private JLabel _arrowDownComponent;
	private JLabel _arrowUpComponent;
	private JLabel _selectedBoxComponent;
	private JLabel _selectedBoxComponentDisabled;
	private JLabel _unSelectedBoxComponent;
	private JLabel _unSelectedBoxComponentDisabled;
	private JLabel _newComponent;
	private JLabel _deleteComponent;

	/**
	 * Same values as the position and justification constants of TitledBorder, so the switches in
	 * paintBorder match what getTitlePosition and getTitleJustification return.
	 */
	public static final int DEFAULT_POSITION = 0;
	public static final int ABOVE_TOP = 1;
	public static final int TOP = 2;
	public static final int BELOW_TOP = 3;
	public static final int ABOVE_BOTTOM = 4;
	public static final int BOTTOM = 5;
	public static final int BELOW_BOTTOM = 6;
	public static final int DEFAULT_JUSTIFICATION = 0;
	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;
	/**
	 * Only used in paintBorder, where LEADING and TRAILING are mapped to LEFT or RIGHT by
	 * component orientation.
	 */
	private static final int LEADING = 4;
	private static final int TRAILING = 5;
	protected static final int EDGE_SPACING = 2;
	protected static final int TEXT_SPACING = 2;
	protected static final int TEXT_INSET_H = 5;

	public CollapsibleTitleBorder(String title) {
		super(title);
	}

	public CollapsibleTitleBorder(String title, boolean isRecursive) {
		super(title);
	}
	
	/**
	 * captionIndent sets the smallest caption x; a value of zero or less leaves the caption where
	 * justification puts it.
	 */
	public CollapsibleTitleBorder(String title, boolean isRecursive, float captionIndent) {
		super(title);
		_captionIndent = captionIndent;
	}

	public CollapsibleTitleBorder(Border border) {
		super(border);
	}

	public CollapsibleTitleBorder(Border border, String title) {
		super(border, title);
	}

	public CollapsibleTitleBorder(Border border, String title, int titleJustification, int titlePosition) {
		super(border, title, titleJustification, titlePosition);
	}

	public CollapsibleTitleBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont) {
		super(border, title, titleJustification, titlePosition, titleFont);
	}

	public CollapsibleTitleBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont, Color titleColor) {
		super(border, title, titleJustification, titlePosition, titleFont, titleColor);
	}

    /**
     * Shrinks dest in place to its overlap with the rectangle (rx, ry, rw, rh). Example: dest
     * (0,0,100,50) with (10,0,20,50) becomes (10,0,20,50) and returns true.
     */
    private static boolean computeIntersection(Rectangle dest,int rx, int ry, int rw, int rh){
        int x1 = Math.max(rx, dest.x);
        int x2 = Math.min(rx + rw, dest.x + dest.width);
        int y1 = Math.max(ry, dest.y);
        int y2 = Math.min(ry + rh, dest.y + dest.height);
        dest.x = x1;
        dest.y = y1;
        dest.width = x2 - x1;
        dest.height = y2 - y1;

        // No overlap gives zero or negative size, so the caller skips setting that clip.
        if(dest.width <=0 || dest.height <= 0){
            return false;
        }
        return true;
    }

	private JLabel getArrowDownComponent()
	{
		if(_arrowDownComponent==null){
			_arrowDownComponent = new JLabel(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif"));
		}
		return _arrowDownComponent;
	}

	private JLabel getArrowUpComponent()
	{
		if(_arrowUpComponent==null){
			_arrowUpComponent = new JLabel(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif"));
		}
		return _arrowUpComponent;
	}


	private JLabel getSelectedBoxComponent()
	{
		if(_selectedBoxComponent==null){
			_selectedBoxComponent = new JLabel(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/selectedBox_15x15.jpg"));
		}
		return _selectedBoxComponent;
	}

	private JLabel getSelectedBoxComponentDisabled()
	{
		if(_selectedBoxComponentDisabled==null){
			_selectedBoxComponentDisabled = new JLabel(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/selectedBoxDisabled_15x15.jpg"));
		}
		return _selectedBoxComponentDisabled;
	}


	private JLabel getUnSelectedBoxComponent()
	{
		if(_unSelectedBoxComponent==null){
			_unSelectedBoxComponent = new JLabel(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/notSelectedBox_15x15.jpg"));
		}
		return _unSelectedBoxComponent;
	}

	private JLabel getUnSelectedBoxComponentDisabled()
	{
		if(_unSelectedBoxComponentDisabled==null){
			_unSelectedBoxComponentDisabled = new JLabel(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/notSelectedBoxDisabled_15x15.jpg"));
		}
		return _unSelectedBoxComponentDisabled;
	}

	public boolean isEnabled() {
		return _isEnabled;
	}

	/**
	 * Only valid after a paint with a non-empty title, since the rectangle is first set there.
	 */
	public boolean isInCheckBox( Point p ) {
		return _checkBoxRectangle.contains( p );
	}
	
	public boolean isInDeleteBox( Point p ) {
		return _deleteBoxRectangle.contains( p );
	}

	public boolean isInNewBox( Point p ) {
		return _newBoxRectangle.contains( p );
	}

	/**
	 * Null-checked, so it returns false before the first painted title.
	 */
	public boolean isInOptionalCheckBox( Point p ) {
		if(_optionalCheckBoxRectangle != null){
			return _optionalCheckBoxRectangle.contains( p );
		}else{
			return false;
		}
	}

	public boolean isInTitelBox( Point p ) {
		if(_titelBoxRectangle != null){
			return _titelBoxRectangle.contains( p );
		}else{
			return false;
		}
	}
	private static boolean isLeftToRight( Component c ) {
        return c.getComponentOrientation().isLeftToRight();
    }

	public boolean isOptional() {
		return _isOptional;
	}

	public boolean isOptionalBoxChecked(){
		return _isOptionalBoxChecked;
	}

	/**
	 * Truncates the float indent to int; zero or negative gives 0, so the caption is never forced
	 * left.
	 */
	private int getCaptionIndent()
	{
		if(_captionIndent>0)
		{
			return (int)_captionIndent;
		}else
		{
			return 0;
		}
	}

	@Override
	public void paintBorder( Component c, Graphics g, int x, int y, int width, int height ) {
		Border border = getBorder();
		int checkBoxSize = 0, optionalCheckBoxSize = 0, spaceChecked = 0, spaceOptionalBox = 0;
		// An optional border reserves 8 pixels for the arrow image plus a 4 pixel gap before the
		// caption text.
		if ( _isOptional ){
			checkBoxSize = 8;
			spaceChecked = 4;
		}
		// The optional check box adds 15 pixels with no gap after it.
		if ( _useOptionalCheckBox ){
			optionalCheckBoxSize = 15;
			spaceOptionalBox=0;
		}

		// The title, images and hit rectangles are only handled for a non-empty title; otherwise
		// just the inner border is painted.
		if ( getTitle()!= null && !getTitle().equals("") ) {

			//Calculate the space that we need to create between the border and the root pane panel so that we allow room to paint the title without overwriting the border.
			Rectangle grooveRect = new Rectangle( x + EDGE_SPACING, y + EDGE_SPACING, width - ( EDGE_SPACING * 2 ), height - ( EDGE_SPACING * 2 ) );

			// Font and color are saved here and put back at the end so the caller's Graphics is
			// left unchanged.
			Font font = g.getFont();
			Color color = g.getColor();

			g.setFont( getFont( c ) );
			FontMetrics fm = g.getFontMetrics();
			int fontHeight = fm.getHeight();
			int descent = fm.getDescent();
			int ascent = fm.getAscent();
			// Width of the whole caption including reserved image space. Example: text 60 wide
			// with both options on gives 60 + 8 + 4 + 15 + 0 = 87.
			int stringWidth = fm.stringWidth( getTitle() ) + checkBoxSize+spaceChecked+optionalCheckBoxSize+spaceOptionalBox;
			Insets insets;
			if ( border != null ) {
				insets = border.getBorderInsets( c );
			} else {
				insets = new Insets( 0, 0, 0, 0 );
			}

			// Moves the groove down or shrinks it to make room for the title, and sets the
			// baseline y for the chosen position.
			int titlePos = getTitlePosition();
			int diff;
			switch ( titlePos ) {
				case ABOVE_TOP:
					// Since TEXT_SPACING equals EDGE_SPACING, the extra term is 0 and the groove
					// drops by exactly one text line.
					diff = ascent + descent + (Math.max( TEXT_SPACING, EDGE_SPACING ) - EDGE_SPACING);
					grooveRect.y += diff;
					grooveRect.height -= diff;
					_textLoc.y = grooveRect.y - ( descent + TEXT_SPACING );
					break;
				case TOP:
				case DEFAULT_POSITION: {
						// Reduces to ascent / 2; with ascent 12 the groove moves down 6 so the
						// title sits across the top line.
						diff = Math.max( 0, ( ( ascent / 2 ) + 2 ) - 2 );
						grooveRect.y += diff;
						grooveRect.height -= diff;
						// Example: y 0, ascent 12, descent 3, insets.top 2 gives groove y 8 and
						// baseline 8 - 3 + (2 + 12 + 3) / 2 = 13.
						_textLoc.y = grooveRect.y - descent + ( insets.top + ascent + descent ) / 2;
					}
					break;
				case BELOW_TOP:
					_textLoc.y = grooveRect.y + insets.top + ascent + TEXT_SPACING;
					break;
				case ABOVE_BOTTOM:
					_textLoc.y = grooveRect.y + grooveRect.height - ( insets.bottom + descent + TEXT_SPACING );
					break;
				case BOTTOM:
					grooveRect.height -= fontHeight / 2;
					_textLoc.y = ( grooveRect.y + grooveRect.height ) - descent + ( ascent + descent - insets.bottom ) / 2;
					break;
				case BELOW_BOTTOM:
					grooveRect.height -= fontHeight;
					_textLoc.y = grooveRect.y + grooveRect.height + ascent + TEXT_SPACING;
					break;
			}

			// First placement by raw justification; the switch below recomputes it after LEADING,
			// TRAILING and default are resolved.
			switch ( getTitleJustification() ) {
				case LEFT:
				case DEFAULT_JUSTIFICATION:
					_textLoc.x = grooveRect.x + TEXT_INSET_H + insets.left;
					break;
				case CENTER:
					_textLoc.x = grooveRect.x + ( ( grooveRect.width - stringWidth ) / 2 );
					break;
				case RIGHT:
					_textLoc.x = ( grooveRect.x + grooveRect.width ) - ( stringWidth + TEXT_INSET_H + insets.right );
					break;
			}

			// For right-to-left components the default and LEADING justification put the caption
			// at the right edge.
			int justification = getTitleJustification();
			if ( isLeftToRight( c ) ) {
				if ( justification == LEADING || justification == DEFAULT_JUSTIFICATION ) {
					justification = LEFT;
				} else if ( justification == TRAILING ) {
					justification = RIGHT;
				}

			} else {
				if ( justification == LEADING || justification == DEFAULT_JUSTIFICATION ) {
					justification = RIGHT;
				} else if ( justification == TRAILING ) {
					justification = LEFT;
				}

			}
			switch ( justification ) {
				case LEFT:
					_textLoc.x = grooveRect.x + TEXT_INSET_H + insets.left;
					break;
				case CENTER:
					_textLoc.x = grooveRect.x + ( ( grooveRect.width - stringWidth ) / 2 );
					break;
				case RIGHT:
					_textLoc.x = ( grooveRect.x + grooveRect.width ) - ( stringWidth + TEXT_INSET_H + insets.right );
					break;
			}

			// Keeps the caption from starting left of the caption indent.
			if(getCaptionIndent()>_textLoc.x)
			{
				_textLoc.x=getCaptionIndent();
			}

			// For titles on the top or bottom line, the border is painted up to three times with
			// clips that leave out the caption box, so the line does not cross the text.
			if ( border != null ) {
				if ( ( titlePos == TOP ) || ( titlePos == DEFAULT_POSITION ) || ( titlePos == BOTTOM ) ) {
                    Rectangle clipRect = new Rectangle();
                    Rectangle saveClip = g.getClipBounds();
                    clipRect.setBounds(saveClip);
                    if (computeIntersection(clipRect,x, y, _textLoc.x, height)){
                        g.setClip(clipRect);
                        border.paintBorder(c, g, grooveRect.x, grooveRect.y, grooveRect.width, grooveRect.height);
                    }

                    clipRect.setBounds(saveClip);
                    // Second clip covers everything right of the caption width.
                    if (computeIntersection(clipRect, _textLoc.x + stringWidth, 0, width - stringWidth
                        - _textLoc.x,height)){
                        g.setClip(clipRect);
                        border.paintBorder(c, g, grooveRect.x, grooveRect.y, grooveRect.width, grooveRect.height);
                    }

                    clipRect.setBounds(saveClip);
                    // Third clip covers the band under the caption for top titles, or above it for
                    // bottom titles.
                    if ( ( titlePos == TOP ) || ( titlePos == DEFAULT_POSITION ) ) {
                        if (computeIntersection(clipRect, _textLoc.x, grooveRect.y + insets.top, stringWidth,
                            height - grooveRect.y - insets.top)){
                            g.setClip(clipRect);
                            border.paintBorder(c, g, grooveRect.x, grooveRect.y, grooveRect.width, grooveRect.height);
                        }
                    } else { // BOTTOM
                        if (computeIntersection(clipRect, _textLoc.x, y, stringWidth,
                            height - insets.bottom - (height - grooveRect.height - grooveRect.y))){
                            g.setClip(clipRect);
                            border.paintBorder(c, g, grooveRect.x, grooveRect.y, grooveRect.width, grooveRect.height);
                        }
                    }
                    g.setClip( saveClip );
				} else {
					border.paintBorder( c, g, grooveRect.x, grooveRect.y, grooveRect.width, grooveRect.height );
				}
			}

			//Paint the checkbox
			int _checkBoxX = _textLoc.x + 2;
			// The arrow image is drawn 9 pixels above the baseline and 2 pixels right of the
			// caption start.
			int _checkBoxY = _textLoc.y - 9;
			if ( _isOptional ) {
				if ( _isChecked ) {
					// A down arrow means checked, an up arrow unchecked.
					g.drawImage(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif").getImage(), _checkBoxX, _checkBoxY, null, getArrowDownComponent());
				} else {
					g.drawImage(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif").getImage(), _checkBoxX, _checkBoxY, null, getArrowUpComponent());
				}

			}
			int checkBoxLocX =0, checkBoxLoxY = 0;
			// The check box sits after the arrow space, 12 pixels above the baseline, drawn on a
			// white background.
			if(_useOptionalCheckBox){
				checkBoxLocX = _textLoc.x +checkBoxSize+spaceChecked;
				checkBoxLoxY = _textLoc.y - 12;
				// Enabled and checked state pick one of four images: normal or disabled, selected
				// or not.
				if(_isEnabled) {
					if(_isOptionalBoxChecked){
						g.drawImage(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/selectedBox_15x15.jpg").getImage(), checkBoxLocX, checkBoxLoxY, Color.white, getSelectedBoxComponent());
					}else{
						g.drawImage(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/notSelectedBox_15x15.jpg").getImage(), checkBoxLocX, checkBoxLoxY, Color.white, getUnSelectedBoxComponent());
					}
				}else{

					if(_isOptionalBoxChecked){
						g.drawImage(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/selectedBoxDisabled_15x15.jpg").getImage(), checkBoxLocX, checkBoxLoxY, Color.white, getSelectedBoxComponentDisabled());
					}else{
						g.drawImage(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/notSelectedBoxDisabled_15x15.jpg").getImage(), checkBoxLocX, checkBoxLoxY, Color.white, getUnSelectedBoxComponentDisabled());
					}
				}
			}


			// The new area starts 10 pixels past the text plus the arrow space, and the delete
			// area 18 pixels further. Example: caption x 7, arrow 8, text 60 gives 85 and 103.
			int newLocX = _textLoc.x + checkBoxSize+g.getFontMetrics().stringWidth(getTitle())+10;
			int deleteLocX = newLocX+18;
			// Both 16x16 areas start 2 pixels above the arrow image.
			int recLoxY = _checkBoxY-2;

			//add the rectangle around the checkbox
			_checkBoxRectangle = new Rectangle( _checkBoxX, _checkBoxY, 9, 6 );
			//add the rectangle around the optional checkbox
			_optionalCheckBoxRectangle = new Rectangle( checkBoxLocX, checkBoxLoxY, optionalCheckBoxSize, optionalCheckBoxSize );
			//add the rectangle around the new button
			_newBoxRectangle = new Rectangle( newLocX, recLoxY, 16, 16 );
			//add the rectangle around the delete button
			_deleteBoxRectangle = new Rectangle( deleteLocX, recLoxY, 16, 16 );

			String titel = getTitle();
			int titelH = (int)g.getFontMetrics().getStringBounds(titel, g).getHeight();
			int titelW = (int)g.getFontMetrics().getStringBounds(titel, g).getWidth();
			// The title hit area starts after the arrow and its gap, at the border's top edge,
			// sized by the text bounds.
			_titelBoxRectangle = new Rectangle(_textLoc.x+checkBoxSize+spaceChecked,y,titelW,titelH);


			g.setColor( getTitleColor() );
			// Text is drawn after all reserved image space, matching the width counted in
			// stringWidth.
			g.drawString( getTitle(), _textLoc.x + checkBoxSize + spaceChecked + optionalCheckBoxSize + spaceOptionalBox, _textLoc.y );

			g.setFont( font );
			g.setColor( color );
		} else if ( border != null ) {
			border.paintBorder( c, g, x, y, width, height );
		}

	}

	public void setChecked( boolean checked ) {
		_isChecked = checked;
	}

	public boolean isChecked() {
		return _isChecked;
	}

	/**
	 * Besides the flag, which picks the disabled check-box images, the title color becomes black
	 * or gray.
	 */
	public void setEnabled( boolean enabled ) {
		if ( enabled ) {
			super.setTitleColor( Color.black );

		} else {
			super.setTitleColor( Color.gray );
		}
		_isEnabled = enabled;
	}

	public void setOptional( boolean optional ) {
		_isOptional = optional;
	}

	public void setOptionalBoxChecked(boolean checked){
		_isOptionalBoxChecked = checked;
	}

	public void setUseOptionalCheckBox(boolean checked){
		_useOptionalCheckBox = checked;
	}

	public boolean useOptionalCheckBox(){
		return _useOptionalCheckBox;
	}

}
