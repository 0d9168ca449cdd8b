package com.brirelin.swing.ui.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Titled border whose title row carries clickable images (BorderActionSets, through a
 * FunctionalGraphics): left-aligned sets before the title, right-aligned sets at the right end.
 * A click on the title text performs the title action set for the mouse button used.
 */
public class FunctionalTitleBorder extends TitledBorder {

	/**
	 * These are the pixels between the component edge and the inner border, and the padding around
	 * the cleared title.
	 */
	private static final int EDGE_SPACING = 2;

	private final FunctionalGraphics _graphics;
	private JComponent _root;
	private float _captionIndent = 0;
	/**
	 * This is set by each paintBorder. It is null until the first paint, so clicks and tool tips
	 * ignore the title before then.
	 */
	private Rectangle _titleBox;

	private final MouseAdapter _titleClickListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			// A click on an action set's image is not also treated as a title click.
			if (_titleBox != null && _titleBox.contains(e.getPoint()) && _graphics.getActionInRange(e.getPoint()) == null) {
				Action action = _graphics.getTitleAction(e.getButton());
				if (action != null && action.isEnabled()) {
					// The action command is the title text.
					action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, getTitle()));
				}
			}
		}
	};

	/**
	 * A border drawn around the given border; the root component is set later.
	 */
	public FunctionalTitleBorder(Border border, String title) {
		super(border, title);
		// The mouse listener is only added once setRootComponent gives a root.
		_graphics = new FunctionalGraphics(null);
	}

	/**
	 * A border for the given root component, which gets the mouse listeners.
	 */
	public FunctionalTitleBorder(String title, JComponent root) {
		super(title);
		_graphics = new FunctionalGraphics(root);
		setRootComponent(root);
	}

	public void setRootComponent(JComponent root) {
		// The listener comes off the old root so it no longer fires this border's title action.
		if (_root != null) {
			_root.removeMouseListener(_titleClickListener);
		}
		_graphics.setRootComponent(root);
		_root = root;
		if (root != null) {
			root.addMouseListener(_titleClickListener);
		}
	}

	/**
	 * Detaches the border from its root component.
	 */
	public void release() {
		_graphics.release();
		if (_root != null) {
			_root.removeMouseListener(_titleClickListener);
			_root = null;
		}
	}

	public static Point getLastMouseLocation() {
		return FunctionalGraphics.getLastMouseLocation();
	}

	/**
	 * The title is drawn at least this far from the left edge.
	 */
	public void setCaptionIndent(float captionIndent) {
		_captionIndent = captionIndent;
	}

	public void setTitleAction(Action titleAction, int mouseButton) {
		_graphics.setTitleAction(titleAction, mouseButton);
	}

	/**
	 * The tool tip of the title text.
	 */
	public void setToolTipText(String toolTipText) {
		_graphics.setToolTipText(toolTipText);
	}

	/**
	 * The tool tip of the action set under the mouse, else the title's when the mouse is on the
	 * title, else null.
	 */
	public String getToolTipText(MouseEvent e) {
		String text = _graphics.getToolTipText(e);
		if (text == null && _titleBox != null && _titleBox.contains(e.getPoint())) {
			text = _graphics.getToolTipText();
		}
		return text;
	}

	public void addBorderAction(BorderActionSet aSet) {
		_graphics.addBorderAction(aSet);
	}

	/**
	 * Adds the set, or moves it if it is already there, at the given alignment (0 left, 1 right).
	 */
	public void addBorderAction(BorderActionSet aSet, int alignment) {
		// Removing first keeps the set from being registered twice when it is moved.
		_graphics.removeBorderAction(aSet);
		aSet.setAlignment(alignment);
		_graphics.addBorderAction(aSet);
	}

	/**
	 * Adds a set of the two actions; their SMALL_ICONs are the images.
	 */
	public BorderActionSet addBorderAction(AbstractAction mainAction, AbstractAction inverseAction, int alignment) {
		return _graphics.addBorderAction(mainAction, inverseAction, alignment);
	}

	public BorderActionSet addBorderAction(String name, Action mainAction, Image mainImage, String toolTipText,
			int alignment) {
		return _graphics.addBorderAction(name, mainAction, mainImage, toolTipText, alignment);
	}

	public BorderActionSet addBorderActionSeparator(int alignment) {
		return _graphics.addBorderActionSeparator(alignment);
	}

	public void removeBorderAction(BorderActionSet aSet) {
		_graphics.removeBorderAction(aSet);
	}

	public void toggleActionSet(BorderActionSet aSet, boolean toggle) {
		_graphics.toggleActionSet(aSet, toggle);
	}

	/**
	 * Performs the current action of the named set as a click would; with toggle the set then
	 * shows its other action. Nothing happens if there is no such set.
	 */
	public void doAction(Object source, String actionSetName, boolean toggle) {
		BorderActionSet aSet = _graphics.getBorderAction(actionSetName);
		if (aSet != null && aSet.isActionEnabled()) {
			aSet.getCurrentAction().actionPerformed(
					new ActionEvent(source, ActionEvent.ACTION_PERFORMED, actionSetName));
			if (toggle) {
				// Unlike fireActualAction, this toggles only when asked to.
				_graphics.toggleActionSet(aSet, !aSet.isToggled());
			}
		}
	}

	private int getTitleRowHeight(Component c) {
		FontMetrics fm = c.getFontMetrics(getFont(c));
		// The row fits the text and the images plus 2 pixels. Example: font height 15 and images
		// 16 high give 18.
		return Math.max(fm.getHeight(), _graphics.getSize().height + 2);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		Border border = getBorder();
		Insets inner = border != null ? border.getBorderInsets(c) : new Insets(0, 0, 0, 0);
		int titleRow = getTitleRowHeight(c);
		// The inner border starts halfway down the title row. Example: row 18, inner top 1 gives
		// max(18, 10) + 2 = 20.
		insets.top = Math.max(titleRow, titleRow / 2 + inner.top) + EDGE_SPACING;
		insets.left = inner.left + EDGE_SPACING;
		insets.bottom = inner.bottom + EDGE_SPACING;
		insets.right = inner.right + EDGE_SPACING;
		return insets;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Font font = getFont(c);
		FontMetrics fm = c.getFontMetrics(font);
		int titleRow = getTitleRowHeight(c);
		Border border = getBorder();
		if (border != null) {
			// The inner border's top line runs through the middle of the title row, behind the
			// title.
			border.paintBorder(c, g, x + EDGE_SPACING, y + titleRow / 2, width - 2 * EDGE_SPACING,
					height - titleRow / 2 - EDGE_SPACING);
		}
		String title = getTitle() != null ? getTitle() : "";
		// The title starts at FunctionalGraphics' text inset or the caption indent, whichever is
		// larger.
		int textX = x + Math.max(_graphics.getTextInsetHorizontal(), (int) _captionIndent);
		int textWidth = fm.stringWidth(title);
		// The box follows the size and title of the last paint, and clicks and tool tips use it.
		_titleBox = new Rectangle(textX, y, textWidth, titleRow);

		// clear the line behind the images and the title
		Color color = g.getColor();
		g.setColor(c.getBackground());
		int leftEnd = getLeftActionsEnd();
		if (leftEnd > 0) {
			// The left images are measured from the left edge, so the fill runs from there to
			// their end.
			g.fillRect(x + EDGE_SPACING, y, leftEnd, titleRow);
		}
		if (textWidth > 0) {
			g.fillRect(textX - EDGE_SPACING, y, textWidth + 2 * EDGE_SPACING, titleRow);
		}
		int rightStart = getRightActionsStart(width);
		if (rightStart < width) {
			// Example: width 200 and one right set at x 20 give a start of 176, so the fill runs
			// 24 wide from 174.
			g.fillRect(x + rightStart - EDGE_SPACING, y, width - rightStart, titleRow);
		}
		// The images are painted after the clearing so the background does not cover them.
		_graphics.paint(g, x, y, width, height);

		Font oldFont = g.getFont();
		g.setFont(font);
		// The fallback order is this border's title colour, then the look and feel's, then the
		// component's foreground.
		Color titleColor = getTitleColor() != null ? getTitleColor() : UIManager.getColor("TitledBorder.titleColor");
		g.setColor(titleColor != null ? titleColor : c.getForeground());
		// This centres the text in the row. Example: row 18, font height 15, ascent 12 gives a
		// baseline at y + 1 + 12.
		g.drawString(title, textX, y + (titleRow - fm.getHeight()) / 2 + fm.getAscent());
		// The font and colour are restored because the Graphics goes on painting the component.
		g.setFont(oldFont);
		g.setColor(color);
	}

	/**
	 * The right end of the left-aligned images, 0 without any.
	 */
	private int getLeftActionsEnd() {
		int end = 0;
		for (int i = 0; i < _graphics.getRegisteredBorderActions().size(); i++) {
			BorderActionSet aSet = (BorderActionSet) _graphics.getRegisteredBorderActions().get(i);
			if (aSet.isVisible() && aSet.getAlignment() == 0) {
				Rectangle r = aSet.getPaintRectangle();
				// This leaves EDGE_SPACING after the last left image.
				end = Math.max(end, r.x + r.width + EDGE_SPACING);
			}
		}
		return end;
	}

	/**
	 * The left end of the right-aligned images, as FunctionalGraphics paints them.
	 */
	private int getRightActionsStart(int width) {
		int start = width;
		for (int i = 0; i < _graphics.getRegisteredBorderActions().size(); i++) {
			BorderActionSet aSet = (BorderActionSet) _graphics.getRegisteredBorderActions().get(i);
			if (aSet.isVisible() && aSet.getAlignment() != 0) {
				// This must agree with BorderActionSet.isMouseInRange: width - 4 - x.
				start = Math.min(start, width - 2 * EDGE_SPACING - aSet.getPaintRectangle().x);
			}
		}
		return start;
	}
}
