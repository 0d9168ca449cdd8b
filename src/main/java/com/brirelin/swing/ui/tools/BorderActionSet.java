package com.brirelin.swing.ui.tools;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.GrayFilter;

/**
 * One clickable image on a title or header, drawn by FunctionalGraphics. It holds a main action
 * and optionally an inverse one: each click performs the current action and, when there is an
 * inverse, toggles to the other action and its image (e.g. collapse, then expand). The shadowed
 * images are shown while the set is disabled; without them the image is greyed.
 */
public class BorderActionSet {

	private final String _name;
	private final Action _mainAction;
	private final Action _inverseAction;
	private final Image _mainImage;
	private final Image _inverseImage;
	private final Image _actionImageShadowed;
	private final Image _inverseActionImageShadowed;
	private final String _toolTipText;
	/**
	 * isMouseInRange and FunctionalTitleBorder treat every nonzero alignment as right.
	 */
	private int _alignment;

	private boolean _toggled = false;
	/**
	 * This is only stored here. Nothing in this class reads it besides its getter.
	 */
	private boolean _willToggled = false;
	private boolean _enabled = true;
	private boolean _actionEnabled = true;
	private boolean _visible = true;
	private Rectangle _uiRange = new Rectangle();

	/**
	 * @param alignment 0 for the left end of the title, 1 for the right end
	 */
	public BorderActionSet(String name, Action mainAction, Action inverseAction, Image mainImage,
			Image inverseImage, Image actionImageShadowed, Image inverseActionImageShadowed,
			String toolTipText, int alignment) {
		_name = name;
		_mainAction = mainAction;
		_inverseAction = inverseAction;
		_mainImage = mainImage;
		_inverseImage = inverseImage;
		_actionImageShadowed = actionImageShadowed;
		_inverseActionImageShadowed = inverseActionImageShadowed;
		_toolTipText = toolTipText;
		_alignment = alignment;
	}

	public String getName() {
		return _name;
	}

	public String getToolTipText() {
		return _toolTipText;
	}

	public int getAlignment() {
		return _alignment;
	}

	public void setAlignment(int alignment) {
		_alignment = alignment;
	}

	/**
	 * The action a click performs now.
	 */
	Action getCurrentAction() {
		// When toggled without an inverse action, the main action stays current.
		return _toggled && _inverseAction != null ? _inverseAction : _mainAction;
	}

	/**
	 * Performs the current action, then toggles if there is an inverse action.
	 */
	public void fireActualAction(ActionEvent e) {
		// A disabled set or a separator, which has no action, ignores clicks and does not toggle.
		if (!isActionEnabled()) {
			return;
		}
		getCurrentAction().actionPerformed(e);
		// The toggle comes after the action, so a click runs the action shown at the time of the
		// click.
		if (_inverseAction != null) {
			_toggled = !_toggled;
		}
	}

	/**
	 * The main image; the layout of the title is measured with it.
	 */
	public Image getActionImage() {
		return _mainImage;
	}

	public Image getActionImageToBeDisplayed() {
		// The image follows _toggled independently of the actions. Toggled with an inverse image
		// but no inverse action, it shows the inverse image while the main action runs.
		boolean inverse = _toggled && _inverseImage != null;
		Image image = inverse ? _inverseImage : _mainImage;
		if (!_enabled) {
			Image shadowed = inverse ? _inverseActionImageShadowed : _actionImageShadowed;
			if (shadowed != null) {
				return shadowed;
			}
			// GrayFilter creates a new image on every call, as no greyed image is kept.
			return image != null ? GrayFilter.createDisabledImage(image) : null;
		}
		return image;
	}

	boolean isToggled() {
		return _toggled;
	}

	public void setToggled(boolean toggled) {
		_toggled = toggled;
	}

	/**
	 * Pressed but not yet released.
	 */
	public boolean willToggled() {
		return _willToggled;
	}

	public void setWillToggled(boolean willToggled) {
		_willToggled = willToggled;
	}

	public boolean isEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean enabled) {
		// This affects only the image. Whether a click acts depends on isActionEnabled.
		_enabled = enabled;
	}

	/**
	 * Whether a click performs anything: the set's actions are on and the current action exists
	 * and is enabled. A separator has no action.
	 */
	public boolean isActionEnabled() {
		Action action = getCurrentAction();
		return _actionEnabled && action != null && action.isEnabled();
	}

	public void setActionEnabled(boolean actionEnabled) {
		_actionEnabled = actionEnabled;
	}

	public boolean isVisible() {
		return _visible;
	}

	public void setVisible(boolean visible) {
		_visible = visible;
	}

	/**
	 * Where the image goes: for alignment 0, x from the left edge; for alignment 1, x counted back
	 * from the right edge of the area inside the 2 pixel edge.
	 */
	public Rectangle getUIRange() {
		return _uiRange;
	}

	public void setUIRange(Rectangle uiRange) {
		// The rectangle is stored, not copied. Changes the caller makes to it later move the hit
		// area and the painted place.
		_uiRange = uiRange;
	}

	public Rectangle getPaintRectangle() {
		// This is the same rectangle as getUIRange. For right-aligned sets x is an offset from the
		// right, not a position.
		return _uiRange;
	}

	/**
	 * Whether the point, in the root component's coordinates, lies on the image as painted.
	 */
	public boolean isMouseInRange(Point p, Component root) {
		Rectangle r = new Rectangle(_uiRange);
		if (_alignment != 0) {
			// Example: root 200 wide, x 20 gives an image start of 176. This must stay in step
			// with FunctionalTitleBorder.getRightActionsStart.
			r.x = root.getWidth() - 4 - _uiRange.x;
		}
		return r.contains(p);
	}
}
