/*
 * Draws a row of clickable action images over a host Swing component and turns left-button presses
 * and releases on those images into action firings. Registered BorderActionSet entries live in one
 * lazily created Vector. Each add, remove or visibility change reruns initActionDimensions, which
 * lays out alignment-0 images from the left and alignment-1 images as offsets counted from the
 * right, storing each as the set's UI range. The instance listens for mouse and motion events on
 * its root component. A press marks the set under the pointer as pending, and a release over an
 * enabled set fires it; paint draws visible sets at their layout positions, shifted while pressed.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public class FunctionalGraphics implements MouseListener, MouseMotionListener {

	/**
	 * Static, so every instance writes the same point from mouseMoved, and getLastMouseLocation
	 * reports whichever root saw motion last.
	 */
	private static Point _lastMouseLoc = new Point();
	private boolean _isEnabled = true;
	private boolean _listenerInitialized = false;
	private Component _rootComponent;
	/**
	 * Created on the first call to getRegisteredBorderActions. Order matters: getActionInRange
	 * returns the first hit in index order, while paint walks from the last entry to the first.
	 */
	private Vector _registeredBorderActions;
	/**
	 * Starting offsets for initActionDimensions; a change only takes effect at the next relayout
	 * (add, remove or setVisible).
	 */
	public int _imageYOffset = 1;
	private static final int _imageXSpacer = 4;
	private static final int _imageYSpacer = 1;
	public int _imageXOffset = 5;
	/**
	 * Set by initActionDimensions and reported by getSize. _height is only ever raised, because
	 * each layout takes the max with its previous value.
	 */
	public int _width = 0;
	public int _height = 0;
	int _titelH = 0;
	int _titelW = 0;
	private String _toolTipText;
	private Action _titleActionLeftMouse;
	private Action _titleActionRightMouse;
	private Action _titleActionCenterMouse;
	private String _text;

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
	public static final int LEADING = 4;
	public static final int TRAILING = 5;

	static final int EDGE_SPACING = 2;
	static final int TEXT_SPACING = 2;

	public FunctionalGraphics(Component parent) {
		setRootComponent(parent);
	}

	public FunctionalGraphics(Component parent, String text) {
		this(parent);
		_text = text;
	}

	private void initRootListeners(Component rootComponent) {
		// The flag keeps the listeners and tooltip registration from being added twice to one
		// root; a new root takes them over from the previous one. A null root is ignored and
		// leaves the flag unset.
		if (rootComponent != null && (!_listenerInitialized || rootComponent != getRootComponent())) {
			// When called from setRootComponent, _rootComponent has not been updated yet, so this
			// detaches from the old root before attaching to the new one.
			removeRootListeners();
			rootComponent.addMouseListener(this);
			rootComponent.addMouseMotionListener(this);
			if (rootComponent instanceof JComponent) {
				ToolTipManager.sharedInstance().registerComponent((JComponent)rootComponent);
			}
			_listenerInitialized = true;
		}
	}

	private void removeRootListeners() {
		if (getRootComponent() != null) {
			getRootComponent().removeMouseListener(this);
			getRootComponent().removeMouseMotionListener(this);
			if (_rootComponent instanceof JComponent) {
				ToolTipManager.sharedInstance().registerComponent((JComponent) getRootComponent());
			}
		}
	}

	/**
	 * Clears the pending press of every set. It repaints only when at least one set exists, and it
	 * then expects a non-null root.
	 */
	public void resetAllActions() {
		for (int i = 0; i < getRegisteredBorderActions().size(); i++) {
			BorderActionSet aSet = (BorderActionSet)getRegisteredBorderActions().get(i);
			aSet.setWillToggled(false);
		}
		if (getRegisteredBorderActions().size() > 0) {
			getRootComponent().repaint();
		}
	}

	/**
	 * Hidden sets never match. When ranges overlap, the earliest-added set wins; the range test
	 * itself is delegated to isMouseInRange with the root component.
	 */
	public BorderActionSet getActionInRange(Point p) {
		for (int i = 0; i < getRegisteredBorderActions().size(); i++) {
			BorderActionSet aSet = (BorderActionSet)getRegisteredBorderActions().get(i);
			if (aSet.isVisible() && aSet.isMouseInRange(p, getRootComponent())) {
				return aSet;
			}
		}
		return null;
	}

	/**
	 * Uses the stored text and a fixed text location of (0, 8).
	 */
	public void paint(Graphics g, int x, int y, int width, int height) {
		paint(g, x, y, width, height, _text, new Point(0, 8));
	}

	int TEXT_INSET_H = 5;
	/**
	 * Width of the alignment-0 group plus a 5-pixel margin. For example, two 16-pixel images give
	 * (16+3)+(16+3)+5 = 43.
	 */
	public int getTextInsetHorizontal() {
		Rectangle actionAreaRectLeft = getActionAreaRectangle(getRegisteredBorderActions(), 0);
		return actionAreaRectLeft.width + 5;
	}
	int titelH = 0;
	int titelW = 0;
	private Point textLoc = new Point();
	public void paint(Graphics g, int x, int y, int width, int height, String text,
			Point textLocation) {

		// The groove sits 2 pixels inside each edge; only its width is used below, to turn
		// right-aligned offsets into x positions.
		Rectangle grooveRect = new Rectangle(x + 2, y + 2, width - 4, height - 4);

		TEXT_INSET_H = getTextInsetHorizontal();
		int highestLeft = -1;
		for (int i = getRegisteredBorderActions().size()-1; i >= 0; --i) {
			BorderActionSet aSet = ((BorderActionSet) getRegisteredBorderActions().get(i));
			if (aSet.isVisible()) {
				Rectangle range = aSet.getPaintRectangle();
				int newX = 0;
				// Alignment 0 uses the stored x directly. Any other alignment counts its x
				// leftwards from the groove width: with width 204 the groove is 200, so range.x 21
				// gives newX 179.
				if (aSet.getAlignment() == 0) {
					newX = range.x;
					if (highestLeft < newX + range.width + 4) {
						highestLeft = newX + range.width + 4;
					}
				} else {
					newX = grooveRect.width - range.x;
				}

				int drawedX = newX;
				int drawedY = range.y;

				// A pending press on a set that is enabled both as a set and as an action is drawn
				// 4 pixels right and 1 down, giving a pushed look. Separators and disabled sets
				// stay in place.
				if(aSet.willToggled() && aSet.isEnabled() && aSet.isActionEnabled()) {
					drawedX = newX + 4;
					drawedY = range.y + 1;
				}

				// The set chooses which image to show. Positions come from the layout alone and
				// are not shifted by the x and y arguments.
				g.drawImage(aSet.getActionImageToBeDisplayed(), drawedX, drawedY, null, null);

			}
		}
	}

	/**
	 * Disabling stops mousePressed and mouseReleased from reacting; painting and tooltips carry
	 * on.
	 */
	public void setEnabled(boolean enabled) {
		this._isEnabled = enabled;
	}

	public boolean isEnabled() {
		return _isEnabled;
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Reacts only to events from the current root and only to the left button. It marks the set
	 * under the pointer as pending so that paint draws it pressed.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.getSource() == getRootComponent()) {
			if (isEnabled() && e.getButton() == MouseEvent.BUTTON1) {
				BorderActionSet aSet = getActionInRange(e.getPoint());
				if (aSet != null) {
					aSet.setWillToggled(true);
					getRootComponent().repaint();
				}
			}

		}
	}

	/**
	 * A release over an enabled set clears its pending state and fires it with an ActionEvent
	 * carrying the source, the event id and the command "mouseClicked". A release anywhere else,
	 * including after dragging off the pressed image or onto a disabled set, clears every pending
	 * press instead, so nothing fires.
	 */
	public void mouseReleased(MouseEvent e) {
		if (e.getSource() == getRootComponent()) {
			if (isEnabled() && e.getButton() == MouseEvent.BUTTON1) {
				BorderActionSet aSet = getActionInRange(e.getPoint());
				if (aSet != null && aSet.isEnabled()) {
					aSet.setWillToggled(false);
					aSet.fireActualAction(new ActionEvent(e.getSource(), e.getID(),
							"mouseClicked"));
					getRootComponent().repaint();
				} else {
					resetAllActions();
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Demo: builds a frame with a collapsible panel, adds that panel's expand/collapse set and
	 * assigns one title action per mouse button.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("TestBorder");
		JPanel aPanel = new JPanel();
		aPanel.add(new JButton("buttonjwingscheiss"));
		FunctionalGraphics border = new FunctionalGraphics(f);
		border.setToolTipText("bubbleTextBubble");

		CollapsiblePanel collapsiblePanel = new CollapsiblePanel(aPanel);
		border.addBorderAction(CollapsiblePanel.getExpandCollapseBorderSet(collapsiblePanel));
		// The constructor attached the listeners to the frame; this call moves them to the panel.
		border.setRootComponent(collapsiblePanel);

		border.setTitleAction(new GenericAction("button1",border,"button1"),MouseEvent.BUTTON1);
		border.setTitleAction(new GenericAction("button2",border,"button2"),MouseEvent.BUTTON2);
		border.setTitleAction(new GenericAction("button3",border,"button3"),MouseEvent.BUTTON3);

		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add(collapsiblePanel, BorderLayout.CENTER);
		f.setSize(300, 300);
		f.setVisible(true);
	}

	public Vector getRegisteredBorderActions() {
		if (_registeredBorderActions == null) {
			_registeredBorderActions = new Vector();
		}
		return _registeredBorderActions;
	}

	/**
	 * Attaches listeners if needed, appends the set and lays out every set again. Duplicates are
	 * not checked, so the same set added twice appears twice.
	 */
	public void addBorderAction(BorderActionSet aSet) {
		initRootListeners(getRootComponent());
		getRegisteredBorderActions().add(aSet);
		initActionDimensions(getRegisteredBorderActions());
		if (getRootComponent() != null) {
			getRootComponent().repaint();
		}
	}

	/**
	 * Adds width plus a 3-pixel gap, and sums heights, for every set with an image regardless of
	 * alignment or visibility. For example, 16x16 and 6x16 images give (19+9, 32) = (28, 32).
	 */
	public static final Dimension calculateActionAreaDimension(Vector actionSets) {
		int x = 0;
		int y = 0;

		for (int i = 0; i < actionSets.size(); i++) {
			BorderActionSet aSet = (BorderActionSet) actionSets.get(i);
			if (aSet.getActionImage() != null) {
				x += aSet.getActionImage().getWidth(null) + 3;
				y += aSet.getActionImage().getHeight(null);
			}
		}

		return new Dimension(x, y);
	}

	/**
	 * Returns 0 for an empty list. Otherwise it returns the first set's range x, which reflects
	 * the last layout that placed that set.
	 */
	public static final int getActionAreaX(Vector actionSets){
		if(actionSets.size() > 0){
			BorderActionSet aSet = (BorderActionSet) actionSets.get(0);
			return aSet.getUIRange().x;
		}
		return 0;
	}

	/**
	 * Like calculateActionAreaDimension but limited to one alignment, with height taken as the
	 * tallest image rather than the sum; the rectangle sits at 0,0.
	 */
	private static final Rectangle getActionAreaRectangle(Vector actionSets, int alignment) {
		int width = 0;
		int height = 0;

		for (int i = 0; i < actionSets.size(); i++) {
			BorderActionSet aSet = (BorderActionSet) actionSets.get(i);
			if (aSet.getActionImage() != null && aSet.getAlignment() == alignment) {
				width += aSet.getActionImage().getWidth(null) + 3;
				int newHeight = aSet.getActionImage().getHeight(null);
				height = height <= newHeight ? newHeight : height;
			}
		}

		return new Rectangle(0, 0, width, height);
	}

	/**
	 * Two passes over visible sets that have an image. Left pass: x starts at _imageXOffset, each
	 * alignment-0 set gets a range at the current x, and x advances by width+3. With offset 5 and
	 * images 16 and 6 wide, the ranges start at 5 and 24 and x ends at 33.
	 */
	private final void initActionDimensions(Vector actionSets) {
		int x = _imageXOffset;
		int y = _imageYOffset;
		for (int i = 0; i < actionSets.size(); i++) {
			BorderActionSet aSet = (BorderActionSet) actionSets.get(i);
			if (aSet.getActionImage() != null && aSet.getAlignment() == 0 && aSet.isVisible()) {
				int oldx = x;
				int width = aSet.getActionImage().getWidth(null);
				int height = aSet.getActionImage().getHeight(null);
				x += aSet.getActionImage().getWidth(null) + 3;
				aSet.setUIRange(new Rectangle(oldx, y, width, height));
				_height = Math.max(_height, height);
			}
			// Runs for every entry, so _width ends at the final left x even when no left set
			// matched; with an empty list _width keeps its old value.
			_width = x;
		}

		// -1 means no right-aligned set has been seen yet. The first one starts from 2 and adds
		// its width+3 before storing, so range.x is the distance from the right: a 16-wide image
		// gets 21, and a following 6-wide one gets 30.
		x = -1;
		y = _imageYOffset;
		for (int i = 0; i < actionSets.size(); i++) {
			BorderActionSet aSet = (BorderActionSet) actionSets.get(i);
			if (aSet.getActionImage() != null && aSet.getAlignment() == 1 && aSet.isVisible()) {
				int width = aSet.getActionImage().getWidth(null);
				int height = aSet.getActionImage().getHeight(null);
				if (x == -1) {
					x = 2;
				}
				x += aSet.getActionImage().getWidth(null) + 3;
				aSet.setUIRange(new Rectangle(x, y, width, height));
				_height = Math.max(_height, height);
			}
		}

		// Adds the right group's extent only when it has at least one set.
		_width += x >= 0 ? x : 0;

	}

	public Dimension getSize() {
		return new Dimension(_width, _height);
	}

	/**
	 * The order matters: initRootListeners reads the old root through getRootComponent to detach
	 * it, so the field is assigned afterwards.
	 */
	public void setRootComponent(Component rootComponent) {
		initRootListeners(rootComponent);
		this._rootComponent = rootComponent;
	}

	public Component getRootComponent() {
		return this._rootComponent;
	}

	/**
	 * Full form. The shorter overloads pass null for the images and actions they omit.
	 */
	public BorderActionSet addBorderAction(String name, Action mainAction, Action inverseAction,
			Image mainImage, Image inverseImage, Image actionImageShadowed,
			Image inverseActionImageShadowed, String toolTipText, int alignment) {
		BorderActionSet aBorderAction = new BorderActionSet(name, mainAction, inverseAction,
				mainImage, inverseImage, actionImageShadowed, inverseActionImageShadowed,
				toolTipText, alignment);
		addBorderAction(aBorderAction);
		return aBorderAction;
	}

	/**
	 * A set with no actions, marked action-disabled so paint never draws it pressed.
	 */
	public BorderActionSet addBorderActionSeparator(Image mainImage, int alignment) {
		BorderActionSet aBorderAction = new BorderActionSet("Separator", null, null, mainImage,
				null, null, null, null, alignment);
		aBorderAction.setActionEnabled(false);
		addBorderAction(aBorderAction);
		return aBorderAction;
	}

	public  BorderActionSet addBorderActionSeparator(int alignment) {
		// Loads the bundled vertical-line image through BrireLinProperties.
		return  addBorderActionSeparator(BrireLinProperties.getImage("com/brirelin/core/images/files/verticalLine_6x16.gif"), alignment);
	}

	public BorderActionSet addBorderAction(String name, Action mainAction, Image mainImage,
			Image actionImageShadowed, String toolTipText, int alignment) {
		BorderActionSet aBorderAction = new BorderActionSet(name, mainAction, null, mainImage, null,
				actionImageShadowed, null, toolTipText, alignment);

		addBorderAction(aBorderAction);
		return aBorderAction;
	}

	public BorderActionSet addBorderAction(String name, Action mainAction, Image mainImage,
			String toolTipText, int alignment) {
		BorderActionSet aBorderAction = new BorderActionSet(name, mainAction, null, mainImage, null, null,
				null, toolTipText, alignment);

		addBorderAction(aBorderAction);
		return aBorderAction;
	}

	/**
	 * Name, icon and tooltip come from the Action's properties. A missing name becomes "not set"
	 * and a missing description becomes "". SMALL_ICON must be a non-null ImageIcon for the cast
	 * and getImage to succeed.
	 */
	public BorderActionSet addBorderAction(Action mainAction, int alignment) {
		ImageIcon mainImage = (ImageIcon) mainAction.getValue(Action.SMALL_ICON);
		String name = mainAction.getValue(Action.NAME) != null ? mainAction
				.getValue(Action.NAME).toString() : "not set";
		String toolTipText = (mainAction.getValue(Action.SHORT_DESCRIPTION) != null ? mainAction
				.getValue(Action.SHORT_DESCRIPTION).toString()
				: "");

		BorderActionSet aBorderAction = new BorderActionSet(name, mainAction, null, mainImage
				.getImage(), null, null, null, toolTipText, alignment);

		addBorderAction(aBorderAction);
		return aBorderAction;
	}

	public BorderActionSet addBorderAction(Action mainAction, Action inverseAction,
			Image actionImageShadowed, Image inverseActionImageShadowed, int alignment) {
		ImageIcon mainImage = (ImageIcon) mainAction.getValue(Action.SMALL_ICON);
		String name = mainAction.getValue(Action.NAME) != null ? mainAction
				.getValue(Action.NAME).toString() : "not set";
		String toolTipText = (mainAction.getValue(Action.SHORT_DESCRIPTION) != null ? mainAction
				.getValue(Action.SHORT_DESCRIPTION).toString()
				: "");

		// The inverse action must also carry a non-null ImageIcon as SMALL_ICON.
		ImageIcon inverseImage = (ImageIcon) inverseAction.getValue(Action.SMALL_ICON);

		BorderActionSet aBorderAction = new BorderActionSet(name, mainAction, inverseAction,
				mainImage.getImage(), inverseImage.getImage(), actionImageShadowed,
				inverseActionImageShadowed, toolTipText, alignment);

		addBorderAction(aBorderAction);
		return aBorderAction;
	}

	public BorderActionSet addBorderAction(Action mainAction, Action inverseAction, int alignment) {
		ImageIcon mainImage = (ImageIcon) mainAction.getValue(Action.SMALL_ICON);
		String name = mainAction.getValue(Action.NAME) != null ? mainAction
				.getValue(Action.NAME).toString() : "not set";
		String toolTipText = (mainAction.getValue(Action.SHORT_DESCRIPTION) != null ? mainAction
				.getValue(Action.SHORT_DESCRIPTION).toString()
				: "");

		ImageIcon inverseImage = (ImageIcon) inverseAction.getValue(Action.SMALL_ICON);

		BorderActionSet aBorderAction = new BorderActionSet(name, mainAction, inverseAction,
				mainImage.getImage(), inverseImage.getImage(), null, null, toolTipText, alignment);

		addBorderAction(aBorderAction);
		return aBorderAction;
	}

	public BorderActionSet addBorderAction(String name, Action mainAction, Action inverseAction,
			Image mainImage, Image inverseImage, String toolTipText, int alignment) {
		BorderActionSet aBorderAction = new BorderActionSet(name, mainAction, inverseAction,
				mainImage, inverseImage, null, null, toolTipText, alignment);

		addBorderAction(aBorderAction);
		return aBorderAction;
	}

	/**
	 * Searches from the end, so only the most recently added set with that name is removed. Every
	 * set scanned must have a non-null name.
	 */
	public void removeBorderAction(String name) {
		for (int i = getRegisteredBorderActions().size()-1; i >= 0; --i) {
			BorderActionSet aSet = (BorderActionSet) getRegisteredBorderActions().get(i);
			if (aSet.getName().equals(name)) {
				removeBorderAction(aSet);
				break;
			}
		}
	}
	
	/**
	 * Returns the most recently added match, or null when no name matches.
	 */
	public BorderActionSet getBorderAction(String name) {
		for (int i = getRegisteredBorderActions().size()-1; i >= 0; --i) {
			BorderActionSet aSet = (BorderActionSet) getRegisteredBorderActions().get(i);
			if (aSet.getName().equals(name)) {
				return aSet;
			}
		}
		return null;
	}

	/**
	 * Vector.remove drops only the first equal entry; the remaining sets are laid out again to
	 * close the gap.
	 */
	public void removeBorderAction(BorderActionSet aSet) {
		getRegisteredBorderActions().remove(aSet);
		initActionDimensions(getRegisteredBorderActions());
		if (getRootComponent() != null) {
			getRootComponent().repaint();
		}
	}

	/**
	 * Requires a non-null root for the repaint.
	 */
	public void toggleActionSet(BorderActionSet aSet, boolean toogle) {
		aSet.setToggled(toogle);
		getRootComponent().repaint();

	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		if (e.getSource() == getRootComponent()) {
			setLastMouseLocation(e.getPoint());
		}
	}

	/**
	 * Gives the tooltip of the visible set under the event point, or null elsewhere; the stored
	 * _toolTipText is not consulted here.
	 */
	public String getToolTipText(MouseEvent e) {
		BorderActionSet aSet = getActionInRange(e.getPoint());
		if (aSet != null) {
			return aSet.getToolTipText();
		}
		return null;
	}

	/**
	 * Makes sure the root is registered with ToolTipManager before the text is stored.
	 */
	public void setToolTipText(String toolTipText) {
		initRootListeners(getRootComponent());
		_toolTipText = toolTipText;

	}

	public void setText(String text) {
		_text = text;
	}

	public String getToolTipText() {
		return _toolTipText;
	}

	/**
	 * Passing null to setRootComponent skips initRootListeners. A later setRootComponent with any
	 * non-null root attaches again, since that root differs from null.
	 */
	public void release() {
		removeRootListeners();
		setRootComponent(null);
	}

	/**
	 * BUTTON1 and any unlisted button value both fill the left-mouse slot; getTitleAction mirrors
	 * this mapping.
	 */
	public void setTitleAction(Action titleAction, int mouseButton) {
		initRootListeners(getRootComponent());
		switch (mouseButton) {
		case MouseEvent.BUTTON1:
			_titleActionLeftMouse = titleAction;
			break;
		case MouseEvent.BUTTON2:
			_titleActionCenterMouse = titleAction;
			break;
		case MouseEvent.BUTTON3:
			_titleActionRightMouse = titleAction;
			break;
		default:
			_titleActionLeftMouse = titleAction;
			break;
		}
	}

	/**
	 * Returns a grayed copy of the icon, or null for a null icon.
	 */
	public static ImageIcon createDisabledIcon(ImageIcon icon) {

		ImageIcon result = null;
		if( icon != null ) {
			result = new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
		}
		return result;
	}

	/**
	 * Unknown names do nothing. Hiding a set relays out the others so the remaining ones close the
	 * gap, but no repaint is triggered here.
	 */
	public void setVisible(String borderActionName, boolean isActive) {
		BorderActionSet aSet = getBorderAction(borderActionName);
		if (aSet != null) {
			aSet.setVisible(isActive);
			initActionDimensions(getRegisteredBorderActions());
		}
	}

	/**
	 * Returns false both for hidden sets and for unknown names.
	 */
	public boolean istVisible(String borderActionName) {
		BorderActionSet aSet = getBorderAction(borderActionName);
		if (aSet != null) {
			return aSet.isVisible();
		}
		return false;

	}
	public Action getTitleAction(int mouseButton) {
		switch (mouseButton) {
		case MouseEvent.BUTTON1:
			return _titleActionLeftMouse;
		case MouseEvent.BUTTON2:
			return _titleActionCenterMouse;
		case MouseEvent.BUTTON3:
			return _titleActionRightMouse;
		default:
			return _titleActionLeftMouse;
		}
	}

	private static void setLastMouseLocation(Point mouseLoc) {
		_lastMouseLoc = mouseLoc;
	}

	public static Point getLastMouseLocation() {
		return _lastMouseLoc;
	}

	/**
	 * Tests p against a box built from textLoc and the titelW and titelH fields. With their
	 * initial zero values the box is empty and contains no point.
	 */
	public boolean isInTitelBox(Point p) {
		Rectangle titelBoxRectangle = new Rectangle(textLoc.x, titelH-textLoc.y, titelW, titelH);
		if(titelBoxRectangle != null){
			return titelBoxRectangle.contains(p);
		}
		return false;
	}
}
